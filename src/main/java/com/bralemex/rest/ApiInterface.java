/*
 * Declares the backend's REST endpoints as a Retrofit service interface. Each method binds one
 * HTTP verb and relative path: @Path values fill the braces, @Query values are appended as
 * parameters (a null value is left out), and @Body objects are serialized by the converter. The
 * caller passes the Authorization value as a plain string, and sign-up is the one call that sets
 * its own fixed headers. Each call returns a Call that does nothing until executed or enqueued.
 * Most return raw ResponseBody for the caller to parse, while a few are decoded straight into
 * model classes.
 */
package com.bralemex.rest;

import com.bralemex.modal.DishResponse;
import com.bralemex.modal.Orders.OrderRequestBody;
import com.bralemex.modal.PreferenceModal;
import com.bralemex.modal.RestaurantDetailResponse.info.InfoOpeningTimeResponse;
import com.bralemex.modal.RestaurantDetailResponse.menuLIst.RestaurantMenuResponse;
import com.bralemex.modal.RestaurantDetailResponse.review.ReviewResponse;
import com.bralemex.modal.SubscriptionOrders.SubscriptionsRequestBody;
import com.bralemex.modal.customMealPlan.CustomMealRequest;
import com.bralemex.modal.customMealPlan.RescheduleCustomPlanRequest;
import com.bralemex.modal.customMealPlan.mealsList.CustomMealListResponse;
import com.bralemex.modal.my_coupons_response.MyCouponsResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Implemented at runtime by Retrofit.create, which reads the annotations on each method. Argument
 * order therefore only matters to callers, and it varies here: some methods take the header first
 * and others the path id first. Several pairs share a path but differ in return type or
 * parameters, so changing one endpoint's path means updating its twin too.
 */
public interface ApiInterface {

    /*
     * Login
     */
    @POST("auth/token")
    Call<ResponseBody> Login(@Header("Authorization") String basicAuth, @Body Map<String, String> loginBody);

    /*
     * Reset password email
     */
    @POST("auth/password/email")
    Call<ResponseBody> PasswordResetEmail(@Body Map<String, String> resetEmail);

    /*
     * Reset password
     */
    @POST("auth/password/reset")
    Call<ResponseBody> resetPassword(@Body Map<String, String> resetBody);

    /*
     * Sign up
     */
    @Headers({
            "Accept: application/json",
            "Content-type: application/json",
            "Authorization: Bearer x"
    })
    @POST("users")
    Call<ResponseBody> callForSignup(@Body Map<String, String> jsonBody);

    /*
     * Add phone
     */
    @POST("users/{id}/phones")
    Call<ResponseBody> addPhones(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Body HashMap<String, String> phoneData);


    /*
     * Add address
     */
    @POST("users/{id}/addresses")
    Call<ResponseBody> addAddresses(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Body HashMap<String, String> postData);


    /*
     * Get Phones
     */
    @GET("users/{id}/phones")
    Call<ResponseBody> getPhones(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Query("lang") String lang);

    /*
     * Get Address
     */
    @GET("users/{id}/addresses")
    Call<ResponseBody> getAddress(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Query("lang") String lang);

    /*
     * Update profile
     */
    @Multipart
    @POST("users/{id}")
    Call<ResponseBody> updateUserProfile(@Path("id") String id, @Header("Authorization") String authenticationHeader, @Part MultipartBody.Part first_name, @Part MultipartBody.Part last_name, @Part MultipartBody.Part email, @Part MultipartBody.Part NationalId, @Part MultipartBody.Part old_password, @Part MultipartBody.Part password, @Part MultipartBody.Part zipcode, @Part MultipartBody.Part DOB, @Part MultipartBody.Part Age, @Part MultipartBody.Part phonebCode, @Part MultipartBody.Part birthdate, @Part MultipartBody.Part gender, @Part MultipartBody.Part height, @Part MultipartBody.Part current_weight);

    /*
     * Get user
     */
    @GET("users/{id}")
    Call<ResponseBody> getUserData(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Query("lang") String lang);

    /*
     * Update user
     */
    @POST("users/{id}")
    Call<ResponseBody> updateUser(@Path("id") String id, @Header("Authorization") String authenticationHeader, @Body HashMap<String, Object> userData);

