package com.bralemex.modal.SearchRestaurantResponse;

import com.bralemex.modal.RestaurantModal;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer to one Algolia query: its hits, the query text and the query id used for click
 * analytics.
 */
public class SearchResult {

    @SerializedName("hits")
    @Expose
    private List<RestaurantModal> hits = null;
    @SerializedName("query")
    @Expose
    private String query;
    @SerializedName("queryID")
    @Expose
    private String queryID;

    public List<RestaurantModal> getHits() {
        return hits;
    }

    public String getQuery() {
        return query;
    }

    public String getQueryID() {
        return queryID;
    }
}
