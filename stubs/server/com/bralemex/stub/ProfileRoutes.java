/*
 * Registers request handlers on the api object for the weight profile, the cuisine and allergen
 * catalogues, food preferences, addresses, phones, cards, a payment token and coupons, and raises
 * ApiError with a status and message on bad input. Most handlers first call r.user, passing the
 * path's user id where the route has one. Addresses, phones and cards share one pattern: rows
 * carry their owner's userId, mine lists a user's rows, removeMine deletes a row only when both
 * its id and owner match, and shown answers a copy without userId. Preferences keep only ids per
 * kind, in a row created by preferences on first use, and item resolves each id to a name when the
 * list is read or added to, so an id with no matching entry is left out of the answer.
 * weightProfile turns the query strings into BMI, BMR and daily calories, and multipartFields
 * splits a multipart body on its boundary, writes the image part to a temporary file and returns
 * the text parts.
 */
package com.bralemex.stub;

import static com.bralemex.stub.ApiStandIn.ok;
import static com.bralemex.stub.ApiStandIn.str;

import com.bralemex.stub.ApiStandIn.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the API stand-in server: the weight profile (BMI, BMR, daily calories), the avatar
 * upload, food preferences and their catalogues (cuisines, allergens), delivery addresses and
 * phones, saved cards and the PayFort token request, and the user's coupons.
 * A user's rows carry "userId"; answers leave it out. Preferences keep ids only and are shown
 * with the names of the "cuisines", "restaurants" and "allergens" tables.
 */
public class ProfileRoutes {

    private static final String[] KINDS = {"cuisines", "restaurants", "allergens"};

    static void register(ApiStandIn api) {
        api.route("GET", "weight_profile", r -> {
            r.user();
            return weightProfile(api, r.query.get("weight"), r.query.get("height"), r.query.get("age"),
                    r.query.get("gender"), r.query.get("activity_level"), r.query.get("weight_goal"));
        });

        api.route("GET", "dishes/cuisines", r -> ok("cuisines", byName(api.table("cuisines"))));
        api.route("GET", "dishes/allergens", r -> ok("allergens", byName(api.table("allergens"))));

        api.route("GET", "users/([^/]+)/preferences", r -> {
            r.user(r.group(1));
            JsonObject stored = preferences(api, r.group(1));
            JsonObject shown = new JsonObject();
            for (String kind : KINDS) {
                JsonArray items = new JsonArray();
                for (JsonElement id : stored.getAsJsonArray(kind)) {
                    JsonObject item = item(api, kind, id.getAsString());
                    if (item != null) {
                        items.add(item);
                    }
                }
                shown.add(kind, items);
            }
            JsonArray list = new JsonArray();
            list.add(shown);
            return ok("preferences", list);
        });

        api.route("POST", "users/([^/]+)/preferences/(cuisines|restaurants|allergens)", r -> {
            r.user(r.group(1));
            String kind = r.group(2);
            JsonElement body = r.jsonElement();
            if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
                throw new ApiError(422, "validation", "A list of " + kind + " is required");
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray()) {
                String id = e.isJsonObject() ? str(e.getAsJsonObject(), "id") : "";
                JsonObject item = item(api, kind, id);
                if (item == null) {
                    throw new ApiError(404, "not_found", "No such entry of " + kind + ": " + id);
                }
                items.add(item);
            }
            JsonArray ids = preferences(api, r.group(1)).getAsJsonArray(kind);
            JsonArray added = new JsonArray();
            for (JsonObject item : items) {
                JsonPrimitive id = item.getAsJsonPrimitive("id");
                if (!ids.contains(id)) {
                    ids.add(id);
                    added.add(item);
                }
            }
            return ok(kind, added);
        });

        api.route("DELETE", "users/([^/]+)/preferences/(cuisines|restaurants|allergens)/([^/]+)", r -> {
            r.user(r.group(1));
            if (!preferences(api, r.group(1)).getAsJsonArray(r.group(2)).remove(new JsonPrimitive(r.group(3)))) {
                throw new ApiError(404, "not_found", "This preference is not in the list");
            }
            return ok("success", true);
        });

        api.route("GET", "users/([^/]+)/addresses", r -> {
            r.user(r.group(1));
            return ok("addresses", mine(api, "addresses", r.group(1)));
        });