    /*
     * Get all cusines
     */
    @GET("dishes/cuisines")
    Call<ResponseBody> getAllCusines(@Header("Authorization") String authenticationHeader, @Query("lang") String lang);

    /*
     * Add cusines
     */
    @POST("users/{id}/preferences/cuisines")
    Call<ResponseBody> addCusines(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Body List<PreferenceModal> cusineList);

    /*
     * Delete cusines
     */
    @DELETE("users/{id}/preferences/cuisines/{cuisine_id}")
    Call<ResponseBody> deleteCuisinePreferences(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Path("cuisine_id") String cuisineId);

    /*
     * Delete phone number
     */
    @DELETE("users/{id}/phones/{phone_id}")
    Call<ResponseBody> deletePhoneDeliveryInfo(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Path("phone_id") String phoneId);

    /*
     * Delete address
     */
    @DELETE("users/{id}/addresses/{address_id}")
    Call<ResponseBody> deleteAddressDeliveryInfo(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Path("address_id") String address_id);

    /*
     * Get alergens
     */
    @GET("dishes/allergens")
    Call<ResponseBody> getAlergens(@Header("Authorization") String authenticationHeader, @Query("lang") String lang);

    /*
     * Add allergens
     */
    @POST("users/{id}/preferences/allergens")
    Call<ResponseBody> addAllergens(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Body List<PreferenceModal> allergensList);

    /*
     * Delete allergens
     */
    @DELETE("users/{id}/preferences/allergens/{allergen_id}")
    Call<ResponseBody> deleteAllergensPreferences(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Path("allergen_id") String allergenId, @Query("lang") String lang);

    /*
     * Get restaurants list
     */
    @GET("restaurants")
    Call<ResponseBody> getAllRestaurants(@Header("Authorization") String authenticationHeader, @Query("lang") String lang);

    /*
     * Add Restaurants
     */
    @POST("users/{id}/preferences/restaurants")
    Call<ResponseBody> addRestaurants(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Body List<PreferenceModal> restaurantList);

    /*
     * Delete Restaurants
     */
    @DELETE("users/{id}/preferences/restaurants/{restaurant_id}")
    Call<ResponseBody> deleteRestaurantsPreferences(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Path("restaurant_id") String restaurantId);

    /*
     * Get Preferences
     */
    @GET("users/{id}/preferences")
    Call<ResponseBody> getUserPreferences(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Query("lang") String lang);

    /*
     * Get restaurant
     */
    @GET("restaurants")
    Call<ResponseBody> getRestaurant(@Header("Authorization") String authenticationHeader, @Query("from") String from, @Query("to") String to, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("unit") String unit, @Query("currency") String currency, @Query("mode") String mode, @Query("lang") String lang);

    /**
     * Lists the subscription categories of one restaurant. The restaurant id comes before the
     * Authorization header, and lang is sent as a query parameter.
     */
    @GET("restaurants/{id}/subscription_categories")
    Call<ResponseBody> getSubscriptionCategories(@Path("id") String id, @Header("Authorization") String authenticationHeader, @Query("lang") String lang);

    /**
     * Uses the same path as getSubscriptionPlansByCategoryId but adds body-metric filters as
     * string query values. Retrofit omits any null query value, so passing null for weight,
     * height, age, weight_goal, gender and activity_level_id yields the same request as the
     * shorter method. For example, weight "70" and age "30" with the rest null add only
     * weight=70&age=30 ahead of lang.
     */
    @GET("restaurants/{id}/subscription_categories/{categoryId}")
    Call<ResponseBody> getSubscriptionPlansOfFullDay(@Path("id") String restaurantId, @Path("categoryId") String categoryId, @Header("Authorization") String authenticationHeader, @Query("weight") String weight, @Query("height") String height, @Query("age") String age, @Query("weight_goal") String weight_goal, @Query("gender") String gender, @Query("activity_level_id") String activity_level_id, @Query("lang") String lang);

    /**
     * Plain variant of the category lookup: it sends only the restaurant id, the category id and
     * lang, without the body-metric filters.
     */
    @GET("restaurants/{id}/subscription_categories/{categoryId}")
    Call<ResponseBody> getSubscriptionPlansByCategoryId(@Path("id") String restaurantId, @Path("categoryId") String categoryId, @Header("Authorization") String authenticationHeader, @Query("lang") String lang);


