/*
 * Groups a header string with a list of MenuFilterList entries, one section of menu filters. The
 * no-argument constructor leaves header null but the list empty. The two-argument constructor
 * stores the list it is given, so the caller's list is shared.
 */
package com.bralemex.modal.RestaurantDetailResponse;

import com.bralemex.modal.RestaurantDetailResponse.menuLIst.MenuFilterList;

import java.util.ArrayList;

public class MenuFilterData {

    String header;
    /**
     * Starts as an empty list, so getFilterDataList on a default-built instance never returns null
     * until the setter or the constructor replaces it by reference.
     */
    ArrayList<MenuFilterList> filterDataList = new ArrayList<>();

    public MenuFilterData() {
    }

    public MenuFilterData(String header, ArrayList<MenuFilterList> filterDataList) {
        this.header = header;
        this.filterDataList = filterDataList;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public ArrayList<MenuFilterList> getFilterDataList() {
        return filterDataList;
    }

    public void setFilterDataList(ArrayList<MenuFilterList> filterDataList) {
        this.filterDataList = filterDataList;
    }


}
