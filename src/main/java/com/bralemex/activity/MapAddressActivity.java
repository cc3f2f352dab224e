/*
 * Collects a point from intent extras, the last known device location or a place search, and sends
 * each through setPoint. setPoint stores it in midLatLng, moves the camera if the map exists and
 * starts a reverse-geocoding task that fills the address text. The map loads asynchronously, so a
 * point known before onMapReady is applied there instead. Once the map is up, every camera stop
 * overwrites midLatLng with the camera centre and geocodes again, so the confirmed point is the
 * one the user last panned to. Reading the location needs fine-location permission; a grant
 * re-enters getCurrentLocation.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralemex.R;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Picks a delivery point. Callers start it for request 22 with "lat" and "long" (strings) or with
 * "fromSplash" = true and no point, and get result 20 with the chosen "lat" and "long" as strings.
 * The point is the camera centre once the map is up, and also comes from the current location or
 * a place picked in the search; nothing is saved here.
 */
public class MapAddressActivity extends BaseDiloagActivity implements View.OnClickListener,
        OnMapReadyCallback, GoogleMap.OnCameraIdleListener {

    /**
     * Fully qualified name of the runtime class, used as the log tag.
     */
    private final String TAG = getClass().getName();
    /**
     * Request code for the place-search screen; onActivityResult only handles results that carry
     * it.
     */
    private final static int AUTOCOMPLETE_REQUEST_CODE = 22;
    /**
     * Matched in onRequestPermissionsResult to tell this location request apart from any other.
     */
    private static final int REQUEST_ID_LOCATION_PERMISSIONS = 1011;

    /**
     * Null until onMapReady; setPoint checks it before moving the camera.
     */
    private GoogleMap mGoogleMap;
    private SupportMapFragment mapFragment;
    private FusedLocationProviderClient mFusedLocationClient;
    private ImageView ivBack, imvCurrentLocation;
    private TextView tvSearchPlace, tvAddress, tvConfirm;
    /**
     * The chosen point; null until one is known.
     */
    private LatLng midLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_address);

        // Created before the extras are read, since getCurrentLocation may run later in this same
        // method.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Places must be initialised before the autocomplete intent is built; the check skips a
        // repeat initialisation when the activity is opened again in the same process.
        if (!Places.isInitialized())
            Places.initialize(getApplicationContext(), getResources().getString(R.string.google_android_map_api_key));

        // Views are bound before any point is set, because the geocoding task started by setPoint
        // writes to tvAddress when it finishes.
        init();

        // Without a point (or from the splash path) the picker starts at the current location.
        Intent intent = getIntent();
        boolean fromSplash = intent.getBooleanExtra("fromSplash", false);
        String lat = intent.getStringExtra("lat");
        String lng = intent.getStringExtra("long");
        // Both extras must be non-empty and parse as doubles; Double.valueOf accepts "25.3" but
        // throws NumberFormatException for "25,3".
        if (!fromSplash && lat != null && !lat.equalsIgnoreCase("") && lng != null && !lng.equalsIgnoreCase("")) {
            setPoint(new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
        } else {
            getCurrentLocation();
        }

        // getMapAsync below delivers the map later to onMapReady; until then mGoogleMap stays
        // null.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view_address);
        // A failure here is only printed; getMapAsync still runs afterwards.
        try {
            MapsInitializer.initialize(MapAddressActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapFragment.getMapAsync(this);
    }

    private void init() {
        ivBack = findViewById(R.id.iv_back_map_address);
        imvCurrentLocation = findViewById(R.id.imv_current_location);
        tvSearchPlace = findViewById(R.id.tv_search_place);
        tvAddress = findViewById(R.id.tv_map_address);
        tvConfirm = findViewById(R.id.tv_confirm_location);

        ivBack.setOnClickListener(this);
        imvCurrentLocation.setOnClickListener(this);
        tvSearchPlace.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_map_address:
                finish();
                break;
            case R.id.imv_current_location:
                getCurrentLocation();
                break;
            case R.id.tv_search_place:
                // Name, ID, address and coordinates are requested; onActivityResult uses the
                // address for the text and the LatLng for setPoint.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                        Place.Field.LAT_LNG);
                // Full-screen search whose suggestions are restricted to the country code qa.
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                        .setCountry("qa")
                        .build(MapAddressActivity.this);
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                break;
            case R.id.tv_confirm_location:
                // midLatLng stays null only while no extras, location fix, search result or camera
                // stop has supplied a point.
                if (midLatLng == null) {
                    Toast.makeText(this, getResources().getString(R.string.please_fil_the_address_filed), Toast.LENGTH_SHORT).show();
                } else {
                    // Double.toString writes a dot decimal separator in every locale.
                    Intent data = new Intent();
                    data.putExtra("lat", String.valueOf(midLatLng.latitude));
                    data.putExtra("long", String.valueOf(midLatLng.longitude));
                    // The back button finishes without setting a result, so only this path hands a
                    // point back.
                    setResult(20, data);
                    finish();
                }
                break;
        }
    }

    /**
     * Makes latLng the chosen point, centres the map on it when the map is up, and looks its
     * address up.
     */
    private void setPoint(LatLng latLng) {
        midLatLng = latLng;
        // Before onMapReady the camera is not moved here; onMapReady moves it to midLatLng
        // instead.
        if (mGoogleMap != null) {
            // Zoom 14, the same level onMapReady uses.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        }
        // AsyncTask.execute runs tasks one at a time in start order, so the text ends up showing
        // the address of the latest point.
        new MyAsyncTask().execute(latLng);
    }

    private void getCurrentLocation() {
        // With the permission missing, this only asks for it and returns false; the grant callback
        // then calls this method again.
        if (checkAndRequestPermissions()) {
            // getLastLocation returns the cached fix and does not request a fresh one; binding the
            // listener to this activity removes it once the activity stops.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // Without a fix the point stays as it is; it can still be searched or moved.
                    if (location != null) {
                        setPoint(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // A point from the extras or from a location fix that arrived before the map is applied
        // here.
        if (midLatLng != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(midLatLng, 14));
        }
        // From now on, each camera stop replaces midLatLng with the map centre.
        mGoogleMap.setOnCameraIdleListener(this);
    }

    @Override
    public void onCameraIdle() {
        // The pin sits in the middle of the map, so the camera centre is the chosen point.
        midLatLng = mGoogleMap.getCameraPosition().target;
        new MyAsyncTask().execute(midLatLng);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the superclass call above.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                Log.i(TAG, "Place: " + place.getName() + ", " + place.getId() + ", " + place.getAddress());
                // The search's own address shows at once; the lookup started by setPoint replaces
                // it when it completes, or clears it if geocoding finds nothing.
                tvAddress.setText(place.getAddress());
                setPoint(place.getLatLng());
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Toast.makeText(this, "Error: " + status.getStatusMessage(), Toast.LENGTH_LONG).show();
                Log.i(TAG, "" + status.getStatusMessage());
            }
        }
    }

    public boolean checkAndRequestPermissions() {
        // The fine-location state alone decides; coarse location is only requested alongside it.
        int locationPermissionState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (locationPermissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_ID_LOCATION_PERMISSIONS);
            // A false return makes getCurrentLocation wait; the user's answer arrives in
            // onRequestPermissionsResult.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted, and then nothing is done.
        if (requestCode == REQUEST_ID_LOCATION_PERMISSIONS && grantResults.length > 0) {
            // grantResults[0] belongs to fine location, the first permission asked for in
            // checkAndRequestPermissions.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getCurrentLocation();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Denied for good: the dialog sends the user to the app's settings.
                if (!mPermisDilaog.isShowing()) {
                    // The isShowing check above keeps repeated denials from opening the dialog a
                    // second time.
                    new BlurAsyncTask(mPermisDilaog, this).execute();
                }
            }
        }
    }

    /**
     * Reverse-geocodes one point and shows its first address line.
     */
    class MyAsyncTask extends AsyncTask<LatLng, Void, List<Address>> {

        @Override
        protected List<Address> doInBackground(LatLng... latLng) {
            List<Address> addresses = null;
            try {
                // Locale.US asks for address text in US English whatever the device language is.
                Geocoder geocoder = new Geocoder(MapAddressActivity.this, Locale.US);
                // At most one result is asked for; without network or a geocoder backend the call
                // throws IOException and null is returned.
                addresses = geocoder.getFromLocation(latLng[0].latitude, latLng[0].longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return addresses;
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {
            // A failed lookup (null) and an empty list both clear the text, so an older address
            // never stays beside a new point.
            if (addresses != null && addresses.size() > 0) {
                tvAddress.setText(addresses.get(0).getAddressLine(0));
            } else {
                tvAddress.setText("");
            }
        }
    }
}
