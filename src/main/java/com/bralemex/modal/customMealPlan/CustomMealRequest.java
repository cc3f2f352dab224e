/*
 * Request body for a custom meal order, which Gson serialises: the restaurant id, free-text
 * special requests, a Payment, a CustomMealCustomer and a list of CustomMealDish entries, each
 * under the JSON key of the same name. Callers fill it through the setters before sending. Nothing
 * is checked here, and with Gson's default settings null fields are left out of the output.
 */
package com.bralemex.modal.customMealPlan;

import com.bralemex.modal.Orders.Payment;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomMealRequest {

    @SerializedName("restaurantId")
    @Expose
    private String restaurantId;
    @SerializedName("specialRequests")
    @Expose
    private String specialRequests;
    @SerializedName("payment")
    @Expose
    private Payment payment;
    @SerializedName("customer")
    @Expose
    private CustomMealCustomer customer;
    @SerializedName("dishes")
    @Expose
    private List<CustomMealDish> dishes = null;

    public List<CustomMealDish> getDishes() {
        return dishes;
    }

    public void setDishes(List<CustomMealDish> dishes) {
        this.dishes = dishes;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public String getSpecialRequests() {
        return specialRequests;
    }

    public void setSpecialRequests(String specialRequests) {
        this.specialRequests = specialRequests;
    }

    public CustomMealCustomer getCustomer() {
        return customer;
    }

    public void setCustomer(CustomMealCustomer customer) {
        this.customer = customer;
    }


}
