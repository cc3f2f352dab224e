/*
 * Broadcast receiver that, on each broadcast, checks whether the GPS provider is enabled and
 * forwards that flag to one statically registered listener. isGPSAvailable runs the same check for
 * callers outside a broadcast.
 */
package com.bralemex.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class LocationReceiver extends BroadcastReceiver{

    /**
     * Static, so one listener is shared by every receiver instance; setGpsChangeListener replaces
     * it, and setting null makes onReceive notify nobody.
     */
    private static GpsChangeListener mGpsChangeListener;

    public interface GpsChangeListener {
        void onGPSChange(boolean isGpsAvailable);
    }

    public static void setGpsChangeListener(GpsChangeListener gpsChangeListener) {
        mGpsChangeListener = gpsChangeListener;
    }

    public static boolean isGPSAvailable(Context context) {
        LocationManager locationManager  = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are never read; the GPS state is queried fresh, and with no
        // listener set the result is dropped.
        LocationManager locationManager  = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSAvailable = (locationManager != null) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (mGpsChangeListener != null) {
            mGpsChangeListener.onGPSChange(isGPSAvailable);
        }
    }
}
