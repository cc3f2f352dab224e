/*
 * Metadata for the custom meal list: a request id, a minimum meal count and a list of slot strings
 * read by Gson. It also carries an unannotated cardPayment flag that callers set.
 */
package com.bralemex.modal.customMealPlan.mealsList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomMealMeta implements Serializable  {

    @SerializedName("requestId")
    @Expose
    private String requestId;
    @SerializedName("minMeals")
    @Expose
    private int minMeals;
    @SerializedName("slots")
    @Expose
    private List<String> slots = null;
    private boolean cardPayment=false;

    public boolean isCardPayment() {
        return cardPayment;
    }

    public void setCardPayment(boolean cardPayment) {
        this.cardPayment = cardPayment;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getMinMeals() {
        return minMeals;
    }

    public void setMinMeals(int minMeals) {
        this.minMeals = minMeals;
    }

    public List<String> getSlots() {
        return slots;
    }

    public void setSlots(List<String> slots) {
        this.slots = slots;
    }

}
