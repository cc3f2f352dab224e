/*
 * Gson model of one entry of the coupons list; every field is read-only after parsing, and
 * startDate and endDate stay raw JSON strings.
 */
package com.bralemex.modal.my_coupons_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One coupon of the user. valid is boxed and stays null when the response omits it.
 */
public class Coupon {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("startDate")
    @Expose
    private String startDate;
    @SerializedName("endDate")
    @Expose
    private String endDate;
    @SerializedName("valid")
    @Expose
    private Boolean valid;

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Returns the boxed value as is, so a test such as if (coupon.getValid()) throws
     * NullPointerException when valid is absent.
     */
    public Boolean getValid() {
        return valid;
    }
}
