package com.bralemex.modal.customMealPlan;

import com.bralemex.modal.Orders.Phone;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The delivery address and phone sent with an order, a subscription or a custom meal plan.
 */
public class CustomMealCustomer {

    @SerializedName("addressId")
    @Expose
    private String addressId;
    @SerializedName("phone")
    @Expose
    private Phone phone;

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setPhone(Phone phone) {
        this.phone = phone;
    }
}
