package com.bralemex.utills;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves a map marker smoothly to a new position.
 */
public class MarkerAnimation {

    private static final long DURATION = 2000;
    private static final long FRAME = 16;

    /**
     * Moves the marker from where it is to finalPosition over two seconds, one step per frame on
     * the main thread, and ends exactly on finalPosition.
     */
    public static void animateMarkerToGB(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                float fraction = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) DURATION);
                float value = interpolator.getInterpolation(fraction);
                marker.setPosition(latLngInterpolator.interpolate(value, startPosition, finalPosition));
                if (fraction < 1f) {
                    handler.postDelayed(this, FRAME);
                }
            }
        });
    }
}
