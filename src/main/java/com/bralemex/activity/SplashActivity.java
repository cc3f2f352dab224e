/*
 * Shows a full-screen launch screen, then after a two-second delay picks the next screen from
 * stored preferences: onboarding, login, sign-up, a deep link target or the home screen. For a
 * logged-in user, a background thread checks the stored token expiry, and while the token is still
 * valid getUserInfo fetches the profile. Its callback saves the profile to preferences, registers
 * analytics properties through trackMixpanel and then opens home or forwards the deep link.
 * Preferences are read and written through SharedPreferenceUtility throughout, and the language
 * chosen here also picks the API client.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.activity.RestaurantDetails.RestaurantDetailsActivity;
import com.bralemex.location.GPSTracker;
import com.bralemex.modal.UsersModal;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.DeepLink;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Create an activity which is shown just for two seconds after app launched.
 */

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before routing starts; 2000 gives the two seconds the class comment
     * describes.
     */
    private static int SPLASH_TIME_OUT = 2000;
    private ApiInterface apiService;
    /**
     * Optional reservation number carried from the launching intent to the home screen; it is
     * cleared once home has been started.
     */
    private String reservationNumber = "";
    /**
     * Shared static flag, set to true on every launch in onCreate.
     */
    public static boolean isReviewDone;
    /**
     * Launch counter for logged-in users, read from preferences, incremented once per launch and
     * saved back before the expiry check.
     */
    private int appOpenCount = 0;
    /**
     * Profile filled in by getUserInfo and then read by trackMixpanel; if parsing fails it keeps
     * its earlier value, which starts out as an empty model.
     */
    public UsersModal usersDataModal = new UsersModal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Language is set before the API client is built so that later calls use it; when nothing
        // is stored it defaults to "en".
        isReviewDone = true;
        if (SharedPreferenceUtility.getInstance(SplashActivity.this).getString("KEY_LANGUAGE").equalsIgnoreCase("")) {
            SharedPreferenceUtility.getInstance(SplashActivity.this).putString("KEY_LANGUAGE", "en");
        }

        // Only when the stored email equals this fixed value is the stored language applied to
        // this activity's resources.
        if(SharedPreferenceUtility.getInstance(SplashActivity.this).getString("email").equalsIgnoreCase("tester@company.example")){
            Locale locale = new Locale(SharedPreferenceUtility.getInstance(SplashActivity.this).getString("KEY_LANGUAGE"));
            Log.d("SplashActivity.this", "run: "+locale);
            changeConfiguration(locale);
        }


        // The client is created for the current language, so a language change takes effect only
        // on a later launch or after a rebuild.
        apiService = ApiClient.getClient(SharedPreferenceUtility.getInstance(SplashActivity.this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        try {
            // Holds the extra if present, otherwise null; getUserInfo forwards it only when it is
            // non-null.
            reservationNumber = getIntent().getStringExtra("reservationNumber");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Routing runs on the main looper after SPLASH_TIME_OUT, so the splash layout stays
        // visible for that time before any navigation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Onboarding comes first: until "is_shown_tutorial" is true no login or deep link
                // handling takes place.
                if (!SharedPreferenceUtility.getInstance(SplashActivity.this).getBoolean("is_shown_tutorial")) {
                    startActivity(new Intent(SplashActivity.this, OnBoardActivity.class));
                    finish();
                } else {
                    //  start splash once done then go to other activity
                    if (SharedPreferenceUtility.getInstance(SplashActivity.this).getBoolean("is_login")) {
                        Log.d("SplashActivity.this", "inHandler: existing login");
                        try {
                            // For example, a stored count of 0 becomes 1 here, which trackMixpanel
                            // later reports as a first-time user.
                            appOpenCount = SharedPreferenceUtility.getInstance(SplashActivity.this).getInt("AppOpenCount");
                            appOpenCount = appOpenCount + 1;
                            SharedPreferenceUtility.getInstance(SplashActivity.this).putInt("AppOpenCount", appOpenCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String expiry = SharedPreferenceUtility.getInstance(SplashActivity.this).getString("expiry");
                        // The expiry check and everything it starts, including the network call,
                        // begin on this new thread and not on the main thread.
                        Thread t = new Thread() {
                            public void run() {
                                checkForExpiry(expiry);
                            }
                        };
                        t.start();
                    } else {
                        // Not logged in and opened from a link: sign-up links go to SignUpActivity
                        // and any other link goes to login.
                        if (getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
                            // The splash finishes before the target is known; if the intent
                            // carries no data URI, no new screen is started.
                            finish();
                            Uri uri = getIntent().getData();
                            String str = String.valueOf(getIntent().getData());
                            if (uri != null) {
                                if (str.contains("signup")) {
                                    startActivity(new Intent(getApplicationContext(), SignUpActivity.class));
                                } else {
                                    Log.d("SplashActivity.this", "inHandler: new login");
                                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                    finish();
                                }
                            }

                        } else {
                            // no user is there
                            Log.d("SplashActivity.this", "inHandler: new login");
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            finish();
                        }
                    }
                }
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Updates this activity's Resources to the given locale, including layout direction on API 17
     * and newer so that right-to-left languages mirror the layout.
     */
    private void changeConfiguration(Locale locale) {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }
        configuration.locale = locale;

        resources.updateConfiguration(configuration, displayMetrics);

    }

    /**
     * Decides where a logged-in user goes based on the stored expiry string: a future expiry leads
     * to getUserInfo, while a past or empty expiry sends a VIEW deep link to DeepLink with
     * isDeeplinkUsedBeforeLogin set to true and sends anything else to login.
     */
    private void checkForExpiry(String expiry) {
        if (expiry.length() > 0) {
            // check for Expiry
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String tokenExpiry = expiry;
            Date issuedAt = null;
            try {
                issuedAt = dateFormat.parse(tokenExpiry);
                Log.d("SplashActivity.this", "tokenExpiry: " + tokenExpiry);
            } catch (ParseException e) {
                Log.d("SplashActivity.this", "parseException: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
            Date now = new Date();
            // Strictly before: an expiry equal to the current instant counts as expired.
            if (now.before(issuedAt)) {
                // token is still fine, get user info
                getUserInfo();
            } else {
                if (getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
                    boolean isDeeplinkUsedBeforeLogin = true;
                    new DeepLink().checkForDeepLink(getIntent().getData(), SplashActivity.this, isDeeplinkUsedBeforeLogin);
                } else {
                    Log.d("SplashActivity.this", "InHandler: now, token is expires");
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }

            }
        } else {
            if (getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
                boolean isDeeplinkUsedBeforeLogin = true;
                new DeepLink().checkForDeepLink(getIntent().getData(), SplashActivity.this, isDeeplinkUsedBeforeLogin);
            } else {
                Log.d("SplashActivity.this", "run: Expiry date is not available");
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }

        }
    }


    /**
     * Maps a link to a screen by substring checks on the whole URI string, and the first match
     * wins, so more specific tests must stay ahead of broader ones: "account/edit_profile" before
     * "account", search with coordinates before plain search, "subscriptions/" and "orders/"
     * before their bare forms.
     */
    private void checkForDeeplink() {
        finish();
        Uri uri = getIntent().getData();
        String str = String.valueOf(getIntent().getData());
        if (uri != null) {
            if (str.contains("signup")) {
                startActivity(new Intent(getApplicationContext(), SignUpActivity.class));
            } else if (str.contains("account/edit_profile")) {
                Intent intent = new Intent(getApplicationContext(), EditProfileActivity.class);
                intent.putExtra("from", "NONE_BMI");
                startActivity(intent);
            } else if (str.contains("account")) {
                startActivity(new Intent(getApplicationContext(), MyAccountActivity.class));
            } else if (str.contains("search") && str.contains("latitude") && str.contains("longitude")) {
                Intent mainActivity = new Intent(SplashActivity.this, MainActivity.class);
                // Coordinates and the "mode" query value are stored in preferences rather than
                // passed as extras, so MainActivity reads them from there.
                String param1 = uri.getQueryParameter("latitude");
                String param2 = uri.getQueryParameter("longitude");
                Log.d("location", param1 + "--long--" + param2);
                SharedPreferenceUtility.getInstance(getApplicationContext()).putString("latitude", param1);
                SharedPreferenceUtility.getInstance(getApplicationContext()).putString("longitude", param2);
                SharedPreferenceUtility.getInstance(getApplicationContext()).putString("selectedTab", uri.getQueryParameter("mode"));

                mainActivity.putExtra("from", "splash");
                startActivity(mainActivity);
            } else if (str.contains("search")) {
                Intent mainActivity = new Intent(SplashActivity.this, MainActivity.class);
                // Without coordinates in the link, the device position from GPSTracker is stored
                // in their place.
                GPSTracker gpsTracker = new GPSTracker(SplashActivity.this);
                String param1 = String.valueOf(gpsTracker.getLatitude());
                String param2 = String.valueOf(gpsTracker.getLongitude());
                Log.d("location", param1 + "--long--" + param2);
                SharedPreferenceUtility.getInstance(getApplicationContext()).putString("latitude", param1);
                SharedPreferenceUtility.getInstance(getApplicationContext()).putString("longitude", param2);
                SharedPreferenceUtility.getInstance(getApplicationContext()).putString("selectedTab", uri.getQueryParameter("mode"));

                mainActivity.putExtra("from", "splash");
                startActivity(mainActivity);
            } else if (str.contains("subscriptions/")) {
                // The id is the text after the last slash; a link ending in "/subscriptions/15"
                // yields "15".
                String param1 = str.substring(str.lastIndexOf("/") + 1);
                Intent mySubs = new Intent(getApplicationContext(), MySubscriptionsActivity.class);
                mySubs.putExtra("from", "splash");
                mySubs.putExtra("subscription_id", param1);
                startActivity(mySubs);

            } else if (str.contains("restaurant") && str.contains("dishes")) {
                String[] segments = str.split("/");
                String checkParam = Arrays.asList(segments).get(3);

                Intent intent = new Intent(getApplicationContext(), RestaurantDetailsActivity.class);
                intent.putExtra("from", "splash");
                intent.putExtra("restaurant_id", checkParam);
                startActivity(intent);
            } else if (str.contains("orders/")) {
                String param1 = str.substring(str.lastIndexOf("/") + 1);

                Intent manageOrdersActivity = new Intent(SplashActivity.this, ManageOrdersActivity.class);
                manageOrdersActivity.putExtra("from", "splash");
                manageOrdersActivity.putExtra("myOrdersModalId", param1+"");
                startActivity(manageOrdersActivity);
            } else if (str.contains("orders")) {
                startActivity(new Intent(getApplicationContext(), MyOrdersActivity.class));
            } else if (str.contains("subscriptions")) {
                startActivity(new Intent(getApplicationContext(), MySubscriptionsActivity.class));
            }
        }

    }

    /**
     * Parses a timestamp in the pattern "yyyy-MM-dd hh:mm:ss" and reformats it to just
     * "yyyy-MM-dd"; it returns an empty string on any parse or null error instead of throwing.
     */
    public String findDateByDateTime(String dateTime) {
        String tradeDate = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date dt = formatter.parse(dateTime);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            tradeDate = format.format(dt);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
        return tradeDate;
    }



    /**
     * Requests the current user's profile with the stored bearer token and user id; whatever the
     * outcome, each path either forwards the deep link, starts home or falls back to login.
     */
    private void getUserInfo() {
        Log.d("SplashActivity.this", "inGetUserInfo: ");
        String authToken = SharedPreferenceUtility.getInstance(SplashActivity.this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(SplashActivity.this).getString("token1");
        String userId = SharedPreferenceUtility.getInstance(SplashActivity.this).getString("uid");

        // The call is queued by Retrofit, and the screen changes only happen inside the callbacks
        // below.
        Call<ResponseBody> call = apiService.getUserData("Bearer " + token, userId, "");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String jsonResponse = response.body().string();
                        Log.d("SplashActivity.this", jsonResponse);
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        JSONObject meta = jsonObject.getJSONObject("meta");
                        JSONArray usersDataArray = jsonObject.getJSONArray("users");
                        // If the array holds several users, each iteration overwrites the model
                        // and the stored JSON, so the last entry wins.
                        for (int l = 0; l < usersDataArray.length(); l++) {
                            JSONObject usersDataJObject = usersDataArray.getJSONObject(l);
                            Gson gson = new Gson();
                            usersDataModal = gson.fromJson(usersDataJObject.toString(), UsersModal.class);
                            SharedPreferenceUtility.getInstance(SplashActivity.this).putString("usersDataModal", usersDataJObject.toString());
                            SharedPreferenceUtility.getInstance(SplashActivity.this).putString("email", usersDataModal.getEmail());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("SplashActivity.this", "onResponse: " + e.getLocalizedMessage());
                    } finally {
                        trackMixpanel();
                        if (getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
                            boolean isDeeplinkUsedBeforeLogin = true;
                            new DeepLink().checkForDeepLink(getIntent().getData(), SplashActivity.this, isDeeplinkUsedBeforeLogin);
                        } else {
                            Intent mainActivity = new Intent(SplashActivity.this, MainActivity.class);
                            SharedPreferenceUtility.getInstance(getApplicationContext()).putString("email", usersDataModal.getEmail());
                            mainActivity.putExtra("email", usersDataModal.getEmail());
                            // A null extra from the launching intent is skipped; an empty value is
                            // still sent as an empty string.
                            if (reservationNumber != null) {
                                mainActivity.putExtra("reservationNumber", "" + reservationNumber);
                            }
                            // CLEAR_TOP is set, then NEW_TASK and CLEAR_TASK are added, so home
                            // starts a fresh task.
                            mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mainActivity);
                            reservationNumber = "";
                            finish();
                        }
                    }
                } else {
                    // A response without a body is an error response; its "meta" fields are read
                    // and logged, and the user goes to login whether or not that parsing works.
                    try {
                        String errorJsonResponse = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorJsonResponse);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject meta = jsonObject.getJSONObject("meta");
                        String errorCategory = meta.getString("errorCategory");
                        String message = meta.getString("message");
                        finish();
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    } catch (Exception e) {
                        Log.d("SplashActivity.this", "onErrorResponse: " + e.getLocalizedMessage());
                        e.printStackTrace();
                        finish();
                        Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    Log.d("SplashActivity.this", "onFailure: ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));

            }
        });
    }

    /**
     * Sends two sets of analytics data, each in its own try block, so a missing nested field such
     * as the weight profile or BMI aborts only that set and leaves the other intact.
     */
    private void trackMixpanel() {
        try {
            // register the user's super properties
            JSONObject  props = new JSONObject();
            props.put("user_id", usersDataModal.getId());
            String date = findDateByDateTime(usersDataModal.getCreatedAt());
            props.put("sign_up_date", date);
            // True only when the launch counter is exactly 1, meaning the first launch after the
            // counter was first stored.
            props.put("first_time_user", (SharedPreferenceUtility.getInstance(SplashActivity.this).getInt("AppOpenCount"))==1);
            props.put("app_opens", SharedPreferenceUtility.getInstance(SplashActivity.this).getInt("AppOpenCount"));
            props.put("bmi_score", usersDataModal.getWeightProfile().getBmi().getValue());

            ApplicationAkly.mixpanel.registerSuperProperties(props);

        }catch (Exception e){
            e.printStackTrace();
            Log.d("SplashActivity.this", "trackMixpanel: "+e.getLocalizedMessage());
        }

        try {
            // set the user's profile properties
            JSONObject  props = new JSONObject();
            // These values are attached to the user's people profile in analytics, while the first
            // block sets super properties added to later events.
            props.put("first_name", usersDataModal.getFirstName());
            props.put("last_name", usersDataModal.getLastName());
            props.put("age", usersDataModal.getWeightProfile().getAge());
            props.put("height",usersDataModal.getWeightProfile().getHeight());
            props.put("weight", usersDataModal.getWeightProfile().getWeight());
            props.put("gender", usersDataModal.getWeightProfile().getGender());
            props.put("activity_level", usersDataModal.getWeightProfile().getActivityLevel().getId());
            props.put("bmi_score", usersDataModal.getWeightProfile().getBmi().getValue());

            ApplicationAkly.mixpanel.getPeople().set(props);

        }catch (Exception e){
            Log.d("SplashActivity.this", "trackMixpanel: "+e.getLocalizedMessage());
            e.printStackTrace();
        }


    }


}
