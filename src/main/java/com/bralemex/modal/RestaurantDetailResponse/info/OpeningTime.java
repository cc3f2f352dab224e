/*
 * Holds one day's opening window as three strings parsed by Gson; the hours stay as text, so
 * comparing or formatting them is left to callers.
 */
package com.bralemex.modal.RestaurantDetailResponse.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of "openingTimes".
 */
public class OpeningTime {

    @SerializedName("day")
    @Expose
    private String day;
    @SerializedName("startHour")
    @Expose
    private String startHour;
    @SerializedName("endHour")
    @Expose
    private String endHour;

    public String getDay() {
        return day;
    }

    public String getStartHour() {
        return startHour;
    }

    public String getEndHour() {
        return endHour;
    }
}
