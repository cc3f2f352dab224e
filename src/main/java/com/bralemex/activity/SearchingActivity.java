/*
 * Fills a progress bar while it requests subscription plans for the location and body details
 * passed in the launching intent. On a successful parse it opens NewSubscriptionActivity with the
 * plan and the same details. onCreate reads the extras, builds the API client, starts
 * getSubsPlans, logs a Mixpanel event, and then starts a background thread that advances the bar.
 * The thread and the network callback share progressStatus and isApiFinished. Every error path
 * just finishes this activity.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.modal.SubsPlan.SubsPlan;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchingActivity extends BaseDiloagActivity {
    /*==========================================
    Global Variables
    ============================================*/

    private SubsPlan subsPlan;

    /**
     * progressStatus is changed by the worker thread and read in runnables posted to the main
     * thread. isApiFinished, set by the network callback, stops those runnables from drawing.
     */
    private ProgressBar progressBar;
    private int progressStatus = 0;
    private boolean isApiFinished = false;
    /**
     * A Handler created without a Looper binds to the thread that builds the activity, so posted
     * updates run on the UI thread.
     */
    private Handler handler = new Handler();
    private ApiInterface apiInterface;
    private LatLng mLatLng;
    private String weight = "";
    private String height = "";
    private String age = "";
    private String weightGoal = "";
    private String gender = "";
    private String activityLevelId = "";
    private String address = "";


     /*==========================================
                    OnCreate Method
    ============================================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searching);
        progressBar = findViewById(R.id.progress_bar);
        // Extras are read inside a try; a missing string extra comes back as null.
        try {
            mLatLng = getIntent().getParcelableExtra("latlong");
            weight = getIntent().getStringExtra("weight");
            height = getIntent().getStringExtra("height");
            age = getIntent().getStringExtra("age");
            weightGoal = getIntent().getStringExtra("weightGoal");
            gender = getIntent().getStringExtra("gender");
            activityLevelId = getIntent().getStringExtra("activity_level_id");
            address = getIntent().getStringExtra("address");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        getSubsPlans();
        mixPanelSearchSubscriptionPlan();
        // Counting starts from the bar's current progress rather than from 0.
        progressStatus = progressBar.getProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One step every 200 ms: from 0 the loop takes 100 steps, about 20 seconds, to
                // reach 100. It keeps running after the request completes, but the posted updates
                // are skipped by then.
                while (progressStatus < 100) {
                    progressStatus += 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isApiFinished) {
                                progressBar.setProgress(progressStatus);
                                // The secondary bar is the complement of the primary: at 30 the
                                // secondary is 70.
                                progressBar.setSecondaryProgress(100 - progressStatus);
                            }

                        }
                    });
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    private void mixPanelSearchSubscriptionPlan() {
        try {
            JSONObject prop = new JSONObject();
            ApplicationAkly.mixpanel.track("Search Subscription Plans", prop);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /*==========================================
                Get Subs. Plan Api
    ============================================*/
    private void getSubsPlans() {
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");
        // Latitude and longitude come from the "latlong" extra and are sent as strings, along with
        // the profile strings and the stored language key.
        apiInterface.getSubsPlans("Bearer " + token, "1", String.valueOf(mLatLng.latitude), String.valueOf(mLatLng.longitude), weight, height, age, weightGoal, gender, activityLevelId, SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String responsestr = response.body().string();
                        JSONObject result = new JSONObject(responsestr);
                        Log.d("getSubsPlan", responsestr);
                        subsPlan = new Gson().fromJson(result.toString(), SubsPlan.class);
                        // The flag is set before the bar is forced to 100, so later queued ticks
                        // cannot redraw a lower value.
                        isApiFinished = true;
                        progressBar.setProgress(100);
                        progressBar.setSecondaryProgress(0);
                        // The plan travels as a Serializable in a Bundle, and the location and
                        // profile values are forwarded as plain extras.
                        Intent i = new Intent(SearchingActivity.this, NewSubscriptionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("model", subsPlan);
                        i.putExtras(bundle);
                        i.putExtra("lat_long", mLatLng);
                        i.putExtra("address", address);
                        i.putExtra("weight", weight);
                        i.putExtra("height", height);
                        i.putExtra("weightGoal", weightGoal);
                        i.putExtra("age", age);
                        i.putExtra("gender", gender);
                        i.putExtra("activity_level_id", activityLevelId);
                        startActivity(i);
                        finish();
                    } catch (Exception e) {
                        // A parse failure closes this screen without opening the plans screen.
                        finish();
                        e.printStackTrace();
                    }


                } else {
                    // The error body is only parsed and logged, then the activity closes.
                    try {
                        String errorStr = response.errorBody().string();
                        JSONObject errorBody = new JSONObject(errorStr);
                        Log.d("error_login", "" + errorBody);
                        JSONObject meta = errorBody.getJSONObject("meta");
                        String errorCategory = meta.getString("errorCategory");
                        String message = meta.getString("message");
                        finish();
                    } catch (Exception e) {
                        finish();
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure also just closes the activity.
                finish();
                t.printStackTrace();
            }
        });

    }

}
