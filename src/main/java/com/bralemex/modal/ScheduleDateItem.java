package com.bralemex.modal;

import java.io.Serializable;
import java.util.List;

/**
 * One delivery day of a subscription schedule (an element of the arrays under the keys of
 * "schedule"). weekCount is the week label set on the client. Serializable, because it is passed
 * to the meal fragments as an argument.
 */
public class ScheduleDateItem implements Serializable {

    private String deliveryDate;
    private String deliveryId;
    private String deliverySlot;
    private int day;
    private boolean hasSubstitutions;
    private List<MealSchdule> meals;
    private String weekCount;

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public String getDeliverySlot() {
        return deliverySlot;
    }

    public int getDay() {
        return day;
    }

    public boolean isHasSubstitutions() {
        return hasSubstitutions;
    }

    public void setHasSubstitutions(boolean hasSubstitutions) {
        this.hasSubstitutions = hasSubstitutions;
    }

    public List<MealSchdule> getMeals() {
        return meals;
    }

    public String getWeekCount() {
        return weekCount;
    }

    public void setWeekCount(String weekCount) {
        this.weekCount = weekCount;
    }
}
