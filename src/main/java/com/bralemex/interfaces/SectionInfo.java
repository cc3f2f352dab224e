/*
 * Declares the same three type codes and type, name and section-position accessors as Section,
 * plus two payload getters: one InfoRestaurantLatLong object and a List of OpeningHour entries.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.InfoRestaurantLatLong;
import com.bralemex.modal.OpeningHour;

import java.util.List;

public interface SectionInfo
{

    public static final int HEADER = 0;
    public static final int ITEM = 1;
    public static final int CUSTOM_HEADER = 2;



    public int type();

    public String getName();

    public int sectionPosition();

    public InfoRestaurantLatLong getInfoRestaurantLatLong();

    public List<OpeningHour> getOpeningHour();
}
