/*
 * Stand-in for the heetch country picker (com.heetch.countrypicker; jitpack-only, not served):
 * a dialog listing the countries of the data file; a tap reports the country and closes it.
 * Built in code, no layout resources.
 */
package com.heetch.countrypicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryPickerDialog extends Dialog {
    private final CountryPickerCallbacks callbacks;

    public CountryPickerDialog(Context context, CountryPickerCallbacks callbacks) {
        super(context);
        this.callbacks = callbacks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Country> countries = Utils.parseCountries(Utils.getCountriesJSON(getContext()));
        List<String> rows = new ArrayList<>();
        for (Country country : countries) {
            rows.add(new Locale("", country.getIsoCode()).getDisplayCountry() + " (+" + country.getDialingCode() + ")");
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Country country = countries.get(position);
            callbacks.onCountrySelected(country, Utils.getMipmapResId(getContext(),
                    country.getIsoCode().toLowerCase(Locale.ENGLISH) + "_flag"));
            dismiss();
        });
        setContentView(listView);
    }
}