    /**
     * Queries subscription plans across restaurants. It filters by the active flag, a location and
     * the same body-metric keys as the category lookup. Every value is a String, so the caller
     * formats the numbers, and a null argument drops that key from the URL.
     */
    @GET("subscription_plans")
    Call<ResponseBody> getSubsPlans(@Header("Authorization") String authenticationHeader, @Query("active") String active, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("weight") String weight, @Query("height") String height, @Query("age") String age, @Query("weight_goal") String weight_goal, @Query("gender") String gender, @Query("activity_level_id") String activity_level_id, @Query("lang") String lang);

    /**
     * Fetches one plan by its id in the path. Unlike its neighbours it sends no lang parameter.
     */
    @GET("subscription_plans/{plan_id}")
    Call<ResponseBody> getSubscriptionById(@Header("Authorization") String authenticationHeader, @Path("plan_id") String planId);

    /**
     * Reads the meals of a plan for one day of a restaurant's plan, using two path segments.
     * Because day is a primitive int it is always sent: day 3 with mode "x" produces
     * …/meals?day=3&mode=x&lang=…, and it cannot be left out the way a null String can.
     */
    @GET("restaurants/{restaurantId}/subscription_plans/{id}/meals")
    Call<ResponseBody> getViewSubstitutionsPlan(@Header("Authorization") String authenticationHeader, @Path("restaurantId") String restaurantId, @Path("id") String id, @Query("day") int day, @Query("mode") String mode, @Query("lang") String lang);

    /**
     * Creates a subscription. The SubscriptionsRequestBody object is serialized by the configured
     * converter and sent as the POST body.
     */
    @POST("subscriptions")
    Call<ResponseBody> createSubscriptions(@Header("Authorization") String authenticationHeader, @Body SubscriptionsRequestBody subscriptionsRequestBody);

    /**
     * Reads one subscription. The int id is written into the path, so 42 gives subscriptions/42.
     */
    @GET("subscriptions/{id}")
    Call<ResponseBody> getSubscriptionsById(@Header("Authorization") String authenticationHeader, @Path("id") int subscriptionId, @Query("lang") String lang);

    /**
     * Lists the caller's subscriptions in pages. The Java parameter offset is sent under the key
     * from, so offset 20 with limit 10 requests subscriptions?from=20&limit=10&lang=…, and both
     * ints are always present.
     */
    @GET("subscriptions")
    Call<ResponseBody> getSubscriptions(@Header("Authorization") String authenticationHeader, @Query("from") int offset, @Query("limit") int limit, @Query("lang") String lang);

    /**
     * Reads a subscription's meals for one day. The argument named active is sent under the query
     * key mode, not active.
     */
    @GET("subscriptions/{id}/plan/meals")
    Call<ResponseBody> getSubscriptionPlanMeals(@Header("Authorization") String authenticationHeader, @Path("id") int subscrptionId, @Query("mode") String active, @Query("day") int day, @Query("lang") String lang);

    /*
     * Get restaurant details
     */
    @GET("restaurants/{id}")
    Call<ResponseBody> getRestaurantDetails(@Path("id") String id, @Header("Authorization") String authenticationHeader, @Query("latitude") String latitude, @Query("longitude") String longitude);

    /**
     * Returns a restaurant's dishes as a raw body. getByRestaurantDetailDishes hits the same URL
     * with identical parameters, so the two differ only in who parses the response.
     */
    @GET("restaurants/{id}/dishes")
    Call<ResponseBody> getByRestaurantDishes(@Path("id") String id, @Header("Authorization") String authenticationHeader, @Query("from") String from, @Query("to") String to, @Query("currency") String currency, @Query("active") String active, @Query("approved") String approved, @Query("lang") String lang);

    /**
     * Same request as getByRestaurantDishes, but the converter decodes the response into
     * RestaurantMenuResponse. A body that does not match that model fails in conversion rather
     * than in the caller.
     */
    @GET("restaurants/{id}/dishes")
    Call<RestaurantMenuResponse> getByRestaurantDetailDishes(@Path("id") String id, @Header("Authorization") String authenticationHeader, @Query("from") String from, @Query("to") String to, @Query("currency") String currency, @Query("active") String active, @Query("approved") String approved, @Query("lang") String lang);

