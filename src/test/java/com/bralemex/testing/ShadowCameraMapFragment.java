/*
 * Stands in for the map fragment under Robolectric. getMapAsync sets up the camera-update factory,
 * builds a GoogleMap over a proxy delegate and passes it to the callback on a later turn of the
 * main looper. Two dynamic proxies answer the camera methods themselves and pass every other call
 * to the objects made by ShadowSupportMapFragment.fake. The camera position and idle listener live
 * in one-element arrays that the map proxy's handler captures, so they are shared across calls on
 * one map; each getMapAsync call starts a new map at 0, 0 with zoom 10.
 */
package com.bralemex.testing;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * Like ShadowSupportMapFragment (Google Play services' map renderer does not exist under
 * Robolectric), but the map's camera follows the app's moves: CameraUpdateFactory (initialised
 * here, as MapsInitializer does on a device) makes newLatLng, newLatLngZoom and newCameraPosition
 * updates, and moveCamera / animateCamera put the camera there at once and then report the camera
 * idle, as a map does when a move ends. Nothing is drawn and nobody drags the map: the camera
 * moves only where the app sends it. Needs @Config(shadows = ..., instrumentedPackages =
 * "com.google.android.gms.maps").
 */
@Implements(SupportMapFragment.class)
public class ShadowCameraMapFragment {
    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        // The factory delegate is set before the map exists, so CameraUpdateFactory calls work
        // from onMapReady onward.
        CameraUpdateFactory.zza(cameraUpdates());
        GoogleMap map = new GoogleMap(camera());
        // Posted rather than called directly, so the callback runs only after getMapAsync returns
        // and the main looper is idled.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    private static ICameraUpdateFactoryDelegate cameraUpdates() {
        ICameraUpdateFactoryDelegate fake = ShadowSupportMapFragment.fake(ICameraUpdateFactoryDelegate.class);
        return (ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(ICameraUpdateFactoryDelegate.class.getClassLoader(),
                new Class<?>[] {ICameraUpdateFactoryDelegate.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        // newLatLng always gets zoom 14, whatever the current zoom is.
                        case "newLatLng": return ObjectWrapper.wrap(new CameraPosition((LatLng) args[0], 14f, 0f, 0f));
                        // The zoom arrives as a boxed Float.
                        case "newLatLngZoom": return ObjectWrapper.wrap(new CameraPosition((LatLng) args[0], (Float) args[1], 0f, 0f));
                        case "newCameraPosition": return ObjectWrapper.wrap(args[0]);
                        default: return method.invoke(fake, args);
                    }
                });
    }

    private static IGoogleMapDelegate camera() {
        IGoogleMapDelegate fake = ShadowSupportMapFragment.fake(IGoogleMapDelegate.class);
        CameraPosition[] position = {new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f)};
        zzn[] idleListener = {null};
        return (IGoogleMapDelegate) Proxy.newProxyInstance(IGoogleMapDelegate.class.getClassLoader(),
                new Class<?>[] {IGoogleMapDelegate.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCameraPosition":
                            return position[0];
                        case "setOnCameraIdleListener":
                            idleListener[0] = (zzn) args[0];
                            return null;
                        case "moveCamera":
                        case "animateCamera":
                        case "animateCameraWithCallback":
                        case "animateCameraWithDurationAndCallback":
                            // Only updates wrapped in an ObjectWrapper are unwrapped; anything
                            // else leaves the camera where it is.
                            Object update = args[0] instanceof ObjectWrapper ? ObjectWrapper.unwrap((IObjectWrapper) args[0]) : null;
                            // Each update made by the factory above is a CameraPosition, so these
                            // moves put the camera exactly there.
                            if (update instanceof CameraPosition) {
                                position[0] = (CameraPosition) update;
                                // The idle report is posted, so the listener runs after the move
                                // call has returned, as when a move ends on a device.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    try {
                                        // Moves made before the app sets a listener report to no
                                        // one.
                                        if (idleListener[0] != null) {
                                            idleListener[0].onCameraIdle();
                                        }
                                    } catch (android.os.RemoteException e) {
                                        // RemoteException is checked and cannot leave the
                                        // Runnable, so it is rethrown unchecked.
                                        throw new IllegalStateException(e);
                                    }
                                });
                            }
                            // These delegate methods return nothing, so null is returned.
                            return null;
                        default:
                            return method.invoke(fake, args);
                    }
                });
    }
}
