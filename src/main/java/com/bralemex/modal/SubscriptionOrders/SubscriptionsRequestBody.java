package com.bralemex.modal.SubscriptionOrders;

import com.bralemex.modal.Orders.Payment;
import com.bralemex.modal.Orders.Phone;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of ApiInterface.createSubscriptions, sent through Gson (null fields are left out).
 */
public class SubscriptionsRequestBody {

    @SerializedName("subscriptionPlanId")
    @Expose
    private String subscriptionPlanId;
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
    private Customer customer;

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

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public static class Customer {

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
}
