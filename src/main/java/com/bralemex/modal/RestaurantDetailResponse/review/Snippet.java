/*
 * Holds one review that Gson parses from the snippets array: the author, the comment text, the
 * rating and the creation time, each read through a getter.
 */
package com.bralemex.modal.RestaurantDetailResponse.review;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One review of "snippets". rating is boxed and stays null when absent.
 */
public class Snippet {

    @SerializedName("leftBy")
    @Expose
    private String leftBy;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("rating")
    @Expose
    private Double rating;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;

    public String getLeftBy() {
        return leftBy;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Returns the boxed value, so unboxing it into a double without a null check throws
     * NullPointerException when the rating was absent.
     */
    public Double getRating() {
        return rating;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
