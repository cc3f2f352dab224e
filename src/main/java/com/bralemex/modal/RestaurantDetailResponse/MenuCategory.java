/*
 * Pairs a menu category name with a Boolean flag telling whether its view is selected; the fields
 * are public, so callers can change them directly or through the setters.
 */
package com.bralemex.modal.RestaurantDetailResponse;

public class MenuCategory {
    public String category;
    public Boolean viewSelected;

    /**
     * The only constructor, so every instance needs both values up front; viewSelected is a boxed
     * Boolean and can be null.
     */
    public MenuCategory(String category, Boolean viewSelected) {
        this.category = category;
        this.viewSelected = viewSelected;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Boolean getViewSelected() {
        return viewSelected;
    }

    public void setViewSelected(Boolean viewSelected) {
        this.viewSelected = viewSelected;
    }
}
