/*
 * Gson reads amount and currency from a meal's price object; amount is a primitive double, so a
 * missing amount reads as 0.0 rather than null.
 */
package com.bralemex.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A meal's "price"; Serializable because MealSchdule is.
 */
public class Price implements Serializable {

    @SerializedName("amount")
    @Expose
    private double amount;
    @SerializedName("currency")
    @Expose
    private String currency;

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
