/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places; the served 6.x builds
 * no longer have this API): initialisation state only. Place search is done by the stand-in
 * AutocompleteActivity through the device's Geocoder.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public class Places {
    private static String apiKey;

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static void initialize(Context context, String apiKey) {
        Places.apiKey = apiKey;
    }
}