    /*
     * Get all Coupon
     */
    @GET("users/{id}/coupons")
    Call<MyCouponsResponse> getMyCouponsList(@Header("Authorization") String authenticationHeader, @Path("id") String id);

    /*
    * Validate Coupon
    * */
    @POST("coupons/validate_coupon")
    Call<ResponseBody> validateCoupons(@Header("Authorization") String authenticationHeader, @Body HashMap<String, String> discountMap);

    /**
     * Get Custom meals List
     */

    @GET("custom_subscription_meals")
    Call<CustomMealListResponse> getCustomMealList();

    /**
     * Swaps a meal inside a subscription with PUT. The int subscription id and the string meal id
     * fill the path, and the map is serialized as a JSON object body.
     */
    @PUT("subscriptions/{id}/meals/{meal_id}")
    Call<ResponseBody> changeSubscriptionMeal(@Header("Authorization") String authenticationHeader, @Path("id") int subscriptionId, @Path("meal_id") String mealid, @Body HashMap<String, String> mDiscountMap);

    @PUT("subscriptions/{id}/deliveries/{delivery_id}")
    Call<ResponseBody> rescheduleSubscriptionDelivery(@Header("Authorization") String authenticationHeader, @Path("id") int subscriptionId, @Path("delivery_id") String delivery_id);

    /**
     * Reschedules a delivery of a custom plan. The int argument subscriptionId fills the
     * {subscription_number} segment, and the new schedule travels in the
     * RescheduleCustomPlanRequest body.
     */
    @PUT("custom_subscriptions/{subscription_number}/deliveries/{delivery_id}")
    Call<ResponseBody> rescheduleCustomPlan(@Header("Authorization") String authenticationHeader, @Path("subscription_number") int subscriptionId, @Path("delivery_id") String delivery_id, @Body RescheduleCustomPlanRequest rescheduleCustomPlanRequest);

    /**
     * Counterpart of changeSubscriptionMeal for custom plans. It has the same map body and meal
     * id, but under custom_subscriptions keyed by subscription number.
     */
    @PUT("custom_subscriptions/{subscription_number}/meals/{meal_id}")
    Call<ResponseBody> changeCustomMeal(@Header("Authorization") String authenticationHeader, @Path("subscription_number") int subscriptionId, @Path("meal_id") String mealid, @Body HashMap<String, String> mDiscountMap);

    /**
     * Overloads resetPassword. This form posts to the user's own password path and needs the user
     * id and an Authorization header. The other form posts only a map to auth/password/reset, so
     * the two overloads differ in both parameter list and endpoint.
     */
    @POST("users/{id}/password")
    Call<ResponseBody> resetPassword(@Path("id") String id, @Header("Authorization") String authenticationHeader, @Body HashMap<String, String> updatePasswordBody);

    /*
     * Get Single Orders and manage order
     */
    @GET("orders/{id}")
    Call<ResponseBody> getManageOrder(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Query("lang") String lang);

    /*
     * Get Orders
     */
    @GET("orders")
    Call<ResponseBody> getOrders(@Header("Authorization") String authenticationHeader, @Query("from") int offset, @Query("limit") int limit, @Query("lang") String lang);

    /**
     * Places an order. The OrderRequestBody is serialized as the POST body, and the raw response
     * is left for the caller to parse.
     */
    @POST("orders")
    Call<ResponseBody> createOrders(@Header("Authorization") String authenticationHeader, @Body OrderRequestBody orderRequestBody);

    /**
     * Creates a custom meal plan from a CustomMealRequest. The later custom_subscriptions calls
     * address the plan by its subscription number in the path.
     */
    @POST("custom_subscriptions")
    Call<ResponseBody> createCustomMealPlan(@Header("Authorization") String authenticationHeader, @Body CustomMealRequest customMealRequestBody);

