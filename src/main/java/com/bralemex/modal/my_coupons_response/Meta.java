/*
 * Maps a response's meta object for Gson: requestId and totalCoupons are read from JSON keys of
 * the same names. totalCoupons is an Integer, so it stays null when the key is absent.
 */
package com.bralemex.modal.my_coupons_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Meta {
    @SerializedName("requestId")
    @Expose
    private String requestId;
    @SerializedName("totalCoupons")
    @Expose
    private Integer totalCoupons;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Integer getTotalCoupons() {
        return totalCoupons;
    }

    public void setTotalCoupons(Integer totalCoupons) {
        this.totalCoupons = totalCoupons;
    }

}
