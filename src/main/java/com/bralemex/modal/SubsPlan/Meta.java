/*
 * Request metadata for subscription plan replies: a request id, two Boolean flags about the zone,
 * the zone name and message, and latitude and longitude kept as strings. Each field maps to the
 * JSON key of the same name, and the getters and setters only read or replace it. It implements
 * Serializable, so an instance can go through Java serialization.
 */
package com.bralemex.modal.SubsPlan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Meta implements Serializable {

    @SerializedName("requestId")
    @Expose
    private String requestId;
    /**
     * Boxed Boolean that is null when the key is absent; using it directly in an if condition
     * would throw, and Boolean.TRUE.equals avoids that.
     */
    @SerializedName("zoneOperational")
    @Expose
    private Boolean zoneOperational;
    /**
     * Same null case as zoneOperational.
     */
    @SerializedName("zoneServed")
    @Expose
    private Boolean zoneServed;
    @SerializedName("zone")
    @Expose
    private String zone;
    @SerializedName("zoneMessage")
    @Expose
    private String zoneMessage;
    /**
     * The coordinates are strings, not numbers, so any arithmetic needs a parse such as
     * Double.parseDouble, which throws on null or non-numeric text.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Boolean getZoneOperational() {
        return zoneOperational;
    }

    public void setZoneOperational(Boolean zoneOperational) {
        this.zoneOperational = zoneOperational;
    }

    public Boolean getZoneServed() {
        return zoneServed;
    }

    public void setZoneServed(Boolean zoneServed) {
        this.zoneServed = zoneServed;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getZoneMessage() {
        return zoneMessage;
    }

    public void setZoneMessage(String zoneMessage) {
        this.zoneMessage = zoneMessage;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

}
