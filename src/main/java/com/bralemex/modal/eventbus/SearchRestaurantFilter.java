/*
 * Pairs a list of search filter entries with a list of restaurants, both set by the single
 * constructor, which replaces the empty starting lists.
 */
package com.bralemex.modal.eventbus;

import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.SearchRestaurantFilterData;

import java.util.ArrayList;
import java.util.List;

public class SearchRestaurantFilter {
    ArrayList<SearchRestaurantFilterData> mainList = new ArrayList<>();
    ArrayList<RestaurantModal> mRestaurantList = new ArrayList<>();

    /**
     * Returns the stored ArrayList typed as List, so callers get the same object the constructor
     * or setter stored.
     */
    public List<RestaurantModal> getRestaurantList() {
        return mRestaurantList;
    }

    public void setRestaurantList(ArrayList<RestaurantModal> restaurantList) {
        mRestaurantList = restaurantList;
    }

    public ArrayList<SearchRestaurantFilterData> getMainList() {
        return mainList;
    }

    public void setMainList(ArrayList<SearchRestaurantFilterData> mainList) {
        this.mainList = mainList;
    }

    public SearchRestaurantFilter(ArrayList<SearchRestaurantFilterData> filterList, ArrayList<RestaurantModal> mRestaurantList) {
        this.mainList = filterList;
        this.mRestaurantList = mRestaurantList;
    }
}
