/*
 * Holds one picker row's phone, flag and check state; with no setters and no constructor
 * arguments, nothing here assigns them.
 */
package com.bralemex.modal;

/**
 * A row of the phone-number picker.
 */
public class PhoneNumberModal {

    private String phone;
    private String countryFlag;
    private boolean check;

    public String getPhone() {
        return phone;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public boolean isCheck() {
        return check;
    }
}
