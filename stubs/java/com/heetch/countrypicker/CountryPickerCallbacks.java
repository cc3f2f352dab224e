/*
 * Stand-in for the heetch country picker (com.heetch.countrypicker; jitpack-only, not served):
 * told which country was picked in a CountryPickerDialog, with its flag's mipmap id.
 */
package com.heetch.countrypicker;

public interface CountryPickerCallbacks {
    void onCountrySelected(Country country, int flagResId);
}
