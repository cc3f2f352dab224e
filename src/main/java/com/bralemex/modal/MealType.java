package com.bralemex.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A meal's "mealType"; order sorts the meals of a day. Serializable because MealSchdule is.
 */
public class MealType implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("order")
    @Expose
    private int order;

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }
}
