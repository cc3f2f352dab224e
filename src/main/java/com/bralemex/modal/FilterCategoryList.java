package com.bralemex.modal;

/**
 * Holds one filter category for display: an int image value, the category text and a tapped flag
 * that starts false and is changed through setTapped.
 */
public class FilterCategoryList {

    int image;
    private String filterCategory;
    boolean tapped = false;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getFilterCategory() {
        return filterCategory;
    }

    public void setFilterCategory(String filterCategory) {
        this.filterCategory = filterCategory;
    }

    public boolean isTapped() {
        return tapped;
    }

    public void setTapped(boolean tapped) {
        this.tapped = tapped;
    }

}
