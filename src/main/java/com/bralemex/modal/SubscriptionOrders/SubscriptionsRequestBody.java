/*
 * Built with setters only, each filling one top-level JSON key; payment and customer are nested
 * objects defined in other packages and serialized as part of this body.
 */
package com.bralemex.modal.SubscriptionOrders;

import com.bralemex.modal.Orders.Payment;
import com.bralemex.modal.customMealPlan.CustomMealCustomer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of ApiInterface.createSubscriptions, sent through Gson (null fields are left out).
 */
public class SubscriptionsRequestBody {

    @SerializedName("subscriptionPlanId")
    @Expose
    private String subscriptionPlanId;
    /**
     * A coupon code or special request that is never set stays null and so is absent from the
     * JSON, which differs from setting it to an empty string.
     */
    @SerializedName("couponCode")
    @Expose
    private String couponCode;
    @SerializedName("specialRequests")
    @Expose
    private String specialRequests;
    @SerializedName("payment")
    @Expose
    private Payment payment;
    @SerializedName("customer")
    @Expose
    private CustomMealCustomer customer;

    public void setSubscriptionPlanId(String subscriptionPlanId) {
        this.subscriptionPlanId = subscriptionPlanId;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setSpecialRequests(String specialRequests) {
        this.specialRequests = specialRequests;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public void setCustomer(CustomMealCustomer customer) {
        this.customer = customer;
    }
}
