/*
 * Bundles the state of a menu filter: the loaded filter entries, their expandable groups, the
 * selected entries, and four string lists for dish type, meal type, cuisines and nutrition. Three
 * constructors fill different subsets, and any list not passed in stays as the empty ArrayList its
 * field starts with. All fields are public and lists are stored by reference, so sender and
 * receiver share the same list objects.
 */
package com.bralemex.modal.eventbus;

import com.bralemex.modal.RestaurantDetailResponse.MenuFilterData;
import com.bralemex.modal.RestaurantDetailResponse.menuLIst.MenuFilterList;

import java.util.ArrayList;

public class FilterMenuItem {

    /**
     * Each field starts as a new empty list, so an instance built from fewer lists returns empty
     * lists rather than null for the rest.
     */
    public ArrayList<MenuFilterList> filterList = new ArrayList<>();
    public ArrayList<MenuFilterData> filterExpandList = new ArrayList<>();
    public ArrayList<MenuFilterList> selectedList = new ArrayList<>();
    public ArrayList<String> dishTypeList = new ArrayList<>();
    public ArrayList<String> mealTypeList = new ArrayList<>();
    public ArrayList<String> cuisinesList = new ArrayList<>();
    public ArrayList<String> nutritionList = new ArrayList<>();

    /**
     * Sets only the selected entries; filterList, filterExpandList and the four string lists stay
     * empty.
     */
    public FilterMenuItem(ArrayList<MenuFilterList> selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * Sets filterList from loadedList, filterExpandList from expandList, and selectedList; the
     * four string lists stay empty.
     */
    public FilterMenuItem(ArrayList<MenuFilterList> loadedList,
                          ArrayList<MenuFilterData> expandList,
                          ArrayList<MenuFilterList> selectedList,
                          ArrayList<MenuFilterData> filterExpandList) {
        filterList = loadedList;
        this.filterExpandList = expandList;
        this.selectedList = selectedList;
    }

    /**
     * Fills all seven lists, each stored as given, so a null argument replaces that field's empty
     * default with null.
     */
    public FilterMenuItem(ArrayList<MenuFilterList> loadedList,
                          ArrayList<MenuFilterData> expandList,
                          ArrayList<MenuFilterList> selectedList,
                          ArrayList<String> dishTypelist,
                          ArrayList<String> mealTypelist,
                          ArrayList<String> cuisineslist,
                          ArrayList<String> nutritionlist) {
        filterList = loadedList;
        this.filterExpandList = expandList;
        this.selectedList = selectedList;
        this.dishTypeList = dishTypelist;
        this.mealTypeList = mealTypelist;
        this.cuisinesList = cuisineslist;
        this.nutritionList = nutritionlist;
    }

    public ArrayList<String> getDishTypeList() {
        return dishTypeList;
    }

    public void setDishTypeList(ArrayList<String> dishTypeList) {
        this.dishTypeList = dishTypeList;
    }

    public ArrayList<String> getMealTypeList() {
        return mealTypeList;
    }

    public void setMealTypeList(ArrayList<String> mealTypeList) {
        this.mealTypeList = mealTypeList;
    }

    public ArrayList<String> getCuisinesList() {
        return cuisinesList;
    }

    public void setCuisinesList(ArrayList<String> cuisinesList) {
        this.cuisinesList = cuisinesList;
    }

    public ArrayList<String> getNutritionList() {
        return nutritionList;
    }

    public void setNutritionList(ArrayList<String> nutritionList) {
        this.nutritionList = nutritionList;
    }

    public ArrayList<MenuFilterData> getFilterExpandList() {
        return filterExpandList;
    }

    public void setFilterExpandList(ArrayList<MenuFilterData> filterExpandList) {
        this.filterExpandList = filterExpandList;
    }


    public ArrayList<MenuFilterList> getFilterList() {
        return filterList;
    }

    public void setFilterList(ArrayList<MenuFilterList> filterList) {
        this.filterList = filterList;
    }

    public ArrayList<MenuFilterList> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(ArrayList<MenuFilterList> selectedList) {
        this.selectedList = selectedList;
    }
}
