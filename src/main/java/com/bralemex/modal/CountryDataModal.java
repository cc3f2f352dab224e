package com.bralemex.modal;

import java.io.Serializable;

/**
 * A country of the country picker: name, dial code and flag drawable name. Built on the client
 * and passed on as a Serializable extra.
 */
public class CountryDataModal implements Serializable {

    private String countryName;
    private String countryCode;
    private String countryFlag;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }
}
