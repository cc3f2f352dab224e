/*
 * Gson fills each field from the JSON key of the same name; no field has a setter, so the values
 * only come from parsing.
 */
package com.bralemex.modal.Card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A saved payment card: id, masked number, expiry text and brand logo URL.
 */
public class Card {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("expiry")
    @Expose
    private String expiry;
    @SerializedName("logo")
    @Expose
    private String logo;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getLogo() {
        return logo;
    }
}
