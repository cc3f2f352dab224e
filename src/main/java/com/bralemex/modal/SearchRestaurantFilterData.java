package com.bralemex.modal;

/**
 * One row of the restaurant filter list, built on the client: a header (type
 * Constants.SEARCH_RESTAURANT_FILTER_HEADER, with an icon) or an item that can be checked.
 * headerType names the group the row belongs to.
 */
public class SearchRestaurantFilterData {

    private int type;
    private String filterName;
    private int img;
    private boolean checked;
    private String headerType;

    public SearchRestaurantFilterData(int type, String filterName, int img, boolean checked, String headerType) {
        this.type = type;
        this.filterName = filterName;
        this.img = img;
        this.checked = checked;
        this.headerType = headerType;
    }

    public SearchRestaurantFilterData(int type, String filterName, boolean checked, String headerType) {
        this.type = type;
        this.filterName = filterName;
        this.checked = checked;
        this.headerType = headerType;
    }

    public int getType() {
        return type;
    }

    public String getFilterName() {
        return filterName;
    }

    public int getImg() {
        return img;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getHeaderType() {
        return headerType;
    }
}