        api.route("POST", "users/([^/]+)/addresses", r -> {
            r.user(r.group(1));
            JsonObject body = r.json();
            String type = str(body, "type").trim().toLowerCase(Locale.ROOT);
            String[] at = str(body, "coordinates").split(",");
            if (str(body, "aptNo").trim().isEmpty() || !(type.equals("home") || type.equals("office")) || at.length != 2) {
                throw new ApiError(422, "validation", "An apartment number, a type (home or office) and coordinates \"latitude,longitude\" are required");
            }
            double latitude = number(at[0], "The latitude is not a number");
            double longitude = number(at[1], "The longitude is not a number");
            if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                throw new ApiError(422, "validation", "The coordinates are out of range");
            }
            JsonObject address = new JsonObject();
            address.addProperty("id", api.newId("ad"));
            address.addProperty("userId", r.group(1));
            address.addProperty("type", type);
            for (String key : new String[]{"aptNo", "building", "address2", "address", "city", "postcode", "countryCode"}) {
                address.addProperty(key, str(body, key).trim());
            }
            address.addProperty("latitude", latitude);
            address.addProperty("longitude", longitude);
            api.table("addresses").add(address);
            return ok("addresses", shown(address));
        });

        api.route("DELETE", "users/([^/]+)/addresses/([^/]+)", r -> {
            r.user(r.group(1));
            return ok("success", removeMine(api, "addresses", r.group(1), r.group(2)));
        });

        api.route("GET", "users/([^/]+)/phones", r -> {
            r.user(r.group(1));
            return ok("phones", mine(api, "phones", r.group(1)));
        });

        api.route("POST", "users/([^/]+)/phones", r -> {
            r.user(r.group(1));
            JsonObject body = r.json();
            String phone = str(body, "phone").replaceAll("[\\s-]", "");
            if (!str(body, "dialCountry").matches("[A-Za-z]{2}") || !phone.matches("\\+\\d{7,15}") || !str(body, "type").equals("mobile")) {
                throw new ApiError(422, "validation", "A country, a mobile number with its dialling code and the type \"mobile\" are required");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", api.newId("ph"));
            row.addProperty("userId", r.group(1));
            row.addProperty("type", "mobile");
            row.addProperty("dialCountry", str(body, "dialCountry").toUpperCase(Locale.ROOT));
            row.addProperty("phone", phone);
            api.table("phones").add(row);
            return ok("phones", shown(row));
        });

        api.route("DELETE", "users/([^/]+)/phones/([^/]+)", r -> {
            r.user(r.group(1));
            return ok("success", removeMine(api, "phones", r.group(1), r.group(2)));
        });

        api.route("GET", "users/([^/]+)/cards", r -> {
            r.user(r.group(1));
            return ok("cards", mine(api, "cards", r.group(1)));
        });

        api.route("POST", "users/([^/]+)/cards", r -> {
            r.user(r.group(1));
            JsonObject body = r.json();
            for (String key : new String[]{"token", "number", "brand", "expiry", "merchantReference"}) {
                if (str(body, key).trim().isEmpty()) {
                    throw new ApiError(422, "validation", "The card's " + key + " is required");
                }
            }
            // Only a token the payment gateway confirmed may be saved; the PayFort stand-in confirms none.
            throw new ApiError(422, "payment", "The card could not be verified with the payment gateway");
        });

        api.route("DELETE", "users/([^/]+)/cards/([^/]+)", r -> {
            r.user(r.group(1));
            return ok("success", removeMine(api, "cards", r.group(1), r.group(2)));
        });

        // The token for the PayFort SDK, asked with the device id; the header must be "Bearer <token>" as everywhere.
        api.route("POST", "payfort/token", r -> {
            r.user();
            if (str(r.json(), "deviceId").trim().isEmpty()) {
                throw new ApiError(422, "validation", "A device id is required");
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            return ok("data", data);
        });

        api.route("GET", "users/([^/]+)/coupons", r -> {
            r.user(r.group(1));
            LocalDate today = LocalDate.now(ZoneId.of("Asia/Qatar"));
            JsonArray coupons = new JsonArray();
            for (JsonElement e : api.table("coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (str(coupon, "userId").equals(r.group(1))) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"code", "label", "startDate", "endDate"}) {
                        row.addProperty(key, str(coupon, key));
                    }
                    row.addProperty("valid", coupon.get("active").getAsBoolean()
                            && !today.isBefore(LocalDate.parse(str(coupon, "startDate")))
                            && !today.isAfter(LocalDate.parse(str(coupon, "endDate"))));
                    coupons.add(row);
                }
            }
            return ok("coupons", coupons);
        });
    }

    /**
     * BMI = kg / m²; BMR by Mifflin-St Jeor (10 kg + 6.25 cm - 5 age, +5 male / -161 female), times the
     * activity level's factor, 500 kcal less to lose and more to gain (the goal asked, else the one
     * the BMI recommends). The meta echoes the inputs with the activity level's name.
     */
    private static ApiStandIn.Reply weightProfile(ApiStandIn api, String weightText, String heightText, String ageText,
                                                  String gender, String activityLevelId, String goal) {
        double weight = number(weightText, "A weight in kg is required");
        double height = number(heightText, "A height in cm is required");
        double age = number(ageText, "An age in years is required");
        if (weight <= 0 || height <= 0 || age <= 0 || age != Math.floor(age)) {
            throw new ApiError(422, "validation", "Weight, height and age must be positive numbers");
        }
        if (!"male".equalsIgnoreCase(gender) && !"female".equalsIgnoreCase(gender)) {
            throw new ApiError(422, "validation", "The gender must be male or female");
        }
        JsonObject level = activityLevelId == null || activityLevelId.isEmpty() ? null : api.find("activityLevels", "id", activityLevelId);
        if (level == null) {
            throw new ApiError(422, "validation", "A known activity level is required");
        }
        double bmi = weight / Math.pow(height / 100, 2);
        String classification = bmi < 18.5 ? "Underweight" : bmi < 25 ? "Normal" : bmi < 30 ? "Overweight" : "Obese";
        String recommendation = bmi < 18.5 ? "gain" : bmi < 25 ? "maintain" : "lose";
        double bmr = 10 * weight + 6.25 * height - 5 * age + ("male".equalsIgnoreCase(gender) ? 5 : -161);
        String target = goal != null && goal.toLowerCase(Locale.ROOT).matches("lose|maintain|gain") ? goal.toLowerCase(Locale.ROOT) : recommendation;
        double daily = bmr * level.get("factor").getAsDouble() + (target.equals("lose") ? -500 : target.equals("gain") ? 500 : 0);

        JsonObject meta = ApiStandIn.meta();
        meta.addProperty("age", (long) age);
        meta.addProperty("gender", gender.toLowerCase(Locale.ROOT));
        meta.addProperty("weight", plain(weight));
        meta.addProperty("height", plain(height));
        meta.addProperty("activityLevel", str(level, "name"));
        JsonObject profile = new JsonObject();
        profile.addProperty("score", Math.round(bmi * 10) / 10.0);
        profile.addProperty("classification", classification);
        profile.addProperty("recommendation", recommendation);
        profile.addProperty("bmr", Math.round(bmr));
        profile.addProperty("dailyCalorieIntakeRecommendation", Math.round(daily));
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        body.add("profile", profile);
        return new ApiStandIn.Reply(200, body);
    }

    /**
     * For AccountRoutes' POST users/{id} sent as multipart (ProfileFragment's avatar upload): keeps
     * the "file" part (an image) as the user's avatar, answered as a file: URL, and returns the
     * text parts as the fields to apply.
     */
    static JsonObject multipartFields(JsonObject user, ApiStandIn.Request r) throws IOException {
        String type = r.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        JsonObject fields = new JsonObject();
        boolean image = false;
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            String head = part.substring(0, split).toLowerCase(Locale.ROOT);
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(1).equals("file")) {
                if (!head.contains("content-type: image/") || value.length == 0) {
                    throw new ApiError(422, "validation", "The file must be an image");
                }
                Path dir = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "bralemex-avatars"));
                Path file = dir.resolve(str(user, "id") + "-" + System.currentTimeMillis() + ".jpg");
                Files.write(file, value);
                user.addProperty("avatar", file.toUri().toString());
                image = true;
            } else {
                fields.addProperty(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
        if (!image) {
            throw new ApiError(422, "validation", "An image file is required");
        }
        return fields;
    }

    /** The user's preference ids, created empty at first use. */
    private static JsonObject preferences(ApiStandIn api, String userId) {
        JsonObject stored = api.find("preferences", "userId", userId);
        if (stored == null) {
            stored = new JsonObject();
            stored.addProperty("userId", userId);
            for (String kind : KINDS) {
                stored.add(kind, new JsonArray());
            }
            api.table("preferences").add(stored);
        }
        return stored;
    }

    /** A preference entry as shown: id and name (a restaurant's name is its brand, with its logo). */
    private static JsonObject item(ApiStandIn api, String kind, String id) {
        JsonObject found = api.find(kind, "id", id);
        if (found == null) {
            return null;
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", str(found, "id"));
        if (kind.equals("restaurants")) {
            item.addProperty("name", str(found, "brand"));
            item.addProperty("brand", str(found, "brand"));
            item.addProperty("logo", str(found, "logo"));
        } else {
            item.addProperty("name", str(found, "name"));
        }
        return item;
    }

    private static JsonArray byName(JsonArray table) {
        List<JsonElement> rows = new ArrayList<>();
        table.forEach(rows::add);
        rows.sort(Comparator.comparing(e -> str(e.getAsJsonObject(), "name")));
        JsonArray sorted = new JsonArray();
        rows.forEach(sorted::add);
        return sorted;
    }

    private static JsonArray mine(ApiStandIn api, String table, String userId) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : api.table(table)) {
            if (str(e.getAsJsonObject(), "userId").equals(userId)) {
                rows.add(shown(e.getAsJsonObject()).get(0));
            }
        }
        return rows;
    }

    private static boolean removeMine(ApiStandIn api, String table, String userId, String id) {
        for (JsonElement e : api.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "id").equals(id) && str(row, "userId").equals(userId)) {
                return api.table(table).remove(row);
            }
        }
        throw new ApiError(404, "not_found", "No such entry: " + id);
    }

    /** The row without its owner, in a one-element array as the add answers carry it. */
    private static JsonArray shown(JsonObject row) {
        JsonObject copy = row.deepCopy();
        copy.remove("userId");
        JsonArray one = new JsonArray();
        one.add(copy);
        return one;
    }

    private static double number(String text, String message) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            throw new ApiError(422, "validation", message);
        }
    }

    private static Number plain(double value) {
        return value == Math.rint(value) ? (Number) (long) value : (Number) value;
    }
}
