/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places; the served 6.x builds
 * no longer have this API): builds the Intent of the stand-in AutocompleteActivity and reads its
 * result back.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public class Autocomplete {
    static final String EXTRA_COUNTRY = "places_country";
    static final String EXTRA_PLACE_ID = "places_place_id";
    static final String EXTRA_PLACE_NAME = "places_place_name";
    static final String EXTRA_PLACE_ADDRESS = "places_place_address";
    static final String EXTRA_PLACE_LAT = "places_place_lat";
    static final String EXTRA_PLACE_LNG = "places_place_lng";
    static final String EXTRA_STATUS_CODE = "places_status_code";
    static final String EXTRA_STATUS_MESSAGE = "places_status_message";

    public static class IntentBuilder {
        private String country;

        /**
         * Every picked place carries all four fields, whatever fields are asked for.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public IntentBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        /**
         * The mode is ignored, so this stub opens the same screen whether overlay or fullscreen is
         * asked for, unlike the library.
         */
        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class).putExtra(EXTRA_COUNTRY, country);
        }
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_PLACE_ID), intent.getStringExtra(EXTRA_PLACE_NAME),
                intent.getStringExtra(EXTRA_PLACE_ADDRESS),
                new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LAT, 0), intent.getDoubleExtra(EXTRA_PLACE_LNG, 0)));
    }

    public static Status getStatusFromIntent(Intent intent) {
        return new Status(intent.getIntExtra(EXTRA_STATUS_CODE, 0), intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}
