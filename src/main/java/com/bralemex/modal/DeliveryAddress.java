package com.bralemex.modal;

/**
 * A saved delivery address ("addresses[]"). A new instance stands for "none selected"; its id is
 * "" rather than null, because the selected address's id is compared with equalsIgnoreCase.
 * Latitude and longitude are boxed and stay null when absent.
 */
public class DeliveryAddress {

    private String id = "";
    private String aptNo;
    private String address;
    private Double latitude;
    private Double longitude;

    public String getId() {
        return id;
    }

    public String getAptNo() {
        return aptNo;
    }

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
