/*
 * Holds a restaurant menu reply as Gson reads it: a Meta object under "meta" and a list of
 * DishesModal under "dishes".
 */
package com.bralemex.modal.RestaurantDetailResponse.menuLIst;

import com.bralemex.modal.DishesModal;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RestaurantMenuResponse {

    @SerializedName("meta")
    @Expose
    private Meta meta;
    @SerializedName("dishes")
    @Expose
    private List<DishesModal> dishes = null;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public List<DishesModal> getDishes() {
        return dishes;
    }

    public void setDishes(List<DishesModal> dishes) {
        this.dishes = dishes;
    }

}
