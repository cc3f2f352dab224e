/*
 * Describes one filter entry: an int view type, the filter name and a Boolean selected flag, all
 * required by the only constructor. getSelected and isSelected return the same field, so either
 * accessor reflects setSelected.
 */
package com.bralemex.modal.RestaurantDetailResponse.menuLIst;

public class MenuFilterList {

    /**
     * Stored as given; nothing here limits its range.
     */
    int viewType;
    String filterName;
    /**
     * Boxed Boolean, so it may be null, and unboxing the result of getSelected or isSelected into
     * a boolean would then throw.
     */
    Boolean isSelected;

    public MenuFilterList(int viewType, String filterName, Boolean isSelected) {
        this.viewType = viewType;
        this.filterName = filterName;
        this.isSelected = isSelected;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public Boolean isSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }


}
