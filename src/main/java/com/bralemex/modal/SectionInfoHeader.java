/*
 * Header entry of a sectioned restaurant-info list. It pairs a section index and header text with
 * a list of OpeningHour entries and an InfoRestaurantLatLong, and reports type 0, where
 * SectionInfoItem reports 1.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionInfo;

import java.util.List;

public class SectionInfoHeader implements SectionInfo {

    private String headerName;
    private int section;
    private List<OpeningHour> openingHourList;
    private InfoRestaurantLatLong restaurantLatLongModal;

    public SectionInfoHeader(int section, String headerName, List<OpeningHour> openingHourList, InfoRestaurantLatLong restaurantLatLongModal) {
        this.section = section;
        this.headerName = headerName;
        // Stores the caller's list reference without copying, so later changes to that list show
        // through getOpeningHour.
        this.openingHourList = openingHourList;
        this.restaurantLatLongModal = restaurantLatLongModal;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public String getName() {
        return headerName;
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
        return 0;
    }

}
