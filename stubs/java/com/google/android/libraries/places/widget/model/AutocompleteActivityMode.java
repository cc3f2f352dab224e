/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places; the served 6.x builds
 * no longer have this API): how the place picker is presented (the stand-in is always full screen).
 */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
