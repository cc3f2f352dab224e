/*
 * Gson fills these private fields from the JSON keys of the same names, so renaming a field breaks
 * the mapping. Callers only read the values back through the getters.
 */
package com.bralemex.modal;

/**
 * The restaurant's info-page data, parsed from "restaurant" of GET restaurants/{id}.
 */
public class InfoRestaurantLatLong {

    private String brand;
    private String address;
    private String description;
    private String banner;
    /**
     * The coordinates are primitive doubles, so a missing coordinate reads as 0.0 rather than
     * null.
     */
    private double latitude;
    private double longitude;

    public String getBrand() {
        return brand;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getBanner() {
        return banner;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
