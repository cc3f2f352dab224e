/*
 * Collects an order for sending. The caller fills the fields through setters, and Gson writes each
 * field under its @SerializedName key, nesting Payment, the customer and a list of Dish entries.
 * Nothing is read back, so there are no getters.
 */
package com.bralemex.modal.Orders;

import com.bralemex.modal.customMealPlan.CustomMealCustomer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body of ApiInterface.createOrders, sent through Gson (null fields are left out).
 */
public class OrderRequestBody {

    @SerializedName("restaurantId")
    @Expose
    private String restaurantId;
    @SerializedName("couponCode")
    @Expose
    private String couponCode;
    @SerializedName("specialRequests")
    @Expose
    private String specialRequests;
    /**
     * Being primitive, this is always written, as false when never set, unlike the String fields,
     * which drop out while they are null.
     */
    @SerializedName("customerCollect")
    @Expose
    private boolean customerCollect;
    @SerializedName("payment")
    @Expose
    private Payment payment;
    @SerializedName("customer")
    @Expose
    private CustomMealCustomer customer;
    @SerializedName("dishes")
    @Expose
    private List<Dish> dishes;

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setSpecialRequests(String specialRequests) {
        this.specialRequests = specialRequests;
    }

    public void setCustomerCollect(boolean customerCollect) {
        this.customerCollect = customerCollect;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public void setCustomer(CustomMealCustomer customer) {
        this.customer = customer;
    }

    /**
     * Stores the caller's list reference, so changes made to that list before serialization show
     * up in the body.
     */
    public void setDishes(List<Dish> dishes) {
        this.dishes = dishes;
    }


    /**
     * One ordered dish. id and quantity are always written, with quantity as 0 if unset, while
     * options and specialRequests appear only when set.
     */
    public static class Dish {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("quantity")
        @Expose
        private int quantity;
        /**
         * Written as a JSON array of strings.
         */
        @SerializedName("options")
        @Expose
        private List<String> options;
        @SerializedName("specialRequests")
        @Expose
        private String specialRequests;

        public void setId(String id) {
            this.id = id;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setOptions(List<String> options) {
            this.options = options;
        }

        public void setSpecialRequests(String specialRequests) {
            this.specialRequests = specialRequests;
        }
    }
}
