/*
 * Review summary read by Gson: a boxed Double average, an Integer scale under "outOf", and a list
 * of Snippet entries under "snippets".
 */
package com.bralemex.modal.RestaurantDetailResponse.review;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Reviews {

    /**
     * Unlike the primitive average in ReviewRating, this Double is null when the key is missing,
     * so callers must check it before unboxing.
     */
    @SerializedName("average")
    @Expose
    private Double average;
    @SerializedName("outOf")
    @Expose
    private Integer outOf;
    @SerializedName("snippets")
    @Expose
    private List<Snippet> snippets = null;

    public Double getAverage() {
        return average;
    }

    public void setAverage(Double average) {
        this.average = average;
    }

    public Integer getOutOf() {
        return outOf;
    }

    public void setOutOf(Integer outOf) {
        this.outOf = outOf;
    }

    public List<Snippet> getSnippets() {
        return snippets;
    }

    public void setSnippets(List<Snippet> snippets) {
        this.snippets = snippets;
    }

}
