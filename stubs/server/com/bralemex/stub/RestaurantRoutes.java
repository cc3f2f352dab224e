package com.bralemex.stub;

import static com.bralemex.stub.ApiStandIn.ok;
import static com.bralemex.stub.ApiStandIn.str;

import com.bralemex.stub.ApiStandIn.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the API stand-in server: restaurants near a point, a restaurant with its menu, reviews and
 * opening times, dishes with their options, ingredients, macros and allergens, and the search that
 * the Algolia client stand-in sends (POST algolia/queries).
 * Tables: "restaurants" (with their "reviews" and "openingTimes"), "dishes" (per restaurantId, with
 * "optionGroups" and "nutrients"), "dishTypes" (menu order), "mealTypes", "nutritionalLabels" (rules
 * on a nutrient), "carousels" and "banners". What the app reads but the tables don't hold (distance,
 * open, rating, labels, promoted price, ...) is computed by restaurant() and dish(), which the
 * other route classes can use too.
 */
public class RestaurantRoutes {

    static final ZoneId DOHA = ZoneId.of("Asia/Qatar");
    static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /** Macros the dish screens show: name (the key they match), unit, daily reference amount. */
    static final String[][] MACROS = {{"Calories", "kcal", "2000"}, {"Protein", "g", "50"}, {"Carbohydrates", "g", "275"},
            {"Total Fat", "g", "78"}, {"Saturated Fat", "g", "20"}, {"Sugars", "g", "50"}, {"Fibre", "g", "28"},
            {"Cholesterol", "mg", "300"}, {"Sodium", "mg", "2300"}, {"Potassium", "mg", "4700"}};
    private static final Pattern FILTER_TOKEN = Pattern.compile(
            "\\s*(\\(|\\)|AND\\b|OR\\b|NOT\\b|[A-Za-z_][\\w.]*\\s*(?:!=|>=|<=|=|<|>|:)\\s*(?:\"[^\"]*\"|[^\\s()]+))");
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiStandIn api) {
        api.route("GET", "restaurants", r -> {
            r.user();
            String unit = "mi".equalsIgnoreCase(r.query.get("unit")) ? "mi" : "km";
            String mode = r.query.containsKey("mode") ? r.query.get("mode") : "";
            boolean near = r.query.containsKey("latitude") || r.query.containsKey("longitude");
            double lat = near ? number(r.query.get("latitude"), "latitude") : 0;
            double lng = near ? number(r.query.get("longitude"), "longitude") : 0;
            List<JsonObject> found = new ArrayList<>();
            JsonObject nearest = null;
            for (JsonElement e : api.table("restaurants")) {
                JsonObject restaurant = e.getAsJsonObject();
                if (!restaurant.get("active").getAsBoolean() || !mode.isEmpty() && !contains(restaurant.getAsJsonArray("modes"), mode)) {
                    continue;
                }
                double km = near ? km(lat, lng, restaurant) : 0;
                if (km > restaurant.get("deliveryRadius").getAsDouble()) {
                    continue;
                }
                if (near && (nearest == null || km < km(lat, lng, nearest))) {
                    nearest = restaurant;
                }
                found.add(restaurant(api, restaurant, near ? new double[]{lat, lng} : null, unit));
            }
            found.sort(near ? Comparator.comparingInt((JsonObject o) -> o.get("rank").getAsInt()).thenComparingDouble(o -> o.get("distance").getAsDouble())
                    : Comparator.comparing((JsonObject o) -> str(o, "brand"), String.CASE_INSENSITIVE_ORDER));

            JsonArray carousels = new JsonArray();
            for (JsonElement e : api.table("carousels")) {
                JsonObject carousel = e.getAsJsonObject();
                if (mode.isEmpty() || !contains(carousel.getAsJsonArray("modes"), mode)) {
                    continue;
                }
                JsonArray items = new JsonArray();
                for (JsonElement id : carousel.getAsJsonArray("restaurantIds")) {
                    for (JsonObject restaurant : found) {
                        if (str(restaurant, "id").equals(id.getAsString())) {
                            items.add(restaurant);
                        }
                    }
                }
                if (items.size() > 0) {
                    JsonObject shown = new JsonObject();
                    shown.addProperty("index", carousel.get("index").getAsInt());
                    shown.addProperty("label", str(carousel, "label"));
                    shown.add("items", items);
                    carousels.add(shown);
                }
            }

            JsonArray restaurants = new JsonArray();
            for (JsonObject restaurant : page(found, r.query.get("from"), r.query.get("to"))) {
                restaurants.add(restaurant);
            }
            ApiStandIn.Reply reply = ok("restaurants", restaurants, "carousels", carousels);
            JsonObject meta = ((JsonObject) reply.body).getAsJsonObject("meta");
            meta.addProperty("unit", unit);
            meta.addProperty("zone", nearest == null ? "" : str(nearest, "area"));
            meta.addProperty("currency", nearest == null ? "QAR" : str(nearest, "currency"));
            for (JsonElement e : api.table("banners")) {
                if (!mode.isEmpty() && contains(e.getAsJsonObject().getAsJsonArray("modes"), mode)) {
                    JsonObject banner = new JsonObject();
                    banner.addProperty("image", str(e.getAsJsonObject(), "image"));
                    banner.addProperty("deepLink", str(e.getAsJsonObject(), "deepLink"));
                    meta.add("inAppBanner", banner);
                    break;
                }
            }
            return reply;
        });

        api.route("GET", "restaurants/([^/]+)", r -> {
            r.user();
            double[] point = r.query.containsKey("latitude") || r.query.containsKey("longitude")
                    ? new double[]{number(r.query.get("latitude"), "latitude"), number(r.query.get("longitude"), "longitude")} : null;
            return ok("restaurant", restaurant(api, restaurant(api, r.group(1)), point, "km"));
        });

        api.route("GET", "restaurants/([^/]+)/dishes", r -> {
            r.user();
            JsonObject restaurant = restaurant(api, r.group(1));
            List<JsonObject> dishes = new ArrayList<>();
            for (JsonElement e : api.table("dishes")) {
                JsonObject d = e.getAsJsonObject();
                if (str(d, "restaurantId").equals(str(restaurant, "id"))
                        && (!"1".equals(r.query.get("active")) || d.get("active").getAsBoolean())
                        && (!"1".equals(r.query.get("approved")) || d.get("approved").getAsBoolean())) {
                    dishes.add(d);
                }
            }
            dishes.sort(Comparator.comparingInt(d -> api.find("dishTypes", "id", str(d, "typeId")).get("position").getAsInt()));
            JsonArray shown = new JsonArray();
            for (JsonObject d : page(dishes, r.query.get("from"), r.query.get("to"))) {
                shown.add(dish(api, d));
            }
            ApiStandIn.Reply reply = ok("dishes", shown);
            ((JsonObject) reply.body).getAsJsonObject("meta").addProperty("currency", str(restaurant, "currency"));
            return reply;
        });

        api.route("GET", "restaurants/([^/]+)/dishes/([^/]+)", r -> {
            r.user();
            JsonArray dishes = new JsonArray();
            dishes.add(dish(api, dishOf(api, r.group(1), r.group(2))));
            return ok("dishes", dishes);
        });

        api.route("GET", "restaurants/([^/]+)/dishes/([^/]+)/options", r -> {
            r.user();
            JsonObject options = new JsonObject();
            for (JsonElement g : dishOf(api, r.group(1), r.group(2)).getAsJsonArray("optionGroups")) {
                JsonObject group = g.getAsJsonObject();
                JsonArray items = new JsonArray();
                for (JsonElement o : group.getAsJsonArray("options")) {
                    JsonObject item = o.getAsJsonObject().deepCopy();
                    item.addProperty("minSelection", group.get("minSelection").getAsInt());
                    item.addProperty("maxSelection", group.get("maxSelection").getAsInt());
                    item.addProperty("groupName", str(group, "name"));
                    items.add(item);
                }
                options.add(str(group, "name"), items);
            }
            return ok("options", options);
        });

        api.route("GET", "restaurants/([^/]+)/dishes/([^/]+)/ingredients", r -> {
            r.user();
            JsonObject d = dishOf(api, r.group(1), r.group(2));
            JsonObject nutrients = d.getAsJsonObject("nutrients");
            JsonObject macros = new JsonObject();
            for (String[] macro : MACROS) {
                if (nutrients.has(macro[0])) {
                    double total = nutrients.get(macro[0]).getAsDouble();
                    double daily = Double.parseDouble(macro[2]);
                    JsonObject shown = new JsonObject();
                    shown.addProperty("total", total);
                    shown.addProperty("average", daily);
                    shown.addProperty("totalGrams", macro[1].equals("g") ? total : macro[1].equals("mg") ? total / 1000 : 0);
                    shown.addProperty("text", (total == Math.rint(total) ? String.valueOf((long) total) : String.valueOf(total)) + " " + macro[1]);
                    shown.addProperty("percentage", round(total / daily * 100, 1));
                    macros.add(macro[0], shown);
                }
            }
            return ok("ingredients", named(d.getAsJsonArray("ingredients")), "labels", labels(api, d, true), "macros", macros);
        });

        api.route("GET", "restaurants/([^/]+)/dishes/([^/]+)/allergens", r -> {
            r.user();
            return ok("allergens", named(dishOf(api, r.group(1), r.group(2)).getAsJsonArray("allergens")));
        });

        api.route("GET", "restaurants/([^/]+)/reviews", r -> {
            r.user();
            JsonObject restaurant = restaurant(api, r.group(1));
            List<JsonObject> reviews = new ArrayList<>();
            for (JsonElement e : restaurant.getAsJsonArray("reviews")) {
                reviews.add(e.getAsJsonObject());
            }
            reviews.sort(Comparator.comparing((JsonObject o) -> str(o, "createdAt")).reversed());
            JsonArray snippets = new JsonArray();
            for (JsonObject review : reviews) {
                JsonObject snippet = new JsonObject();
                snippet.addProperty("leftBy", str(review, "leftBy"));
                snippet.addProperty("comment", str(review, "comment"));
                snippet.addProperty("rating", rating(review));
                snippet.addProperty("createdAt", str(review, "createdAt"));
                snippets.add(snippet);
            }
            JsonObject summary = reviewRating(restaurant);
            summary.remove("classification");
            summary.add("snippets", snippets);
            return ok("reviews", summary);
        });

        api.route("GET", "restaurants/([^/]+)/opening_times", r -> {
            r.user();
            List<JsonObject> times = new ArrayList<>();
            for (JsonElement e : restaurant(api, r.group(1)).getAsJsonArray("openingTimes")) {
                JsonObject time = e.getAsJsonObject().deepCopy();
                time.addProperty("day", DAYS[time.get("intDay").getAsInt()]);
                times.add(time);
            }
            times.sort(Comparator.comparingInt(o -> o.get("intDay").getAsInt()));
            JsonArray openingTimes = new JsonArray();
            times.forEach(openingTimes::add);
            return ok("openingTimes", openingTimes);
        });

        api.route("POST", "algolia/queries", r -> {
            JsonObject body = r.json();
            if (!body.has("requests") || !body.get("requests").isJsonArray()) {
                throw new ApiError(400, "invalid_request", "requests is required");
            }
            JsonArray results = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("requests")) {
                JsonObject request = e.getAsJsonObject();
                JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
                String index = str(request, "indexName");
                String query = str(params, "query").trim();
                List<String> tokens = filterTokens(str(params, "filters"));
                new Filter(tokens, new JsonObject()).test();
                int hitsPerPage = params.has("hitsPerPage") ? params.get("hitsPerPage").getAsInt() : 20;
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject record : records(api, index)) {
                    String name = str(record, "name") + " " + (index.equals("restaurants") ? str(record, "brand") : "");
                    // In this stub, only the name (plus the brand for restaurants) is searched.
                    // Every query word must begin a word there, and no typos are allowed. Algolia
                    // by default searches all attributes when no searchable attributes are set. It
                    // treats only the last query word as a prefix and tolerates typos, so it can
                    // return hits this stub leaves out.
                    if (matches(name, query) && new Filter(tokens, record).test()) {
                        hits.add(record);
                    }
                }
                // This stub only moves hits whose name starts with the whole query ahead of the
                // rest. Since the sort is stable, all other hits keep their table order. Algolia
                // orders hits by its ranking criteria instead.
                hits.sort(Comparator.comparing((JsonObject o) -> !str(o, "name").toLowerCase(Locale.ROOT).startsWith(query.toLowerCase(Locale.ROOT))));
                JsonArray page = new JsonArray();
                // This stub reads no "page" parameter and always returns only the first
                // hitsPerPage hits. Algolia returns the page asked for by "page" and reports
                // "page" and "nbPages" in each result.
                hits.stream().limit(hitsPerPage).forEach(page::add);
                JsonObject result = new JsonObject();
                result.add("hits", page);
                result.addProperty("nbHits", hits.size());
                result.addProperty("hitsPerPage", hitsPerPage);
                result.addProperty("query", query);
                result.addProperty("index", index);
                if (params.has("clickAnalytics") && params.get("clickAnalytics").getAsBoolean()) {
                    result.addProperty("queryID", String.format("%032x", new java.math.BigInteger(128, RANDOM)));
                }
                results.add(result);
            }
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            return new ApiStandIn.Reply(200, answer);
        });
    }

    static JsonObject restaurant(ApiStandIn api, String id) {
        JsonObject restaurant = api.find("restaurants", "id", id);
        if (restaurant == null) {
            throw new ApiError(404, "not_found", "No such restaurant");
        }
        return restaurant;
    }

    static JsonObject dishOf(ApiStandIn api, String restaurantId, String dishId) {
        JsonObject d = api.find("dishes", "id", dishId);
        if (d == null || !str(d, "restaurantId").equals(str(restaurant(api, restaurantId), "id"))) {
            throw new ApiError(404, "not_found", "No such dish at this restaurant");
        }
        return d;
    }

    /**
     * The restaurant as the app reads it: the stored fields, plus open and deliveringFrom (now, in
     * Doha), its rating, the cuisines, meal types and labels of its active dishes, its promotions,
     * and, for a point (lat, lng), the distance in the unit and the delivery time.
     */
    public static JsonObject restaurant(ApiStandIn api, JsonObject stored, double[] point, String unit) {
        JsonObject shown = stored.deepCopy();
        for (String internal : new String[]{"reviews", "openingTimes", "deliveryRadius", "baseDeliveryMinutes", "dynamicPromotion", "acceptingOrders", "modes", "area"}) {
            shown.remove(internal);
        }
        ZonedDateTime now = ZonedDateTime.now(DOHA);
        shown.addProperty("open", isOpen(stored, now));
        shown.addProperty("deliveringFrom", nextOpening(stored, now));
        shown.add("reviewRating", reviewRating(stored));
        JsonObject country = new JsonObject();
        country.addProperty("currency", str(stored, "currency"));
        shown.add("country", country);

        Set<String> cuisines = new LinkedHashSet<>();
        Set<String> mealTypes = new LinkedHashSet<>();
        Set<String> labels = new LinkedHashSet<>();
        for (JsonElement e : api.table("dishes")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "restaurantId").equals(str(stored, "id")) && d.get("active").getAsBoolean()) {
                cuisines.add(str(d, "cuisine"));
                mealTypes.add(str(api.find("mealTypes", "id", str(d, "mealTypeId")), "name"));
                labels(api, d, true).forEach(l -> labels.add(l.getAsString()));
            }
        }
        shown.add("cuisines", strings(cuisines));
        shown.add("mealTypes", strings(mealTypes));
        shown.add("nutritionalLabels", strings(labels));

        JsonObject promotion = stored.getAsJsonObject("dynamicPromotion");
        shown.addProperty("dynamicPromotonApplied", promotion != null);
        shown.addProperty("dynamicPromotionDiscountLabel", promotion == null ? "" : str(promotion, "label"));
        String freeType = str(stored.getAsJsonObject("freeDeliveryType"), "name");
        shown.addProperty("freeDeliveryPromotion", !freeType.equalsIgnoreCase("never"));
        shown.addProperty("freeDeliveryPromotionText", freeType.equalsIgnoreCase("never") ? ""
                : freeType.equalsIgnoreCase("on min delivery value")
                ? String.format(Locale.ROOT, "Free delivery on orders over %.2f %s", stored.get("minFreeDeliveryValue").getAsDouble(), str(stored, "currency"))
                : "Free delivery");

        double km = point == null ? 0 : km(point[0], point[1], stored);
        if (point != null) {
            shown.addProperty("distance", round(unit.equals("mi") ? km * 0.621371 : km, 1));
        }
        int minutes = stored.get("baseDeliveryMinutes").getAsInt() + (int) Math.round(km * 3);
        shown.addProperty("deliveryTimeInMinutes", minutes);
        shown.addProperty("averageDeliveryTime", String.valueOf(minutes + 5));
        shown.addProperty("deliveryTime", minutes + "-" + (minutes + 10) + " min delivery time");
        return shown;
    }

    /**
     * The dish as the app reads it: its price after the restaurant's promotion on its dish type
     * ("amount"; "originalAmount" the listed price), type, meal type, cuisine, calories, labels
     * from the nutritionalLabels rules and its own, rating and restaurant.
     */
    public static JsonObject dish(ApiStandIn api, JsonObject stored) {
        JsonObject restaurant = api.find("restaurants", "id", str(stored, "restaurantId"));
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"id", "name", "description", "image", "thumb", "active", "approved", "excludeNutritionalInfo"}) {
            shown.add(key, stored.get(key));
        }
        shown.addProperty("objectID", str(stored, "id"));
        shown.addProperty("currency", str(restaurant, "currency"));
        double price = stored.get("amount").getAsDouble();
        JsonObject promotion = restaurant.getAsJsonObject("dynamicPromotion");
        boolean promoted = promotion != null && str(promotion, "dishTypeId").equals(str(stored, "typeId"));
        shown.addProperty("amount", promoted ? round(price * (100 - promotion.get("percent").getAsDouble()) / 100, 2) : price);
        shown.addProperty("promotionApplied", promoted);
        if (promoted) {
            shown.addProperty("originalAmount", String.format(Locale.ROOT, "%.2f", price));
            shown.addProperty("promotionDiscountLabel", str(promotion, "label"));
        }
        JsonObject nutrients = stored.getAsJsonObject("nutrients");
        shown.addProperty("totalCalories", nutrients.has("Calories") ? nutrients.get("Calories").getAsDouble() : 0);
        shown.addProperty("hasOptions", stored.getAsJsonArray("optionGroups").size() > 0);
        shown.add("type", idName(api.find("dishTypes", "id", str(stored, "typeId"))));
        shown.add("mealType", idName(api.find("mealTypes", "id", str(stored, "mealTypeId"))));
        JsonObject cuisine = new JsonObject();
        cuisine.addProperty("name", str(stored, "cuisine"));
        shown.add("cuisine", cuisine);
        shown.add("positiveLabels", labels(api, stored, true));
        shown.add("negativeLabels", labels(api, stored, false));

        JsonArray ratings = stored.getAsJsonArray("ratings");
        double sum = 0;
        for (JsonElement e : ratings) {
            sum += e.getAsDouble();
        }
        shown.add("reviewRating", rating(ratings.size() == 0 ? 0 : sum / ratings.size(), ratings.size()));
        JsonObject of = new JsonObject();
        of.addProperty("id", str(restaurant, "id"));
        of.addProperty("name", str(restaurant, "name"));
        of.addProperty("logo", str(restaurant, "logo"));
        shown.add("restaurant", of);
        return shown;
    }

    /** Positive (or negative) labels: the dish's own (positive only) and the rules its nutrients meet. */
    static JsonArray labels(ApiStandIn api, JsonObject d, boolean positive) {
        JsonArray labels = new JsonArray();
        if (positive) {
            d.getAsJsonArray("labels").forEach(labels::add);
        }
        JsonObject nutrients = d.getAsJsonObject("nutrients");
        for (JsonElement e : api.table("nutritionalLabels")) {
            JsonObject rule = e.getAsJsonObject();
            String nutrient = str(rule, "nutrient");
            if (rule.get("positive").getAsBoolean() == positive && nutrients.has(nutrient)) {
                double value = nutrients.get(nutrient).getAsDouble();
                if ((!rule.has("min") || value >= rule.get("min").getAsDouble()) && (!rule.has("max") || value <= rule.get("max").getAsDouble())) {
                    labels.add(str(rule, "name"));
                }
            }
        }
        return labels;
    }

    static JsonObject reviewRating(JsonObject restaurant) {
        JsonArray reviews = restaurant.getAsJsonArray("reviews");
        double sum = 0;
        for (JsonElement e : reviews) {
            sum += rating(e.getAsJsonObject());
        }
        return rating(reviews.size() == 0 ? 0 : sum / reviews.size(), reviews.size());
    }

    /** A review's rating: the mean of its food and delivery ratings. */
    static double rating(JsonObject review) {
        return (review.get("foodRating").getAsDouble() + review.get("deliveryRating").getAsDouble()) / 2;
    }

    static JsonObject rating(double average, int count) {
        JsonObject rating = new JsonObject();
        rating.addProperty("average", round(average, 1));
        rating.addProperty("outOf", count);
        rating.addProperty("classification", count == 0 ? "NONE" : average >= 4.5 ? "Excellent" : average >= 4 ? "Very Good"
                : average >= 3 ? "Good" : average >= 2 ? "Fair" : "Poor");
        return rating;
    }

    /** Open: taking orders and now within one of today's opening times (end minute included). */
    static boolean isOpen(JsonObject restaurant, ZonedDateTime now) {
        if (!restaurant.get("acceptingOrders").getAsBoolean()) {
            return false;
        }
        int day = now.getDayOfWeek().getValue() % 7;
        int minute = now.getHour() * 60 + now.getMinute();
        for (JsonElement e : restaurant.getAsJsonArray("openingTimes")) {
            JsonObject time = e.getAsJsonObject();
            if (time.get("intDay").getAsInt() == day && minutes(str(time, "startHour")) <= minute && minute <= minutes(str(time, "endHour"))) {
                return true;
            }
        }
        return false;
    }

    /** The next opening after now: "HH:mm" today, else "Day HH:mm"; "" without opening times. */
    static String nextOpening(JsonObject restaurant, ZonedDateTime now) {
        int minute = now.getHour() * 60 + now.getMinute();
        for (int ahead = 0; ahead <= 7; ahead++) {
            int day = (now.getDayOfWeek().getValue() + ahead) % 7;
            String first = null;
            for (JsonElement e : restaurant.getAsJsonArray("openingTimes")) {
                JsonObject time = e.getAsJsonObject();
                String start = str(time, "startHour");
                if (time.get("intDay").getAsInt() == day && (ahead > 0 || minutes(start) > minute)
                        && (first == null || minutes(start) < minutes(first))) {
                    first = start;
                }
            }
            if (first != null) {
                return ahead == 0 ? first : DAYS[day] + " " + first;
            }
        }
        return "";
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** Great-circle distance in km from the point to the restaurant. */
    static double km(double lat, double lng, JsonObject restaurant) {
        double lat2 = restaurant.get("latitude").getAsDouble();
        double lng2 = restaurant.get("longitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String value, String name) {
        try {
            return Double.parseDouble(value);
        } catch (NullPointerException | NumberFormatException e) {
            throw new ApiError(422, "validation", "A numeric " + name + " is required");
        }
    }

    private static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }

    /** Items from..to, counted from 1 and both included; all when neither is given. */
    private static <T> List<T> page(List<T> items, String from, String to) {
        int first = from == null ? 1 : (int) number(from, "from");
        int last = to == null ? items.size() : (int) number(to, "to");
        if (first < 1 || last < first) {
            throw new ApiError(422, "validation", "from and to must give a range starting at 1");
        }
        return first > items.size() ? new ArrayList<>() : items.subList(first - 1, Math.min(last, items.size()));
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement e : values) {
            if (e.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray strings(Set<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    private static JsonArray named(JsonArray names) {
        JsonArray named = new JsonArray();
        for (JsonElement e : names) {
            JsonObject o = new JsonObject();
            o.add("name", e);
            named.add(o);
        }
        return named;
    }

    private static JsonObject idName(JsonObject row) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(row, "id"));
        o.addProperty("name", str(row, "name"));
        return o;
    }

    /** The records of a search index: restaurants, or dishes with the ids of the restaurants serving them. */
    private static List<JsonObject> records(ApiStandIn api, String index) {
        List<JsonObject> records = new ArrayList<>();
        if (index.equals("restaurants")) {
            for (JsonElement e : api.table("restaurants")) {
                JsonObject record = restaurant(api, e.getAsJsonObject(), null, "km");
                record.addProperty("objectID", str(record, "id"));
                records.add(record);
            }
        } else if (index.equals("dishes")) {
            for (JsonElement e : api.table("dishes")) {
                JsonObject d = e.getAsJsonObject();
                JsonObject record = dish(api, d);
                JsonArray active = new JsonArray();
                if (d.get("active").getAsBoolean()) {
                    active.add(str(d, "restaurantId"));
                }
                record.add("activeRestaurants", active);
                records.add(record);
            }
        } else {
            throw new ApiError(404, "not_found", "Index " + index + " does not exist");
        }
        return records;
    }

    /** Every word of the query begins a word of the text, ignoring case; an empty query matches all. */
    private static boolean matches(String text, String query) {
        String[] words = text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
        for (String q : query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            boolean found = q.isEmpty();
            for (String word : words) {
                found |= word.startsWith(q);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static List<String> filterTokens(String filters) {
        List<String> tokens = new ArrayList<>();
        Matcher m = FILTER_TOKEN.matcher(filters);
        int at = 0;
        while (!filters.substring(at).trim().isEmpty()) {
            if (!m.find(at) || m.start() != at) {
                throw new ApiError(400, "invalid_filters", "filters: unexpected text at " + at);
            }
            tokens.add(m.group(1));
            at = m.end();
        }
        return tokens;
    }

    /** An Algolia filter (attribute:value, attribute=number and the like, AND, OR, NOT, parentheses) on one record. */
    private static class Filter {
        private final List<String> tokens;
        private final JsonObject record;
        private int pos;

        Filter(List<String> tokens, JsonObject record) {
            this.tokens = tokens;
            this.record = record;
        }

        boolean test() {
            if (tokens.isEmpty()) {
                return true;
            }
            boolean value = or();
            if (pos != tokens.size()) {
                throw new ApiError(400, "invalid_filters", "filters: unexpected " + tokens.get(pos));
            }
            return value;
        }

        private boolean or() {
            boolean value = and();
            while (pos < tokens.size() && tokens.get(pos).equals("OR")) {
                pos++;
                value |= and();
            }
            return value;
        }

        private boolean and() {
            boolean value = not();
            while (pos < tokens.size() && tokens.get(pos).equals("AND")) {
                pos++;
                value &= not();
            }
            return value;
        }

        private boolean not() {
            String token = pos < tokens.size() ? tokens.get(pos++) : "";
            if (token.equals("NOT")) {
                return !not();
            }
            if (token.equals("(")) {
                boolean value = or();
                if (pos >= tokens.size() || !tokens.get(pos++).equals(")")) {
                    throw new ApiError(400, "invalid_filters", "filters: missing )");
                }
                return value;
            }
            Matcher m = Pattern.compile("([A-Za-z_][\\w.]*)\\s*(!=|>=|<=|=|<|>|:)\\s*\"?([^\"]*)\"?").matcher(token);
            if (!m.matches()) {
                throw new ApiError(400, "invalid_filters", "filters: unexpected " + (token.isEmpty() ? "end" : token));
            }
            JsonElement field = record.get(m.group(1));
            if (m.group(2).equals(":")) {
                for (JsonElement e : field == null ? new JsonArray() : field.isJsonArray() ? field.getAsJsonArray() : single(field)) {
                    if (!e.isJsonNull() && e.isJsonPrimitive() && e.getAsString().equalsIgnoreCase(m.group(3))) {
                        return true;
                    }
                }
                return false;
            }
            double right;
            try {
                right = Double.parseDouble(m.group(3));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "invalid_filters", "filters: " + token + " needs a number");
            }
            if (field == null || !field.isJsonPrimitive()) {
                return false;
            }
            double left = field.getAsJsonPrimitive().isBoolean() ? (field.getAsBoolean() ? 1 : 0) : field.getAsDouble();
            int c = Double.compare(left, right);
            switch (m.group(2)) {
                case "=": return c == 0;
                case "!=": return c != 0;
                case ">=": return c >= 0;
                case "<=": return c <= 0;
                case ">": return c > 0;
                default: return c < 0;
            }
        }

        private static JsonArray single(JsonElement e) {
            JsonArray array = new JsonArray();
            array.add(e);
            return array;
        }
    }
}
