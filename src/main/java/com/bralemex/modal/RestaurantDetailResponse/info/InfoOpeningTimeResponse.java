/*
 * Gson fills openingTimes from the array of the same name in the response body; if the key is
 * missing, the field stays null and so does the getter.
 */
package com.bralemex.modal.RestaurantDetailResponse.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of GET restaurants/{id}/opening_times.
 */
public class InfoOpeningTimeResponse {

    @SerializedName("openingTimes")
    @Expose
    private List<OpeningTime> openingTimes = null;

    public List<OpeningTime> getOpeningTimes() {
        return openingTimes;
    }
}
