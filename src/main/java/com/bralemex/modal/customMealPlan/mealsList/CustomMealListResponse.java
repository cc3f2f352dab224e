/*
 * Reply listing custom meals: Gson fills CustomMealMeta from "meta" and a list of MealSchdule from
 * "meals". It implements Serializable, so writing it that way also needs the meta and meal objects
 * it holds to be serializable.
 */
package com.bralemex.modal.customMealPlan.mealsList;

import com.bralemex.modal.MealSchdule;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomMealListResponse  implements Serializable {

    @SerializedName("meta")
    @Expose
    private CustomMealMeta meta;
    @SerializedName("meals")
    @Expose
    private List<MealSchdule> meals = null;

    public List<MealSchdule> getMeals() {
        return meals;
    }

    public void setMeals(List<MealSchdule> meals) {
        this.meals = meals;
    }

    public CustomMealMeta getMeta() {
        return meta;
    }

    public void setMeta(CustomMealMeta meta) {
        this.meta = meta;
    }

}
