/*
 * Holds a phone number as two strings, a dialling country and the number itself, which Gson reads
 * from and writes to the JSON keys "dialCountry" and "number"; each accessor only reads or
 * replaces its field.
 */
package com.bralemex.modal.Orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Phone {

    @SerializedName("dialCountry")
    @Expose
    private String dialCountry;
    @SerializedName("number")
    @Expose
    private String number;

    public String getDialCountry() {
        return dialCountry;
    }

    public void setDialCountry(String dialCountry) {
        this.dialCountry = dialCountry;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

}
