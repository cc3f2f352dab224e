package com.bralemex.testing;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's Geocoder asks a geocoding service that is not there under Robolectric (its shadow
 * answers only what a test sets on each instance). This one answers from a few places in Doha:
 * a name search finds the places whose name or address line contains the text, and a position
 * gives the nearest place (within 5 km) with that position. Use with @Config(shadows = ...).
 */
@Implements(Geocoder.class)
public class ShadowGazetteerGeocoder {

    /** Name, address line, sub-locality, latitude, longitude. */
    private static final String[][] PLACES = {
            {"Porto Arabia", "Porto Arabia, The Pearl, Doha, Qatar", "The Pearl", "25.3686", "51.5510"},
            {"Al Sadd Street", "Al Sadd Street, Al Sadd, Doha, Qatar", "Al Sadd", "25.2849", "51.5020"},
            {"Katara Cultural Village", "Katara Cultural Village, Katara, Doha, Qatar", "Katara", "25.3600", "51.5250"}};

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (String[] place : PLACES) {
            if (found.size() < maxResults && place[1].toLowerCase(Locale.ROOT).contains(locationName.trim().toLowerCase(Locale.ROOT))) {
                found.add(address(place, Double.parseDouble(place[3]), Double.parseDouble(place[4])));
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        String[] nearest = null;
        double nearestKm = 5;
        for (String[] place : PLACES) {
            double km = Math.hypot(latitude - Double.parseDouble(place[3]), longitude - Double.parseDouble(place[4])) * 111;
            if (km < nearestKm) {
                nearest = place;
                nearestKm = km;
            }
        }
        List<Address> found = new ArrayList<>();
        if (nearest != null && maxResults > 0) {
            found.add(address(nearest, latitude, longitude));
        }
        return found;
    }

    private static Address address(String[] place, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setFeatureName(place[0]);
        address.setAddressLine(0, place[1]);
        address.setSubLocality(place[2]);
        address.setLocality("Doha");
        address.setAdminArea("Doha");
        address.setCountryName("Qatar");
        address.setCountryCode("QA");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }
}
