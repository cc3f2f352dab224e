package com.bralemex.stub;

import static com.bralemex.stub.ApiStandIn.ok;
import static com.bralemex.stub.ApiStandIn.str;

import com.bralemex.stub.ApiStandIn.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the API stand-in server: log-in, sign-up, password reset and change, and the user record.
 * Users are kept in the "users" table with their password; answers never carry it.
 */
public class AccountRoutes {

    /** Reset codes sent "by email": code -> user id. */
    public static final Map<String, String> resetCodes = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiStandIn api) {
        api.route("POST", "auth/token", r -> {
            String basic = r.header("Authorization");
            if (basic == null || !basic.startsWith("Basic ")) {
                throw new ApiError(401, "authentication", "Email and password are required");
            }
            String pair = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            JsonObject user = colon < 0 ? null : api.find("users", "email", pair.substring(0, colon));
            if (user == null || !str(user, "password").equals(pair.substring(colon + 1))) {
                throw new ApiError(401, "authentication", "The email or password is incorrect");
            }
            return new ApiStandIn.Reply(200, api.tokens.issue(user));
        });

        api.route("POST", "users", r -> {
            JsonObject body = r.json();
            String email = str(body, "email").trim();
            String password = str(body, "password");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.length() < 5 || str(body, "name").trim().isEmpty()) {
                throw new ApiError(422, "validation", "A name, a valid email and a password of five characters or more are required");
            }
            if (api.find("users", "email", email) != null) {
                throw new ApiError(409, "validation", "This email is already registered");
            }
            String[] names = str(body, "name").trim().split("\\s+", 2);
            JsonObject user = new JsonObject();
            user.addProperty("id", api.newId("u"));
            user.addProperty("email", email);
            user.addProperty("password", password);
            user.addProperty("firstName", names[0]);
            user.addProperty("lastName", names.length > 1 ? names[1] : "");
            user.addProperty("avatar", "");
            user.addProperty("cardPayment", true);
            user.addProperty("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            user.addProperty("referralCode", str(body, "referralCode"));
            // The body profile, with nothing measured yet: EditProfile and the BMI calculator fill it.
            user.add("weightProfile", JsonParser.parseString("{\"age\":0,\"gender\":\"\",\"height\":0,\"weight\":0,"
                    + "\"weightGoal\":\"\",\"weightRecommendation\":\"\",\"dailyCalorieAllowance\":0,"
                    + "\"activityLevel\":{\"id\":null,\"name\":null},\"bmi\":{\"value\":null,\"classification\":\"\"}}"));
            api.table("users").add(user);
            JsonObject reply = api.tokens.issue(user);
            reply.add("meta", ApiStandIn.meta());
            return new ApiStandIn.Reply(201, reply);
        });

        api.route("GET", "users/([^/]+)", r -> {
            JsonArray users = new JsonArray();
            users.add(shown(r.user(r.group(1))));
            return ok("users", users);
        });

        api.route("POST", "users/([^/]+)", r -> {
            JsonObject user = r.user(r.group(1));
            update(api, user, String.valueOf(r.header("Content-Type")).startsWith("multipart/") ? ProfileRoutes.multipartFields(user, r) : r.json());
            JsonArray users = new JsonArray();
            users.add(shown(user));
            return ok("users", users);
        });

        api.route("POST", "users/([^/]+)/password", r -> {
            JsonObject user = r.user(r.group(1));
            JsonObject body = r.json();
            if (!str(user, "password").equals(str(body, "oldPassword"))) {
                throw new ApiError(422, "validation", "The old password is incorrect");
            }
            user.addProperty("password", newPassword(body));
            return ok("success", true);
        });

        api.route("POST", "auth/password/email", r -> {
            JsonObject user = api.find("users", "email", str(r.json(), "email").trim());
            if (user == null) {
                throw new ApiError(404, "not_found", "No account has this email");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            resetCodes.put(code, str(user, "id"));
            return ok("success", true);
        });

        api.route("POST", "auth/password/reset", r -> {
            JsonObject body = r.json();
            String uid = resetCodes.get(str(body, "resetKey").trim());
            if (uid == null) {
                throw new ApiError(422, "validation", "The reset code is not valid");
            }
            JsonObject user = api.find("users", "id", uid);
            user.addProperty("password", newPassword(body));
            resetCodes.remove(str(body, "resetKey").trim());
            return new ApiStandIn.Reply(200, api.tokens.issue(user));
        });
    }

    private static String newPassword(JsonObject body) {
        String password = str(body, "password");
        if (password.length() < 5) {
            throw new ApiError(422, "validation", "The password must have five characters or more");
        }
        if (!password.equals(str(body, "passwordConfirmation"))) {
            throw new ApiError(422, "validation", "The passwords do not match");
        }
        return password;
    }

    /** The user as answers show it: without the password. */
    public static JsonObject shown(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** Applies the fields of POST users/{id} (snake_case, as EditProfile and BMI send them). */
    static void update(ApiStandIn api, JsonObject user, JsonObject body) {
        if (body.has("first_name")) user.addProperty("firstName", str(body, "first_name"));
        if (body.has("last_name")) user.addProperty("lastName", str(body, "last_name"));
        JsonObject profile = user.getAsJsonObject("weightProfile");
        String[][] numbers = {{"age", "age"}, {"height", "height"}, {"weight", "weight"},
                {"daily_calorie_allowance", "dailyCalorieAllowance"}};
        for (String[] key : numbers) {
            if (body.has(key[0]) && !str(body, key[0]).isEmpty()) {
                profile.addProperty(key[1], Double.parseDouble(str(body, key[0])));
            }
        }
        String[][] texts = {{"gender", "gender"}, {"weight_goal", "weightGoal"}, {"weight_recommendation", "weightRecommendation"}};
        for (String[] key : texts) {
            if (body.has(key[0]) && !str(body, key[0]).isEmpty()) {
                profile.addProperty(key[1], str(body, key[0]));
            }
        }
        JsonObject level = api.find("activityLevels", "id", str(body, "activity_level_id"));
        if (level != null) {
            profile.add("activityLevel", level.deepCopy());
        }
        if (!str(body, "bmi_value").isEmpty()) {
            profile.getAsJsonObject("bmi").addProperty("value", Double.parseDouble(str(body, "bmi_value")));
        }
        if (!str(body, "bmi_classification").isEmpty()) {
            profile.getAsJsonObject("bmi").addProperty("classification", str(body, "bmi_classification"));
        }
    }
}
