/*
 * Holds only the cuisine's name, mapped from the "name" key; Gson ignores the cuisine's other
 * keys.
 */
package com.bralemex.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A meal's "cuisine"; Serializable because MealSchdule is.
 */
public class Cuisine implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
