package com.bralemex.stub;

import static com.bralemex.stub.ApiStandIn.ok;
import static com.bralemex.stub.ApiStandIn.str;

import com.bralemex.stub.ApiStandIn.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Part of the API stand-in server: coupon validation, orders (place, list, one order), reviews of
 * an order, and the courier's position, published to the Pusher stand-in.
 * Table "orders" holds each order as it was placed (restaurantId, dishes [{id, quantity, options,
 * specialRequests}], customerCollect, addressId, phone, payment, couponCode and the coupon's type
 * and amount) with its userId,
 * status, createdAt, hasReview and, on its way, its "driver"; place() adds what it was priced at
 * ("lines", "price"), the delivery address and the expected time. Orders in the seed are priced
 * the same way as they are loaded. Prices come from the restaurant's dishes as the menu shows them
 * (RestaurantRoutes.dish) plus the options' extra fees, times the quantity; a coupon comes off the
 * subtotal; the delivery fee follows the restaurant's free-delivery type on the discounted
 * subtotal; collection costs no fee.
 */
public class OrderRoutes {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Average courier speed in the city, for the time of arrival. */
    static final double COURIER_KM_PER_MINUTE = 0.5;

    static void register(ApiStandIn api) {
        for (JsonElement e : api.table("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (!order.has("price")) {
                place(api, api.find("users", "id", str(order, "userId")), order, LocalDateTime.parse(str(order, "createdAt"), DATE_TIME));
            }
        }

        api.route("POST", "coupons/validate_coupon", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            RestaurantRoutes.restaurant(api, str(body, "restaurantId"));
            JsonObject coupon = coupon(api, user, str(body, "couponId").trim());
            JsonObject shown = new JsonObject();
            for (String key : new String[]{"code", "type", "amount", "label"}) {
                shown.add(key, coupon.get(key));
            }
            return ok("coupon", shown);
        });

