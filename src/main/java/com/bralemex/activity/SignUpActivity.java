/*
 * Runs the account-creation screen. It checks the name, email, password and optional referral
 * fields as the user types, showing tick or cross icons, then validates them on submit and posts
 * them to the signup endpoint through Retrofit. A successful reply carries a token, which is
 * stored in shared preferences and decoded as a JWT to get the user id and email. The profile is
 * then fetched with that token, and its reply leads to either the welcome-gift screen or the main
 * screen, chosen by a Firebase Remote Config flag. Validation and server messages, except the
 * password one, appear in one reusable dialog whose OK button re-enables the create button.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.modal.UsersModal;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.NetworkAvailability;
import com.bralemex.utills.SharedPreferenceUtility;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.survicate.surveys.Survicate;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the click listener for the create, already-signed-up and referral-toggle views
 * and the dialog's OK button, all routed through onClick by view id.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog pdialog;
    private ApiInterface apiService;
    private EditText edtsName, edtsEmail, edtsPassword, edtReferral;
    private RelativeLayout rlDialogOk;
    RelativeLayout rlReferral, rlHaveReferral;
    /**
     * Static, so it is shared by every instance: true between onStart and onStop. It gates the
     * error dialog, the progress dialog and the OK-button dismissal, so nothing is shown on a
     * stopped screen.
     */
    private static boolean active;
    private ImageView ivChecksPass, ivChecksEml, ivChecksName, ivCheckReferral, ivPassword, ivUpDownArrow, imgErrorEmail, imgErrorPassword;
    RelativeLayout rlCreateAccount;
    RelativeLayout rlAlreadySinedUp;
    /**
     * strReferralCode is null whenever the referral panel is hidden, and it is sent that way in
     * the signup map.
     */
    private String name, email, passoword, strReferralCode = null;
    private Dialog mdialog;
    private TextView tvErrorMessage, tvHaveReferral;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Read once in onCreate; after the profile fetch it picks WelcomeGiftActivity when true and
     * MainActivity when false.
     */
    private boolean isWelcomeGiftScreen = false;
    /**
     * Filled from the JWT payload in decoded and read later by signUpEvent, so it stays null if
     * decoding fails.
     */
    private String uemail;

    /**
     * Builds an HTTP Basic authorization value: the two parts are joined with a colon, UTF-8
     * encoded and Base64 encoded without line breaks. For example, "a" and "b" give "a:b" and then
     * "Basic YTpi".
     */
    public static String getAuthToken(String s1, String s2) {
        String s3 = s1 + ":" + s2;
        String s4 = "Basic " + Base64.encodeToString(s3.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        return s4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetched before init so the destination flag is set before any signup can complete.
        isWelcomeGiftScreen = remoteConfig.getBoolean("freeOneMonthDeliveryNewUsers");
        Intent intent = getIntent();
        intent.getAction();
        intent.getData();
        init();
        initDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    private void init() {
        String lang = SharedPreferenceUtility.getInstance(SignUpActivity.this).getString("KEY_LANGUAGE");
        // The Retrofit client is built for the stored language, so signup and profile calls use
        // the language chosen earlier.
        apiService = ApiClient.getClient(lang).create(ApiInterface.class);
        pdialog = new ProgressDialog(this);
        pdialog.setMessage(getResources().getString(R.string.please_wait_));
        rlCreateAccount = findViewById(R.id.rl_create_account);
        rlAlreadySinedUp = findViewById(R.id.rl_already_sined_up);
        edtsName = findViewById(R.id.edt_sname);
        edtsEmail = findViewById(R.id.edt_semail);
        edtsPassword = findViewById(R.id.edt_spassword);
        ivChecksPass = findViewById(R.id.iv_check_spass);
        ivChecksEml = findViewById(R.id.iv_check_seml);
        ivCheckReferral = findViewById(R.id.iv_check_referral);
        ivChecksName = findViewById(R.id.iv_check_sname);
        ivPassword = findViewById(R.id.iv_password);
        ivUpDownArrow = findViewById(R.id.iv_up_down_arrow);
        rlReferral = findViewById(R.id.rl_referral);
        edtReferral = findViewById(R.id.edt_referral);
        tvHaveReferral = findViewById(R.id.tv_have_referral_close);
        imgErrorEmail = findViewById(R.id.iv_email);
        // imgErrorPassword and ivPassword are both bound to R.id.iv_password, so colour-filter and
        // background changes through either field affect the same image.
        imgErrorPassword = findViewById(R.id.iv_password);
        rlHaveReferral = findViewById(R.id.rl_have_referral);
        rlHaveReferral.setOnClickListener(this);


        edtsName.setText("");
        edtsEmail.setText("");
        edtsPassword.setText("");
        edtReferral.setText("");
        rlCreateAccount.setOnClickListener(this);
        rlAlreadySinedUp.setOnClickListener(this);
        // The field was just cleared, so email starts as an empty string until the watcher or
        // isValid fills it.
        email = edtsEmail.getText().toString().trim();
        edtsEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1) {
                    ivChecksEml.setVisibility(View.VISIBLE);
                    email = s.toString();
                    if ((email.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")) && s.length() > 0) {

                        ivChecksEml.setBackgroundResource(R.mipmap.ic_right);
                    } else {
                        ivChecksEml.setBackgroundResource(R.mipmap.ic_cross);

                    }
                } else {
                    // When the field is emptied, this undoes the red "Invalid email" hint and the
                    // tinted icon that isValid may have set.
                    edtsEmail.setHint(getResources().getString(R.string.email));
                    edtsEmail.setHintTextColor(getResources().getColor(R.color.color_grey2));
                    ivChecksEml.setVisibility(View.INVISIBLE);
                    imgErrorEmail.setColorFilter(null);
                }
            }
        });
        edtReferral.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1) {
                    ivCheckReferral.setVisibility(View.VISIBLE);
                    strReferralCode = s.toString();
                    // Any non-empty referral text gets a tick; there is no format check on the
                    // code.
                    if (s.length() > 0) {

                        ivCheckReferral.setBackgroundResource(R.mipmap.ic_right);
                    } else {
                        ivCheckReferral.setBackgroundResource(R.mipmap.ic_cross);

                    }
                } else {
                    ivCheckReferral.setVisibility(View.INVISIBLE);
                }
            }
        });
        edtsPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 // A single character takes the empty-field branch, so icons change from two
                 // characters on. Three or four characters show a cross and the lock icon, and
                 // five or more show a tick, matching the length over 4 that isValid requires.
                 if (s.length() > 1) {
                    passoword = s.toString();
                    if (passoword.length() <=4) {
                        ivChecksPass.setVisibility(View.VISIBLE);
                        ivChecksPass.setBackgroundResource(R.mipmap.ic_cross);
                        ivPassword.setBackgroundResource(R.mipmap.ic_lock);
                    } else {
                        ivChecksPass.setBackgroundResource(R.mipmap.ic_right);
                        ivPassword.setBackgroundResource(R.mipmap.ic_password);
                    }
                } else {
                    // Resets the red "Invalid password" hint and the tint from a failed validation
                    // once the field is emptied again.
                    edtsPassword.setHint(getResources().getString(R.string.password));
                    edtsPassword.setHintTextColor(getResources().getColor(R.color.color_grey2));
                    ivChecksPass.setVisibility(View.INVISIBLE);
                    ivPassword.setBackgroundResource(R.mipmap.ic_password);
                    imgErrorPassword.setColorFilter(null);
                }
            }
        });

        edtsPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValid shows the password in plain text and sets this hint when it fails.
                // Tapping the field while that hint is set restores masking and black text.
                String sss = edtsPassword.getHint().toString();
                if (sss.length() > 0) {
                    if (sss.equalsIgnoreCase("Invalid password")) {
                        edtsPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        edtsPassword.setTextColor(getResources().getColor(R.color.color_black));
                    }
                }
            }
        });

        edtsName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty name still shows the icon, as a cross, unlike the email and password
                // fields, which hide theirs.
                if (s.length() >= 1) {
                    name = s.toString();
                    ivChecksName.setBackgroundResource(R.mipmap.ic_right);
                    ivChecksName.setVisibility(View.VISIBLE);
                } else {
                    ivChecksName.setBackgroundResource(R.mipmap.ic_cross);
                    ivChecksName.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Re-reads every field instead of relying on the watchers' copies, then checks in order: name,
     * email, password and, only when the panel is open, the referral code. It stops at the first
     * failure, marks that field and returns false.
     */
    private boolean isValid() {
        name = edtsName.getText().toString();
        email = edtsEmail.getText().toString();
        passoword = edtsPassword.getText().toString();
        // The referral code is taken only from a visible panel, so text typed before the panel was
        // closed is not sent.
        if (rlReferral.getVisibility() == View.VISIBLE) {
            strReferralCode = edtReferral.getText().toString();
        } else {
            strReferralCode = null;
        }
        if (name.equalsIgnoreCase(null) || name.equalsIgnoreCase("")) {
            ivChecksName.setVisibility(View.VISIBLE);
            ivChecksName.setBackgroundResource(R.mipmap.ic_cross);
            showmDialog(getResources().getString(R.string.please_enter_your_name));
            return false;
        } else if (email.equalsIgnoreCase(null) || email.equalsIgnoreCase("")) {
            ivChecksEml.setBackgroundResource(R.mipmap.ic_cross);
            ivChecksEml.setVisibility(View.VISIBLE);
            edtsEmail.setHint("Invalid email");
            imgErrorEmail.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            edtsEmail.setHintTextColor(getResources().getColor(R.color.colorAccent));
            showmDialog(getResources().getString(R.string.please_enter_valid_email));
            return false;
        } else if (passoword.equalsIgnoreCase(null) || passoword.equalsIgnoreCase("") || passoword.length() <=4) {
            edtsPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            edtsPassword.setHint("Invalid password");
            edtsPassword.setHintTextColor(getResources().getColor(R.color.colorAccent));
            imgErrorPassword.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            ivChecksPass.setVisibility(View.VISIBLE);
            ivChecksPass.setBackgroundResource(R.mipmap.ic_cross);
            ivPassword.setBackgroundResource(R.mipmap.ic_lock);
            rlCreateAccount.setEnabled(true);
            return false;
        } else if (rlReferral.getVisibility() == View.VISIBLE && (strReferralCode.equalsIgnoreCase(null) || strReferralCode.equalsIgnoreCase(""))) {
            ivCheckReferral.setBackgroundResource(R.mipmap.ic_cross);
            ivCheckReferral.setVisibility(View.VISIBLE);
            showmDialog(getResources().getString(R.string.please_enter_referral));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The OK press is what re-enables the create button after a dialog-based error, since
            // the create case disables it first.
            case R.id.rl_dialog_ok:
                rlCreateAccount.setEnabled(true);
                if (active && mdialog.isShowing()) {
                    mdialog.dismiss();
                }
                break;
            case R.id.rl_create_account:
                // Disabled before any check, so repeated taps cannot send a second request. Each
                // later path re-enables it: dialog OK, the password branch, or the signup response
                // and failure callbacks.
                rlCreateAccount.setEnabled(false);
                if (NetworkAvailability.checkNetworkStatus(this)) {
                    if (isValid()) {
                        // Clears the error tints and hides the check icons once the input passes,
                        // before the request goes out.
                        imgErrorEmail.setColorFilter(null);
                        imgErrorPassword.setColorFilter(null);
                        ivChecksEml.setVisibility(View.INVISIBLE);
                        ivChecksName.setVisibility(View.INVISIBLE);
                        ivChecksPass.setVisibility(View.INVISIBLE);
                        singUp();
                    }
                } else {
                    showmDialog(getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.rl_already_sined_up:
                finish();
                break;
            case R.id.rl_have_referral:
                // Toggles the referral panel between GONE and VISIBLE and swaps the label and
                // arrow. Because of this visibility, isValid decides whether a referral code is
                // required and sent.
                if (rlReferral.getVisibility() == View.GONE) {
                    rlReferral.setVisibility(View.VISIBLE);
                    tvHaveReferral.setText(getResources().getString(R.string.close_referral_code));
                    ivUpDownArrow.setImageResource(R.mipmap.ic_up);
                } else {
                    rlReferral.setVisibility(View.GONE);
                    tvHaveReferral.setText(getResources().getString(R.string.have_referral_code_add_here));
                    ivUpDownArrow.setImageResource(R.mipmap.ic_down);
                }
                break;
        }
    }

    private void initDialog() {
        mdialog = new Dialog(this);
        // Built once and reused. It fills the screen with a transparent background, and
        // setCancelable(false) means only the OK button closes it.
        mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mdialog.setContentView(R.layout.login_error_dialog);
        mdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdialog.setCancelable(false);
        rlDialogOk = mdialog.findViewById(R.id.rl_dialog_ok);
        tvErrorMessage = mdialog.findViewById(R.id.tv_error_message);
        rlDialogOk.setOnClickListener(this);
    }

    private void showmDialog(String message) {
        tvErrorMessage.setText(message);
        // The message text is set even when the screen is stopped, but the dialog is passed to
        // BlurAsyncTask only while active.
        if (active)
            new BlurAsyncTask(mdialog, this, active).execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }


    /**
     * user signup..
     */
    private void singUp() {
        final Map<String, String> data = new HashMap<>();
        data.put("name", name);
        data.put("email", email);
        data.put("password", passoword);
        // Sent as null when the referral panel is closed.
        data.put("referralCode", strReferralCode);
        if (!isFinishing() && pdialog != null && !pdialog.isShowing() && active) {
            pdialog.show();
        }
        // The call is asynchronous. Both callbacks re-enable the create button and dismiss the
        // progress dialog unless the activity is destroyed.
        Call<ResponseBody> call = apiService.callForSignup(data);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                rlCreateAccount.setEnabled(true);
                boolean signedUp = false;
                // A non-null body is treated as success; an error reply is read from errorBody in
                // the else branch.
                if (response.body() != null) {
                    try {
                        String string = response.body().string();
                        JSONObject jsonObj = new JSONObject(string);
                        // getString throws if the key is missing, which goes to the catch with
                        // signedUp still false, so no login state is saved.
                        String token = jsonObj.getString("token");
                        String expiry = jsonObj.getString("expiry");
                        if (!token.equalsIgnoreCase("")) {
                            // token1 is stored before decoding because getUserInfo later reads it
                            // for the Bearer header. getUserDecodeInfo must run before getUserInfo
                            // and signUpEvent, since it stores uid and sets uemail for them.
                            SharedPreferenceUtility.getInstance(SignUpActivity.this).putString("token1", token);
                            getUserDecodeInfo(token);
                            SharedPreferenceUtility.getInstance(SignUpActivity.this).putString("expiry", expiry);
                            SharedPreferenceUtility.getInstance(SignUpActivity.this).putString("token", token);
                            SharedPreferenceUtility.getInstance(SignUpActivity.this).putBoolean("is_login", true);
                            // Setting AppOpenCount to 1 is what makes first_time_user true in the
                            // super properties sent by getUserInfo.
                            SharedPreferenceUtility.getInstance(SignUpActivity.this).putInt("AppOpenCount", 1);
                            signedUp = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Dismissed here and shown again by getUserInfo, so the spinner stays up
                        // across the two requests.
                        if (!isDestroyed())
                            pdialog.dismiss();
                        // Analytics, the profile fetch and the registration event run only when a
                        // non-empty token was saved; a parse failure leaves the user on this
                        // screen.
                        if (signedUp) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("name", name);
                                object.put("email", email);
                                ApplicationAkly.mixpanel.track("Signup", object);
                                final Bundle params = new Bundle();
                                params.putString("email", email);
                                params.putString("name", name);
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(SignUpActivity.this);
                                mFirebaseAnalytics.logEvent("signup", params);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getUserInfo();
                            signUpEvent();
                        }
                    }
                } else {
                    try {
                        String string = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(string);
                        // Expects an error body like {"meta":{"errorCategory":...,
                        // "message":...}}. The errorCategory value is discarded, but a missing key
                        // throws, and then no dialog is shown.
                        JSONObject location = jsonObject.getJSONObject("meta");
                        location.getString("errorCategory");
                        String errorMessage = location.getString("message");
                        rlCreateAccount.setEnabled(true);
                        if (active) showmDialog(errorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (!isDestroyed()) pdialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                rlCreateAccount.setEnabled(true);
                if (!isDestroyed()) {
                    pdialog.dismiss();
                }
            }
        });
    }

    private void signUpEvent() {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // uemail comes from the JWT payload, not from the typed email, and is null if decoding
        // failed.
        eventValue.put("af_email", uemail);
        AppsFlyerLib.getInstance().logEvent(this, "af_complete_registration", eventValue);
    }


    private String getJson(String strEncoded) throws Exception {
        // JWT segments are base64url encoded, hence URL_SAFE, and the bytes are read as UTF-8 JSON
        // text.
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes, "UTF-8");
    }

    private void getUserDecodeInfo(String authKey) {
        try {
            decoded(authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads uid and uemail from the JWT payload and identifies the user for analytics.
    public void decoded(String JWTEncoded) throws Exception {
        try {
            // A JWT is header.payload.signature, so index 0 is the header and index 1 holds the
            // claims. A token with no dot throws here and is caught below.
            String[] split = JWTEncoded.split("\\.");
            Log.d("JWT_DECODED", "Header: " + getJson(split[0]));
            Log.d("JWT_DECODED", "Body: " + getJson(split[1]));


            String mbody = getJson(split[1]);
            JSONObject body1 = new JSONObject(mbody);
            // Either claim missing throws before the uid is stored, so getUserInfo would then send
            // whatever uid was stored before.
            String uid = body1.getString("uid");
            uemail = body1.getString("uemail");
            ApplicationAkly.mixpanel.getPeople().identify(uid);
            // Links the email to the uid in Mixpanel, so events tracked under either are tied to
            // the same person.
            ApplicationAkly.mixpanel.alias(uemail, uid);
            Survicate.invokeEvent("Sign Up");
            SharedPreferenceUtility.getInstance(this).putString("uid", uid);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getUserInfo() {
        // Reads auth_key but discards the result; only token1 and uid are sent.
        SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String str_token = SharedPreferenceUtility.getInstance(SignUpActivity.this).getString("token1");
        if (!isFinishing() && pdialog != null && !pdialog.isShowing() && active) {
            pdialog.show();
        }
        Call<ResponseBody> call = apiService.getUserData("Bearer " + str_token, SharedPreferenceUtility.getInstance(SignUpActivity.this).getString("uid")
                , SharedPreferenceUtility.getInstance(SignUpActivity.this).getString("KEY_LANGUAGE"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-null body means success. All navigation happens in this branch's finally,
                // so a success reply moves on even if parsing the users throws.
                if (response.body() != null) {
                    try {
                        String string = response.body().string();
                        Log.d("getUserInfoResponse", string);
                        JSONObject jsonObject = new JSONObject(string);
                        jsonObject.getJSONObject("meta");
                        JSONArray users = jsonObject.getJSONArray("users");
                        // Each element overwrites the static LoginActivity.usersDataModal and the
                        // stored copies, so the last user in the array wins. An empty array leaves
                        // the earlier values in place.
                        for (int j = 0; j < users.length(); j++) {
                            JSONObject c = users.getJSONObject(j);
                            LoginActivity.usersDataModal = new Gson().fromJson(c.toString(), UsersModal.class);
                            // Stored as login does: the screens after sign-up read them.
                            SharedPreferenceUtility.getInstance(SignUpActivity.this).putString("usersDataModal", c.toString());
                            SharedPreferenceUtility.getInstance(SignUpActivity.this).putString("email", LoginActivity.usersDataModal.getEmail());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        // Each analytics block has its own try, so a null weight profile or a null
                        // BMI skips only that block and never the navigation below.
                        try {
                            JSONObject object = new JSONObject();
                            object.put("user_id", SharedPreferenceUtility.getInstance(SignUpActivity.this).getString("uid"));
                            object.put("sign_up_date", findDateByDateTime(LoginActivity.usersDataModal.getCreatedAt()));
                            // AppOpenCount was set to 1 in singUp, so this is true for a fresh
                            // signup and app_opens is 1.
                            object.put("first_time_user", SharedPreferenceUtility.getInstance(SignUpActivity.this).getInt("AppOpenCount") == 1);
                            object.put("app_opens", SharedPreferenceUtility.getInstance(SignUpActivity.this).getInt("AppOpenCount"));
                            object.put("bmi_score", LoginActivity.usersDataModal.getWeightProfile().getBmi().getValue());
                            ApplicationAkly.mixpanel.registerSuperProperties(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONObject object = new JSONObject();
                            object.put("first_name", LoginActivity.usersDataModal.getFirstName());
                            object.put("last_name", LoginActivity.usersDataModal.getLastName());
                            object.put("age", LoginActivity.usersDataModal.getWeightProfile().getAge());
                            object.put("height", LoginActivity.usersDataModal.getWeightProfile().getHeight());
                            object.put("weight", LoginActivity.usersDataModal.getWeightProfile().getWeight());
                            object.put("gender", LoginActivity.usersDataModal.getWeightProfile().getGender());
                            object.put("activity_level", LoginActivity.usersDataModal.getWeightProfile().getActivityLevel().getId());
                            object.put("bmi_score", LoginActivity.usersDataModal.getWeightProfile().getBmi().getValue());
                            ApplicationAkly.mixpanel.getPeople().set(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // finishAffinity clears this screen and the activities below it in the
                        // task, so Back from the next screen does not return to signup.
                        if (active && pdialog.isShowing()) pdialog.dismiss();
                        if (isWelcomeGiftScreen) {
                            Intent intent = new Intent(SignUpActivity.this, WelcomeGiftActivity.class);
                            startActivity(intent);
                            finishAffinity();
                        } else {
                            Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                            startActivity(intent);
                            finishAffinity();
                        }
                    }
                } else {
                    // An error reply shows the server message but does not navigate. The user
                    // stays on this screen with the login state already saved by singUp.
                    try {
                        String string = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(string);
                        Log.d("error_login", jsonObject + "");
                        JSONObject location = jsonObject.getJSONObject("meta");
                        location.getString("errorCategory");
                        String errorMessage = location.getString("message");
                        if (active) showmDialog(errorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (!isDestroyed() && pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    // Guarded by its own try, so a failed request only closes the spinner; no
                    // message is shown and no navigation happens.
                    if (!isDestroyed() && pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses a "yyyy-MM-dd hh:mm:ss" text and keeps only the "yyyy-MM-dd" part. Any exception is
     * caught and an empty string is returned, so sign_up_date is "" when the text does not fit.
     */
    public String findDateByDateTime(String stringDate) {
        String date = "";
        // hh is the 12-hour field, so the time part is parsed only to reach the date and is then
        // dropped.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat expFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dateTime = simpleDateFormat.parse(stringDate);
            date = expFormat.format(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}
