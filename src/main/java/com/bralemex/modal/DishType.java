/*
 * Holds the name Gson reads from a meal's "dishType" object; the name stays null when that key is
 * missing.
 */
package com.bralemex.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A meal's "dishType"; Serializable because MealSchdule is.
 */
public class DishType implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
