/*
 * Holds one expandable group in a plan view: a header, an expand flag, a calorie count and the
 * list of MealSchdule entries under it. The only constructor sets every field, so the defaults
 * below never survive construction.
 */
package com.bralemex.modal.SubsPlan;

import com.bralemex.modal.MealSchdule;

import java.util.ArrayList;

public class ViewPlanData {
    String header;
    /**
     * The false default is always replaced by the constructor argument, so passing null leaves
     * this null and getExpand then returns null.
     */
    Boolean isExpand = false;
    int calories;
    /**
     * Stored by reference from the constructor or the setter, so changes made through
     * getDishesList also show in the caller's list.
     */
    ArrayList<MealSchdule> dishesList = new ArrayList<>();


    public ViewPlanData(String header, Boolean isExpand, int calories, ArrayList<MealSchdule> dishesList) {
        this.header = header;
        this.isExpand = isExpand;
        this.calories = calories;
        this.dishesList = dishesList;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public Boolean getExpand() {
        return isExpand;
    }

    public void setExpand(Boolean expand) {
        isExpand = expand;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public ArrayList<MealSchdule> getDishesList() {
        return dishesList;
    }

    public void setDishesList(ArrayList<MealSchdule> dishesList) {
        this.dishesList = dishesList;
    }

}
