package com.bralemex.modal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of "carousels" in the restaurant list: a labelled row of restaurants shown at list
 * position index. Serializable, because a RestaurantModal row carries it.
 */
public class Carousels implements Serializable {

    private int index;
    private String label;
    private ArrayList<RestaurantModal> items;

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<RestaurantModal> getItems() {
        return items;
    }
}
