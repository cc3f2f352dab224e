/*
 * Carries a dish count together with an amount kept as a String, with no parsing or arithmetic on
 * it; the constructor sets both values.
 */
package com.bralemex.modal.eventbus;

public class DishCountAndAmount {

    public DishCountAndAmount(int dishCount, String dishAmount) {
        this.dishCount = dishCount;
        this.dishAmount = dishAmount;
    }

    int dishCount;




    public int getDishCount() {
        return dishCount;
    }

    public void setDishCount(int dishCount) {
        this.dishCount = dishCount;
    }

    public String getDishAmount() {
        return dishAmount;
    }

    public void setDishAmount(String dishAmount) {
        this.dishAmount = dishAmount;
    }

    String dishAmount;
}
