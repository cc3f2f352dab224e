/*
 * Wraps the coupons array; getCoupons returns null, not an empty list, when the key is missing.
 */
package com.bralemex.modal.my_coupons_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of GET users/{id}/coupons.
 */
public class MyCouponsResponse {

    @SerializedName("coupons")
    @Expose
    private List<Coupon> coupons = null;

    public List<Coupon> getCoupons() {
        return coupons;
    }
}