    /*
     * Get Opening Hours
     */
    @GET("restaurants/{id}/opening_times")
    Call<ResponseBody>  getOpeningHour(@Path("id") String id, @Header("Authorization") String authenticationHeader, @Query("lang") String lang);
    /*
     * Get Opening Hours
     */
    @GET("restaurants/{id}/opening_times")
    Call<InfoOpeningTimeResponse>  getOpeningHourList(@Path("id") String id, @Header("Authorization") String authenticationHeader, @Query("lang") String lang);

    /*
     * Add Reviews
     */
    @POST("restaurants/{id}/reviews")
    Call<ResponseBody> addReviews(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Body HashMap<String, Object> reviewUserData);

    /*
     * Add Card
     */
    @POST("users/{id}/cards")
    Call<ResponseBody> saveCard(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Body HashMap<String, String> cardUserData, @Query("lang") String lang);

    /*
     * Genrate Pay Fort Token
     */
    @POST("payfort/token")
    Call<ResponseBody> genratePayFortToken(@Header("Authorization") String authenticationHeader, @Body HashMap<String, String> cardPayfortData);

    /*
     * get Card Details
     */
    @GET("users/{id}/cards")
    Call<ResponseBody> getCardDetails(@Header("Authorization") String authenticationHeader, @Path("id") String id, @Query("lang") String lang);

    /*
     * Delete Card
     */
    @DELETE("users/{userId}/cards/{cardId}")
    Call<ResponseBody> deleteCard(@Header("Authorization") String authenticationHeader, @Path("userId") String userId, @Path("cardId") String cardId);

    /*
     * Get Reviews
     */
    @GET("restaurants/{id}/reviews")
    Call<ReviewResponse> getReviewsList(@Path("id") String id, @Header("Authorization") String authenticationHeader, @Query("lang") String lang);

    /*
     * Get Reviews
     */
    @GET("restaurants/{id}/reviews")
    Call<ResponseBody> getByRestaurantReviews(@Path("id") String id, @Header("Authorization") String authenticationHeader, @Query("lang") String lang);

    /*
     * Get Dish Info
     */
    @GET("restaurants/{id}/dishes/{dishId}")
    Call<DishResponse> getDishInfo(@Path("id") String id, @Path("dishId") String dishId, @Header("Authorization") String authenticationHeader);

    /**
     * Lists the ingredients of one dish. The restaurant id and dish id fill two path segments, and
     * lang is sent as a query parameter.
     */
    @GET("restaurants/{id}/dishes/{dish_id}/ingredients")
    Call<ResponseBody> GetRestaurantDishIngredients(@Path("id") String id, @Path("dish_id") String dishId, @Header("Authorization") String authenticationHeader, @Query("lang") String lang);

    /**
     * Same shape as the ingredients call but reads the dish's allergens. It differs from the
     * global dishes/allergens list returned by getAlergens.
     */
    @GET("restaurants/{id}/dishes/{dish_id}/allergens")
    Call<ResponseBody> GetRestaurantDishAllergens(@Path("id") String id, @Path("dish_id") String dishId, @Header("Authorization") String authenticationHeader, @Query("lang") String lang);

    /**
     * Reads the selectable options of one dish under the same restaurant and dish path. The result
     * comes back as a raw body.
     */
    @GET("restaurants/{id}/dishes/{dish_id}/options")
    Call<ResponseBody> getRestaurantDishOptions(@Path("id") String id, @Path("dish_id") String dishId, @Header("Authorization") String authenticationHeader, @Query("lang") String lang);

    /**
     * Hits the same restaurants/{id} URL as getRestaurantDetails but sends only lang. Despite the
     * name, no latitude or longitude is passed, whereas getRestaurantDetails sends both and no
     * lang.
     */
    @GET("restaurants/{id}")
    Call<ResponseBody> getDishInfoLatLong(@Path("id") String id, @Header("Authorization") String authenticationHeader, @Query("lang") String lang);

    /**
     * Requests a weight profile from body metrics passed as strings. The argument active_level is
     * sent under the key activity_level, while the subscription calls use activity_level_id. A
     * null argument drops its key from the query.
     */
    @GET("weight_profile")
    Call<ResponseBody>  getweightprofile(@Header("Authorization") String authenticationHeader,@Query("weight") String weight,@Query("height") String height,@Query("age") String age,@Query("gender") String gender,@Query("activity_level") String active_level,@Query("weight_goal") String weight_goal,@Query("lang") String lang);



}
