/*
 * Top-level wrapper for a review reply: Gson places the "meta" object into Meta and the "reviews"
 * object into Reviews, which holds the average and the snippets. Either field stays null when its
 * key is absent.
 */
package com.bralemex.modal.RestaurantDetailResponse.review;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReviewResponse {

    @SerializedName("meta")
    @Expose
    private Meta meta;
    @SerializedName("reviews")
    @Expose
    private Reviews reviews;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public Reviews getReviews() {
        return reviews;
    }

    public void setReviews(Reviews reviews) {
        this.reviews = reviews;
    }

}
