/*
 * Shows a body-mass-index result for the values passed in the launching Intent and lets the user
 * save it to their profile. onCreate reads the extras and the stored user id, wires the views in
 * init, then calls calculateBmi, whose callback fills the height, weight, BMI and calorie views,
 * highlights one of the lose/maintain/gain panels and keeps the server's values in fields. Tapping
 * save sends those fields through update, together with the name and email of the shared
 * HomeFragment user. On success it copies the returned user into LoginActivity's and
 * HomeFragment's static models and the preference store, then finishes with RESULT_OK. Save stays
 * inert until a calculation response has set score.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.R;
import com.bralemex.fragments.HomeFragment;
import com.bralemex.modal.UsersModal;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BMIResultActivity extends BaseDiloagActivity implements View.OnClickListener {
    private ImageView imvBack, imvLose, imvMaintain, imvGain;
    private TextView tvHeight, tvWeight, tvBmiClassification, tvBmivalue, tvDailyRecommenCalories, tvSaveResults;
    private ApiInterface apiInterface;
    /**
     * Raw inputs taken from the launching Intent; they only feed the calculation request, not the
     * save request.
     */
    private String gen = "", age = "", weight = "", height = "", weightGoal = "", actLevelId = "", userID = "";

    /**
     * Computed values from the response's profile object; score stays null until a successful
     * response, and that null check is what keeps the save button inert.
     */
    private String score, classification = "", recommendation = "", bmr, dailyCalorieIntakeRecommendation, activityLevelId;
    /**
     * Values echoed back in the response's meta object; update sends these rather than the Intent
     * extras, so the saved profile matches what the server calculated from.
     */
    private String aage = "", ggen = "", wweight = "", hheight = "", aaactivityLevel;
    private RelativeLayout relGain, relMaintain, relLose, relHeight, relWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi_result);
        // The stored user id becomes the path parameter of the update request.
        userID = SharedPreferenceUtility.getInstance(this).getString("uid");
        weightGoal = getIntent().getStringExtra("weiGoal");
        gen = getIntent().getStringExtra("gen");
        age = getIntent().getStringExtra("age");
        weight = getIntent().getStringExtra("wei");
        height = getIntent().getStringExtra("hei");
        actLevelId = getIntent().getStringExtra("aId");
        // An absent activity-level extra is sent as an empty string instead of null.
        if (actLevelId == null) {
            actLevelId = "";
        }
        Log.d("VALUEs", gen + " " + age + " " + weight + " " + height + " " + actLevelId);
        // init must run before calculateBmi, because it creates apiInterface and the views that
        // the response callback writes to.
        init();
        // The fallback applies only when no "wei" extra was passed; the log above still prints
        // null in that case.
        if (weight == null) {
            weight = "30";
        }
        calculateBmi(gen, age, weight, height, actLevelId);
    }

    /*Method to Initialize all parameters*/
    private void init() {
        // The API client is built with the stored language key, and the same key is also sent with
        // the calculation request.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        relGain = findViewById(R.id.rel_gain);
        relMaintain = findViewById(R.id.rel_maintain);
        relLose = findViewById(R.id.rel_lose);
        tvHeight = findViewById(R.id.tv_height);
        tvWeight = findViewById(R.id.tv_weight);
        tvBmiClassification = findViewById(R.id.tv_bmi_classification);
        relHeight = findViewById(R.id.rel_height);
        relWeight = findViewById(R.id.rel_weight);
        // Height and weight panels are drawn at half opacity, the same dimmed value later used for
        // the goal panels that are not recommended.
        relHeight.setAlpha(0.5f);
        relWeight.setAlpha(0.5f);
        tvBmivalue = findViewById(R.id.tv_bmi_value);
        tvDailyRecommenCalories = findViewById(R.id.tv_daily_recommen_calories);
        imvBack = findViewById(R.id.imv_back);
        tvSaveResults = findViewById(R.id.tv_save_results);
        imvLose = findViewById(R.id.imv_lose);
        imvMaintain = findViewById(R.id.imv_maintain);
        imvGain = findViewById(R.id.imv_gain);

        // Only back and save react to clicks; the lose/maintain/gain panels only show the
        // recommendation.
        imvBack.setOnClickListener(this);
        tvSaveResults.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imv_back:
                finish();
                break;
            case R.id.tv_save_results:
                // A null score means no calculation response has arrived yet, or the request
                // failed, so the tap is ignored.
                if (score == null) {
                    break;
                }
                // Disabled so a second update cannot start while one is in flight; the response
                // and failure callbacks enable it again.
                tvSaveResults.setEnabled(false);
                // Maps the echoed activity-level label to an id by substring match, and the first
                // matching branch wins. If no label matches, activityLevelId keeps its previous
                // value, which is null on a first save.
                if (aaactivityLevel != null) {
                    if (aaactivityLevel.contains("Sedentary")) {
                        activityLevelId = "91c082199c334065751594ca961e6fd9";
                    } else if (aaactivityLevel.contains("Little Exercise (1-3 days p/week)")) {
                        activityLevelId = "598d4db9ff36443c3375e26b6553257e";
                    } else if (aaactivityLevel.contains("Moderate Exercise (3-5 days p/week)")) {
                        activityLevelId = "e59d724fac626cefce2a3bd164b5ce1c";
                    } else if (aaactivityLevel.contains("Heavy Exercise (6-7 days p/week)")) {
                        activityLevelId = "60310e0499004242abef30721bc7fde0";
                    } else if (aaactivityLevel.contains("Very Heavy Exercise (2x per day)")) {
                        activityLevelId = "2d4c3e4c8d32a1b6c0afc880f6316165";
                    }
                }

                // Name and email are read from HomeFragment.usersModal, so that static model must
                // already be set when this screen is used.
                update(HomeFragment.usersModal.getFirstName(), HomeFragment.usersModal.getLastName(), HomeFragment.usersModal.getEmail());
                break;
        }
    }

    private void update(String fName, String lName, String email) {
        SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String TOKEN = SharedPreferenceUtility.getInstance(this).getString("token1");
        // The dialog cannot be cancelled, so the user cannot leave mid-request. The finally blocks
        // in onResponse and the onFailure callback dismiss it.
        progressDialogUpdateBMI.setCancelable(false);
        progressDialogUpdateBMI.show();
        HashMap<String, Object> hashMap2 = new HashMap<>();
        // Every weight-profile field comes from the calculation response, and file is always sent
        // as an empty string.
        hashMap2.put("file", "");
        hashMap2.put("first_name", fName);
        hashMap2.put("last_name", lName);
        hashMap2.put("email", email);
        hashMap2.put("age", aage);
        hashMap2.put("gender", ggen);
        hashMap2.put("height", hheight);
        hashMap2.put("weight", wweight);
        hashMap2.put("daily_calorie_allowance", dailyCalorieIntakeRecommendation);
        hashMap2.put("activity_level_id", activityLevelId);
        // The recommendation is lowercased and sent as both weight_recommendation and weight_goal;
        // for example "Lose" is sent as "lose" in both.
        hashMap2.put("weight_recommendation", recommendation.toLowerCase());
        hashMap2.put("bmi_value", score);
        hashMap2.put("bmi_classification", classification);
        hashMap2.put("weight_goal", recommendation.toLowerCase());

        // User id goes in the path and the stored token goes in a Bearer authorization header.
        Call<ResponseBody> call = apiInterface.updateUser(userID, "Bearer " + TOKEN, hashMap2);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Re-enabled for any HTTP response, whether it succeeded or not.
                tvSaveResults.setEnabled(true);
                if (response.body() != null) {
                    try {
                        // Retrofit gives a non-null body only for successful status codes; error
                        // statuses take the else branch below.
                        String responseBody = response.body().string();
                        JSONObject object = new JSONObject(responseBody);
                        JSONObject meta = object.getJSONObject("meta");
                        JSONArray error = object.getJSONArray("users");
                        // Each element of the users array overwrites LoginActivity.usersDataModal
                        // and the stored JSON, so with several elements the last one wins.
                        for (int i = 0; i < error.length(); i++) {
                            JSONObject jsonObj = error.getJSONObject(i);
                            LoginActivity.usersDataModal = new Gson().fromJson(jsonObj.toString(), UsersModal.class);
                            SharedPreferenceUtility.getInstance(BMIResultActivity.this).putString("usersDataModal", jsonObj.toString());
                        }
                        Log.d("Responsee", object.toString());
                        // Fields are copied one by one into the existing HomeFragment model, so
                        // screens that hold that same object see the new values.
                        HomeFragment.usersModal.setFirstName(LoginActivity.usersDataModal.getFirstName());
                        HomeFragment.usersModal.setLastName(LoginActivity.usersDataModal.getLastName());
                        HomeFragment.usersModal.getWeightProfile().setAge(LoginActivity.usersDataModal.getWeightProfile().getAge());
                        HomeFragment.usersModal.getWeightProfile().setGender(LoginActivity.usersDataModal.getWeightProfile().getGender());
                        HomeFragment.usersModal.getWeightProfile().setWeight(LoginActivity.usersDataModal.getWeightProfile().getWeight());
                        HomeFragment.usersModal.getWeightProfile().setHeight(LoginActivity.usersDataModal.getWeightProfile().getHeight());
                        if (aaactivityLevel != null && !aaactivityLevel.equalsIgnoreCase("")) {
                            if (aaactivityLevel.contains(":")) {
                                String arrAct[] = aaactivityLevel.split(":");
                                if (arrAct.length > 0) {
                                    String name = arrAct[0];

                                }

                            }

                        }
                        HomeFragment.usersModal.getWeightProfile().getActivityLevel().setName(LoginActivity.usersDataModal.getWeightProfile().getActivityLevel().getName());
                        HomeFragment.usersModal.getWeightProfile().getActivityLevel().setId(LoginActivity.usersDataModal.getWeightProfile().getActivityLevel().getId());
                        HomeFragment.usersModal.getWeightProfile().setWeightGoal(LoginActivity.usersDataModal.getWeightProfile().getWeightGoal());
                        HomeFragment.usersModal.getWeightProfile().getBmi().setValue(LoginActivity.usersDataModal.getWeightProfile().getBmi().getValue());
                        HomeFragment.usersModal.getWeightProfile().setWeightRecommendation(LoginActivity.usersDataModal.getWeightProfile().getWeightGoal());

                    } catch (Exception e) {
                        Log.d("Error", "" + e);
                        e.printStackTrace();
                    } finally {
                        // Runs whether parsing succeeded or threw, so the dialog always closes and
                        // the caller always receives RESULT_OK with result "DONE".
                        progressDialogUpdateBMI.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("result", "DONE");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    try {
                        // For error statuses the body is expected as JSON with meta.message, which
                        // is shown as a toast while the screen stays open so the user can retry.
                        String responseBody = response.errorBody().string();
                        JSONObject object = new JSONObject(responseBody);
                        Log.d("error_login", "" + object);
                        JSONObject meta = object.getJSONObject("meta");
                        String errorCategory = meta.getString("errorCategory");

                        String message = meta.getString("message");
                        Toast.makeText(BMIResultActivity.this, message, Toast.LENGTH_SHORT).show();
                        tvSaveResults.setEnabled(true);
                    } catch (Exception e) {
                        Log.d("Error1", "" + e);
                        e.printStackTrace();
                    } finally {
                        // Dismissed even when the error body is missing or not valid JSON.
                        progressDialogUpdateBMI.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the button is re-enabled and the dialog dismissed, and the
                // screen stays as it was.
                tvSaveResults.setEnabled(true);
                progressDialogUpdateBMI.dismiss();
                t.printStackTrace();
            }
        });
    }

    /*Method to calculate BMI*/
    private void calculateBmi(String gender, String age, String weight, String height, String activityLevel) {
        SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String TOKEN = SharedPreferenceUtility.getInstance(this).getString("token1");
        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("gender", gender);

        hashMap2.put("age", "" + age);
        hashMap2.put("weight", "" + weight);
        hashMap2.put("height", "" + height);
        hashMap2.put("activity_level", activityLevel);
        // Sends the inputs as separate arguments, along with the weight goal and the stored
        // language key, with the stored token as a Bearer header.
        Call<ResponseBody> call = apiInterface.getweightprofile("Bearer " + TOKEN, weight, height, age, gender,
                activityLevel, weightGoal, SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A successful response carries a meta object with the echoed inputs and a profile
                // object with the computed values.
                if (response.body() != null) {
                    try {
                        String responseBody = response.body().string();
                        JSONObject object = new JSONObject(responseBody);
                        Log.d("ResponseeBmi", object.toString());
                        JSONObject meta = object.getJSONObject("meta");
                        // optString returns an empty string for a missing key, so these fields are
                        // never null after this point; a missing score becomes "" and still
                        // enables save.
                        aage = meta.optString("age");
                        ggen = meta.optString("gender");
                        wweight = meta.optString("weight");
                        hheight = meta.optString("height");
                        aaactivityLevel = meta.optString("activityLevel");
                        JSONObject profile = object.getJSONObject("profile");
                        score = profile.optString("score");
                        classification = profile.optString("classification");
                        recommendation = profile.optString("recommendation");
                        bmr = profile.optString("bmr");
                        dailyCalorieIntakeRecommendation = profile.optString("dailyCalorieIntakeRecommendation");
                        // Units are appended here, so the server values are plain numbers in
                        // centimetres and kilograms.
                        tvHeight.setText(hheight + "cm");
                        tvWeight.setText(wweight + "kg");
                        tvBmiClassification.setText("" + classification);
                        tvBmivalue.setText(score);
                        tvDailyRecommenCalories.setText(dailyCalorieIntakeRecommendation);
                        // Case-insensitive match; for example "Maintain" gives the maintain panel
                        // full opacity and dims the other two to 0.5. Any other value leaves all
                        // three at their layout alpha.
                        if (recommendation.equalsIgnoreCase("lose")) {
                            relGain.setAlpha(0.5f);
                            relMaintain.setAlpha(0.5f);
                            relLose.setAlpha(1);
                        } else if (recommendation.equalsIgnoreCase("maintain")) {
                            relGain.setAlpha(0.5f);
                            relMaintain.setAlpha(1);
                            relLose.setAlpha(0.5f);
                        } else if (recommendation.equalsIgnoreCase("gain")) {
                            relGain.setAlpha(1);
                            relMaintain.setAlpha(0.5f);
                            relLose.setAlpha(0.5f);
                        }

                    } catch (Exception e) {
                        // If parsing fails partway, the fields assigned before the failure keep
                        // their new values.
                        Log.d("Error", "" + e);
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Error statuses show the server's meta.message as a toast, and score
                        // stays null.
                        String responseBody = response.errorBody().string();
                        JSONObject object = new JSONObject(responseBody);
                        Log.d("error_login", "" + object);
                        JSONObject meta = object.getJSONObject("meta");
                        String errorCategory = meta.getString("errorCategory");
                        String message = meta.getString("message");
                        Toast.makeText(BMIResultActivity.this, message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.d("Error1", "" + e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only printed; score stays null, so save remains inert.
                t.printStackTrace();
            }
        });
    }
}
