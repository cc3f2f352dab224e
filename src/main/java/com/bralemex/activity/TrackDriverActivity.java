/*
 * Shows a delivery driver's moving position against the customer's home on a Google map for one
 * order, passed in the intent as "order_model". The order id names a Pusher channel. Once location
 * permissions are granted, init fills the driver panel and binds a listener whose events pass
 * through handler and runnable into getHandler, which stores the payload per order, parses it and
 * calls showMarker. onMapReady draws the home marker and places the driver from the order itself,
 * from the last stored payload, or not at all. Map fragment lifecycle calls are forwarded, and
 * onDestroy detaches the listener and drops pending messages.
 */
package com.bralemex.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.modal.OrdersModal;
import com.bralemex.utills.AppUtils;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.LatLngInterpolator;
import com.bralemex.utills.MarkerAnimation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackDriverActivity extends BaseDiloagActivity implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    private static final String TAG = "TrackDriverActivity";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * any other code is ignored there.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1011;
    private SupportMapFragment mapFragment;
    private GoogleMap mGoogleMap;
    private ImageView ivTrackBack;
    private TextView tvTrackTime, tvDriverName;
    private ImageView imgDriver;
    private OrdersModal lastOrder;
    private LatLng homeLatLng, driverLatLng;
    private CameraUpdate cameraUpdate;
    private LatLngBounds latLngBounds;
    private Marker homeMarker, driverLocationMarker;
    private LatLngBounds.Builder builder;
    private Channel channel;
    private SubscriptionEventListener locationListener;
    /**
     * Created when the activity is constructed, so it is tied to the main thread's looper; channel
     * events are re-posted through it so marker and view updates run on that thread.
     */
    private Handler handler = new Handler();
    private Double latitude;
    private Double longitude;
    /**
     * Rotation in degrees taken from the last payload that carried "heading". It keeps its value
     * across payloads without one, and 0 means the marker is moved without being rotated.
     */
    private float heading = 0;
    /**
     * Latest raw event payload, written by the channel listener and read by runnable only when it
     * runs, so a payload that arrives before the previous post runs replaces it.
     */
    private String strUpdate = "";
    private String strEtaTime = "",strOrderId="", strDriverName = "", strDriverAvatar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_track_driver);

        if (getIntent() != null) {
            lastOrder = (OrdersModal) getIntent().getSerializableExtra("order_model");
        }

        try {
            // The channel name is the order id as text, and an existing subscription is reused
            // instead of subscribing again. Any failure here, such as a missing order, is only
            // logged and leaves channel null.
            strOrderId = String.valueOf(lastOrder.getId());
            channel = ApplicationAkly.pusher.getChannel(strOrderId);
            if (channel == null) {
                channel = ApplicationAkly.pusher.subscribe(strOrderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view);

        // Views and the channel listener are set up only when both location permissions are
        // already held; otherwise a request is made, and init runs later from
        // onRequestPermissionsResult once both are granted.
        if (checkAndRequestPermissions()) {
            init();
        } else {
            checkAndRequestPermissions();
        }
    }

    /**
     * Reads driver details from the order, so the order must carry a delivery with a driver. The
     * map is requested asynchronously here, which makes onMapReady come after this method.
     */
    private void init() {
        ivTrackBack = findViewById(R.id.iv_back_track_driver);
        imgDriver = findViewById(R.id.iv_driver_image);
        tvDriverName = findViewById(R.id.tv_driver_name);
        tvTrackTime = findViewById(R.id.tv_track_time);


        ivTrackBack.setOnClickListener(this);

        // The ETA is turned into text with String.valueOf and shown only when that text is
        // non-empty.
        strEtaTime = String.valueOf(lastOrder.getDelivery().getDriver().getEta());
        strDriverAvatar = lastOrder.getDelivery().getDriver().getAvatar();

        if (strDriverAvatar != null && !strDriverAvatar.equalsIgnoreCase("")) {
            try {
                Glide.with(this).load(strDriverAvatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgDriver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (strEtaTime != null && !strEtaTime.equalsIgnoreCase("")) {
            tvTrackTime.setText(strEtaTime);
        }
        // The name is shown only when both parts are present, joined by one space.
        if (lastOrder.getDelivery().getDriver().getFirstName() != null && lastOrder.getDelivery().getDriver().getLastName() != null) {
            strDriverName = lastOrder.getDelivery().getDriver().getFirstName() + " " + lastOrder.getDelivery().getDriver().getLastName();
            tvDriverName.setText(strDriverName);
        }
        mapFragment.getMapAsync(this);


        try {
            // Each location event only records its payload and posts runnable; parsing and drawing
            // happen later in getHandler. The listener is kept in a field so onDestroy can unbind
            // exactly this instance.
            channel.bind("DELIVERER_LOCATION_CHANGED", locationListener = new SubscriptionEventListener() {
                @Override
                public void onEvent(String channelName, String eventName, String data) {
                    strUpdate = data;
                    handler.post(runnable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places or moves the driver marker, then frames the camera around the home and driver
     * markers. A zoom of 0 means fit both markers in view; any other value recentres on the
     * midpoint of the two at that zoom. For example, zoom 15 after a live update keeps the user's
     * current zoom level while following the driver.
     */
    private void showMarker(LatLng driverLatLng, float zoom) {

        // The first call adds the marker at once. Later calls animate it along a spherical
        // interpolation from its old position, setting the rotation first when heading is
        // non-zero.
        if (driverLocationMarker == null) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_delivery_boy_marker);
            driverLocationMarker = mGoogleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().
                    icon(icon).position(driverLatLng));
        } else if (driverLocationMarker != null && heading == 0) {
            MarkerAnimation.animateMarkerToGB(driverLocationMarker, driverLatLng, new LatLngInterpolator.Spherical());
        } else if (driverLocationMarker != null) {
            driverLocationMarker.setRotation(heading);
            MarkerAnimation.animateMarkerToGB(driverLocationMarker, driverLatLng, new LatLngInterpolator.Spherical());
        }

        // Both markers go into the bounds, so homeMarker must already exist; onMapReady creates it
        // in the same step that sets mGoogleMap.
        List<Marker> objects = new ArrayList<Marker>();
        objects.add(homeMarker);
        objects.add(driverLocationMarker);
        builder = new LatLngBounds.Builder();
        for (Marker m : objects) {
            builder.include(m.getPosition());
        }
        latLngBounds = builder.build();
        // Zero padding lets the two markers sit at the very edges of the view when the bounds are
        // fitted.
        int padding = 0; // offset from edges of the map in pixels
        cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, padding);

        // The camera move is deferred to the map-loaded callback, because fitting bounds needs the
        // map to be laid out. Each call replaces the previous callback, and cameraUpdate is read
        // when the callback runs.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (zoom == 0) {
                    mGoogleMap.animateCamera(cameraUpdate);
                } else {
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngBounds.getCenter(), zoom));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mapFragment.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        mapFragment.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding first stops new events from posting runnable. The pending runnable and every
        // getHandler message are then removed, so no marker or view update reaches a destroyed
        // activity.
        if (channel != null && locationListener != null) {
            channel.unbind("DELIVERER_LOCATION_CHANGED", locationListener);
        }
        handler.removeCallbacks(runnable);
        getHandler.removeCallbacksAndMessages(null);
        try {
            // Wrapped because mGoogleMap stays null when the map was never delivered.
            mGoogleMap.setOnCameraIdleListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapFragment.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapFragment.onLowMemory();
    }


    /**
     * Checks fine and coarse location separately and asks only for the ones not yet granted.
     * Returns true only when none are missing. A false return means a request is in flight, and
     * its outcome arrives in onRequestPermissionsResult.
     */
    public boolean checkAndRequestPermissions() {
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionLocation2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionLocation2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                // Both permissions start as granted, so one absent from the results does not block
                // init; only results actually returned can mark one as denied.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for both permissions
                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "permission granted");
                        init();
                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        // The request is repeated only when the system says a rationale should be
                        // shown for at least one of the two; otherwise no further request is made
                        // here.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            checkAndRequestPermissions();
                        }
                    }
                }
            }
            break;
            default: {
            }
        }
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("GoogleconnectionResult", "Google Places API connection failed with error code: " + connectionResult.getErrorCode());

        Toast.makeText(this, "Google Places API connection failed with error code:" +
                connectionResult.getErrorCode(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back_track_driver) {
            onBackPressed();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;

        if (mGoogleMap != null) {
            // The home marker uses the customer's address coordinates, with the address text as
            // its title. It is created once, even if this callback runs again.
            homeLatLng = new LatLng(lastOrder.getCustomer().getAddress().getLatitude(),
                    lastOrder.getCustomer().getAddress().getLongitude());

            String addressTitle = lastOrder.getCustomer().getAddress().getAddress();
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_home_marker);


            if (homeMarker == null) {
                homeMarker = mGoogleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                        .position(homeLatLng).title(addressTitle).icon(icon));
            }
            // A driver latitude of exactly 0.0 is treated as no known position. With a position,
            // the camera fits both markers. Without one, a stored payload for this order is
            // replayed through getHandler as message 1, and if none is stored the camera centres
            // on home at zoom 14.
            if (lastOrder.getDelivery().getDriver().getLatitude() != 0.0) {
                driverLatLng = new LatLng(lastOrder.getDelivery().getDriver().getLatitude(),
                        lastOrder.getDelivery().getDriver().getLongitude());

                showMarker(driverLatLng, 0);
            } else {
                if (!AppUtils.getDriverLastUpdate(this, "" + lastOrder.getId()).equalsIgnoreCase("")) {
                    Message message = new Message();
                    message.what = 1;
                    getHandler.sendMessage(message);
                } else {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(homeLatLng, 14);
                    mGoogleMap.animateCamera(cameraUpdate);
                }
            }
        }
    }

    @Override
    public void onCameraIdle() {
    }


    /**
     * Handles two message kinds. Message 0 carries a fresh payload in obj and stores it per order
     * id so it can be replayed later; it needs the map and takes its current zoom, so the camera
     * keeps that zoom. Message 1 replays the stored payload with zoom left at 0, which fits both
     * markers. Either way the JSON supplies the position, optional heading, ETA, name and avatar,
     * and a JSONException skips the whole update.
     */
    Handler getHandler = new Handler() {

        public void handleMessage(Message msg) {
            String string;
            float oldZoom = 0;

            if (msg.what == 0) {
                string = (String) msg.obj;
                AppUtils.putDriverLastUpdate(TrackDriverActivity.this, "" + lastOrder.getId(), string);
                if (mGoogleMap == null) {
                    return;
                }
                oldZoom = mGoogleMap.getCameraPosition().zoom;
            } else {
                string = AppUtils.getDriverLastUpdate(TrackDriverActivity.this, "" + lastOrder.getId());

            }
            try {
                JSONObject jsonObject = new JSONObject(string);
                latitude = jsonObject.optDouble("latitude");
                longitude = jsonObject.optDouble("longitude");
                try {
                    if (jsonObject.has("heading")) {
                        // The heading goes through BigDecimal to become a float; a failure here is
                        // only logged and leaves the previous heading.
                        heading = BigDecimal.valueOf(jsonObject.optDouble("heading")).floatValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (latitude == null) {
                    latitude = Double.parseDouble(jsonObject.optString("latitude"));
                }
                if (longitude == null) {
                    longitude = Double.parseDouble(jsonObject.optString("longitude"));
                }
                // The eta is read as a double, so a value of 12 is shown as "12.0", and a missing
                // eta yields the text "NaN".
                strEtaTime = String.valueOf(jsonObject.optDouble("eta"));
                strDriverName = jsonObject.optString("name");
                // optString gives an empty string for a missing key, so the avatar load below is
                // skipped when no avatar is sent.
                strDriverAvatar = jsonObject.optString("avatar");

                driverLatLng = new LatLng(latitude, longitude);
                Log.d("zooomzz:", String.valueOf(oldZoom));
                showMarker(driverLatLng, oldZoom);
                tvTrackTime.setText(strEtaTime);

                tvDriverName.setText(strDriverName);
                if (!strDriverAvatar.equalsIgnoreCase("")) {
                    try {
                        Glide.with(TrackDriverActivity.this).load(strDriverAvatar).
                                diskCacheStrategy(DiskCacheStrategy.ALL).into(imgDriver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Copies the current strUpdate into a message 0 for getHandler; the channel listener posts it
     * through handler.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            Message msg = new Message();
            msg.obj = strUpdate;
            msg.what = 0;
            getHandler.sendMessage(msg);
        }
    };


}