        api.route("POST", "orders", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            JsonObject restaurant = RestaurantRoutes.restaurant(api, str(body, "restaurantId"));
            if (!RestaurantRoutes.isOpen(restaurant, ZonedDateTime.now(RestaurantRoutes.DOHA))) {
                throw new ApiError(422, "validation", "The restaurant is closed now");
            }
            JsonObject order = new JsonObject();
            for (String key : new String[]{"restaurantId", "specialRequests", "customerCollect", "couponCode", "dishes"}) {
                if (body.has(key) && !body.get(key).isJsonNull()) {
                    order.add(key, body.get(key).deepCopy());
                }
            }
            JsonObject customer = body.has("customer") ? body.getAsJsonObject("customer") : new JsonObject();
            JsonObject phone = customer.has("phone") ? customer.getAsJsonObject("phone") : new JsonObject();
            if (str(phone, "number").trim().isEmpty() || str(phone, "dialCountry").trim().isEmpty()) {
                throw new ApiError(422, "validation", "A contact phone number is required");
            }
            order.add("phone", phone.deepCopy());
            order.addProperty("addressId", str(customer, "addressId"));
            JsonObject payment = body.has("payment") ? body.getAsJsonObject("payment") : new JsonObject();
            String method = str(payment, "method");
            if (method.equals("card")) {
                if (!restaurant.get("cardPayment").getAsBoolean()) {
                    throw new ApiError(422, "payment", "This restaurant does not take card payments");
                }
                JsonObject card = api.find("cards", "id", str(payment, "cardId"));
                if (card == null || !str(card, "userId").equals(str(user, "id"))) {
                    throw new ApiError(404, "not_found", "No such saved card");
                }
                // The payment gateway must have confirmed the charge; the PayFort stand-in confirms none.
                throw new ApiError(422, "payment", "The card payment was not confirmed by the payment gateway");
            } else if (!method.equals("cash")) {
                throw new ApiError(422, "validation", "The payment method must be cash or card");
            }
            order.add("payment", payment.deepCopy());
            if (order.has("couponCode")) {
                JsonObject coupon = coupon(api, user, str(order, "couponCode"));
                JsonObject applied = new JsonObject();
                applied.add("type", coupon.get("type"));
                applied.add("amount", coupon.get("amount"));
                order.add("coupon", applied);
            }
            order.addProperty("userId", str(user, "id"));
            order.addProperty("status", "pending");
            order.addProperty("hasReview", false);
            place(api, user, order, LocalDateTime.now(RestaurantRoutes.DOHA));
            order.addProperty("id", nextId(api));
            api.table("orders").add(order);
            JsonArray orders = new JsonArray();
            orders.add(shown(api, order));
            ApiStandIn.Reply reply = ok("orders", orders);
            return new ApiStandIn.Reply(201, reply.body);
        });

        api.route("GET", "orders", r -> {
            JsonObject user = r.user();
            int from = count(r.query.get("from"), 0, "from");
            int limit = count(r.query.get("limit"), 10, "limit");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : api.table("orders")) {
                if (str(e.getAsJsonObject(), "userId").equals(str(user, "id"))) {
                    mine.add(e.getAsJsonObject());
                }
            }
            // Newest first.
            mine.sort(Comparator.comparing((JsonObject o) -> str(o, "createdAt")).thenComparing(o -> o.get("id").getAsInt()).reversed());
            JsonArray orders = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + limit); i++) {
                orders.add(summary(api, mine.get(i)));
            }
            ApiStandIn.Reply reply = ok("orders", orders);
            ((JsonObject) reply.body).getAsJsonObject("meta").addProperty("totalOrders", mine.size());
            return reply;
        });

        api.route("GET", "orders/([^/]+)", r -> {
            JsonArray orders = new JsonArray();
            orders.add(shown(api, order(api, r.user(), r.group(1))));
            return ok("orders", orders);
        });

        api.route("POST", "restaurants/([^/]+)/reviews", r -> {
            JsonObject user = r.user();
            JsonObject restaurant = RestaurantRoutes.restaurant(api, r.group(1));
            JsonObject body = r.json();
            JsonObject order = order(api, user, str(body, "orderNumber"));
            if (!str(order, "restaurantId").equals(str(restaurant, "id"))) {
                throw new ApiError(422, "Validation Error", "This order is not from this restaurant");
            }
            if (!str(order, "status").equals("completed")) {
                throw new ApiError(422, "validation", "Only a completed order can be reviewed");
            }
            if (order.get("hasReview").getAsBoolean()) {
                throw new ApiError(409, "validation", "This order has already been reviewed");
            }
            JsonObject review = new JsonObject();
            review.addProperty("leftBy", str(user, "firstName") + (str(user, "lastName").isEmpty() ? "" : " " + str(user, "lastName").charAt(0) + "."));
            review.addProperty("foodRating", rating(body, "foodRating"));
            review.addProperty("deliveryRating", rating(body, "deliveryRating"));
            review.addProperty("comment", str(body, "comment").trim());
            review.addProperty("createdAt", LocalDateTime.now(RestaurantRoutes.DOHA).format(DATE_TIME));
            review.addProperty("orderNumber", str(order, "id"));
            restaurant.getAsJsonArray("reviews").add(review);
            order.addProperty("hasReview", true);
            return ok("review", review);
        });
    }

    /**
     * The courier of an order on its way reports a position: it is kept on the order and published on
     * the order's channel (event DELIVERER_LOCATION_CHANGED) with the courier's name, avatar and the
     * minutes left to the delivery address.
     */
    public static void delivererMoved(ApiStandIn api, int orderId, double latitude, double longitude, double heading) {
        JsonObject order = api.find("orders", "id", String.valueOf(orderId));
        if (order == null || !str(order, "status").equals("on the way") || !order.has("driver")) {
            throw new ApiError(422, "validation", "No courier is on the way with order " + orderId);
        }
        JsonObject driver = order.getAsJsonObject("driver");
        driver.addProperty("latitude", latitude);
        driver.addProperty("longitude", longitude);
        JsonObject data = new JsonObject();
        data.addProperty("latitude", latitude);
        data.addProperty("longitude", longitude);
        data.addProperty("heading", heading);
        data.addProperty("eta", eta(order));
        data.addProperty("name", str(driver, "firstName") + " " + str(driver, "lastName"));
        data.addProperty("avatar", str(driver, "avatar"));
        PusherStandIn pusher = PusherStandIn.running();
        if (pusher != null) {
            pusher.publish(String.valueOf(orderId), "DELIVERER_LOCATION_CHANGED", data);
        }
    }

    /**
     * Checks and prices the order and stores what it was priced at: the lines (dish name, image,
     * quantity, options, line total), the price (subTotal, discount, deliveryFee, total, currency),
     * the delivery address (for delivery) and the expected delivery or collection time.
     */
    static void place(ApiStandIn api, JsonObject user, JsonObject order, LocalDateTime at) {
        JsonObject restaurant = RestaurantRoutes.restaurant(api, str(order, "restaurantId"));
        if (!order.has("dishes") || !order.get("dishes").isJsonArray() || order.getAsJsonArray("dishes").size() == 0) {
            throw new ApiError(422, "validation", "An order needs at least one dish");
        }
        JsonArray lines = new JsonArray();
        double subTotal = 0;
        int quantity = 0;
        for (JsonElement e : order.getAsJsonArray("dishes")) {
            JsonObject ordered = e.getAsJsonObject();
            JsonObject stored = RestaurantRoutes.dishOf(api, str(restaurant, "id"), str(ordered, "id"));
            int count = ordered.has("quantity") ? ordered.get("quantity").getAsInt() : 0;
            if (!stored.get("active").getAsBoolean() || count < 1) {
                throw new ApiError(422, "validation", stored.get("active").getAsBoolean()
                        ? "The quantity of " + str(stored, "name") + " must be 1 or more" : str(stored, "name") + " is not available");
            }
            double unit = RestaurantRoutes.dish(api, stored).get("amount").getAsDouble();
            JsonArray optionStrings = new JsonArray();
            List<String> chosen = new ArrayList<>();
            if (ordered.has("options") && ordered.get("options").isJsonArray()) {
                ordered.getAsJsonArray("options").forEach(o -> chosen.add(o.getAsString()));
            }
            int known = 0;
            for (JsonElement g : stored.getAsJsonArray("optionGroups")) {
                JsonObject group = g.getAsJsonObject();
                int picked = 0;
                for (JsonElement o : group.getAsJsonArray("options")) {
                    JsonObject option = o.getAsJsonObject();
                    if (chosen.contains(str(option, "id"))) {
                        picked++;
                        unit += option.get("extraFee").getAsDouble();
                        optionStrings.add(str(option, "name"));
                    }
                }
                int min = group.get("minSelection").getAsInt();
                int max = group.get("maxSelection").getAsInt();
                if (picked < min || max > 0 && picked > max) {
                    throw new ApiError(422, "validation", str(stored, "name") + ": choose " + (max == 0 ? "at least " + min
                            : min == max ? String.valueOf(min) : min + " to " + max) + " of " + str(group, "name"));
                }
                known += picked;
            }
            if (known != chosen.size()) {
                throw new ApiError(422, "validation", str(stored, "name") + " has no such option");
            }
            JsonObject line = new JsonObject();
            line.addProperty("name", str(stored, "name"));
            line.addProperty("image", str(stored, "image"));
            line.addProperty("quantity", count);
            line.addProperty("total", round(unit * count));
            line.addProperty("specialRequests", str(ordered, "specialRequests"));
            line.add("optionStrings", optionStrings);
            lines.add(line);
            subTotal += unit * count;
            quantity += count;
        }

        double discount = 0;
        if (order.has("coupon")) {
            JsonObject coupon = order.getAsJsonObject("coupon");
            discount = str(coupon, "type").equals("percentage") ? subTotal * coupon.get("amount").getAsDouble() / 100
                    : Math.min(coupon.get("amount").getAsDouble(), subTotal);
        }
        double discounted = subTotal - discount;
        if (discounted < restaurant.get("minOrderValue").getAsDouble()) {
            throw new ApiError(422, "validation", String.format(Locale.ROOT, "The minimum order value is %.2f %s",
                    restaurant.get("minOrderValue").getAsDouble(), str(restaurant, "currency")));
        }

        boolean collect = order.has("customerCollect") && order.get("customerCollect").getAsBoolean();
        double[] point = null;
        if (collect) {
            if (!restaurant.get("collectionEnabled").getAsBoolean()) {
                throw new ApiError(422, "validation", "This restaurant does not offer collection");
            }
            order.remove("address");
        } else {
            JsonObject address = api.find("addresses", "id", str(order, "addressId"));
            if (address == null || !str(address, "userId").equals(str(user, "id"))) {
                throw new ApiError(422, "validation", "A saved delivery address is required");
            }
            point = new double[]{address.get("latitude").getAsDouble(), address.get("longitude").getAsDouble()};
            if (RestaurantRoutes.km(point[0], point[1], restaurant) > restaurant.get("deliveryRadius").getAsDouble()) {
                throw new ApiError(422, "validation", "This address is outside the restaurant's delivery area");
            }
            JsonObject copy = address.deepCopy();
            copy.remove("userId");
            order.add("address", copy);
        }
        String freeType = str(restaurant.getAsJsonObject("freeDeliveryType"), "name");
        double fee = collect || freeType.equalsIgnoreCase("always")
                || freeType.equalsIgnoreCase("on min delivery value") && discounted >= restaurant.get("minFreeDeliveryValue").getAsDouble()
                ? 0 : restaurant.get("deliveryFee").getAsDouble();

        JsonObject price = new JsonObject();
        price.addProperty("subTotal", round(subTotal));
        price.addProperty("discount", round(discount));
        price.addProperty("deliveryFee", fee);
        price.addProperty("total", round(discounted + fee));
        price.addProperty("currency", str(restaurant, "currency"));
        order.add("price", price);
        order.add("lines", lines);
        order.addProperty("quantity", quantity);
        order.addProperty("createdAt", at.format(DATE_TIME));
        int minutes = collect ? restaurant.get("pickupTimeInMinutes").getAsInt()
                : RestaurantRoutes.restaurant(api, restaurant, point, "km").get("deliveryTimeInMinutes").getAsInt();
        order.addProperty("expectedAt", at.plusMinutes(minutes).format(DATE_TIME));
    }

    /** The user's coupon with this code, if it is active today. */
    static JsonObject coupon(ApiStandIn api, JsonObject user, String code) {
        for (JsonElement e : api.table("coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            if (str(coupon, "code").equalsIgnoreCase(code) && str(coupon, "userId").equals(str(user, "id"))) {
                LocalDate today = LocalDate.now(RestaurantRoutes.DOHA);
                if (!coupon.get("active").getAsBoolean() || today.isAfter(LocalDate.parse(str(coupon, "endDate")))) {
                    throw new ApiError(422, "validation", "This coupon has expired");
                }
                if (today.isBefore(LocalDate.parse(str(coupon, "startDate")))) {
                    throw new ApiError(422, "validation", "This coupon is valid from " + str(coupon, "startDate"));
                }
                return coupon;
            }
        }
        throw new ApiError(404, "validation", "This coupon code is not valid");
    }

    /** The user's order with this number; another user's order is not found either. */
    static JsonObject order(ApiStandIn api, JsonObject user, String id) {
        JsonObject order = api.find("orders", "id", id);
        if (order == null || !str(order, "userId").equals(str(user, "id"))) {
            // The order screens show "order not found" for this category.
            throw new ApiError(422, "Validation Error", "No order " + id + " was found");
        }
        return order;
    }

    /**
     * An entry of the order history (GET orders). Its total is in whole units: the history's model
     * (MyOrdersModal) reads it as an int and its row adds ".0".
     */
    static JsonObject summary(ApiStandIn api, JsonObject order) {
        JsonObject restaurant = RestaurantRoutes.restaurant(api, str(order, "restaurantId"));
        JsonObject shown = new JsonObject();
        shown.add("id", order.get("id"));
        shown.addProperty("createdAt", str(order, "createdAt"));
        shown.add("quantity", order.get("quantity"));
        shown.addProperty("status", str(order, "status"));
        shown.add("hasReview", order.get("hasReview"));
        JsonObject price = new JsonObject();
        price.addProperty("total", Math.round(order.getAsJsonObject("price").get("total").getAsDouble()));
        price.addProperty("currency", str(order.getAsJsonObject("price"), "currency"));
        shown.add("price", price);
        JsonObject of = new JsonObject();
        for (String key : new String[]{"id", "name", "brand", "logo"}) {
            of.addProperty(key, str(restaurant, key));
        }
        shown.add("restaurant", of);
        return shown;
    }

    /** One order in full, as GET orders/{id} and POST orders answer it. */
    static JsonObject shown(ApiStandIn api, JsonObject order) {
        JsonObject restaurant = RestaurantRoutes.restaurant(api, str(order, "restaurantId"));
        JsonObject user = api.find("users", "id", str(order, "userId"));
        JsonObject shown = summary(api, order);
        shown.addProperty("specialRequests", str(order, "specialRequests"));
        shown.add("price", order.get("price").deepCopy());
        shown.add("dishes", order.get("lines").deepCopy());

        JsonObject customer = new JsonObject();
        for (String key : new String[]{"firstName", "lastName", "email"}) {
            customer.addProperty(key, str(user, key));
        }
        if (order.has("address")) {
            JsonObject stored = order.getAsJsonObject("address");
            JsonObject address = new JsonObject();
            address.addProperty("address", str(stored, "aptNo") + ", " + str(stored, "building") + ", " + str(stored, "address"));
            address.addProperty("city", str(stored, "city"));
            address.addProperty("country", str(stored, "countryCode"));
            address.addProperty("postcode", str(stored, "postcode"));
            address.add("latitude", stored.get("latitude"));
            address.add("longitude", stored.get("longitude"));
            customer.add("address", address);
        }
        shown.add("customer", customer);

        boolean collect = order.has("customerCollect") && order.get("customerCollect").getAsBoolean();
        JsonObject delivery = new JsonObject();
        delivery.addProperty("by", collect ? "Customer collect" : "Delivery");
        LocalDateTime expected = LocalDateTime.parse(str(order, "expectedAt"), DATE_TIME);
        delivery.addProperty("date", expected.toLocalDate().toString());
        delivery.addProperty("expectedTime", expected.format(DateTimeFormatter.ofPattern("HH:mm")));
        if (order.has("driver")) {
            JsonObject driver = order.getAsJsonObject("driver").deepCopy();
            driver.addProperty("eta", String.valueOf(eta(order)));
            delivery.add("driver", driver);
        }
        shown.add("delivery", delivery);

        JsonObject of = new JsonObject();
        for (String key : new String[]{"id", "name", "logo"}) {
            of.addProperty(key, str(restaurant, key));
        }
        of.addProperty("phone", str(restaurant.getAsJsonObject("phone"), "number"));
        of.add("tags", restaurant.get("tags").deepCopy());
        JsonObject restaurantAddress = new JsonObject();
        restaurantAddress.addProperty("address", str(restaurant, "address"));
        of.add("address", restaurantAddress);
        shown.add("restaurant", of);

        JsonObject paymentMethod = new JsonObject();
        paymentMethod.addProperty("label", "Cash on delivery");
        paymentMethod.addProperty("logo", "");
        shown.add("paymentMethod", paymentMethod);
        if (order.has("rejectionReason")) {
            JsonObject rejection = new JsonObject();
            rejection.addProperty("name", str(order, "rejectionReason"));
            shown.add("rejectionCategory", rejection);
        }
        return shown;
    }

    /** Whole minutes for the courier to reach the delivery address at the average city speed. */
    static int eta(JsonObject order) {
        JsonObject driver = order.getAsJsonObject("driver");
        JsonObject address = order.getAsJsonObject("address");
        JsonObject at = new JsonObject();
        at.add("latitude", address.get("latitude"));
        at.add("longitude", address.get("longitude"));
        double km = RestaurantRoutes.km(driver.get("latitude").getAsDouble(), driver.get("longitude").getAsDouble(), at);
        return (int) Math.ceil(km / COURIER_KM_PER_MINUTE);
    }

    private static double rating(JsonObject body, String key) {
        double rating;
        try {
            rating = Double.parseDouble(str(body, key));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5 || rating != Math.rint(rating)) {
            throw new ApiError(422, "validation", "The " + (key.equals("foodRating") ? "food" : "delivery") + " rating must be 1 to 5 stars");
        }
        return rating;
    }

    private static int count(String value, int otherwise, String name) {
        if (value == null) {
            return otherwise;
        }
        try {
            int n = Integer.parseInt(value);
            if (n >= 0) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new ApiError(422, "validation", name + " must be a whole number, 0 or more");
    }

    private static int nextId(ApiStandIn api) {
        int max = 5100;
        for (JsonElement e : api.table("orders")) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
