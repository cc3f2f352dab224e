/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places; the served 6.x builds
 * no longer have this API): the place picker screen. The user types a place, the device's
 * Geocoder looks it up (only results in the requested country are listed), and picking a row
 * finishes with RESULT_OK and the place (id "lat,lng", name, address, coordinates). A failing
 * lookup finishes with RESULT_ERROR and a Status; Back finishes with RESULT_CANCELED.
 * Built in code, no layout resources.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    private final List<Address> addresses = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText edtQuery;
    private String country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        country = getIntent().getStringExtra(Autocomplete.EXTRA_COUNTRY);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout searchBar = new LinearLayout(this);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        edtQuery = new EditText(this);
        edtQuery.setHint("Search a place");
        edtQuery.setSingleLine(true);
        searchBar.addView(edtQuery, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button btnSearch = new Button(this);
        btnSearch.setText("Search");
        btnSearch.setOnClickListener(v -> search());
        searchBar.addView(btnSearch);
        root.addView(searchBar);

        TextView tvEmpty = new TextView(this);
        tvEmpty.setText("No places found");
        root.addView(tvEmpty);

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setEmptyView(tvEmpty);
        listView.setOnItemClickListener((parent, view, position, id) -> returnPlace(addresses.get(position)));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
    }

    private void search() {
        addresses.clear();
        adapter.clear();
        try {
            // The lookup runs on the main thread only when Search is pressed and asks for at most
            // 10 results, unlike the library's screen, which suggests places while the user types.
            for (Address address : new Geocoder(this).getFromLocationName(edtQuery.getText().toString(), 10)) {
                if (country == null || country.equalsIgnoreCase(address.getCountryCode())) {
                    addresses.add(address);
                    adapter.add(address.getAddressLine(0) != null ? address.getAddressLine(0) : address.getFeatureName());
                }
            }
        } catch (IOException e) {
            // Any IOException from the Geocoder is reported here as NETWORK_ERROR, with the
            // exception's message.
            setResult(RESULT_ERROR, new Intent()
                    .putExtra(Autocomplete.EXTRA_STATUS_CODE, CommonStatusCodes.NETWORK_ERROR)
                    .putExtra(Autocomplete.EXTRA_STATUS_MESSAGE, e.getMessage()));
            finish();
        }
    }

    private void returnPlace(Address address) {
        setResult(RESULT_OK, new Intent()
                .putExtra(Autocomplete.EXTRA_PLACE_ID, address.getLatitude() + "," + address.getLongitude())
                .putExtra(Autocomplete.EXTRA_PLACE_NAME, address.getFeatureName())
                .putExtra(Autocomplete.EXTRA_PLACE_ADDRESS, address.getAddressLine(0))
                .putExtra(Autocomplete.EXTRA_PLACE_LAT, address.getLatitude())
                .putExtra(Autocomplete.EXTRA_PLACE_LNG, address.getLongitude()));
        finish();
    }
}
