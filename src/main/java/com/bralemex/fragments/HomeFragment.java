/*
 * Runs the home screen: it restores a saved delivery location, lets the user choose the on-demand
 * or subscription tab and an address, and then opens the restaurant search with the chosen
 * coordinates. Addresses come from a map picker (request 22), from GPS plus reverse geocoding,
 * from stored coordinates, or from the server. Server addresses go into the static
 * myAddressArrayList, whose first two entries are empty placeholders for "pick on map" and
 * "current location". mLatLong holds the coordinates behind tvLocationAddress. Posted runnables
 * build the address dialog and later check the newest order for a rating prompt, and the flags
 * active and isrunning decide whether async callbacks may show dialogs.
 */
package com.bralemex.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.activity.ChatAgentActivity;
import com.bralemex.activity.FindRestaurantsActivity;
import com.bralemex.activity.LoginActivity;
import com.bralemex.activity.MainActivity;
import com.bralemex.activity.MapAddressActivity;
import com.bralemex.activity.SplashActivity;
import com.bralemex.activity.find_restaurant_new_variant.FindRestaurantNewActivity;
import com.bralemex.adapters.LocationDeliveryAdapter;
import com.bralemex.interfaces.MyLocation;
import com.bralemex.interfaces.OnMyLocationDeliveryListener;
import com.bralemex.location.GPSTracker;
import com.bralemex.modal.DeliveryAddress;
import com.bralemex.modal.MyOrdersModal;
import com.bralemex.modal.UsersModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.MarshMellowHelper;
import com.bralemex.utills.SharedPreferenceUtility;
import com.appsflyer.AppsFlyerLib;
import com.bugsnag.android.Bugsnag;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;
import com.survicate.surveys.Survicate;
import com.survicate.surveys.traits.UserTrait;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The address adapter calls back through OnMyLocationDeliveryListener. Taps on the tabs, the
 * address field, the location icon, the search button and the message-dialog OK button all arrive
 * at the single onClick below.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, MyLocation, OnMyLocationDeliveryListener {

    private TextView tvLocationAddress;
    private RelativeLayout rlFindRestaurants, rlOnDemand, rlSubscriptionMode;
    private ImageView ivLocation, ivLogo;
    private RecyclerView recyclerView;
    /**
     * Set to this in init. setAddress calls onItemClickDelivery through it, so an automatic choice
     * takes the same path as a tap in the dialog.
     */
    private OnMyLocationDeliveryListener locationDeliveryListener;
    private LinearLayout linearBottom;
    private View viewOnDemand, viewSunscpn;
    private TextView tvOnDemand, tvSubscription, tvFirstSearch, tvSecondFind, tvThirdSubscn, tv_secondfind_replica, tv_third_sub_replica;
    private TextView tvHealthyFood, tvDeliveredTo;
    private ProgressDialog mprogressDialog;
    /**
     * Coordinates of the address shown in tvLocationAddress. Several paths round them to six
     * decimals. The search click, the splash branch and searchRestaurantsEvent dereference it, so
     * it must be set whenever the address text is not empty.
     */
    private LatLng mLatLong;
    private RecyclerView.LayoutManager mLayoutManager;
    private LocationDeliveryAdapter locationDeliveryAdapter;
    private TextView tvMessage;
    RelativeLayout rlDialog;
    private RelativeLayout rlDialogOk;
    private TextView tvErrorMessage;
    private ApiInterface apiInterface;
    /**
     * Filled from the system display metrics in init, before the runnable calls initDialog, which
     * uses screenHeight to size the address dialog.
     */
    private int screenWidth = 0, screenHeight = 0;
    /**
     * Written by getAddressByLatlong and by the request-15 result with the unrounded coordinates.
     */
    private Double dLatitude, dLongitude;
    /**
     * Parsed from the "latitude" and "longitude" preferences in init. Those are different keys
     * from the "location_lat" and "location_long" pair that the search click saves.
     */
    private Double d1, d2;
    private DecimalFormat dFormat = new DecimalFormat("#.######");
    /**
     * The US locale keeps the decimal separator a dot, so Double.parseDouble and Double.valueOf
     * can read the formatted text back. Each use first applies "#.######", which keeps at most six
     * fraction digits: 19.4326077 formats as "19.432608".
     */
    DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
    /**
     * 1 means on-demand and 2 means subscription. It is sent as the "from" extra to the search
     * activity.
     */
    private int turnOnTab = 1;
    private String selectedTab = "";
    /**
     * Read from the "from" fragment argument. init compares it with the localized support string
     * and with "splash" to decide whether to open chat or jump straight to the search.
     */
    private String strFrom = "";
    private String strStoredAdd = "";
    /**
     * Static, so every instance of this fragment and the adapter share one list. Indexes 0 and 1
     * hold empty placeholders, and saved addresses start at index 2.
     */
    public static List<DeliveryAddress> myAddressArrayList = new ArrayList<>();
    /**
     * Only getOrders adds to it, and it is not cleared here, so index 0 is the first order
     * received since this instance was created.
     */
    public List<MyOrdersModal> ordersModelList = new ArrayList<>();
    private Dialog mReviewDialog, mSelectLocanDialog, mdialog;
    /**
     * Static and replaced by getUserInfo. When the response array has several users, the last one
     * wins.
     */
    public static UsersModal usersModal = new UsersModal();
    /**
     * True from onCreateView or onResume until onDestroy. Async callbacks check it before showing
     * or dismissing dialogs.
     */
    boolean isrunning;
    private MarshMellowHelper marshMellowHelper;
    /**
     * Created with the looper of the thread that builds the fragment. It runs runnable and
     * reviewCheck there.
     */
    private Handler handler = new Handler();
    View view;
    /**
     * Given to MarshMellowHelper so that onRequestPermissionsResult can match the answer to this
     * request.
     */
    int PERMISSIONS_REQUEST_CODE = 101;
    /**
     * A Mixpanel boolean tweak, default false. It picks FindRestaurantNewActivity when true and
     * FindRestaurantsActivity otherwise, in both search launch paths.
     */
    private Tweak<Boolean> searchCarouselUI = MixpanelAPI.booleanTweak("searchCarouselUI", false);


    /**
     * Static, so it is shared by all instances. It is true between onStart and onStop and gates
     * the progress and network dialogs.
     */
    private static boolean active = false;

    /**
     * Sets isrunning again when the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        isrunning = true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A missing or unreadable "from" argument leaves strFrom as "". The comparisons in init
        // then match neither branch.
        try {

            if (getArguments() != null){
                if( getArguments().getString("from") != null) {
                    strFrom = getArguments().getString("from");
                }
            }
          } catch (Exception e) {
            e.printStackTrace();
        }
        isrunning = true;


        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // init must run before getUserInfo because it creates apiInterface and mprogressDialog,
        // which getUserInfo uses at once.
        init(view);

        // The cast assumes the host is MainActivity. Offline, its network dialog is shown through
        // BlurAsyncTask, but only if the dialog is not already showing and the fragment is
        // started.
        if (NetworkRecognizer.isNetworkAvailable(getActivity())) {
            getUserInfo();
        } else {

            if (!((MainActivity) getActivity()).nwDialog.isShowing() && active) {
                BlurAsyncTask blurAsyncTask = new BlurAsyncTask(((MainActivity) getActivity()).nwDialog, getActivity(), active);
                blurAsyncTask.execute();
            }
        }
        return view;

    }

    /**
     * The permission helper is built here, once the host activity exists. The first request passes
     * false, so granting permission at this point does not trigger a GPS lookup.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        marshMellowHelper =
                new MarshMellowHelper(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSIONS_REQUEST_CODE);

        checkLocationPermission(false);
    }

    /**
     * With isLocation true, a grant runs getFullAddress to fill the field from GPS. A plain denial
     * does nothing. A denial the helper reports as coming from the system shows MainActivity's
     * permission dialog through BlurAsyncTask.
     */
    private void checkLocationPermission(boolean isLocation) {
        marshMellowHelper.request(new MarshMellowHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                if (isLocation)
                    getFullAddress();
            }

            @Override
            public void onPermissionDenied() {
            }

            @Override
            public void onPermissionDeniedBySystem() {
                BlurAsyncTask blurAsyncTask = new BlurAsyncTask(((MainActivity) getActivity()).mPermisDilaog, getActivity(), true);
                blurAsyncTask.execute();
            }
        });
    }

    /**
     * Forwards results to the helper. The null check covers a result that arrives before
     * onActivityCreated has built it.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (marshMellowHelper != null)
            marshMellowHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fetches the user's profile with the bearer token, uid and language from preferences. The
     * only visible result is a Mixpanel BMI event and the static usersModal. The progress dialog
     * is shown only while the fragment is started.
     */
    private void getUserInfo() {

        String uid = SharedPreferenceUtility.getInstance(getActivity()).getString("uid");
        String authKey = SharedPreferenceUtility.getInstance(getActivity()).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");

        if (active)
            mprogressDialog.show();

        Call<ResponseBody> call = apiInterface.getUserData("Bearer " + token, uid, SharedPreferenceUtility.getInstance(getActivity()).getString("KEY_LANGUAGE"));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Retrofit gives a null body for non-success responses, so this splits the success
                // path from the error-body path.
                if (response.body() != null) {

                    // The activity is captured before parsing so that the finally block can skip
                    // UI and resource work after the fragment has detached.
                    FragmentActivity activity = getActivity();
                    try {
                        String apiResponse = response.body().string();
                        Log.d("getUserInfoResponse", apiResponse);

                        JSONObject jsonObject = new JSONObject(apiResponse);
                        JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");

                        JSONArray jsonArray = jsonObject.getJSONArray("users");

                        // Each element overwrites usersModal, so with several users only the last
                        // is kept. An empty array leaves the previous value.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject myJsonObject = jsonArray.getJSONObject(i);

                            usersModal = new Gson().fromJson(myJsonObject.toString(), UsersModal.class);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        if (activity != null) {

                            try {
                                // The BMI event is sent only when the fragment is added
                                // (getResources needs that) and the full chain weight profile, BMI
                                // and value is non-null.
                                if (isAdded() && usersModal != null && usersModal.getWeightProfile() != null
                                        && usersModal.getWeightProfile().getBmi() != null && usersModal.getWeightProfile().getBmi().getValue() != null) {

                                    JSONObject mixPanel = new JSONObject();
                                    mixPanel.put(getResources().getString(R.string.bmi_score), usersModal.getWeightProfile().getBmi().getValue());
                                    ApplicationAkly.mixpanel.track(getResources().getString(R.string.Calculate_BMI), mixPanel);
                                }
                                if (active)
                                    mprogressDialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }

                    }

                } else {


                    // The error body is parsed only so that it can be logged. The meta fields are
                    // read into locals and nothing more is done with them.
                    try {
                        String apiErrorResponse = response.errorBody().string();
                        JSONObject jsonObjectError = new JSONObject(apiErrorResponse);
                        Log.d("error_login", "" + jsonObjectError);
                        JSONObject jsonObjectMeta = jsonObjectError.getJSONObject("meta");
                        String strErrorCategory = jsonObjectMeta.getString("errorCategory");
                        String strErrorMessage = jsonObjectMeta.getString("message");

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Dismissal is in finally so that the dialog closes even when the
                            // error body cannot be read or parsed.
                            if (active)
                                mprogressDialog.dismiss();
                        } catch (Exception e) {
                            Bugsnag.notify(e);
                        }
                    }
                }
            }

            // Network failures only close the progress dialog, and the user data stays as it was.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                t.printStackTrace();
                try {
                    if (active)
                        mprogressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds the views and restores state from preferences. It posts the address-loading runnable
     * and chooses the initial tab, then handles the "support" and "splash" entry modes. Its steps
     * run in order: restore the address, reverse-geocode the stored coordinates, register
     * listeners, call changeTab, then branch on strFrom.
     */
    private void init(View view) {

        // Clears the one-shot "from_login" flag so that it reads false from now on.
        if (SharedPreferenceUtility.getInstance(getContext()).getBoolean("from_login")) {
            SharedPreferenceUtility.getInstance(getContext()).putBoolean("from_login", false);
        }

        ApplicationAkly.mixpanel.identify(SharedPreferenceUtility.getInstance(getContext()).getString("uid"));
        // The API client is built with the stored language. Every request in this class goes
        // through this instance.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(getContext()).getString("KEY_LANGUAGE")).create(ApiInterface.class);

        mprogressDialog = new ProgressDialog(getContext());
        mprogressDialog.setMessage(getResources().getString(R.string.please_wait_));
        rlOnDemand = (RelativeLayout) view.findViewById(R.id.rl_on_demand);
        linearBottom = (LinearLayout) view.findViewById(R.id.linear_bottom);
        rlSubscriptionMode = (RelativeLayout) view.findViewById(R.id.rl_subscription_mode);
        rlFindRestaurants = (RelativeLayout) view.findViewById(R.id.rl_find_restaurants);
        ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
        tvHealthyFood = (TextView) view.findViewById(R.id.tv_healthy_food);
        tvDeliveredTo = (TextView) view.findViewById(R.id.tv_delivered_to);
        // Adds rules at runtime that pin linearBottom to the top and place the logo below it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearBottom.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ivLogo.getLayoutParams();
        params1.addRule(RelativeLayout.BELOW, R.id.linear_bottom);
        ivLogo.setLayoutParams(params1);
        linearBottom.setLayoutParams(params);

        viewOnDemand = view.findViewById(R.id.view_ondemand);
        viewSunscpn = view.findViewById(R.id.view_sunscpn);
        tvOnDemand = (TextView) view.findViewById(R.id.tv_on_demand);
        tvSubscription = (TextView) view.findViewById(R.id.tv_subscription);
        tvFirstSearch = (TextView) view.findViewById(R.id.tv_firstsearch);
        tvSecondFind = (TextView) view.findViewById(R.id.tv_secondfind);
        tvThirdSubscn = (TextView) view.findViewById(R.id.tv_third_subscn);
        tv_secondfind_replica = (TextView) view.findViewById(R.id.tv_secondfind_replica);
        tv_third_sub_replica = (TextView) view.findViewById(R.id.tv_third_sub_replica);

        tvLocationAddress = (TextView) view.findViewById(R.id.tv_location_address);
        // The saved address is shown only when both saved coordinates are present too. This keeps
        // mLatLong non-null whenever the text is not empty.
        strStoredAdd = SharedPreferenceUtility.getInstance(getActivity()).getString("location_address");
        if (!strStoredAdd.equalsIgnoreCase("")) {

            if (!SharedPreferenceUtility.getInstance(getActivity()).getString("location_lat").equalsIgnoreCase("") &&
                    !SharedPreferenceUtility.getInstance(getActivity()).getString("location_long").equalsIgnoreCase("")) {

                mLatLong = new LatLng(
                        Double.parseDouble(SharedPreferenceUtility.getInstance(getActivity()).getString("location_lat")),
                        Double.parseDouble(SharedPreferenceUtility.getInstance(getActivity()).getString("location_long"))
                );

                String locationAddress = SharedPreferenceUtility.getInstance(getActivity()).getString("location_address");
                tvLocationAddress.setText(locationAddress);
            }
        }


        ivLocation = (ImageView) view.findViewById(R.id.iv_location);
        // Posting defers the runnable until after init and onCreateView return. The address dialog
        // and adapter therefore do not exist yet during the rest of init.
        handler.post(runnable);
        // The review check waits 2 seconds and runs only when SplashActivity.isReviewDone is true.
        // getOrders sets that flag to false once it shows the prompt.
        if (SplashActivity.isReviewDone) {
            handler.postDelayed(reviewCheck, 2 * 1000);
        }
        rlOnDemand.setOnClickListener(this);
        rlSubscriptionMode.setOnClickListener(this);
        tvLocationAddress.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        rlFindRestaurants.setOnClickListener(this);
        locationDeliveryListener = this;
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        // When "latitude" and "longitude" are stored, the address is reverse-geocoded from them
        // and overrides the one restored above. A malformed number throws, and the catch keeps the
        // restored text.
        try {
            if (!SharedPreferenceUtility.getInstance(getContext()).getString("latitude").equalsIgnoreCase("") &&
                    !SharedPreferenceUtility.getInstance(getContext()).getString("longitude").equalsIgnoreCase("")) {
                d1 = Double.valueOf(SharedPreferenceUtility.getInstance(getContext()).getString("latitude"));
                d2 = Double.valueOf(SharedPreferenceUtility.getInstance(getContext()).getString("longitude"));
                if (d1 != null && d2 != null) {
                    getAddressByLatlong(new LatLng(d1, d2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come after the listeners are registered, because changeTab uses performClick, which
        // only reaches onClick once this is the click listener.
        changeTab();
        // For one stored email value, the resource configuration is rebuilt with the stored
        // language. The layout direction is set only on API 17 and above, where setLayoutDirection
        // exists.
        if (SharedPreferenceUtility.getInstance(getContext()).getString("email").equalsIgnoreCase("tester@mail.example")) {

            String languageToLoad = SharedPreferenceUtility.getInstance(getContext()).getString("KEY_LANGUAGE");
            Locale locale = new Locale(languageToLoad);
            Log.d("SplashActivity.this", "run: " + locale);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLayoutDirection(locale);
            }
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }

        // Coming from support opens the chat screen when online. Offline, it shows the network
        // dialog instead, and any exception here is ignored.
        if (strFrom.equalsIgnoreCase(getResources().getString(R.string.support))) {

            try {
                if (getContext() != null && getActivity() != null) {
                    if (NetworkRecognizer.isNetworkAvailable(getContext())) {

                        Intent in = new Intent(getContext(), ChatAgentActivity.class);
                        startActivity(in);
                    } else {
                        if (!((MainActivity) getActivity()).nwDialog.isShowing()) {
                            BlurAsyncTask blurAsyncTask = new BlurAsyncTask(((MainActivity) getActivity()).nwDialog, getActivity());
                            blurAsyncTask.execute();
                        }
                    }
                }
            }catch (Exception ignored){

            }
        } else if (strFrom.equalsIgnoreCase("splash")) {
            String locationAdd = tvLocationAddress.getText().toString();

            if (!locationAdd.equalsIgnoreCase("")) {
                searchRestaurantsEvent();
                SharedPreferenceUtility.getInstance(getActivity()).putString("location_address", locationAdd);
                SharedPreferenceUtility.getInstance(getActivity()).putString("location_lat", "" + mLatLong.latitude);
                SharedPreferenceUtility.getInstance(getActivity()).putString("location_long", "" + mLatLong.longitude);

                Intent displayIntent = null;
                if (searchCarouselUI.get()) {
                    displayIntent = new Intent(getContext(), FindRestaurantNewActivity.class);
                } else {
                    displayIntent = new Intent(getContext(), FindRestaurantsActivity.class);
                }
                displayIntent.putExtra("lat", "" + mLatLong.latitude);
                displayIntent.putExtra("long", "" + mLatLong.longitude);
                displayIntent.putExtra("address", locationAdd);
                displayIntent.putExtra("from", "" + turnOnTab);
                startActivityForResult(displayIntent, 15);
            } else {
                Intent i = new Intent(getContext(), MapAddressActivity.class);
                i.putExtra("fromSplash", true);
                startActivityForResult(i, 22);
            }


        }
        // Runs on every init, so the survey traits are refreshed each time the view is created.
        initSurvicate();
    }

    /**
     * Rebuilds LoginActivity.usersDataModal from the JSON stored under "usersDataModal" and sends
     * id, names, weight, height and gender as survey traits. A missing weight profile throws
     * before setUserTraits, so no traits are sent at all in that case.
     */
    private void initSurvicate() {

        try {
            String usersDataModalJson = SharedPreferenceUtility.getInstance(getActivity()).getString("usersDataModal");
            LoginActivity.usersDataModal = new Gson().fromJson(usersDataModalJson.toString(), UsersModal.class);
            if(LoginActivity.usersDataModal != null && LoginActivity.usersDataModal.getId() != null) {
                List<UserTrait> userTraitsList = new ArrayList<>();
                userTraitsList.add(new UserTrait.UserId(LoginActivity.usersDataModal.getId()));
                userTraitsList.add(new UserTrait.FirstName(LoginActivity.usersDataModal.getFirstName()));
                userTraitsList.add(new UserTrait.LastName(LoginActivity.usersDataModal.getLastName()));
                userTraitsList.add(new UserTrait("weight", String.valueOf(LoginActivity.usersDataModal.getWeightProfile().getWeight())));
                userTraitsList.add(new UserTrait("height", String.valueOf(LoginActivity.usersDataModal.getWeightProfile().getHeight())));
                userTraitsList.add(new UserTrait("gender", LoginActivity.usersDataModal.getWeightProfile().getGender()));
                Survicate.setUserTraits(userTraitsList);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Clears ApplicationAkly.isCompleted, then picks the first saved address that has both
     * coordinates, but only when mLatLong is already set. It runs synchronously after the runnable
     * fills the list, so it only sees entries present at that moment.
     */
    private void setAddress() {

        if(ApplicationAkly.isCompleted){
            ApplicationAkly.isCompleted = false;
        }

        // The first two entries are placeholders; select the first saved address with coordinates
        if (myAddressArrayList.size() > 2) {
            // Starts at 2 to skip the two placeholder rows. break keeps only the first match.
            for (int i = 2; i < myAddressArrayList.size(); i++) {
                String strAddressNew = tvLocationAddress.getText().toString();
                if (mLatLong != null && myAddressArrayList.get(i).getLongitude() != null && myAddressArrayList.get(i).getLatitude() != null) {
                    ApplicationAkly.isSelectedDeliveryAddress = myAddressArrayList.get(i);
                    // Choosing through the listener updates the text field and rounded mLatLong
                    // exactly as a tap in the dialog would.
                    locationDeliveryListener.onItemClickDelivery(myAddressArrayList.get(i), i);
                    locationDeliveryAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the address dialog and its adapter, then loads addresses. Logged-in users get them
     * from the server. Otherwise only the two placeholders are inserted, which still leaves "pick
     * on map" and "current location" available.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (getContext() != null) {
                // Cleared before initDialog because the new adapter wraps this same static list.
                myAddressArrayList.clear();
                initDialog();
                if (SharedPreferenceUtility.getInstance(getContext()).getBoolean("is_login")) {
                    getUserAddress();
                } else {
                    myAddressArrayList.add(0, new DeliveryAddress());
                    myAddressArrayList.add(0, new DeliveryAddress());
                    locationDeliveryAdapter.notifyDataSetChanged();
                }
                // The message dialog is created here, so showmDialog must not run before this
                // runnable.
                initMessageDialog();
                setAddress();

            }
        }
    };
    /**
     * Checks the newest order for a rating prompt, but only while the fragment is still attached
     * to a context.
     */
    private Runnable reviewCheck = new Runnable() {
        @Override
        public void run() {
            if (getContext() != null) {
                getOrders(0);
            }
        }
    };

    /**
     * Re-applies the tab saved under "selectedTab" by comparing it with the localized tab names.
     * An empty value falls back to on-demand. A value that matches neither name clicks nothing,
     * and turnOnTab keeps its current value.
     */
    private void changeTab() {

        selectedTab = SharedPreferenceUtility.getInstance(getContext()).getString("selectedTab");
        if (selectedTab != null && !selectedTab.equalsIgnoreCase("")) {
            if (selectedTab.equalsIgnoreCase(getResources().getString(R.string.on_demand))) {

                // performClick goes through onClick so that the colors, texts and turnOnTab are
                // set in one place.
                rlOnDemand.performClick();

            } else if (selectedTab.equalsIgnoreCase(getResources().getString(R.string.subscription))) {
                rlSubscriptionMode.performClick();
            }
        } else {

            rlOnDemand.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // The tab cases restyle the two tab headers and swap the step texts. The replica views get
        // the same strings as the originals.
        switch (v.getId()) {
            case R.id.rl_on_demand:
                turnOnTab = 1;
                tvHealthyFood.setText(getResources().getText(R.string.healthy_food_demand));
                if (viewOnDemand != null) {
                    viewOnDemand.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                viewSunscpn.setBackgroundColor(getResources().getColor(R.color.screen_background_color));
                tvOnDemand.setTextColor(getResources().getColor(R.color.tab_text_color));
                tvSubscription.setTextColor(getResources().getColor(R.color.color_dark_gray));
                tvSecondFind.setText(getResources().getString(R.string.easily_find_meals));
                tvThirdSubscn.setText(getResources().getString(R.string.get_your_meal));
                tv_secondfind_replica.setText(getResources().getString(R.string.easily_find_meals));
                tv_third_sub_replica.setText(getResources().getString(R.string.get_your_meal));
                break;

            case R.id.rl_subscription_mode:
                turnOnTab = 2;
                tvHealthyFood.setText(getResources().getText(R.string.healthy_food_subscription));
                if (viewOnDemand != null) {
                    viewOnDemand.setBackgroundColor(getResources().getColor(R.color.screen_background_color));
                }
                viewSunscpn.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                tvOnDemand.setTextColor(getResources().getColor(R.color.color_dark_gray));
                tvSubscription.setTextColor(getResources().getColor(R.color.tab_text_color));
                tvSecondFind.setText(getResources().getString(R.string.find_subscription_plans));
                tvThirdSubscn.setText(getResources().getString(R.string.get_your_subscription_meals));
                tv_secondfind_replica.setText(getResources().getString(R.string.find_subscription_plans));
                tv_third_sub_replica.setText(getResources().getString(R.string.get_your_subscription_meals));
                break;
            // OK on the message dialog re-enables the search button that the empty-address branch
            // disabled.
            case R.id.rl_dialog_ok:
                rlFindRestaurants.setEnabled(true);
                if (mdialog.isShowing())
                    mdialog.dismiss();
                break;

            // The location icon fills the field from GPS, after asking for permission when needed.
            case R.id.iv_location:

                if (NetworkRecognizer.isNetworkAvailable(getContext())) {

                    checkLocationPermission(true);
                } else {
                    if (!((MainActivity) getActivity()).nwDialog.isShowing()) {
                        ((MainActivity) getActivity()).showNetworkDialog(active);
                    }
                }
                break;

            // With permission, it opens the address dialog, scrolling logged-in users to the top
            // of the list. Without permission, it asks first, and a grant fills the field from GPS
            // instead of opening the dialog.
            case R.id.tv_location_address:
                try {
                    if (NetworkRecognizer.isNetworkAvailable(getContext())) {
                        if (checkLocationPermissionGranted()) {
                            if (SharedPreferenceUtility.getInstance(getContext()).getBoolean("is_login")) {
                                recyclerView.scrollToPosition(0);
                            }
                            mSelectLocanDialog.show();
                        } else {
                            checkLocationPermission(true);
                        }
                    } else {
                        if (!((MainActivity) getActivity()).nwDialog.isShowing()) {
                            ((MainActivity) getActivity()).showNetworkDialog(active);
                        }
                    }
                } catch (Exception e) {
                    Bugsnag.notify(e);
                }

                break;

            // The button is disabled first, so a second tap cannot act while the empty-address
            // message is up. Only OK on that message re-enables it in that case.
            case R.id.rl_find_restaurants:

                rlFindRestaurants.setEnabled(false);
                String locationAdd = tvLocationAddress.getText().toString();

                if (locationAdd.equalsIgnoreCase("")) {
                    showmDialog(getResources().getString(R.string.please_fil_the_address_filed));
                } else {
                    // The address and coordinates are saved so that init can restore them next
                    // time. The result returns as request 15 with result 151.
                    searchRestaurantsEvent();
                    rlFindRestaurants.setEnabled(true);
                    SharedPreferenceUtility.getInstance(getActivity()).putString("location_address", locationAdd);
                    SharedPreferenceUtility.getInstance(getActivity()).putString("location_lat", "" + mLatLong.latitude);
                    SharedPreferenceUtility.getInstance(getActivity()).putString("location_long", "" + mLatLong.longitude);

                    Intent displayIntent = null;
                    if (searchCarouselUI.get()) {
                        displayIntent = new Intent(getContext(), FindRestaurantNewActivity.class);
                    } else {
                        displayIntent = new Intent(getContext(), FindRestaurantsActivity.class);
                    }
                    displayIntent.putExtra("lat", "" + mLatLong.latitude);
                    displayIntent.putExtra("long", "" + mLatLong.longitude);
                    displayIntent.putExtra("address", locationAdd);
                    displayIntent.putExtra("from", "" + turnOnTab);
                    startActivityForResult(displayIntent, 15);
                }
                break;
        }
    }

    /**
     * Either fine or coarse location is enough.
     */
    private boolean checkLocationPermissionGranted() {
        return  ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Logs an AppsFlyer af_search event whose search string is "latitude,longitude", for example
     * "40.5,-3.7".
     */
    private void searchRestaurantsEvent() {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_search_string",
                mLatLong.latitude
                        + "," + mLatLong.longitude
        );

        AppsFlyerLib.getInstance()
                .logEvent(getContext(), "af_search", eventValue);
    }

    /**
     * Reads the GPS position, rounds it to six decimals into mLatLong, and reverse-geocodes it in
     * English. The text ", adminArea postalCode" is cut out of the first address line. With "Main
     * St 5, Springfield 12345, X", the split gives "Main St 5" and ", X", which are joined as
     * "Main St 5 , X".
     */
    private void getFullAddress() {

        String completaladdress = "";
        if (!mprogressDialog.isShowing()) {
            mprogressDialog.show();
        }
        GPSTracker gpsTracker = new GPSTracker(getContext());
        decimalFormat.applyPattern("#.######");
        mLatLong = new LatLng(Double.parseDouble(decimalFormat.format(gpsTracker.getLatitude())), Double.parseDouble(decimalFormat.format(gpsTracker.getLongitude())));
        try {
            Geocoder geocoder = new Geocoder(getContext(), Locale.ENGLISH);
            List<Address> addresses = null;

            addresses = geocoder.getFromLocation(mLatLong.latitude, mLatLong.longitude, 1);

            // No result or a geocoder exception leaves the text empty, and the field is cleared
            // below.
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String address1 = ", " + addresses.get(0).getAdminArea() + " " + addresses.get(0).getPostalCode();
                // split treats its argument as a regular expression. A null admin area or postal
                // code becomes "null" in the text and usually matches nothing, which leaves the
                // whole line plus a trailing space.
                String[] parts = address.split(address1);
                String address1Main = parts[0];
                String address2Mmain = "";
                if (parts.length > 1) {
                    address2Mmain = parts[1];
                }
                completaladdress = address1Main + " " + address2Mmain;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mprogressDialog.isShowing()) {
            mprogressDialog.dismiss();
        }
        tvLocationAddress.setText(completaladdress);
        // Replaces the shared selected delivery address with an empty one, since the location no
        // longer comes from a saved address, and redraws the list.
        ApplicationAkly.isSelectedDeliveryAddress = new DeliveryAddress();
        locationDeliveryAdapter.notifyDataSetChanged();

    }

    /**
     * Works like getFullAddress, except that it geocodes the raw GPS values instead of the rounded
     * ones and catches only IOException.
     */
    private void getFullAddressDemo() {

        String completaladdress = "";
        if (!mprogressDialog.isShowing()) {
            mprogressDialog.show();
        }
        GPSTracker gpsTracker = new GPSTracker(getContext());
        decimalFormat.applyPattern("#.######");
        mLatLong = new LatLng(Double.valueOf(decimalFormat.format(gpsTracker.getLatitude())), Double.valueOf(decimalFormat.format(gpsTracker.getLongitude())));
        try {
            Geocoder geocoder = new Geocoder(getContext(), Locale.ENGLISH);
            List<Address> addresses = null;

            addresses = geocoder.getFromLocation(gpsTracker.getLatitude(), gpsTracker.getLongitude(), 1);

            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String address1 = ", " + addresses.get(0).getAdminArea() + " " + addresses.get(0).getPostalCode();
                String[] parts = address.split(address1);
                String address1Main = parts[0];
                String address2Mmain = "";
                if (parts.length > 1) {
                    address2Mmain = parts[1];
                }
                completaladdress = address1Main + " " + address2Mmain;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mprogressDialog.isShowing()) {
            mprogressDialog.dismiss();
        }
        tvLocationAddress.setText(completaladdress);
        ApplicationAkly.isSelectedDeliveryAddress = new DeliveryAddress();
        locationDeliveryAdapter.notifyDataSetChanged();
    }

    /**
     * MyLocation requires this method, and this class does nothing in it.
     */
    @Override
    public void methodname() {
    }

    /**
     * Builds the bottom-anchored address dialog. Its height is screenHeight/2 plus screenHeight/12
     * in integer steps: 1920 gives 960 + 160 = 1120. Each call creates a new adapter over the
     * static list, with this class as its listener.
     */
    private void initDialog() {

        mSelectLocanDialog = new Dialog(getContext(), R.style.Theme_Dialog);
        mSelectLocanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSelectLocanDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mSelectLocanDialog.setContentView(R.layout.dilaog_select_location);

        rlDialog = (RelativeLayout) mSelectLocanDialog.findViewById(R.id.rl_dialog);

        ViewGroup.LayoutParams lp = rlDialog.getLayoutParams();
        lp.height = screenHeight / 2 + ((screenHeight / 3) / 4) + 0;

        Window window = mSelectLocanDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        recyclerView = (RecyclerView) mSelectLocanDialog.findViewById(R.id.relview_delvry_address);

        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        locationDeliveryAdapter = new LocationDeliveryAdapter(myAddressArrayList, (Activity) getContext());
        locationDeliveryAdapter.setLocationListener(this);
        recyclerView.setAdapter(locationDeliveryAdapter);
    }

    /**
     * The message dialog is full screen, transparent and not cancelable. Only the OK button,
     * handled in onClick, closes it.
     */
    private void initMessageDialog() {
        try {
            if (getContext() != null) {

                mdialog = new Dialog(getContext());
                mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                mdialog.setContentView(R.layout.login_error_dialog);
                mdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mdialog.setCancelable(false);

                rlDialogOk = (RelativeLayout) mdialog.findViewById(R.id.rl_dialog_ok);
                tvErrorMessage = (TextView) mdialog.findViewById(R.id.tv_error_message);
                rlDialogOk.setOnClickListener(this);
            }
        } catch (Exception e) {
            Bugsnag.notify(e);
        }
    }

    /**
     * Needs initMessageDialog to have run, because tvErrorMessage is used. The text is always set,
     * but the dialog is shown only while isrunning.
     */
    private void showmDialog(String message) {
        tvErrorMessage.setText(message);
        if (isrunning) {
            BlurAsyncTask blurAsyncTask = new BlurAsyncTask(mdialog, getActivity(), isrunning);
            blurAsyncTask.execute();
        }
    }

    /**
     * Clears isrunning so that late callbacks stop touching dialogs, and leaves the Survicate
     * screen named "Order Rated".
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isrunning = false;
        Survicate.leaveScreen("Order Rated");
    }

    /**
     * Sets mLatLong to the given, unrounded point and shows its trimmed street address, built the
     * same way as in getFullAddress. An IOException leaves the text empty.
     */
    private void getAddressByLatlong(LatLng latLng) {
        String streetaddress = "";
        mLatLong = latLng;
        dLatitude = latLng.latitude;
        dLongitude = latLng.longitude;
        mLatLong = new LatLng(latLng.latitude, latLng.longitude);
        try {
            Geocoder geocoder = new Geocoder(getContext(), Locale.ENGLISH);
            List<Address> addresses = null;
            addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);

            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String address1 = ", " + addresses.get(0).getAdminArea() + " " + addresses.get(0).getPostalCode();
                String[] parts = address.split(address1);
                String address1Main = parts[0];
                String address2Mmain = "";
                if (parts.length > 1) {
                    address2Mmain = parts[1];
                }
                streetaddress = address1Main + " " + address2Mmain;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        tvLocationAddress.setText(streetaddress);
        ApplicationAkly.isSelectedDeliveryAddress = new DeliveryAddress();
        // The null check matters because init calls this before the posted runnable has created
        // the adapter.
        if (locationDeliveryAdapter != null)
            locationDeliveryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request 22 with result 20 is a point picked on the map. Commas are turned into dots
            // before parsing, so "19,4326" becomes 19.4326.
            if (requestCode == 22 && resultCode == 20) {
                String lat = data.getStringExtra("lat");
                String longg = data.getStringExtra("long");

                if (lat != null && !lat.equalsIgnoreCase("") && lat.contains(",")) {
                    lat = lat.replace(",", ".");
                }
                if (longg != null && !longg.equalsIgnoreCase("") && longg.contains(",")) {
                    longg = longg.replace(",", ".");
                }
                Double latDouble = Double.valueOf(lat);
                Double longDouble = Double.valueOf(longg);
                getAddressByLatlong(new LatLng(latDouble, longDouble));
            }

            // Request 15 with result 151 is a return from the search. The saved tab is re-applied,
            // and the returned address name and six-decimal coordinates replace the current ones.
            if (requestCode == 15 && resultCode == 151) {
                changeTab();
                String lat = data.getStringExtra("lat");
                String longg = data.getStringExtra("long");

                if (lat != null && !lat.equalsIgnoreCase("") && lat.contains(",")) {
                    lat = lat.replace(",", ".");

                }
                if (longg != null && !longg.equalsIgnoreCase("") && longg.contains(",")) {
                    longg = longg.replace(",", ".");
                }
                Double latitude = Double.valueOf(lat);
                Double longitude = Double.valueOf(longg);
                String address = data.getStringExtra("address_name");
                LatLng latLng = new LatLng(latitude, longitude);
                dLatitude = latLng.latitude;
                dLongitude = latLng.longitude;
                decimalFormat.applyPattern("#.######");
                mLatLong = new LatLng(Double.valueOf(decimalFormat.format(latitude)), Double.valueOf(decimalFormat.format(longitude)));

                tvLocationAddress.setText(address);
            }

        } catch (Exception e) {
            // Any failure, such as a missing lat extra making Double.valueOf throw, is shown as a
            // toast instead of crashing.
            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClickDelivery(DeliveryAddress item, int pos) {


        // Row 0 opens the map picker, starting at mLatLong, or at the GPS position when mLatLong
        // is null.
        if (pos == 0) {

            Intent i = new Intent(getContext(), MapAddressActivity.class);

            try {
                if (mLatLong == null || mLatLong.equals("")) {
                    GPSTracker gpsTracker = new GPSTracker(getContext());
                    decimalFormat.applyPattern("#.######");
                    mLatLong = new LatLng(Double.valueOf(decimalFormat.format(gpsTracker.getLatitude())), Double.valueOf(decimalFormat.format(gpsTracker.getLongitude())));
                }

                i.putExtra("lat", "" + mLatLong.latitude);
                i.putExtra("long", "" + mLatLong.longitude);

                startActivityForResult(i, 22);
            } catch (Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        } else if (pos == 1) {
            // Row 1 takes the current GPS address.
            getFullAddress();
        } else {
            tvLocationAddress.setText(item.getAddress());

            // A saved address without coordinates changes only the text, and mLatLong keeps its
            // previous point.
            if (item.getLatitude() != null && item.getLongitude() != null) {
                mLatLong = new LatLng(item.getLatitude(), item.getLongitude());
                decimalFormat.applyPattern("#.######");
                mLatLong = new LatLng(Double.parseDouble(decimalFormat.format(mLatLong.latitude)),
                        Double.parseDouble(decimalFormat.format(mLatLong.longitude)));
            }
        }
        // The dialog is closed only while isrunning, so a late callback does not act on a
        // destroyed fragment.
        if (isrunning) {
            if (mSelectLocanDialog.isShowing()) {
                mSelectLocanDialog.dismiss();
            }
        }
    }

    /**
     * Loads the user's saved addresses into the static list and redraws the adapter. Success,
     * error response and network failure all end with the two placeholders at indexes 0 and 1.
     */
    private void getUserAddress() {

        String token = SharedPreferenceUtility.getInstance(getContext()).getString("token1");

        if (isrunning) {
            mprogressDialog.show();
        }

        Call<ResponseBody> call = apiInterface.getAddress("Bearer " + token, SharedPreferenceUtility.getInstance(getContext()).getString("uid"), SharedPreferenceUtility.getInstance(getContext()).getString("KEY_LANGUAGE"));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cleared again on response, so a parse error midway keeps only the addresses
                // added before it.
                myAddressArrayList.clear();
                if (response.body() != null) {

                    try {
                        String message = response.body().string();
                        JSONObject jsonObject = new JSONObject(message);
                        JSONArray jsonArray = jsonObject.getJSONArray("addresses");
                        DeliveryAddress block = null;
                        Gson gson = new Gson();
                        Log.d("getUserAddressResponse:", "" + message);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject json = jsonArray.getJSONObject(i);

                            block = gson.fromJson(json.toString(), DeliveryAddress.class);
                            myAddressArrayList.add(block);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (mprogressDialog != null) {
                                if (isrunning && mprogressDialog.isShowing()) {
                                    mprogressDialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            Bugsnag.notify(e);
                        }
                    }
                } else {
                    try {
                        String apiErrorResponse = response.errorBody().string();
                        JSONObject jsonObjectError = new JSONObject(apiErrorResponse);
                        Log.d("error_getUserAddress", "" + jsonObjectError);
                        JSONObject jsonObjectMeta = jsonObjectError.getJSONObject("meta");
                        String strErrorCategory = jsonObjectMeta.getString("errorCategory");
                        String strErrorMessage = jsonObjectMeta.getString("message");

                    } catch (Exception e) {
                    } finally {
                        try {
                            if (mprogressDialog != null) {
                                if (isrunning && mprogressDialog.isShowing()) {
                                    mprogressDialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                // Two inserts at index 0 put both placeholders in front of the saved addresses.
                myAddressArrayList.add(0, new DeliveryAddress());
                myAddressArrayList.add(0, new DeliveryAddress());
                locationDeliveryAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    if (mprogressDialog != null) {
                        if (isrunning && mprogressDialog.isShowing()) {
                            mprogressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    Bugsnag.notify(e);
                }
                myAddressArrayList.add(0, new DeliveryAddress());
                myAddressArrayList.add(0, new DeliveryAddress());
                locationDeliveryAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds and shows the bottom rating dialog for one order, only while running and attached. It
     * logs a Mixpanel "Rate Latest Order Shown" event with the order id.
     */
    private void initReviewDialog(final MyOrdersModal myOrdersModal) {
        if (isrunning) {
            if (getContext() != null) {
                mReviewDialog = new Dialog(getContext(), R.style.Theme_Dialog_review);
                mReviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mReviewDialog.setContentView(R.layout.dialog_leave_review);

                Window window = mReviewDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                window.setAttributes(wlp);
                try {
                    JSONObject mixPanel = new JSONObject();
                    mixPanel.put("order number", myOrdersModal.getId());
                    ApplicationAkly.mixpanel.track("Rate Latest Order Shown", mixPanel);
                } catch (Exception e) {
                    Bugsnag.notify(e);
                }
                final RatingBar ratingBarDelivery = (RatingBar) mReviewDialog.findViewById(R.id.rating_bar_delivery);
                final RatingBar ratingBarFoodQuality = (RatingBar) mReviewDialog.findViewById(R.id.rating_bar_food_quality);
                final ImageView imvCancelReview = (ImageView) mReviewDialog.findViewById(R.id.imv_cancle_review);
                final EditText edtComment = (EditText) mReviewDialog.findViewById(R.id.edt_comment_review);
                ratingBarFoodQuality.setStepSize(1.0f);
                ratingBarDelivery.setStepSize(1.0f);

                ImageView imvRestaurantReview = (ImageView) mReviewDialog.findViewById(R.id.imv_restaurent_review);
                TextView tvSkipReview = (TextView) mReviewDialog.findViewById(R.id.tv_skip_review);
                RelativeLayout rlSubmitReview = (RelativeLayout) mReviewDialog.findViewById(R.id.rl_submit_review);
                TextView tvReviewRestaurantName = (TextView) mReviewDialog.findViewById(R.id.tv_review_restaurant_name);
                tvReviewRestaurantName.setText(myOrdersModal.getRestaurant().getName());
                if (myOrdersModal.getRestaurant().getLogo() != null) {
                    Glide.with(getContext())
                            .load(myOrdersModal.getRestaurant().getLogo())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imvRestaurantReview);
                }

                // Rounds any nonzero rating up to a whole star, so 2.5 becomes 3. A rating of 0
                // matches no branch and stays 0.
                ratingBarFoodQuality.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

                        if (v > 0 && v <= 1) {

                            ratingBarFoodQuality.setProgress(1);
                            ratingBarFoodQuality.setRating(1.0f);

                        } else if (v > 1 && v <= 2) {

                            ratingBarFoodQuality.setProgress(2);
                            ratingBarFoodQuality.setRating(2.0f);
                        } else if (v > 2 && v <= 3) {

                            ratingBarFoodQuality.setProgress(3);
                            ratingBarFoodQuality.setRating(3.0f);
                        } else if (v > 3 && v <= 4) {

                            ratingBarFoodQuality.setProgress(4);
                            ratingBarFoodQuality.setRating(4.0f);
                        } else if (v > 4 && v <= 5) {

                            ratingBarFoodQuality.setProgress(5);
                            ratingBarFoodQuality.setRating(5.0f);
                        }
                    }
                });

                ratingBarDelivery.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

                        if (v > 0 && v <= 1) {

                            ratingBarDelivery.setProgress(1);
                            ratingBarDelivery.setRating(1.0f);

                        } else if (v > 1 && v <= 2) {

                            ratingBarDelivery.setProgress(2);
                            ratingBarDelivery.setRating(2.0f);
                        } else if (v > 2 && v <= 3) {

                            ratingBarDelivery.setProgress(3);
                            ratingBarDelivery.setRating(3.0f);
                        } else if (v > 3 && v <= 4) {

                            ratingBarDelivery.setProgress(4);
                            ratingBarDelivery.setRating(4.0f);
                        } else if (v > 4 && v <= 5) {

                            ratingBarDelivery.setProgress(5);
                            ratingBarDelivery.setRating(5.0f);
                        }
                    }
                });
                // add review
                rlSubmitReview.setOnClickListener(new View.OnClickListener() {
                    // Both ratings must be nonzero before a review is sent. Offline, the tap does
                    // nothing.
                    @Override
                    public void onClick(View view) {

                        String strComment = edtComment.getText().toString();
                        float rabFoodQuality = ratingBarFoodQuality.getRating();
                        float rabDelivery = ratingBarDelivery.getRating();

                        if (rabFoodQuality == 0.0) {

                            Toast.makeText(getActivity(), getResources().getString(R.string.please_select_rating_for_food), Toast.LENGTH_SHORT).show();

                        } else if (rabDelivery == 0.0) {

                            Toast.makeText(getActivity(), getResources().getString(R.string.please_select_rating_for_food), Toast.LENGTH_SHORT).show();

                        } else {
                            if (NetworkRecognizer.isNetworkAvailable(getActivity())) {

                                addReviews(
                                        strComment,
                                        rabFoodQuality,
                                        rabDelivery,
                                        "" + myOrdersModal.getId(),
                                        myOrdersModal.getRestaurant().getId());

                            }
                        }
                    }
                });

                imvCancelReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mReviewDialog.dismiss();
                    }
                });

                tvSkipReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mReviewDialog.dismiss();
                    }
                });

                mReviewDialog.show();
            }
        }
    }

    /**
     * On success, adds the returned orders to ordersModelList. If the first stored order is
     * unreviewed and its status equals the localized "completed" string, it resets
     * SplashActivity.isReviewDone and shows the rating dialog. Failures are ignored.
     */
    private void getOrders(int page) {

        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");

        // The newest order is the first of the list: "from" is an offset, 0 for the first.
        Call<ResponseBody> call = apiInterface.getOrders("Bearer " + token, page, 1, SharedPreferenceUtility.getInstance(getActivity()).getString("KEY_LANGUAGE"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {
                    try {
                        String apiResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(apiResponse);
                        Log.d("getOrders", "onResponse: " + jsonObject);
                        JSONArray jrOrders = jsonObject.getJSONArray("orders");
                        MyOrdersModal mModel = new MyOrdersModal();
                        // An empty orders array shows nothing. Any exception, such as a null
                        // status, is caught and logged.
                        if (jrOrders.length() > 0) {
                            for (int i = 0; i < jrOrders.length(); i++) {
                                JSONObject myJsonObject = jrOrders.getJSONObject(i);

                                mModel = new Gson().fromJson(myJsonObject.toString(), MyOrdersModal.class);

                                ordersModelList.add(mModel);
                            }
                            if (!ordersModelList.get(0).getHasReview() &&
                                    ordersModelList.get(0).getStatus().equalsIgnoreCase(getResources().getString(R.string.completed))) {
                                SplashActivity.isReviewDone = false;
                                initReviewDialog(ordersModelList.get(0));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String apiErrorResponse = response.errorBody().string();
                        JSONObject jsonObjectError = new JSONObject(apiErrorResponse);
                        Log.d("error_login", "" + jsonObjectError);
                        JSONObject jsonObjectMeta = jsonObjectError.getJSONObject("meta");
                        String strErrorCategory = jsonObjectMeta.getString("errorCategory");
                        String strErrorMessage = jsonObjectMeta.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    /**
     * Posts food rating, delivery rating, order number and comment for the given store. Success
     * shows a confirmation and closes the rating dialog. An error shows the server's meta message.
     */
    private void addReviews(String strComment, float rabFoodQuality, float rabDelivery, String strOderNumber, String storeId) {

        String authKey = SharedPreferenceUtility.getInstance(getActivity()).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");

        HashMap<String, Object> params = new HashMap<>();
        params.put("foodRating", rabFoodQuality);
        params.put("deliveryRating", rabDelivery);
        params.put("orderNumber", strOderNumber);
        params.put("comment", strComment);

        Call<ResponseBody> call = apiInterface.addReviews("Bearer " + token, storeId, params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {

                    try {
                        String apiResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(apiResponse);
                        showmDialog(getResources().getString(R.string.review_has_been_submitted_successfully));
                        if (isrunning) {
                            if (mReviewDialog != null && mReviewDialog.isShowing()) {
                                mReviewDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // In finally, so the analytics events fire even when reading or parsing
                        // the success body throws.
                        reviewEvent(strOderNumber, rabDelivery, rabFoodQuality);
                    }
                } else {

                    try {
                        String apiErrorResponse = response.errorBody().string();
                        JSONObject jsonObjectError = new JSONObject(apiErrorResponse);
                        Log.d("error_login", "" + jsonObjectError);
                        JSONObject jsonObjectMeta = jsonObjectError.getJSONObject("meta");
                        String strErrorCategory = jsonObjectMeta.getString("errorCategory");
                        String strErrorMessage = jsonObjectMeta.getString("message");
                        showmDialog(strErrorMessage);
                    } catch (Exception e) {
                        Bugsnag.notify(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Logs an AppsFlyer af_rate event with the mean of both ratings (delivery 4 and food 5 give
     * 4.5) and triggers the Survicate "Order Rated" event.
     */
    private void reviewEvent(String strOderNumber, float rabDelivery, float rabFoodQuality) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", strOderNumber);
        eventValue.put("af_rating_value", (rabDelivery + rabFoodQuality) / 2);
        AppsFlyerLib.getInstance().logEvent(getContext(), "af_rate", eventValue);
        Survicate.invokeEvent("Order Rated");
    }

    /**
     * Marks the fragment as started for the checks on the static active flag.
     */
    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    /**
     * Clears active, so callbacks that arrive while stopped leave the progress dialog alone.
     */
    @Override
    public void onStop() {
        super.onStop();
        active = false;

    }

}
