package com.bralemex.stub;

import static com.bralemex.stub.ApiStandIn.ok;
import static com.bralemex.stub.ApiStandIn.str;

import com.bralemex.stub.ApiStandIn.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the API stand-in server: meal-plan subscriptions. Plans of a restaurant's subscription
 * categories (for a delivery point, with the one closest to the body metrics' daily calories
 * recommended), a plan's schedule of meals by delivery day with their substitutes, the custom meal
 * plan's meals, and the user's subscriptions: created with their deliveries, listed, rescheduled,
 * and their meals swapped for substitutes with the extra charge added to the price.
 * Tables: "subscriptionCategories"; "subscriptionPlans" (a weekly "menu": one list of slots
 * {mealTypeId, dishId, substitutes} per delivery day, used in turn over the plan's "deliveryDays",
 * 0 = Sunday); "customMealPlans" (the meals one may order, minMeals, slots, a fee per delivery
 * date); "subscriptions" (per userId, numbered, with their "deliveries"). Meals are dishes of the
 * "dishes" table, shown through RestaurantRoutes.dish(). A seeded subscription gives its dates as
 * days from the server's start ("startInDays", "inDays"), so it always has past and future
 * deliveries; its deliveries and price are computed at start.
 */
public class SubscriptionRoutes {

    static final String CUSTOM_CATEGORY = "Custom Meal Plan";
    /** Days from ordering to the first delivery of a plan. */
    static final int NOTICE_DAYS = 2;

