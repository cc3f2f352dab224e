/*
 * Built through setters rather than parsed: the name and ISO code are display text, and ischeck
 * holds the row's selected state, which is false until it is set.
 */
package com.bralemex.modal;

/**
 * A row of the currency (or unit) picker, built on the client.
 */
public class CurrencyModal {

    private String currencyName;
    private String currencyISOCode;
    private boolean ischeck;

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getCurrencyISOCode() {
        return currencyISOCode;
    }

    public void setCurrencyISOCode(String currencyISOCode) {
        this.currencyISOCode = currencyISOCode;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
