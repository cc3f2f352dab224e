package com.bralemex.modal.SubsPlan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "restaurant" of a plan or dish. Serializable, because the plan list and DishesModal are.
 */
public class Restaurant implements Serializable {

    @SerializedName("logo")
    @Expose
    private String logo;

    public String getLogo() {
        return logo;
    }
}
