/*
 * Carries a rating summary read by Gson: an average, the scale it is out of and a classification
 * label.
 */
package com.bralemex.modal.RestaurantDetailResponse.menuLIst;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReviewRating {

    @SerializedName("average")
    @Expose
    private double average;
    @SerializedName("outOf")
    @Expose
    private Integer outOf;
    @SerializedName("classification")
    @Expose
    private String classification;

    public double getAverage() {
        return average;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public Integer getOutOf() {
        return outOf;
    }

    public void setOutOf(Integer outOf) {
        this.outOf = outOf;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

}
