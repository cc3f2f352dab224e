package com.bralemex.modal.customMealPlan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of PUT custom_subscriptions/{n}/deliveries/{id}: the new delivery date ("yyyy-MM-dd") and
 * slot.
 */
public class RescheduleCustomPlanRequest {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("slot")
    @Expose
    private String slot;

    public void setDate(String date) {
        this.date = date;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }
}