    static void register(ApiStandIn api) {
        for (JsonElement e : api.table("subscriptions")) {
            JsonObject sub = e.getAsJsonObject();
            if (!sub.has("deliveries")) {
                LocalDate today = today();
                sub.addProperty("createdAt", today.plusDays(sub.get("createdInDays").getAsInt()) + " 10:00:00");
                JsonObject address = api.find("addresses", "id", str(sub, "addressId"));
                sub.addProperty("latitude", address.get("latitude").getAsDouble());
                sub.addProperty("longitude", address.get("longitude").getAsDouble());
                JsonObject coupon = api.find("coupons", "code", str(sub, "coupon"));
                if (sub.has("planId")) {
                    regular(api, sub, api.find("subscriptionPlans", "id", str(sub, "planId")), today.plusDays(sub.get("startInDays").getAsInt()), coupon);
                } else {
                    List<JsonObject> entries = new ArrayList<>();
                    for (JsonElement m : sub.getAsJsonArray("meals")) {
                        JsonObject entry = m.getAsJsonObject().deepCopy();
                        entry.addProperty("date", today.plusDays(entry.get("inDays").getAsInt()).toString());
                        entries.add(entry);
                    }
                    custom(api, sub, api.find("customMealPlans", "id", str(sub, "customPlanId")), entries, coupon);
                }
                for (String relative : new String[]{"startInDays", "createdInDays", "meals"}) {
                    sub.remove(relative);
                }
            }
        }

        api.route("GET", "subscription_plans", r -> {
            double lat = number(r.query.get("latitude"), "A delivery latitude is required");
            double lng = number(r.query.get("longitude"), "A delivery longitude is required");
            Double target = dailyCalories(api, r.query);
            List<JsonObject> plans = new ArrayList<>();
            for (JsonElement e : api.table("subscriptionPlans")) {
                JsonObject plan = e.getAsJsonObject();
                JsonObject restaurant = api.find("restaurants", "id", str(plan, "restaurantId"));
                if ((!"1".equals(r.query.get("active")) || plan.get("active").getAsBoolean()) && offers(restaurant)
                        && RestaurantRoutes.km(lat, lng, restaurant) <= restaurant.get("deliveryRadius").getAsDouble()) {
                    plans.add(shownPlan(api, plan, false));
                }
            }
            return ok("subscriptions", recommend(plans, target));
        });

        api.route("GET", "subscription_plans/([^/]+)", r -> ok("subscription", shownPlan(api, plan(api, null, r.group(1)), true)));

        api.route("GET", "restaurants/([^/]+)/subscription_categories", r -> {
            JsonObject restaurant = RestaurantRoutes.restaurant(api, r.group(1));
            JsonArray categories = new JsonArray();
            for (JsonObject category : sorted(api.table("subscriptionCategories"), "position")) {
                JsonArray plans = new JsonArray();
                for (JsonElement e : api.table("subscriptionPlans")) {
                    JsonObject plan = e.getAsJsonObject();
                    if (offers(restaurant) && str(category, "restaurantId").equals(str(restaurant, "id"))
                            && str(plan, "categoryId").equals(str(category, "id")) && plan.get("active").getAsBoolean()) {
                        plans.add(shownPlan(api, plan, false));
                    }
                }
                if (plans.size() > 0) {
                    JsonObject byName = new JsonObject();
                    byName.add(str(category, "name"), plans);
                    categories.add(byName);
                }
            }
            return ok("subscriptions", categories);
        });

        api.route("GET", "restaurants/([^/]+)/subscription_categories/([^/]+)", r -> {
            JsonObject restaurant = RestaurantRoutes.restaurant(api, r.group(1));
            JsonObject category = api.find("subscriptionCategories", "id", r.group(2));
            if (category == null || !str(category, "restaurantId").equals(str(restaurant, "id"))) {
                throw new ApiError(404, "not_found", "No such subscription category at this restaurant");
            }
            Double target = dailyCalories(api, r.query);
            List<JsonObject> plans = new ArrayList<>();
            for (JsonElement e : api.table("subscriptionPlans")) {
                JsonObject plan = e.getAsJsonObject();
                if (offers(restaurant) && str(plan, "categoryId").equals(str(category, "id")) && plan.get("active").getAsBoolean()) {
                    plans.add(shownPlan(api, plan, true));
                }
            }
            return ok("subscriptions", recommend(plans, target));
        });

        api.route("GET", "restaurants/([^/]+)/subscription_plans/([^/]+)/meals", r ->
                ok("meals", dayMeals(api, plan(api, r.group(1), r.group(2)), r.query.get("day"), r.query.get("mode"))));

        api.route("GET", "custom_subscription_meals", r -> {
            JsonObject customPlan = null;
            for (JsonElement e : api.table("customMealPlans")) {
                if (customPlan == null && offers(api.find("restaurants", "id", str(e.getAsJsonObject(), "restaurantId")))) {
                    customPlan = e.getAsJsonObject();
                }
            }
            if (customPlan == null) {
                throw new ApiError(404, "not_found", "No custom meal plan is offered");
            }
            JsonObject restaurant = api.find("restaurants", "id", str(customPlan, "restaurantId"));
            JsonArray meals = new JsonArray();
            for (JsonElement e : customPlan.getAsJsonArray("meals")) {
                JsonObject d = api.find("dishes", "id", str(e.getAsJsonObject(), "dishId"));
                if (d.get("active").getAsBoolean()) {
                    meals.add(meal(api, str(e.getAsJsonObject(), "id"), d, str(d, "mealTypeId")));
                }
            }
            ApiStandIn.Reply reply = ok("meals", meals);
            JsonObject meta = ((JsonObject) reply.body).getAsJsonObject("meta");
            // The app sends this back as the restaurantId of POST custom_subscriptions.
            meta.addProperty("requestId", str(restaurant, "id"));
            meta.addProperty("minMeals", customPlan.get("minMeals").getAsInt());
            meta.add("slots", customPlan.get("slots"));
            meta.addProperty("cardPayment", restaurant.get("cardPayment").getAsBoolean());
            meta.addProperty("deliveryFee", customPlan.get("deliveryFee").getAsDouble());
            meta.addProperty("currency", str(restaurant, "currency"));
            return reply;
        });

        api.route("GET", "subscriptions", r -> {
            JsonObject user = r.user();
            int from = (int) number(r.query.getOrDefault("from", "0"), "from must be a number");
            int limit = (int) number(r.query.getOrDefault("limit", "10"), "limit must be a number");
            if (from < 0 || limit < 1 || limit > 50) {
                throw new ApiError(422, "validation", "from must be 0 or more and limit between 1 and 50");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : api.table("subscriptions")) {
                if (str(e.getAsJsonObject(), "userId").equals(str(user, "id"))) {
                    mine.add(e.getAsJsonObject());
                }
            }
            mine.sort(Comparator.comparing((JsonObject o) -> str(o, "start")).thenComparing(o -> o.get("number").getAsInt()).reversed());
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + limit); i++) {
                page.add(shownSubscription(api, mine.get(i), false));
            }
            ApiStandIn.Reply reply = ok("subscriptions", page);
            ((JsonObject) reply.body).getAsJsonObject("meta").addProperty("totalSubscriptions", mine.size());
            return reply;
        });

        api.route("GET", "subscriptions/([^/]+)", r -> ok("subscription", shownSubscription(api, mine(api, r, r.group(1), null), true)));

        api.route("GET", "subscriptions/([^/]+)/plan/meals", r -> {
            JsonObject sub = mine(api, r, r.group(1), false);
            return ok("meals", dayMeals(api, api.find("subscriptionPlans", "id", str(sub, "planId")), r.query.get("day"), r.query.get("mode")));
        });

        // Body: subscriptionPlanId, startDate (yyyy-MM-dd, optional: the earliest), couponCode
        // (optional), specialRequests, payment and customer (see order()).
        api.route("POST", "subscriptions", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            if (str(body, "subscriptionPlanId").trim().isEmpty()) {
                throw new ApiError(422, "validation", "subscriptionPlanId is required");
            }
            JsonObject plan = plan(api, null, str(body, "subscriptionPlanId").trim());
            LocalDate earliest = today().plusDays(NOTICE_DAYS);
            LocalDate start = str(body, "startDate").trim().isEmpty() ? earliest : date(str(body, "startDate"));
            if (start.isBefore(earliest)) {
                throw new ApiError(422, "validation", "The first delivery can be on " + earliest + " at the earliest");
            }
            JsonObject sub = order(api, user, body, api.find("restaurants", "id", str(plan, "restaurantId")));
            regular(api, sub, plan, start, coupon(api, user, body));
            api.table("subscriptions").add(sub);
            return new ApiStandIn.Reply(201, ok("subscription", shownSubscription(api, sub, true)).body);
        });

        // Body: restaurantId (meta.requestId of custom_subscription_meals), dishes [{id (a custom
        // meal), quantity, date yyyy-MM-dd, slot}], couponCode (optional), specialRequests, payment
        // and customer (see order()).
        api.route("POST", "custom_subscriptions", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            JsonObject customPlan = null;
            for (JsonElement e : api.table("customMealPlans")) {
                if (str(e.getAsJsonObject(), "restaurantId").equals(str(body, "restaurantId"))
                        && offers(api.find("restaurants", "id", str(body, "restaurantId")))) {
                    customPlan = e.getAsJsonObject();
                }
            }
            if (customPlan == null) {
                throw new ApiError(404, "not_found", "No custom meal plan is offered by this restaurant");
            }
            if (!body.has("dishes") || !body.get("dishes").isJsonArray() || body.getAsJsonArray("dishes").size() == 0) {
                throw new ApiError(422, "validation", "The meals of the plan are required");
            }
            List<JsonObject> entries = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray("dishes")) {
                JsonObject dish = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                double quantity = number(str(dish, "quantity"), "Each meal needs a quantity");
                if (quantity < 1 || quantity != Math.rint(quantity)) {
                    throw new ApiError(422, "validation", "A meal's quantity must be a whole number of 1 or more");
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("mealId", str(customMeal(api, customPlan, str(dish, "id")), "id"));
                entry.addProperty("quantity", (int) quantity);
                entry.addProperty("date", customDate(customPlan, str(dish, "date")).toString());
                entry.addProperty("slot", slot(customPlan, str(dish, "slot")));
                entries.add(entry);
            }
            JsonObject sub = order(api, user, body, api.find("restaurants", "id", str(customPlan, "restaurantId")));
            custom(api, sub, customPlan, entries, coupon(api, user, body));
            api.table("subscriptions").add(sub);
            return new ApiStandIn.Reply(201, ok("subscription", shownSubscription(api, sub, true)).body);
        });

        // A regular plan's delivery moves to the plan's next delivery day after its last one.
        api.route("PUT", "subscriptions/([^/]+)/deliveries/([^/]+)", r -> {
            JsonObject sub = mine(api, r, r.group(1), false);
            JsonObject delivery = future(delivery(sub, r.group(2)), "Only a future delivery can be rescheduled");
            JsonObject plan = api.find("subscriptionPlans", "id", str(sub, "planId"));
            LocalDate last = LocalDate.parse(str(sub, "end"));
            LocalDate date = last.plusDays(1);
            while (!contains(plan.getAsJsonArray("deliveryDays"), weekday(date))) {
                date = date.plusDays(1);
            }
            JsonObject moved = planDelivery(api, plan, date, str(delivery, "id"));
            moved.addProperty("rescheduledFrom", str(delivery, "date"));
            JsonArray deliveries = sub.getAsJsonArray("deliveries");
            deliveries.set(indexOf(deliveries, delivery), moved);
            changed(api, sub);
            return ok("success", true, "delivery", shownDelivery(api, sub, moved));
        });

        // A custom plan's delivery moves to the date and slot sent; onto a date that already has a
        // delivery only at that delivery's slot, and its meals join that delivery.
        api.route("PUT", "custom_subscriptions/([^/]+)/deliveries/([^/]+)", r -> {
            JsonObject sub = mine(api, r, r.group(1), true);
            JsonObject delivery = future(delivery(sub, r.group(2)), "Only a future delivery can be rescheduled");
            JsonObject body = r.json();
            JsonObject customPlan = api.find("customMealPlans", "id", str(sub, "customPlanId"));
            LocalDate date = customDate(customPlan, str(body, "date"));
            String slot = slot(customPlan, str(body, "slot"));
            JsonArray deliveries = sub.getAsJsonArray("deliveries");
            JsonObject other = null;
            for (JsonElement e : deliveries) {
                if (e != delivery && str(e.getAsJsonObject(), "date").equals(date.toString())) {
                    other = e.getAsJsonObject();
                }
            }
            if (other != null && !str(other, "slot").equals(slot)) {
                throw new ApiError(422, "validation", "The meals of " + date + " are delivered at " + str(other, "slot") + "; choose that slot");
            }
            if (other != null) {
                other.getAsJsonArray("meals").addAll(delivery.getAsJsonArray("meals"));
                deliveries.remove(delivery);
            } else {
                delivery.addProperty("rescheduledFrom", str(delivery, "date"));
                delivery.addProperty("date", date.toString());
                delivery.addProperty("day", weekday(date));
                delivery.addProperty("slot", slot);
            }
            changed(api, sub);
            return ok("success", true, "delivery", shownDelivery(api, sub, other != null ? other : delivery));
        });

        // The substitute must be one of the meal's slot (or the plan's own dish); the extra charge is
        // what it costs over the plan's dish.
        api.route("PUT", "subscriptions/([^/]+)/meals/([^/]+)", r -> {
            JsonObject sub = mine(api, r, r.group(1), false);
            JsonObject meal = swappable(sub, r.group(2));
            String substitute = substitute(r.json());
            JsonObject plan = api.find("subscriptionPlans", "id", str(sub, "planId"));
            JsonObject slot = menuSlot(plan, meal.get("day").getAsInt(), meal.get("slot").getAsInt());
            if (!str(slot, "dishId").equals(substitute) && !contains(slot.getAsJsonArray("substitutes"), substitute)) {
                throw new ApiError(422, "validation", "This meal cannot be replaced by " + substitute);
            }
            if (str(meal, "dishId").equals(substitute)) {
                throw new ApiError(422, "validation", "This meal is already scheduled");
            }
            meal.addProperty("dishId", substitute);
            changed(api, sub);
            return ok("success", true, "price", sub.get("price"));
        });

        api.route("PUT", "custom_subscriptions/([^/]+)/meals/([^/]+)", r -> {
            JsonObject sub = mine(api, r, r.group(1), true);
            JsonObject meal = swappable(sub, r.group(2));
            String substitute = substitute(r.json());
            JsonObject choice = customMeal(api, api.find("customMealPlans", "id", str(sub, "customPlanId")), substitute);
            if (str(meal, "mealId").equals(substitute)) {
                throw new ApiError(422, "validation", "This meal is already scheduled");
            }
            meal.addProperty("mealId", substitute);
            meal.addProperty("dishId", str(choice, "dishId"));
            changed(api, sub);
            return ok("success", true, "price", sub.get("price"));
        });
    }

    /** Today in Doha. */
    static LocalDate today() {
        return LocalDate.now(RestaurantRoutes.DOHA);
    }

    /** 0 = Sunday .. 6 = Saturday, as the plans' deliveryDays and the schedule's "day". */
    static int weekday(LocalDate date) {
        return date.getDayOfWeek().getValue() % 7;
    }

    /** An active restaurant taking subscriptions. */
    static boolean offers(JsonObject restaurant) {
        return restaurant != null && restaurant.get("active").getAsBoolean() && contains(restaurant.getAsJsonArray("modes"), "Subscription");
    }

    /** An active plan of an offering restaurant (of the given one, when given). */
    static JsonObject plan(ApiStandIn api, String restaurantId, String id) {
        JsonObject plan = api.find("subscriptionPlans", "id", id);
        if (plan == null || !plan.get("active").getAsBoolean() || !offers(api.find("restaurants", "id", str(plan, "restaurantId")))
                || restaurantId != null && !str(plan, "restaurantId").equals(str(RestaurantRoutes.restaurant(api, restaurantId), "id"))) {
            throw new ApiError(404, "not_found", "No such subscription plan");
        }
        return plan;
    }

    /**
     * The daily calories for the body metrics of the query, as weight_profile computes them
     * (Mifflin-St Jeor times the activity factor, 500 less to lose and more to gain); null when the
     * query has none.
     */
    static Double dailyCalories(ApiStandIn api, Map<String, String> query) {
        boolean any = false;
        for (String key : new String[]{"weight", "height", "age", "gender", "activity_level_id", "weight_goal"}) {
            any |= query.get(key) != null && !query.get(key).isEmpty();
        }
        if (!any) {
            return null;
        }
        double weight = number(query.get("weight"), "A weight in kg is required");
        double height = number(query.get("height"), "A height in cm is required");
        double age = number(query.get("age"), "An age in years is required");
        String gender = String.valueOf(query.get("gender")).toLowerCase(Locale.ROOT);
        JsonObject level = api.find("activityLevels", "id", String.valueOf(query.get("activity_level_id")));
        if (weight <= 0 || height <= 0 || age <= 0) {
            throw new ApiError(422, "validation", "Weight, height and age must be positive numbers");
        }
        if (!gender.equals("male") && !gender.equals("female")) {
            throw new ApiError(422, "validation", "The gender must be male or female");
        }
        if (level == null) {
            throw new ApiError(422, "validation", "A known activity level is required");
        }
        String goal = String.valueOf(query.get("weight_goal")).toLowerCase(Locale.ROOT);
        double bmr = 10 * weight + 6.25 * height - 5 * age + (gender.equals("male") ? 5 : -161);
        return bmr * level.get("factor").getAsDouble() + (goal.equals("lose") ? -500 : goal.equals("gain") ? 500 : 0);
    }

    /** Marks the plan closest to the daily calories (the cheaper on a tie) recommended, and puts it first. */
    static JsonArray recommend(List<JsonObject> plans, Double target) {
        JsonObject best = null;
        for (JsonObject plan : plans) {
            plan.addProperty("recommended", false);
            if (target != null && (best == null || closer(plan, best, target))) {
                best = plan;
            }
        }
        if (best != null) {
            best.addProperty("recommended", true);
        }
        plans.sort(Comparator.comparing((JsonObject o) -> !o.get("recommended").getAsBoolean())
                .thenComparingDouble(o -> o.getAsJsonObject("price").get("total").getAsDouble()));
        JsonArray array = new JsonArray();
        plans.forEach(array::add);
        return array;
    }

    private static boolean closer(JsonObject plan, JsonObject best, double target) {
        double a = Math.abs(plan.get("averageDailyCalories").getAsDouble() - target);
        double b = Math.abs(best.get("averageDailyCalories").getAsDouble() - target);
        return a < b || a == b && plan.getAsJsonObject("price").get("total").getAsDouble() < best.getAsJsonObject("price").get("total").getAsDouble();
    }

    /** The plan as the app reads it, with its schedule from the earliest start when asked. */
    static JsonObject shownPlan(ApiStandIn api, JsonObject plan, boolean withSchedule) {
        JsonObject restaurant = api.find("restaurants", "id", str(plan, "restaurantId"));
        JsonObject category = api.find("subscriptionCategories", "id", str(plan, "categoryId"));
        List<JsonObject> deliveries = planDeliveries(plan, today().plusDays(NOTICE_DAYS), null);
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"id", "name", "description", "image", "duration"}) {
            shown.add(key, plan.get(key));
        }
        int days = plan.getAsJsonArray("deliveryDays").size();
        double calories = 0;
        for (int i = 0; i < days; i++) {
            calories += calories(api, plan.getAsJsonArray("menu").get(i % plan.getAsJsonArray("menu").size()).getAsJsonArray());
        }
        shown.addProperty("averageDailyCalories", Math.round(calories / days));
        shown.addProperty("daysPerWeek", days);
        shown.addProperty("totalDays", deliveries.size());
        shown.addProperty("interval", "week");
        shown.addProperty("deliverySlot", str(plan, "slot"));
        JsonObject shownCategory = new JsonObject();
        shownCategory.addProperty("id", str(category, "id"));
        shownCategory.addProperty("name", str(category, "name"));
        shownCategory.addProperty("description", str(category, "description"));
        shown.add("category", shownCategory);
        double amount = plan.get("amount").getAsDouble();
        double fee = deliveryFee(restaurant, amount / deliveries.size()) * deliveries.size();
        JsonObject price = new JsonObject();
        price.addProperty("amount", amount);
        price.addProperty("subTotal", amount);
        price.addProperty("deliveryFee", fee);
        price.addProperty("total", round(amount + fee));
        price.addProperty("currency", str(restaurant, "currency"));
        shown.add("price", price);
        shown.add("restaurant", restaurantOf(restaurant));
        if (withSchedule) {
            JsonObject preview = new JsonObject();
            preview.addProperty("planId", str(plan, "id"));
            preview.add("deliveries", array(deliveries));
            shown.add("schedule", schedule(api, preview));
        }
        return shown;
    }

    private static double calories(ApiStandIn api, JsonArray slots) {
        double sum = 0;
        for (JsonElement s : slots) {
            sum += caloriesOf(api.find("dishes", "id", str(s.getAsJsonObject(), "dishId")));
        }
        return sum;
    }

    private static double caloriesOf(JsonObject dish) {
        JsonObject nutrients = dish.getAsJsonObject("nutrients");
        return nutrients.has("Calories") ? nutrients.get("Calories").getAsDouble() : 0;
    }

    /** The restaurant's fee per delivery: none when its delivery is always free or the delivery's value reaches its free minimum. */
    static double deliveryFee(JsonObject restaurant, double valuePerDelivery) {
        String free = str(restaurant.getAsJsonObject("freeDeliveryType"), "name");
        boolean waived = free.equalsIgnoreCase("always")
                || free.equalsIgnoreCase("on min delivery value") && valuePerDelivery >= restaurant.get("minFreeDeliveryValue").getAsDouble();
        return waived ? 0 : restaurant.get("deliveryFee").getAsDouble();
    }

    /** The restaurant of a plan or subscription: its phone as text, its address with the coordinates. */
    static JsonObject restaurantOf(JsonObject restaurant) {
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"id", "name", "brand", "logo", "cardPayment", "currency"}) {
            shown.add(key, restaurant.get(key));
        }
        shown.addProperty("phone", str(restaurant.getAsJsonObject("phone"), "number"));
        JsonObject address = new JsonObject();
        address.addProperty("address", str(restaurant, "address"));
        address.add("latitude", restaurant.get("latitude"));
        address.add("longitude", restaurant.get("longitude"));
        shown.add("address", address);
        return shown;
    }

    /** The plan's deliveries from the first delivery day on or after start (ids from the api when given one). */
    static List<JsonObject> planDeliveries(JsonObject plan, LocalDate start, ApiStandIn ids) {
        JsonArray days = plan.getAsJsonArray("deliveryDays");
        int count = plan.get("duration").getAsInt() * days.size();
        List<JsonObject> deliveries = new ArrayList<>();
        for (LocalDate date = start; deliveries.size() < count; date = date.plusDays(1)) {
            if (contains(days, weekday(date))) {
                deliveries.add(planDelivery(ids, plan, date, ids == null ? str(plan, "id") + "-" + date : ids.newId("dl")));
            }
        }
        return deliveries;
    }

    /** A delivery of the plan on that date: the menu of its weekday, each meal the slot's dish. */
    static JsonObject planDelivery(ApiStandIn ids, JsonObject plan, LocalDate date, String id) {
        JsonObject delivery = new JsonObject();
        delivery.addProperty("id", id);
        delivery.addProperty("date", date.toString());
        delivery.addProperty("day", weekday(date));
        delivery.addProperty("slot", str(plan, "slot"));
        JsonArray meals = new JsonArray();
        JsonArray slots = menu(plan, weekday(date));
        for (int k = 0; k < slots.size(); k++) {
            JsonObject meal = new JsonObject();
            meal.addProperty("id", ids == null ? id + "-" + k : ids.newId("sm"));
            meal.addProperty("day", weekday(date));
            meal.addProperty("slot", k);
            meal.addProperty("dishId", str(slots.get(k).getAsJsonObject(), "dishId"));
            meal.addProperty("planDishId", str(slots.get(k).getAsJsonObject(), "dishId"));
            meal.addProperty("quantity", 1);
            meals.add(meal);
        }
        delivery.add("meals", meals);
        return delivery;
    }

    /** The menu of a weekday: the plan's menus are used in turn over its delivery days. */
    static JsonArray menu(JsonObject plan, int weekday) {
        JsonArray days = plan.getAsJsonArray("deliveryDays");
        int index = -1;
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).getAsInt() == weekday) {
                index = i;
            }
        }
        if (index < 0) {
            throw new ApiError(422, "validation", "The plan delivers nothing on day " + weekday);
        }
        JsonArray menu = plan.getAsJsonArray("menu");
        return menu.get(index % menu.size()).getAsJsonArray();
    }

    static JsonObject menuSlot(JsonObject plan, int weekday, int slot) {
        return menu(plan, weekday).get(slot).getAsJsonObject();
    }

    /** The meals of a plan's day (0-6): with mode=substitution the substitutes of its slots, else its dishes. */
    static JsonArray dayMeals(ApiStandIn api, JsonObject plan, String dayText, String mode) {
        double day = number(dayText, "A day (0 = Sunday .. 6 = Saturday) is required");
        if (day != Math.rint(day) || day < 0 || day > 6) {
            throw new ApiError(422, "validation", "The day must be 0 (Sunday) to 6 (Saturday)");
        }
        JsonArray meals = new JsonArray();
        for (JsonElement e : menu(plan, (int) day)) {
            JsonObject slot = e.getAsJsonObject();
            List<String> dishes = new ArrayList<>();
            if ("substitution".equalsIgnoreCase(mode)) {
                slot.getAsJsonArray("substitutes").forEach(s -> dishes.add(s.getAsString()));
            } else {
                dishes.add(str(slot, "dishId"));
            }
            for (String dishId : dishes) {
                JsonObject d = api.find("dishes", "id", dishId);
                if (d.get("active").getAsBoolean()) {
                    JsonObject meal = meal(api, dishId, d, str(slot, "mealTypeId"));
                    meal.addProperty("day", (int) day);
                    meals.add(meal);
                }
            }
        }
        return meals;
    }

    /** A meal as MealSchdule reads it: the dish's name, pictures, calories and price, under a meal type. */
    static JsonObject meal(ApiStandIn api, String id, JsonObject stored, String mealTypeId) {
        JsonObject dish = RestaurantRoutes.dish(api, stored);
        JsonObject meal = new JsonObject();
        meal.addProperty("id", id);
        meal.addProperty("dishId", str(stored, "id"));
        for (String key : new String[]{"name", "description", "image", "thumb"}) {
            meal.add(key, dish.get(key));
        }
        meal.addProperty("calories", caloriesOf(stored));
        JsonObject price = new JsonObject();
        price.add("amount", dish.get("amount"));
        price.add("currency", dish.get("currency"));
        meal.add("price", price);
        JsonObject mealType = new JsonObject();
        mealType.addProperty("name", str(api.find("mealTypes", "id", mealTypeId), "name"));
        int order = 0;
        for (int i = 0; i < api.table("mealTypes").size(); i++) {
            if (str(api.table("mealTypes").get(i).getAsJsonObject(), "id").equals(mealTypeId)) {
                order = i + 1;
            }
        }
        mealType.addProperty("order", order);
        meal.add("mealType", mealType);
        JsonObject dishType = new JsonObject();
        dishType.addProperty("name", str(dish.getAsJsonObject("type"), "name"));
        meal.add("dishType", dishType);
        meal.add("cuisine", dish.get("cuisine"));
        return meal;
    }

    /** The schedule: the deliveries by week (Monday to Sunday, "1" the week of the first delivery), by date. */
    static JsonObject schedule(ApiStandIn api, JsonObject sub) {
        List<JsonObject> deliveries = new ArrayList<>();
        sub.getAsJsonArray("deliveries").forEach(e -> deliveries.add(e.getAsJsonObject()));
        deliveries.sort(Comparator.comparing(o -> str(o, "date")));
        Map<Long, JsonArray> weeks = new TreeMap<>();
        LocalDate firstMonday = deliveries.isEmpty() ? null
                : LocalDate.parse(str(deliveries.get(0), "date")).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        for (JsonObject delivery : deliveries) {
            long week = ChronoUnit.WEEKS.between(firstMonday, LocalDate.parse(str(delivery, "date"))) + 1;
            weeks.computeIfAbsent(week, w -> new JsonArray()).add(shownDelivery(api, sub, delivery));
        }
        JsonObject schedule = new JsonObject();
        weeks.forEach((week, items) -> schedule.add(String.valueOf(week), items));
        return schedule;
    }

    /** A delivery as ScheduleDateItem reads it; only a future delivery's meals can be swapped. */
    static JsonObject shownDelivery(ApiStandIn api, JsonObject sub, JsonObject delivery) {
        boolean custom = sub.has("customPlanId");
        JsonObject plan = custom ? null : api.find("subscriptionPlans", "id", str(sub, "planId"));
        boolean swappable = custom;
        if (!custom) {
            for (JsonElement s : menu(plan, delivery.get("day").getAsInt())) {
                swappable |= s.getAsJsonObject().getAsJsonArray("substitutes").size() > 0;
            }
        }
        JsonArray meals = new JsonArray();
        for (JsonElement e : delivery.getAsJsonArray("meals")) {
            JsonObject stored = e.getAsJsonObject();
            JsonObject d = api.find("dishes", "id", str(stored, "dishId"));
            String mealTypeId = custom ? str(d, "mealTypeId") : str(menuSlot(plan, stored.get("day").getAsInt(), stored.get("slot").getAsInt()), "mealTypeId");
            JsonObject meal = meal(api, str(stored, "id"), d, mealTypeId);
            meal.addProperty("day", delivery.get("day").getAsInt());
            meal.addProperty("dishQuantity", stored.get("quantity").getAsInt());
            meal.addProperty("extraCharge", extra(api, stored));
            meals.add(meal);
        }
        JsonObject shown = new JsonObject();
        shown.addProperty("deliveryId", str(delivery, "id"));
        shown.addProperty("deliveryDate", str(delivery, "date"));
        shown.addProperty("deliverySlot", str(delivery, "slot"));
        shown.addProperty("day", delivery.get("day").getAsInt());
        shown.addProperty("hasSubstitutions", swappable && LocalDate.parse(str(delivery, "date")).isAfter(today()));
        if (delivery.has("rescheduledFrom")) {
            shown.add("rescheduledFrom", delivery.get("rescheduledFrom"));
        }
        shown.add("meals", meals);
        return shown;
    }

    /** What a meal costs over the dish first ordered for it, times its quantity (never below 0). */
    static double extra(ApiStandIn api, JsonObject meal) {
        double now = RestaurantRoutes.dish(api, api.find("dishes", "id", str(meal, "dishId"))).get("amount").getAsDouble();
        double first = RestaurantRoutes.dish(api, api.find("dishes", "id", str(meal, "planDishId"))).get("amount").getAsDouble();
        return round(Math.max(0, now - first) * meal.get("quantity").getAsInt());
    }

    /** The subscription as the app reads it; the list leaves out the schedule. */
    static JsonObject shownSubscription(ApiStandIn api, JsonObject sub, boolean withSchedule) {
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"number", "name", "description", "image", "start", "end", "createdAt", "price", "specialRequests"}) {
            shown.add(key, sub.get(key));
        }
        double calories = 0;
        int count = 0;
        for (JsonElement e : sub.getAsJsonArray("deliveries")) {
            count++;
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("meals")) {
                calories += caloriesOf(api.find("dishes", "id", str(m.getAsJsonObject(), "dishId"))) * m.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        shown.addProperty("averageDailyCalories", count == 0 ? 0 : Math.round(calories / count));
        LocalDate today = today();
        shown.addProperty("status", today.isBefore(LocalDate.parse(str(sub, "start"))) ? "upcoming"
                : today.isAfter(LocalDate.parse(str(sub, "end"))) ? "completed" : "active");
        JsonObject category = new JsonObject();
        category.addProperty("name", sub.has("customPlanId") ? CUSTOM_CATEGORY : str(api.find("subscriptionCategories", "id", str(api.find("subscriptionPlans", "id", str(sub, "planId")), "categoryId")), "name"));
        shown.add("category", category);
        shown.addProperty("paymentMethod", str(sub.getAsJsonObject("payment"), "method"));
        shown.add("restaurant", restaurantOf(api.find("restaurants", "id", str(sub, "restaurantId"))));
        if (withSchedule) {
            shown.add("schedule", schedule(api, sub));
        }
        return shown;
    }

    /** Fills a regular subscription: the plan's deliveries from start and its price less the coupon. */
    static void regular(ApiStandIn api, JsonObject sub, JsonObject plan, LocalDate start, JsonObject coupon) {
        JsonObject shown = shownPlan(api, plan, false);
        sub.addProperty("planId", str(plan, "id"));
        sub.addProperty("restaurantId", str(plan, "restaurantId"));
        for (String key : new String[]{"name", "description", "image"}) {
            sub.add(key, plan.get(key));
        }
        sub.add("deliveries", array(planDeliveries(plan, start, api)));
        JsonObject price = shown.getAsJsonObject("price");
        price(sub, price.get("amount").getAsDouble(), price.get("deliveryFee").getAsDouble(), str(price, "currency"), coupon);
        changed(api, sub);
    }

    /** Fills a custom subscription: one delivery per date (at its one slot), the meals' prices plus the fee per date, less the coupon. */
    static void custom(ApiStandIn api, JsonObject sub, JsonObject customPlan, List<JsonObject> entries, JsonObject coupon) {
        JsonObject restaurant = api.find("restaurants", "id", str(customPlan, "restaurantId"));
        Map<String, JsonObject> byDate = new TreeMap<>();
        double amount = 0;
        int count = 0;
        for (JsonObject entry : entries) {
            JsonObject choice = customMeal(api, customPlan, str(entry, "mealId"));
            int quantity = entry.get("quantity").getAsInt();
            String date = str(entry, "date");
            JsonObject delivery = byDate.get(date);
            if (delivery == null) {
                delivery = new JsonObject();
                delivery.addProperty("id", api.newId("dl"));
                delivery.addProperty("date", date);
                delivery.addProperty("day", weekday(LocalDate.parse(date)));
                delivery.addProperty("slot", str(entry, "slot"));
                delivery.add("meals", new JsonArray());
                byDate.put(date, delivery);
            } else if (!str(delivery, "slot").equals(str(entry, "slot"))) {
                throw new ApiError(422, "validation", "All meals of " + date + " must have the same delivery slot");
            }
            JsonObject meal = new JsonObject();
            meal.addProperty("id", api.newId("sm"));
            meal.addProperty("mealId", str(choice, "id"));
            meal.addProperty("dishId", str(choice, "dishId"));
            meal.addProperty("planDishId", str(choice, "dishId"));
            meal.addProperty("quantity", quantity);
            delivery.getAsJsonArray("meals").add(meal);
            amount += RestaurantRoutes.dish(api, api.find("dishes", "id", str(choice, "dishId"))).get("amount").getAsDouble() * quantity;
            count += quantity;
        }
        if (count < customPlan.get("minMeals").getAsInt()) {
            throw new ApiError(422, "validation", "A custom meal plan needs at least " + customPlan.get("minMeals").getAsInt() + " meals");
        }
        sub.addProperty("customPlanId", str(customPlan, "id"));
        sub.addProperty("restaurantId", str(restaurant, "id"));
        sub.addProperty("name", CUSTOM_CATEGORY);
        sub.addProperty("description", count + " meals over " + byDate.size() + " days");
        sub.addProperty("image", str(api.find("dishes", "id", str(customMeal(api, customPlan, str(entries.get(0), "mealId")), "dishId")), "image"));
        sub.add("deliveries", array(new ArrayList<>(byDate.values())));
        price(sub, round(amount), customPlan.get("deliveryFee").getAsDouble() * byDate.size(), str(restaurant, "currency"), coupon);
        changed(api, sub);
    }

    /** The price: the coupon comes off the amount (a percentage of it, or its amount, at most the amount). */
    private static void price(JsonObject sub, double amount, double fee, String currency, JsonObject coupon) {
        double discount = coupon == null ? 0 : Math.min(amount, str(coupon, "type").equals("percentage")
                ? amount * coupon.get("amount").getAsDouble() / 100 : coupon.get("amount").getAsDouble());
        JsonObject price = new JsonObject();
        price.addProperty("amount", amount);
        price.addProperty("discount", round(discount));
        price.addProperty("subTotal", round(amount - discount));
        price.addProperty("deliveryFee", fee);
        price.addProperty("currency", currency);
        sub.add("price", price);
        sub.addProperty("coupon", coupon == null ? "" : str(coupon, "code"));
    }

    /** After a change of deliveries or meals: the dates in order, start and end, and the extras in the price. */
    static void changed(ApiStandIn api, JsonObject sub) {
        List<JsonObject> deliveries = new ArrayList<>();
        sub.getAsJsonArray("deliveries").forEach(e -> deliveries.add(e.getAsJsonObject()));
        deliveries.sort(Comparator.comparing(o -> str(o, "date")));
        double extras = 0;
        for (JsonObject delivery : deliveries) {
            for (JsonElement m : delivery.getAsJsonArray("meals")) {
                extras += extra(api, m.getAsJsonObject());
            }
        }
        sub.add("deliveries", array(deliveries));
        sub.addProperty("start", str(deliveries.get(0), "date"));
        sub.addProperty("end", str(deliveries.get(deliveries.size() - 1), "date"));
        JsonObject price = sub.getAsJsonObject("price");
        price.addProperty("extras", round(extras));
        price.addProperty("total", round(price.get("subTotal").getAsDouble() + price.get("deliveryFee").getAsDouble() + extras));
    }

    /**
     * A new subscription of the user from the checkout's body: payment {method: cash, or card, which
     * needs the gateway's confirmation that the PayFort stand-in never gives}, customer {addressId
     * (one of the user's, within the restaurant's delivery radius), phone {dialCountry, number} (one
     * of the user's)} and specialRequests.
     */
    static JsonObject order(ApiStandIn api, JsonObject user, JsonObject body, JsonObject restaurant) {
        JsonObject payment = body.has("payment") && body.get("payment").isJsonObject() ? body.getAsJsonObject("payment") : new JsonObject();
        String method = str(payment, "method");
        if (method.equals("card")) {
            if (!restaurant.get("cardPayment").getAsBoolean()) {
                throw new ApiError(422, "payment", "This restaurant does not take card payments");
            }
            throw new ApiError(422, "payment", "The card payment could not be verified with the payment gateway");
        } else if (!method.equals("cash")) {
            throw new ApiError(422, "validation", "A payment method (cash or card) is required");
        }
        JsonObject customer = body.has("customer") && body.get("customer").isJsonObject() ? body.getAsJsonObject("customer") : new JsonObject();
        JsonObject address = api.find("addresses", "id", str(customer, "addressId"));
        if (address == null || !str(address, "userId").equals(str(user, "id"))) {
            throw new ApiError(422, "validation", "Choose one of your delivery addresses");
        }
        if (RestaurantRoutes.km(address.get("latitude").getAsDouble(), address.get("longitude").getAsDouble(), restaurant)
                > restaurant.get("deliveryRadius").getAsDouble()) {
            throw new ApiError(422, "validation", str(restaurant, "brand") + " does not deliver to this address");
        }
        JsonObject phone = customer.has("phone") && customer.get("phone").isJsonObject() ? customer.getAsJsonObject("phone") : new JsonObject();
        String number = str(phone, "number").replaceAll("[\\s-]", "");
        boolean known = false;
        for (JsonElement e : api.table("phones")) {
            known |= str(e.getAsJsonObject(), "userId").equals(str(user, "id")) && str(e.getAsJsonObject(), "phone").equals(number);
        }
        if (!known) {
            throw new ApiError(422, "validation", "Choose one of your phone numbers");
        }
        int next = 5001;
        for (JsonElement e : api.table("subscriptions")) {
            next = Math.max(next, e.getAsJsonObject().get("number").getAsInt() + 1);
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("number", next);
        sub.addProperty("userId", str(user, "id"));
        sub.addProperty("addressId", str(address, "id"));
        sub.add("latitude", address.get("latitude"));
        sub.add("longitude", address.get("longitude"));
        sub.addProperty("phone", number);
        JsonObject paid = new JsonObject();
        paid.addProperty("method", method);
        sub.add("payment", paid);
        sub.addProperty("specialRequests", str(body, "specialRequests").trim());
        sub.addProperty("createdAt", LocalDateTime.now(RestaurantRoutes.DOHA).withNano(0).toString().replace('T', ' '));
        return sub;
    }

    /** The body's couponCode: one of the user's coupons, active and within its dates; null when none is sent. */
    static JsonObject coupon(ApiStandIn api, JsonObject user, JsonObject body) {
        String code = str(body, "couponCode").trim();
        if (code.isEmpty()) {
            return null;
        }
        JsonObject coupon = api.find("coupons", "code", code);
        LocalDate today = today();
        if (coupon == null || !str(coupon, "userId").equals(str(user, "id")) || !coupon.get("active").getAsBoolean()
                || today.isBefore(LocalDate.parse(str(coupon, "startDate"))) || today.isAfter(LocalDate.parse(str(coupon, "endDate")))) {
            throw new ApiError(422, "validation", "The coupon " + code + " is not valid");
        }
        return coupon;
    }

    /** The user's subscription of that number (regular or custom only, when asked). */
    static JsonObject mine(ApiStandIn api, ApiStandIn.Request r, String number, Boolean custom) {
        JsonObject user = r.user();
        for (JsonElement e : api.table("subscriptions")) {
            JsonObject sub = e.getAsJsonObject();
            if (sub.get("number").getAsString().equals(number) && str(sub, "userId").equals(str(user, "id"))) {
                if (custom != null && custom != sub.has("customPlanId")) {
                    throw new ApiError(422, "validation", custom ? "This subscription is not a custom meal plan" : "This subscription is a custom meal plan");
                }
                return sub;
            }
        }
        throw new ApiError(404, "not_found", "No such subscription");
    }

    static JsonObject delivery(JsonObject sub, String id) {
        for (JsonElement e : sub.getAsJsonArray("deliveries")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(404, "not_found", "No such delivery in this subscription");
    }

    static JsonObject future(JsonObject delivery, String message) {
        if (!LocalDate.parse(str(delivery, "date")).isAfter(today())) {
            throw new ApiError(422, "validation", message);
        }
        return delivery;
    }

    /** A scheduled meal of a future delivery. */
    static JsonObject swappable(JsonObject sub, String mealId) {
        for (JsonElement e : sub.getAsJsonArray("deliveries")) {
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("meals")) {
                if (str(m.getAsJsonObject(), "id").equals(mealId)) {
                    future(e.getAsJsonObject(), "Only the meals of a future delivery can be changed");
                    return m.getAsJsonObject();
                }
            }
        }
        throw new ApiError(404, "not_found", "No such meal in this subscription");
    }

    private static String substitute(JsonObject body) {
        if (str(body, "substitutionMealId").trim().isEmpty()) {
            throw new ApiError(422, "validation", "substitutionMealId is required");
        }
        return str(body, "substitutionMealId").trim();
    }

    /** A meal of the custom plan whose dish is on the menu. */
    static JsonObject customMeal(ApiStandIn api, JsonObject customPlan, String id) {
        for (JsonElement e : customPlan.getAsJsonArray("meals")) {
            JsonObject choice = e.getAsJsonObject();
            if (str(choice, "id").equals(id) && api.find("dishes", "id", str(choice, "dishId")).get("active").getAsBoolean()) {
                return choice;
            }
        }
        throw new ApiError(422, "validation", "No such custom meal: " + id);
    }

    static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            throw new ApiError(422, "validation", "A date yyyy-MM-dd is required");
        }
    }

    /** A delivery date of a custom plan: after today and within its days ahead. */
    static LocalDate customDate(JsonObject customPlan, String text) {
        LocalDate date = date(text);
        LocalDate today = today();
        if (!date.isAfter(today) || !date.isBefore(today.plusDays(customPlan.get("daysAhead").getAsInt()))) {
            throw new ApiError(422, "validation", "The date must be after today and within " + customPlan.get("daysAhead").getAsInt() + " days");
        }
        return date;
    }

    static String slot(JsonObject customPlan, String slot) {
        if (!contains(customPlan.getAsJsonArray("slots"), slot.trim())) {
            throw new ApiError(422, "validation", "The slot must be one of " + customPlan.get("slots"));
        }
        return slot.trim();
    }

    private static List<JsonObject> sorted(JsonArray table, String key) {
        List<JsonObject> rows = new ArrayList<>();
        table.forEach(e -> rows.add(e.getAsJsonObject()));
        rows.sort(Comparator.comparingInt(o -> o.get(key).getAsInt()));
        return rows;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static int indexOf(JsonArray array, JsonObject item) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    static boolean contains(JsonArray values, Object value) {
        for (JsonElement e : values) {
            if (e.getAsString().equalsIgnoreCase(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    static double number(String text, String message) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            throw new ApiError(422, "validation", message);
        }
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
