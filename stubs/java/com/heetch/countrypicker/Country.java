/*
 * Stand-in for the heetch country picker (com.heetch.countrypicker; jitpack-only, not served):
 * one country of res/raw/countries_dialing_code.json, its ISO code and dialing code (digits
 * without "+", the app adds the "+").
 */
package com.heetch.countrypicker;

public class Country {
    private final String isoCode;
    private final String dialingCode;

    public Country(String isoCode, String dialingCode) {
        this.isoCode = isoCode;
        this.dialingCode = dialingCode;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getDialingCode() {
        return dialingCode;
    }
}
