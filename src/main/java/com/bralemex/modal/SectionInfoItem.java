/*
 * Item entry of a sectioned restaurant-info list. It pairs a section index and item text with a
 * list of OpeningHour entries and an InfoRestaurantLatLong, and reports type 1, where
 * SectionInfoHeader reports 0.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionInfo;

import java.util.List;

public class SectionInfoItem implements SectionInfo {

    private String itemName;
    private int section;
    private List<OpeningHour> openingHourList;
    private InfoRestaurantLatLong restaurantLatLongModal;

    public SectionInfoItem(int section, String itemName, List<OpeningHour> openingHourList, InfoRestaurantLatLong restaurantLatLongModal) {
        this.section = section;
        this.itemName = itemName;
        // Keeps the caller's list reference itself, not a copy, so any later edits to that list
        // are visible through getOpeningHour.
        this.openingHourList = openingHourList;
        this.restaurantLatLongModal = restaurantLatLongModal;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public String getName() {
        return itemName;
    }

    @Override
    public List<OpeningHour> getOpeningHour() {
        return openingHourList;
    }

    @Override
    public InfoRestaurantLatLong getInfoRestaurantLatLong() {
        return restaurantLatLongModal;
    }

    @Override
    public int type() {
        return 1;
    }
}
