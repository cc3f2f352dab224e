/*
 * Gson-mapped response body carrying a Meta block under the key meta and a list of DishesModal
 * under the key dishes.
 */
package com.bralemex.modal;

import com.bralemex.modal.RestaurantDetailResponse.info.Meta;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DishResponse {

    @SerializedName("meta")
    @Expose
    private Meta meta;
    /**
     * Starts null, and stays null when the JSON has no dishes key, so callers must check it before
     * iterating.
     */
    @SerializedName("dishes")
    @Expose
    private List<DishesModal> dishes = null;

    /**
     * 
     * @return
     *     The meta
     */
    public Meta getMeta() {
        return meta;
    }

    /**
     * 
     * @param meta
     *     The meta
     */
    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    /**
     * 
     * @return
     *     The dishes
     */
    public List<DishesModal> getDishes() {
        return dishes;
    }

    /**
     * 
     * @param dishes
     *     The dishes
     */
    public void setDishes(List<DishesModal> dishes) {
        this.dishes = dishes;
    }

}
