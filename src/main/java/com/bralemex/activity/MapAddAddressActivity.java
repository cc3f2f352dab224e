/*
 * Lets the user pick a delivery point on a map, turns that point into address text, and posts the
 * address with apartment, building and type fields to the server. The initial GPS fix, camera idle
 * events, the current-location button and the Places autocomplete result each feed a LatLng into
 * MyAsyncTask. That task reverse-geocodes on a background thread, stores the parts in shared
 * fields, and fills the address views on the main thread. addAddresses reads those fields and the
 * view text, sends them, and hands the parsed address list back to the caller through setResult
 * before finishing. Location permissions are requested up front, and fused location updates start
 * in onCreate and onResume and stop in onPause.
 */
package com.bralemex.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.location.GPSTracker;
import com.bralemex.modal.AddressPhoneModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bigkoo.pickerview.MyOptionsPickerView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click, map-ready and camera-idle listener. It also declares the
 * GoogleApiClient connection callbacks, whose two connection methods at the end have empty bodies.
 */
public class MapAddAddressActivity extends BaseDiloagActivity implements View.OnClickListener,
        OnMapReadyCallback, GoogleMap.OnCameraIdleListener
        , GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener
{

    /**
     * Holds the runtime class name and is used as the tag for most Log calls in this class.
     */
    private final String TAG = getClass().getName();
    private EditText etBuildingName, etStreetAddress, edtAptNumber;
    private GoogleMap mGoogleMap;
    private SupportMapFragment mapFragment;
    private CardView card_view_for_show,crv_rl_lmain;
    private ImageView ivBackEditAddress,imvCurrelocaAddress;
    private ProgressDialog mProgressdialog;
    private Dialog  mMessageDialog;
    /**
     * objLatLng is assigned only by getFullAddress and holds the last GPS reading. midLatLng holds
     * the last camera centre or autocomplete place, and is the point sent as "coordinates" when an
     * address is added.
     */
    LatLng  objLatLng, midLatLng;
    private TextView tvAdd, tvHome,edt_map_view,tvCenterLocation,tvCityState,tvStreetName;
    private RelativeLayout rlErrorDialogOk,relHome;
    private TextView tvErrrrorMessage;

    //Google location Variable
    String address = null, city = "", state = "", country = "", postalCode = "",
            subLocality = "", subAdminArea = "", finalAddress = "", finalAddressCountry = "",finaGetAddress="";
    /**
     * Assigned only inside the snapshot callback created in takeScreenshot.
     */
    Bitmap screenshot = null;
    /**
     * Holds the launching intent; addAddresses calls getIntent again when it builds the result.
     */
    Intent intent;
    /**
     * Matched in onActivityResult to recognise the result of the Places autocomplete screen.
     */
    private  final  static  int  AUTOCOMPLETE_REQUEST_CODE=22;

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_ID_LOCATION_PERMISSIONS = 1011;

    /**
     * isValid copies the three input fields into these strings and addAddresses sends them, so
     * isValid must run first, as the tv_add click does.
     */
    private String strAprtmentNumber = "", strBuildingName = "", strStreetAddress = "";
    /**
     * Built in setData, which onCreate runs only when permissions were already granted, so it can
     * stay null; the rel_home click checks for that.
     */
    private MyOptionsPickerView singlePicker;
    /**
     * Cleared and refilled from the server's "addresses" array, then returned to the caller as the
     * "Addresses" extra.
     */
    private List<AddressPhoneModal> deliveryListAdd = new ArrayList<>();

    /**
     * Both handlers are created during construction on the main thread, so their posts run on the
     * main looper after onCreate returns.
     */
    private Handler handler = new Handler();
    private Handler handlerClickListner = new Handler();

    private Double d1, d2;

    /**
     * Dismissed from onClick when the rl_dialog_ok view is tapped.
     */
    private Dialog mPerdialog;
    /**
     * Keeps at most six decimal places and drops trailing zeros, e.g. 25.2854472 formats as
     * "25.285447" and 25.5 as "25.5".
     */
    private DecimalFormat dFormat = new DecimalFormat("#.######");

    /**
     * Read from the "uid" preference in init and sent as the user parameter of addAddresses.
     */
    private String userID = "";
    /**
     * Built in init with the client for the "KEY_LANGUAGE" preference value.
     */
    private ApiInterface apiInterface;

    /**
     * Created in onCreate before startLocationUpdates uses it; onPause removes mLocationCallback
     * from it.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    private SettingsClient mSettingsClient;
    /**
     * createLocationRequest must fill mLocationRequest before buildLocationSettingsRequest reads
     * it, which is the order onCreate calls them in.
     */
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;

    /**
     * Requests a fix every 10000 ms; the fastest rate below is half of that, 5000 ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * Request code handed to startResolutionForResult when location settings need changing.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Runs on the main thread after onCreate. It prepares the Maps SDK, asks for the map, whose
     * readiness arrives later in onMapReady, and starts a geocode of the current point.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            //Init Google Map
            try {
                // A failed initialisation is only logged, and the map request below still
                // proceeds.
                MapsInitializer.initialize(MapAddAddressActivity.this);
            }catch (Exception e){
                e.printStackTrace();
            }
            // onMapReady also starts a geocode once the map arrives, so startup runs two lookups.
            mapFragment.getMapAsync(MapAddAddressActivity.this);

            // objLatLng is assigned only by getFullAddress, so on the first run it is still null
            // and the else branch reads a fresh GPS fix, which also sets objLatLng.
            if (objLatLng!=null&&!objLatLng.equals("")){
                new MyAsyncTask().execute(objLatLng);
            }else{
                new MyAsyncTask().execute(getFullAddress());
            }

        }
    };

    /**
     * Runs after the map runnable, since both are posted to the main looper in that order. init
     * runs here even if onCreate already ran it, so the view fields are set before any listener is
     * attached.
     */
    private Runnable runnableListner = new Runnable() {
        @Override
        public void run() {

            //Init views
            init();

            // Shown by onMapReady while the first GPS point is geocoded, and dismissed in
            // onPostExecute after a lookup returns a result.
            mProgressdialog = new ProgressDialog(MapAddAddressActivity.this);
            mProgressdialog.setMessage(getResources().getString(R.string.map_loading_));

            ivBackEditAddress.setOnClickListener(MapAddAddressActivity.this);
            tvAdd.setOnClickListener(MapAddAddressActivity.this);
            imvCurrelocaAddress.setOnClickListener(MapAddAddressActivity.this);
            card_view_for_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Camera moves while the picker is open or returning must not start lookups.
                    // The listener is restored after the next successful geocode in
                    // onPostExecute, or in onActivityResult when no place is chosen.
                    mGoogleMap.setOnCameraIdleListener(null);
                    // LAT_LNG is requested because onActivityResult centres the camera on the
                    // place's coordinates and geocodes them.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                            Place.Field.LAT_LNG);
                    // Start the autocomplete intent.
                    Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                            .setCountry("qa")
                            .build(MapAddAddressActivity.this);
                    // The search is limited to the country code "qa". The chosen place returns
                    // through onActivityResult under AUTOCOMPLETE_REQUEST_CODE.
                    startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);


                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_map_address);

        // Both clients must exist before startLocationUpdates below calls checkLocationSettings
        // and requestLocationUpdates.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        // Resets the stored latitude and longitude to empty strings every time the screen is
        // created.
        SharedPreferenceUtility.getInstance(this).putString("latitude","");
        SharedPreferenceUtility.getInstance(this).putString("longitude","");

        intent = getIntent();


        //Init Google Map Fragment
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view);

        // Without both permissions this call issues the request, and init, setData and
        // initMessageDialog are skipped. init later runs from runnableListner and showmDialog
        // builds the dialog on demand, but singlePicker stays null.
        if (checkAndRequestPermissions())
        {
            init();
            setData();
            initMessageDialog();
        }else
        {
            checkAndRequestPermissions();
        }

        // The map runnable is posted before the listener runnable, so the map is requested before
        // click handlers are wired.
        handler.post(runnable);
        handlerClickListner.post(runnableListner);

        // The callback and request are built before the settings request that wraps them and
        // before updates start.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        startLocationUpdates();
        // Places must be initialised before the autocomplete intent is built in the card click
        // handler.
        if (!Places.isInitialized())
            Places.initialize(getApplicationContext(), getResources().getString(R.string.google_android_map_api_key));

        getResources().getConfiguration().locale.getDisplayCountry();

    }

    /**
     * Wraps the single request so checkLocationSettings can test the device settings against its
     * priority and intervals.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    private void createLocationCallback() {
        // Results are only passed on to the base class; the positions this screen uses come from
        // GPSTracker.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult  result) {
                super.onLocationResult(result);
            }
        };
    }

    /**
     * Sets a 10 s interval, a 5 s fastest interval and high-accuracy priority.
     */
    private void createLocationRequest() {
        mLocationRequest = LocationRequest.create();

        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Checks device settings first and subscribes only on success. Looper.myLooper() is the main
     * looper here, because onCreate and onResume call this method.
     */
    private void startLocationUpdates() {
        //Begin by checking if the device has the necessary location settings.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(TAG, "All location settings are satisfied.");
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());


                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The cast assumes the failure is an ApiException; status codes other than
                        // the two cases below are ignored.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Opens the system dialog that asks the user to change
                                    // location settings.
                                    rae.startResolutionForResult(MapAddAddressActivity.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            // Settings that cannot be resolved from here are logged and shown as a
                            // long toast.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);

                                Toast.makeText(MapAddAddressActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Builds the API client for the saved language, reads the user id, and looks up every view. It
     * may run twice, once from onCreate and once from runnableListner, which simply finds the same
     * views again.
     */
    private void init() {
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.
                getInstance(MapAddAddressActivity.this).getString("KEY_LANGUAGE")).
                create(ApiInterface.class);
        userID= SharedPreferenceUtility.getInstance(this).getString("uid");

        etBuildingName = (EditText) findViewById(R.id.edt_building_name);
        etStreetAddress = (EditText) findViewById(R.id.edt_street_address);
        ivBackEditAddress = (ImageView) findViewById(R.id.iv_back_map);
        edt_map_view =  findViewById(R.id.edt_map_view);
        imvCurrelocaAddress = findViewById(R.id.imv_curre_loca_address);

        card_view_for_show = findViewById(R.id.card_view_for_show);
        crv_rl_lmain =  findViewById(R.id.crv_rl_lmain);

        tvAdd = (TextView) findViewById(R.id.tv_add);
        edtAptNumber = (EditText) findViewById(R.id.edt_apt_number);
        tvHome = (TextView) findViewById(R.id.tv_home); //Home/office
        relHome = (RelativeLayout) findViewById(R.id.rel_home);
        tvCenterLocation=findViewById(R.id.tv_center_location);
        tvCityState= findViewById(R.id.tv_city_state);
        tvStreetName=findViewById(R.id.tv_street_name);
        // The Home/Office row shows the picker through onClick.
        relHome.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One handler serves activity views and the OK button of the message dialog, dispatching
        // on the view id.
        switch (v.getId()) {
            case R.id.imv_curre_loca_address:
                if (checkAndRequestPermissions())
                {
                    // The camera jumps without animation to a fresh GPS fix, and that point is
                    // geocoded. Each getFullAddress call constructs a new GPSTracker.
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(getFullAddress()));
                    new MyAsyncTask().execute(getFullAddress());
                }else
                {
                    checkAndRequestPermissions();
                }
                break;
            case R.id.iv_back_map:
                finish();
                break;

            case R.id.rl_dialog_ok:
                if (mPerdialog.isShowing()) {
                    mPerdialog.dismiss();
                }
                break;

            case R.id.tv_add:
                // Only the apartment number is validated; the request goes out only when the
                // network is available.
                if (isValid()) {
                    if (NetworkRecognizer.isNetworkAvailable(this)) {
                        addAddresses();
                    } else {
                        // No message is shown while nwDialog is already showing.
                        if (!nwDialog.isShowing())
                            showmDialog(getResources().getString(R.string.network));
                    }
                }
                break;
            case R.id.rel_home:
                // Hides the soft keyboard before the picker opens; the null check covers the case
                // where setData was skipped.
                if (isKeyboardVisible()){
                    hideKeyboard();
                }
                if (singlePicker != null)
                    singlePicker.show();
                break;

            case R.id.rl_error_dialog_ok:
                // The message dialog cannot be cancelled, so this OK button is its only way to
                // close.
                if (mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Stores the map for the other callbacks, then geocodes either the stored GPS point or a
        // fresh fix, showing the progress dialog for the fresh fix.
        mGoogleMap = googleMap;
        if (objLatLng!=null&&!objLatLng.equals("")){
            new MyAsyncTask().execute(objLatLng);
        }else {
            if (!mProgressdialog.isShowing())
                mProgressdialog.show();
            new MyAsyncTask().execute(getFullAddress());
        }

        // Zooms to level 14 on the GPS point.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(objLatLng, 14);
        mGoogleMap.animateCamera(cameraUpdate);


        // Each pan now geocodes the new centre. After the first successful lookup, onPostExecute
        // replaces this listener with an anonymous one that does the same.
        mGoogleMap.setOnCameraIdleListener(this);

    }

    @Override
    public void onResume() {
        // Restarts location updates stopped in onPause, repeats the current-location country
        // lookup, and handles the offline case.
        super.onResume();
        mapFragment.onResume();
       startLocationUpdates();
        getFullAddressForDropDown();
        if (!NetworkRecognizer.isNetworkAvailable(this)) {
            if (!nwDialog.isShowing()) {
                // The views are null when onCreate skipped init, so the address lines are cleared
                // only once they exist.
                if (tvCityState != null) {
                    tvCityState.setText("");
                    tvStreetName.setText("");
                }
                showmDialog(getResources().getString(R.string.network));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapFragment.onPause();
        // Pairs with startLocationUpdates in onResume, so no updates are delivered while the
        // screen is paused.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the idle listener so a late camera event cannot start a lookup after the
        // activity is destroyed.
        if (mGoogleMap != null)
            mGoogleMap.setOnCameraIdleListener(null);
        mapFragment.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapFragment.onLowMemory();
    }

    @Override
    public void onCameraIdle() {
        // Uses the camera target, the point under the screen centre, as the address to geocode.
        midLatLng = mGoogleMap.getCameraPosition().target;
        new MyAsyncTask().execute(midLatLng);
    }

    /**
     * Reads a fresh GPS position and stores it in objLatLng before returning it. It is
     * synchronized on the activity.
     */
    private synchronized LatLng getFullAddress() {
        // create class object
        GPSTracker   gpsTracker = new GPSTracker(MapAddAddressActivity.this);

        gpsTracker.getLatitude();
        gpsTracker.getLongitude();
        // Two getter calls above discard their values; only this pair builds the point.
        objLatLng = new LatLng(gpsTracker.getLatitude(),gpsTracker.getLongitude());
        Log.d(TAG, "getFullAddress: "+objLatLng);
        return objLatLng;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Only autocomplete results are handled; any other request code falls through with no
        // action.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                // The idle listener is still off here, so the animated camera move below starts no
                // second lookup; the lookup started here restores it on success.
                Place place = Autocomplete.getPlaceFromIntent(data);
                Log.i(TAG, "Place: " + place.getName() + ", " + place.getId() + ", " + place.getAddress());
                Toast.makeText(this, "ID: " + place.getId() + "address:" + place.getAddress() + "Name:"
                        + place.getName() + " latlong: " + place.getLatLng(), Toast.LENGTH_LONG).show();
                place.getAddress();
                // Storing the place as midLatLng makes addAddresses send the chosen place's
                // coordinates.
                midLatLng=place.getLatLng();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(midLatLng, 14);
                mGoogleMap.animateCamera(cameraUpdate);

                new MyAsyncTask().execute(midLatLng);

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // An autocomplete error is reported as a long toast and logged.
                Status status = Autocomplete.getStatusFromIntent(data);
                Toast.makeText(this, "Error: " + status.getStatusMessage(), Toast.LENGTH_LONG).show();
                Log.i(TAG, status.getStatusMessage());
            }
            if (resultCode != RESULT_OK)
                mGoogleMap.setOnCameraIdleListener(this);
        }

    }
    private void hideKeyboard() {
        // Needs the focused view's window token; with nothing focused, nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    private boolean isKeyboardVisible(){
        // isAcceptingText returns true while an editor is connected to the input method, which
        // this class treats as the keyboard being visible.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
       return imm.isAcceptingText();
    }
    /**
     * Each instance reverse-geocodes one LatLng. Several tasks can be started in a row, and every
     * one writes the same activity fields.
     */
    class MyAsyncTask extends AsyncTask<LatLng, Void, List<Address>>
    {
        Geocoder geocoder;
        List<Address> addresses;

        public MyAsyncTask(){}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Address> doInBackground(LatLng... latLng)
        {
            try
            {
                // Only the first LatLng passed to execute is used.
                LatLng lat_lng = latLng[0];
                Log.d(TAG, "doInBackground: "+lat_lng);
                // Locale.US makes country names come back in English, which getCountryCode
                // compares against.
                geocoder = new Geocoder(MapAddAddressActivity.this, Locale.US);
                // Asks for at most one result; this call blocks, which is why it runs in
                // doInBackground.
                addresses = geocoder.getFromLocation(lat_lng.latitude, lat_lng.longitude, 1);

                if (addresses != null && addresses.size() > 0)
                {
                    // The fields are overwritten only when a result comes back. With an empty or
                    // failed lookup, the values from the previous point remain in the fields, but
                    // the address lines on screen are cleared. Individual getters may return null.
                    address = addresses.get(0).getAddressLine(0);

                    city = addresses.get(0).getLocality();

                    state = addresses.get(0).getAdminArea();

                    country = addresses.get(0).getCountryName();

                    postalCode = addresses.get(0).getPostalCode();

                    subLocality = addresses.get(0).getSubLocality();
                }

            } catch (IOException e)
            {
                e.printStackTrace();
            }

            // On IOException this is still null, and onPostExecute then clears the two address
            // lines and leaves the other views and the progress dialog untouched.
            return addresses;
        }

        @Override
        protected void onPostExecute(List<Address> addresses)
        {
            // Trims the full address line into the three text views. The split calls treat their
            // argument as a regular expression, and when it does not match, index 0 holds the
            // whole string.
            if (addresses != null && addresses.size() > 0)
            {
                // Example: address "12 Main St, Springfield, IL 62701, USA" with state "IL" and
                // postal code "62701" gives the delimiter ", IL 62701". The split yields "12 Main
                // St, Springfield" and ", USA", so finalAddress becomes "12 Main St, Springfield ,
                // USA".
                String finalAddressPostal=", "+state+" "+postalCode;
                String finalAddressLocalitys[] = address.split(finalAddressPostal);
                String finalAddressLocality = finalAddressLocalitys[0];
                String finalAddressLocalityCountry="";
                if (finalAddressLocalitys.length>1){
                    finalAddressLocalityCountry=finalAddressLocalitys[1];
                }else {
                    finalAddressLocalityCountry="";
                }
                finaGetAddress=finalAddressLocality;
                finalAddress = finalAddressLocality+" "+finalAddressLocalityCountry;
                // The delimiter has no space after the comma, e.g. "Springfield,United States"; in
                // the example above it does not occur, so finalAddressCountry keeps the whole
                // finalAddress.
                String[] finalAddressCountrys = finalAddress.split(addresses.get(0).getLocality()+","+addresses.get(0).getCountryName());
                finalAddressCountry = finalAddressCountrys[0];

                tvCenterLocation.setText(finalAddress);
                tvStreetName.setText(finalAddressCountry);
                // Shows the locality and country name joined by a comma with no space.
                tvCityState.setText(addresses.get(0).getLocality()+","+addresses.get(0).getCountryName());
                edt_map_view.setText(finalAddress);
                // Hides crv_rl_lmain and shows card_view_for_show, the card that opens
                // autocomplete.
                crv_rl_lmain.setVisibility(View.GONE);
                card_view_for_show.setVisibility(View.VISIBLE);

                // The dialog is dismissed only here, so a lookup that returns nothing leaves it
                // showing.
                if (mProgressdialog.isShowing())
                    mProgressdialog.dismiss();

                    // Each successful lookup installs a new anonymous idle listener. This is also
                    // what re-enables lookups after the card click turned them off.
                    mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                        @Override
                        public void onCameraIdle() {
                            midLatLng = mGoogleMap.getCameraPosition().target;
                            new MyAsyncTask().execute(midLatLng);
                        }
                    });

            } else {
                // An empty or failed lookup clears only these two lines; the centre text and the
                // card keep their previous values.
                tvStreetName.setText("");
                tvCityState.setText("");
            }
        }
    }


    //  Check and request premission*/
    public boolean checkAndRequestPermissions()
    {

        // Returns true only when both fine and coarse location are granted. Otherwise it requests
        // the missing one or two at once and returns false, and the answer arrives later in
        // onRequestPermissionsResult.
        int locationPermissionState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int locationPermissionState2 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (locationPermissionState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (locationPermissionState2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_LOCATION_PERMISSIONS);
            return false;
        }
        return true;
    }

    //  Permission callback*/
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
    {
        // An empty grantResults array, as on a cancelled request, leads to no action.
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode)
        {
            case REQUEST_ID_LOCATION_PERMISSIONS:
            {
                // Both entries start as granted, so a permission absent from the results counts as
                // granted; e.g. if only fine location was requested, coarse keeps its default.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // Fill the perms hash map with the results
                if (grantResults.length > 0)
                {
                    // Copies each returned grant state over the defaults by permission name.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    Integer ACCESS_FINE_LOCATION = perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION);
                    Integer ACCESS_COARSE_LOCATION = perms.get(android.Manifest.permission.ACCESS_COARSE_LOCATION);

                    // The Integer values are unboxed for the comparison, and the map defaults
                    // guarantee neither is null.
                    if (ACCESS_FINE_LOCATION == PackageManager.PERMISSION_GRANTED && ACCESS_COARSE_LOCATION == PackageManager.PERMISSION_GRANTED)
                    {
                        Log.d(TAG, "permission granted");
                    }
                    else
                    {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        // Ask again while a rationale may be shown, otherwise show the permission dialog
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION))
                        {
                            checkAndRequestPermissions();
                        }
                        else
                        {
                            // When no rationale will be shown, mPermisDilaog is handed to a
                            // BlurAsyncTask, but only while it is not already showing.
                            if (!mPermisDilaog.isShowing()) {
                                BlurAsyncTask blurAsyncTask = new  BlurAsyncTask(mPermisDilaog, this);
                                blurAsyncTask.execute();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Logs the error code and repeats it in a long toast.
        Log.e("GoogleconnectionResult", "Google Places API connection failed with error code: " + connectionResult.getErrorCode());
        Toast.makeText(this, "Google Places API connection failed with error code:" +
                        connectionResult.getErrorCode(),
                Toast.LENGTH_LONG).show();
    }

    private void setData() {
        // The picker offers "Home" and "Office" with the first one preselected and no wrap-around
        // scrolling.
        singlePicker = new MyOptionsPickerView(this);
        final ArrayList<String> items = new ArrayList<>();
        items.add("Home");
        items.add("Office");
        singlePicker.setPicker(items);
        singlePicker.setTitle("Home/Office");
        singlePicker.setCyclic(false);
        singlePicker.setSelectOptions(0);
        singlePicker.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

                // The chosen label goes into tvHome, whose text addAddresses sends as "type".
                tvHome.setText(items.get(options1));
            }
        });
    }

    private boolean isValid() {
        // Building name and street address may be empty. Only an empty apartment number stops the
        // submit and shows a message.
        strBuildingName = etBuildingName.getText().toString();
        strStreetAddress = etStreetAddress.getText().toString();
        strAprtmentNumber = edtAptNumber.getText().toString();
        if (strAprtmentNumber == null || strAprtmentNumber.equalsIgnoreCase("")) {
            showmDialog(getResources().getString(R.string.please_provide_apartment_number));
            return false;
        }
        return true;
    }

    private void initMessageDialog() {
        // Builds a full-screen, transparent, non-cancelable dialog; its OK button is routed
        // through onClick under rl_error_dialog_ok.
        mMessageDialog = new Dialog(this);

        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        rlErrorDialogOk = (RelativeLayout) mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        tvErrrrorMessage = (TextView) mMessageDialog.findViewById(R.id.tv_eerror_message);
        rlErrorDialogOk.setOnClickListener(this);
    }

    /**
     * Builds the dialog first when onCreate skipped initMessageDialog (permissions missing).
     */
    private void showmDialog(String errorMessage) {
        // Builds the dialog on demand, so a message can be shown even before initMessageDialog has
        // run.
        if (mMessageDialog == null)
            initMessageDialog();
        if (tvErrrrorMessage != null)
            tvErrrrorMessage.setText(errorMessage);
        mMessageDialog.show();
        if (isFinishing()) {
            return;
        }
    }


    private Bitmap takeScreenshot() {
        // The map delivers the snapshot through this callback, which stores it in the screenshot
        // field.
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                screenshot = snapshot;
            }
        };
        mGoogleMap.snapshot(callback);
        return screenshot;
    }

    private void addAddresses()
    {
        // Builds the form fields from the inputs and the last geocode, then posts them with the
        // bearer token stored under "token1".
        SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");
        HashMap<String, String> mhsMap = new HashMap<>();
        mhsMap.put("aptNo", strAprtmentNumber);
        mhsMap.put("building", strBuildingName);
        mhsMap.put("address2", strStreetAddress);

        // Chooses an "address" value from the geocode: the street-name text if no geocode has
        // stored an address line, else the sub-locality, or "Unnamed Road" when that is null.
        if (address==null)
        {
            //address
            mhsMap.put("address", tvStreetName.getText().toString());
        }else
            {
                //address
                if (subLocality==null){
                    mhsMap.put("address", "Unnamed Road");
                }else {
                    mhsMap.put("address", subLocality);
                }

            }

        //city
        if (city==null){
            mhsMap.put("city", "Unnamed");
        }else {
            mhsMap.put("city",city);
        }

        //zip

        if (postalCode==null){
            mhsMap.put("postcode", "");
        }else {
            mhsMap.put("postcode", postalCode);
        }

        //country
        if (country==null||country.isEmpty()){
            mhsMap.put("countryCode",  "");

        }else {

            mhsMap.put("countryCode",  getCountryCode(country));
        }

        // Sent only when midLatLng is set, as "lat,lng" using Java's default double text, e.g.
        // 25.2854 and 51.531 give "25.2854,51.531".
        if (midLatLng!=null){
            mhsMap.put("coordinates", midLatLng.latitude+","+midLatLng.longitude);
        }

        // This put replaces any earlier "address" value, so the street-name text shown under the
        // map is what gets sent.
        mhsMap.put("address", tvStreetName.getText().toString());
        mhsMap.put("type", tvHome.getText().toString());

        // Dismissed in a finally block or in onFailure, so every callback path closes it.
        progressDialog.show();
        apiInterface.addAddresses("Bearer " + token,userID, mhsMap)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit provides a body only for successful HTTP codes; error codes
                        // take the else branch and read errorBody.
                        if (response.body() != null)
                        {
                            deliveryListAdd.clear();
                            try {
                                String responseData = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseData);


                                // A missing "meta" or "addresses" key throws before the loop. It
                                // is only logged, and the finally block still returns whatever has
                                // been parsed, possibly an empty list.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("meta");
                                JSONArray jsonArrayAddress = jsonObject.getJSONArray("addresses");
                                AddressPhoneModal objDLADate = new AddressPhoneModal();
                                for (int i=0;i<jsonArrayAddress.length();i++){
                                    JSONObject objJasonAddress = jsonArrayAddress.getJSONObject(i);
                                     // Each array element is mapped to an AddressPhoneModal with
                                     // Gson.
                                     objDLADate = new Gson().fromJson(objJasonAddress.toString(), AddressPhoneModal.class);
                                     deliveryListAdd.add(objDLADate);
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }finally
                            {
                                progressDialog.dismiss();
                                //Mixpanel Tag Name
                                try {
                                    JSONObject props = new JSONObject();
                                    props.put("address",tvStreetName.getText().toString());
                                    // Tracks the event with the street-name text; a tracking
                                    // failure is logged and does not stop the result below.
                                    ApplicationAkly.mixpanel.track("Add Delivery Address", props);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                                final  Intent   intent=getIntent();
                                intent.putExtra("Addresses",(Serializable)deliveryListAdd);
                                // Returns result code 44 with the address list and closes the
                                // screen, whenever a body arrived, even if parsing failed.
                                setResult(44,intent);
                                finish();
                            }
                        } else {
                            try {
                                // Expects a "meta" object with "errorCategory" and "message". If
                                // parsing fails, only a log entry is written and no dialog
                                // appears.
                                String errorResponce = response.errorBody().string();

                                JSONObject jsonObject = new JSONObject(errorResponce);
                                Log.d("error_login", ""+jsonObject);
                                // The error message is shown to the user.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("meta");
                                String errorCategory = jsonObject1.getString("errorCategory");
                                String message = jsonObject1.getString("message");
                                showmDialog(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure, with no HTTP response, shows the generic network
                        // message.
                        t.printStackTrace();
                        progressDialog.dismiss();
                        showmDialog(getResources().getString(R.string.network));
                    }
                });
    }


    /**
     * Matches against English (US) country names, as returned by the geocoder, and returns the
     * first matching ISO code, or "" when none match. For example, "Qatar" gives "QA".
     */
    public String getCountryCode(String countryName) {

        // Walks every ISO country code and returns the first whose English display name matches,
        // ignoring case.
        String countryCode="";
        for (String gercode : Locale.getISOCountries()) {
            Locale locale = new Locale("", gercode);
            if (countryName.equalsIgnoreCase(locale.getDisplayCountry(Locale.US))) {
                countryCode=gercode;
                break;
            }
        }
        return countryCode;
    }

    private void getFullAddressForDropDown() {
        // Reads the GPS fix and reverse-geocodes it synchronously on the calling thread, the main
        // thread from onResume. Any exception is caught and logged.
        GPSTracker   gpsTracker = new GPSTracker(MapAddAddressActivity.this);

        String countryCode="";

        // get Latitude and Longitude

        double lati= gpsTracker.getLatitude();
        double longi= gpsTracker.getLongitude();
        try {
            Geocoder geocoder = new Geocoder(this, Locale.US);
            List<Address> addresses = geocoder.getFromLocation(lati, longi, 1);
            if (addresses != null && addresses.size() > 0) {
                Address obj = addresses.get(0);
                // The country code of the first result is kept in the local countryCode.
                countryCode = obj.getCountryCode();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Nothing happens on connect or on suspension.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle)
    {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
