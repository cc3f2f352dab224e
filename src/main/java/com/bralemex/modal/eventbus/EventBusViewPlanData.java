/*
 * Carries a list of MealSchdule entries; the constructor replaces the initial empty list with the
 * given reference, so anyone holding that list sees later changes to it.
 */
package com.bralemex.modal.eventbus;

import com.bralemex.modal.MealSchdule;

import java.util.ArrayList;

public class EventBusViewPlanData {
    ArrayList<MealSchdule> viewMyPlanList = new ArrayList<>();

    public ArrayList<MealSchdule> getViewMyPlanList() {
        return viewMyPlanList;
    }

    public void setViewMyPlanList(ArrayList<MealSchdule> viewMyPlanList) {
        this.viewMyPlanList = viewMyPlanList;
    }

    public EventBusViewPlanData(ArrayList<MealSchdule> myPlanData) {
        this.viewMyPlanList = myPlanData;
    }

}
