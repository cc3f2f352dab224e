package com.bralemex.testing;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Geocoder with a few named places: getFromLocation answers with the place nearest to the point
 * (within about 2 km), as a device's geocoder would. Robolectric's own ShadowGeocoder answers
 * per Geocoder instance, and the app makes a new Geocoder for each lookup. Tests add the places
 * with place(...); use with @Config(shadows = ...).
 */
@Implements(Geocoder.class)
public class ShadowGeocoderPlaces {
    private static final List<Address> PLACES = new ArrayList<>();

    public static void place(String line, double latitude, double longitude) {
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        PLACES.add(address);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        Address nearest = null;
        for (Address a : PLACES) {
            double d = Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude);
            if (d < 0.02 && (nearest == null
                    || d < Math.hypot(nearest.getLatitude() - latitude, nearest.getLongitude() - longitude))) {
                nearest = a;
            }
        }
        if (nearest != null && maxResults > 0) {
            found.add(nearest);
        }
        return found;
    }

    @org.robolectric.annotation.Resetter
    public static void reset() {
        PLACES.clear();
    }
}
