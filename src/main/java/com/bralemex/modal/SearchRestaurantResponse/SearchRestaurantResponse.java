package com.bralemex.modal.SearchRestaurantResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An Algolia multi-query answer: one result per query, restaurants first and dishes second.
 */
public class SearchRestaurantResponse {

    @SerializedName("results")
    @Expose
    private List<SearchResult> results = null;

    public List<SearchResult> getResults() {
        return results;
    }
}
