/*
 * Section header entry for restaurant info, reporting the fixed type 2 and section position -1 and
 * returning its stored header name, its list of OpeningHour entries and its InfoRestaurantLatLong
 * value.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionInfo;

import java.util.List;

public class InfoCustomHeader implements SectionInfo {
    private String headerName;
    private List<OpeningHour> openingHourList;
    private InfoRestaurantLatLong restaurantLatLongModal;
    @Override
    public int type() {
        return 2;
    }

    @Override
    public int sectionPosition() {
        return -1;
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
}
