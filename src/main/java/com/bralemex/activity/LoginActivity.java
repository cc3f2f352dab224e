/*
 * Signs a user in with email and password, then loads the user's profile and sends them to the
 * main screen or back to the screen that opened this one. Pressing login checks the input, shows a
 * progress dialog and posts the credentials. From a successful reply the token is saved in shared
 * preferences and its payload is decoded for the user id and email. A second request then fetches
 * the user record, fills the static usersDataModal and reports analytics before navigating. The
 * login button stays disabled while a request or the error dialog is pending; the dialog's OK, the
 * network callbacks or a failed password check enable it again.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.modal.UsersModal;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.NetworkAvailability;
import com.bralemex.utills.SharedPreferenceUtility;
import com.appsflyer.AppsFlyerLib;
import com.bugsnag.android.Bugsnag;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelFCMMessagingService;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for its own buttons and for the OK button of the error dialog, so a
 * single switch in onClick routes every tap.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public and static, so other screens read the signed-in user from here. Skip sets it to null,
     * and getUserInfo replaces it with the server's record.
     */
    public static UsersModal usersDataModal = new UsersModal();
    private ProgressDialog pdialog;
    /**
     * Static, so it is shared by every instance of this screen. onStart sets it and onStop clears
     * it, and showmDialog only displays a dialog while it is true.
     */
    private static boolean isActive = false;
    private ImageView ivCheckEml, ivCheckPass, ivPassword;
    private ApiInterface apiService;
    private EditText edtEmail, edtPassword;
    private RelativeLayout rlLogin, rlSkip, rlNoAcconut, rlForgotPswd, rlDialogOk, rlMessage;
    private TextView tvErrorMessage, tvMessage;
    private Dialog mdialog;
    /**
     * Kept current by the text watchers and re-read from the fields in isValid just before
     * userLogin sends them.
     */
    private String email = "", password = "";
    /**
     * Filled from the token's uemail claim in decoded and sent in loginEvent; stays null if
     * decoding fails.
     */
    private String uemail;
    /**
     * Read from the launching intent (default 0) and passed on to MainActivity as
     * whereTOGoFragment after login.
     */
    private int returnCodeFragment;
    /**
     * Holds the "from" extra and may be null. The value "sub" makes skip and a successful login
     * finish back to the caller instead of opening MainActivity.
     */
    private String sub = "";
    private String trackingDistinctId = "";

    /**
     * Builds an HTTP Basic header by joining the two values with a colon, UTF-8 encoding them and
     * Base64 encoding the result without line breaks. For example "u" and "p" give "u:p", then
     * "dTpw", then "Basic dTpw".
     */
    public static String getAuthToken(String username, String password) {
        final String concatenatedUserNameAndPassword = username + ":" + password;
        final byte[] authByte = concatenatedUserNameAndPassword.getBytes(Charset.forName("UTF-8"));
        final String authString = Base64.encodeToString(authByte, Base64.NO_WRAP);
        final String authHeaderValue = "Basic " + authString;
        return authHeaderValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Writes the fixed currency preference each time the screen is created, before anything
        // else reads preferences.
        SharedPreferenceUtility.getInstance(LoginActivity.this).putString("currency", "QAR");
        returnCodeFragment = getIntent().getIntExtra("returnCodeFragment", 0);
        try {
            // getStringExtra returns null when the extra is absent, so sub must be null-checked
            // wherever it is compared.
            sub = getIntent().getStringExtra("from");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // init must run before initDialog: it creates the progress dialog and views, and onClick
        // can disable rlLogin only after init has run.
        init();
        initDialog();
        // Asks Firebase for the messaging token in the background and registers it with Mixpanel's
        // push service when the task succeeds. A failure is only logged and does not block login.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("LoginActivity.this", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        Log.d("LoginActivity.this", "onComplete: device token " + token);
                        MixpanelFCMMessagingService.addToken(token);
                    }
                });

        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();
    }

    private void init() {
        // Reads the stored tracking id, or creates and saves one on the first run.
        trackingDistinctId = getTrackingDistinctId();
        String lang = SharedPreferenceUtility.getInstance(LoginActivity.this).getString("KEY_LANGUAGE");
        // The API client is built for the saved language, so requests from this screen use the
        // language chosen before it opened.
        apiService = ApiClient.getClient(lang).create(ApiInterface.class);
        pdialog = new ProgressDialog(this);
        pdialog.setMessage(getResources().getString(R.string.please_wait_));
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        ivCheckEml = (ImageView) findViewById(R.id.iv_check_eml);
        ivCheckPass = (ImageView) findViewById(R.id.iv_check_pass);
        ivPassword = (ImageView) findViewById(R.id.iv_password);
        rlLogin = (RelativeLayout) findViewById(R.id.rl_login);
        rlNoAcconut = (RelativeLayout) findViewById(R.id.rl_no_acconut);
        rlForgotPswd = (RelativeLayout) findViewById(R.id.rl_forgot_pswd);
        rlSkip = (RelativeLayout) findViewById(R.id.rl_skip);
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        edtEmail.setHintTextColor(getResources().getColor(R.color.color_grey2));
        edtPassword.setHintTextColor(getResources().getColor(R.color.color_grey2));

        // Only rlLogin is null-checked. The other three layouts must exist in activity_login, or
        // the calls below throw.
        if (rlLogin != null) {
            rlLogin.setOnClickListener(this);
        }
        rlForgotPswd.setOnClickListener(this);
        rlNoAcconut.setOnClickListener(this);
        rlSkip.setOnClickListener(this);


        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty field shows the check icon. An emptied field puts back the grey hint
                // in place of any red "Invalid email" hint that isValid set.
                if (s.length() >= 1) {
                    ivCheckEml.setVisibility(View.VISIBLE);
                    email = s.toString();
                    if ((email.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")) && s.length() > 0) {
                        ivCheckEml.setBackgroundResource(R.mipmap.ic_right);
                    } else {
                        ivCheckEml.setBackgroundResource(R.mipmap.ic_cross);
                    }
                } else {
                    edtEmail.setHint(getResources().getString(R.string.email));
                    edtEmail.setHintTextColor(getResources().getColor(R.color.color_grey2));
                    ivCheckEml.setVisibility(View.INVISIBLE);
                }


            }
        });
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the server's error message from a failed login as soon as the password is
                // edited.
                rlMessage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One or zero characters count as empty: the hint and default icon come back, and
                // password keeps its previous value until isValid re-reads the field. Two to five
                // characters show a cross and a lock icon; six or more show a tick.
                if (s.length() > 1) {
                    password = s.toString();
                    if (password.length() <= 5) {
                        ivCheckPass.setVisibility(View.VISIBLE);
                        ivCheckPass.setBackgroundResource(R.mipmap.ic_cross);
                        ivPassword.setBackgroundResource(R.mipmap.ic_lock);
                    } else {
                        ivCheckPass.setBackgroundResource(R.mipmap.ic_right);
                        ivPassword.setBackgroundResource(R.mipmap.ic_password);
                    }
                } else {
                    edtPassword.setHint(getResources().getString(R.string.password));
                    edtPassword.setHintTextColor(getResources().getColor(R.color.color_grey2));
                    ivCheckPass.setVisibility(View.INVISIBLE);
                    ivPassword.setBackgroundResource(R.mipmap.ic_password);
                }
            }
        });

        edtPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textPass = edtPassword.getText().toString();
                if (textPass.length() > 0) {
                    // Clears the field when its text equals "Invalid password", ignoring case, and
                    // makes sure it is masked again before the user types.
                    if (textPass.equalsIgnoreCase("Invalid password")) {
                        edtPassword.setText("");
                        edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        edtPassword.setTextColor(getResources().getColor(R.color.color_black));
                    }
                }
            }
        });

    }

    private boolean isValid() {
        email = edtEmail.getText().toString();
        password = edtPassword.getText().toString();
        // getText().toString() does not return null, so in practice this branch fires only for an
        // empty field.
        if (email.equalsIgnoreCase(null) || email.equalsIgnoreCase("")) {
            edtEmail.setHint("Invalid email");
            edtEmail.setHintTextColor(getResources().getColor(R.color.colorAccent));
            ivCheckEml.setBackgroundResource(R.mipmap.ic_cross);
            ivCheckEml.setVisibility(View.VISIBLE);
            showmDialog(getResources().getString(R.string.please_enter_valid_email));
            return false;
        } else if (password.equalsIgnoreCase(null) || password.equalsIgnoreCase("") || password.length() <= 4) {
            edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            edtPassword.setHint("Invalid password");
            edtPassword.setHintTextColor(getResources().getColor(R.color.colorAccent));
            ivCheckPass.setVisibility(View.VISIBLE);
            ivCheckPass.setBackgroundResource(R.mipmap.ic_cross);
            ivPassword.setBackgroundResource(R.mipmap.ic_lock);
            // no dialog is shown here, so the login button must be usable again
            rlLogin.setEnabled(true);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_login:
                // Disabled first so a second tap cannot start another request. A dialog's OK, the
                // invalid-password branch in isValid or a network callback enables it again.
                rlLogin.setEnabled(false);
                SharedPreferenceUtility.getInstance(LoginActivity.this).putString("selectedTab", "");
                if (NetworkAvailability.checkNetworkStatus(this)) {
                    if (isValid()) {
                        // Hides the field icons while the request runs; the watchers show them
                        // again on the next edit.
                        ivCheckEml.setVisibility(View.INVISIBLE);
                        ivCheckPass.setVisibility(View.INVISIBLE);
                        new LoginAsyncTask().execute();
                    }
                } else {
                    // With no connection, the button stays disabled until this dialog's OK is
                    // pressed.
                    showmDialog(getResources().getString(R.string.no_internet));
                }


                break;
            case R.id.rl_dialog_ok:
                // The error dialog can only be closed here, since it is not cancelable, so this is
                // where login is enabled again after a validation or network error.
                rlLogin.setEnabled(true);
                if (mdialog.isShowing()) mdialog.dismiss();
                break;
            case R.id.rl_forgot_pswd:
                Intent i = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(i);
                break;
            case R.id.rl_no_acconut:
                Intent intentSignup = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(intentSignup);
                break;
            case R.id.rl_skip:
                SharedPreferenceUtility.getInstance(LoginActivity.this).putString("selectedTab", "");
                // Skipping drops any signed-in user model, so screens that read usersDataModal see
                // nobody signed in.
                usersDataModal = null;
                // When opened with from=sub, this screen just finishes and the caller resumes.
                // Otherwise MainActivity starts as a new task with an empty email, clearing the
                // back stack.
                if (sub != null && !sub.equalsIgnoreCase("") && sub.equalsIgnoreCase("sub")) {
                    finish();
                } else {
                    Intent intentMain = new Intent(LoginActivity.this, MainActivity.class);
                    intentMain.putExtra("email", "");
                    intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentMain);
                }
                break;
        }
    }

    /*====================
     * Login_error_dialog
     ====================*/
    private void initDialog() {
        try {
            // Builds the dialog once and reuses it. It fills the screen with a transparent
            // background, and the back key does not close it, so OK is the only way out.
            mdialog = new Dialog(this);
            mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mdialog.setContentView(R.layout.login_error_dialog);
            mdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mdialog.setCancelable(false);
            rlDialogOk = (RelativeLayout) mdialog.findViewById(R.id.rl_dialog_ok);
            tvErrorMessage = (TextView) mdialog.findViewById(R.id.tv_error_message);
            if (rlDialogOk != null) {
                rlDialogOk.setOnClickListener(this);
            }
        } catch (Exception e) {
            // A layout or window failure is reported rather than thrown. tvErrorMessage may then
            // be null, and showmDialog would fail on it.
            Bugsnag.notify(e);
        }
    }

    private void showmDialog(String message) {
        // The text is set even when the screen is not visible, so the latest message is ready for
        // any later display.
        tvErrorMessage.setText(message);
        try {
            if (isActive) {
                // The dialog is passed to BlurAsyncTask only while the screen is between onStart
                // and onStop; otherwise nothing is shown.
                new BlurAsyncTask(mdialog, this, isActive).execute();
            }
        } catch (Exception e) {
            Bugsnag.notify(e);
        }
    }

    private void userLogin() {
        final Map<String, String> map = new HashMap<>();
        // The credentials go both in the Basic header and as form fields in the body.
        final String auth_key = getAuthToken(email, password);
        Log.d("LoginActivity.this", "userLogin: email " + email);
        map.put("email", email);
        map.put("password", password);
        // enqueue runs the request in the background and returns at once. Retrofit delivers
        // onResponse and onFailure on the main thread, which is why they can touch views.
        Call<ResponseBody> call = apiService.Login(auth_key, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                rlLogin.setEnabled(true);
                String responseBodyStr = "";
                String loginErrorMsg = "";
                boolean loggedIn = false;
                if (null != response.body()) {
                    try {
                        responseBodyStr = response.body().string();
                        // getString throws if token or expiry is missing. The catch then leaves
                        // loggedIn false, so the finally block only dismisses the progress dialog.
                        JSONObject object = new JSONObject(responseBodyStr);
                        String token = object.getString("token");
                        // token1 is saved even when empty, and getUserInfo sends it as the Bearer
                        // key. The token, is_login and an open count of 1 are saved only when the
                        // token is non-empty.
                        SharedPreferenceUtility.getInstance(LoginActivity.this).putString("token1", token);
                        String expiry = object.getString("expiry");
                        SharedPreferenceUtility.getInstance(LoginActivity.this).putString("expiry", expiry);
                        Log.d("LoginActivity.this", "onResponse: " + expiry);
                        if (!token.equalsIgnoreCase("")) {
                            SharedPreferenceUtility.getInstance(LoginActivity.this).putString("expiry", expiry);
                            SharedPreferenceUtility.getInstance(LoginActivity.this).putString("token", token);
                            SharedPreferenceUtility.getInstance(LoginActivity.this).putBoolean("is_login", true);
                            SharedPreferenceUtility.getInstance(LoginActivity.this).putInt("AppOpenCount", 1);
                            // The user id is stored on both paths: the plan screen that asked for the
                            // log-in (from=sub) goes on with it.
                            getUserDecodeInfo(token);
                            loggedIn = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Either way the progress dialog ends here or in getUserInfo's callbacks.
                        // On success it stays up until the user-data request finishes.
                        if (!loggedIn) {
                            if (pdialog != null && pdialog.isShowing()) pdialog.dismiss();
                        } else {
                            try {
                                JSONObject regJson = new JSONObject();
                                regJson.put("email", email);
                                ApplicationAkly.mixpanel.track("Login", regJson);
                                Bundle bundle = new Bundle();
                                bundle.putString("email", email);
                                FirebaseAnalytics.getInstance(LoginActivity.this).logEvent("login", bundle);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // getUserInfo only queues its request, so loginEvent runs right after
                            // it, using the email decoded from the token.
                            getUserInfo();
                            loginEvent();
                        }
                    }


                } else {
                    try {
                        String jsonObjectError = response.errorBody().string();
                        JSONObject object = new JSONObject(jsonObjectError);
                        Log.d("error_login", "" + object);
                        JSONObject jsonObjectMeta = object.getJSONObject("meta");
                        String errorCategory = jsonObjectMeta.getString("errorCategory");
                        loginErrorMsg = jsonObjectMeta.getString("message");
                        Log.d("login_error", loginErrorMsg);
                        // Login errors appear inline under the form rather than in the dialog. The
                        // password watcher hides the message again on the next edit.
                        rlMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(loginErrorMsg);
                        if (pdialog != null && pdialog.isShowing()) pdialog.dismiss();
                    } catch (Exception e) {
                        // A missing or unparsable error body only dismisses the progress dialog;
                        // no message is shown.
                        if (pdialog != null && pdialog.isShowing()) pdialog.dismiss();
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                rlLogin.setEnabled(true);
                if (pdialog != null && pdialog.isShowing()) pdialog.dismiss();
            }
        });
    }

    public void decoded(String JWTEncoded) throws Exception {
        try {
            // Takes the payload from the second dot-separated part of the token. A token without a
            // dot throws an index error; that is caught here, so uid and the saved email are left
            // unchanged.
            String[] split = JWTEncoded.split("\\.");
            Log.d("JWT_DECODED", "Header: " + getJson(split[0]));
            Log.d("JWT_DECODED", "Body: " + getJson(split[1]));
            String jsonString = getJson(split[1]);
            JSONObject jsonObject = new JSONObject(jsonString);
            String uid = jsonObject.getString("uid");
            uemail = jsonObject.getString("uemail");
            // The email and uid saved here are what getUserInfo reads to build its request.
            SharedPreferenceUtility.getInstance(this).putString("email", uemail);
            SharedPreferenceUtility.getInstance(this).putString("uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps decoded so callers need no try block; decoded already catches its own errors.
     */
    private void getUserDecodeInfo(String token) {
        try {
            decoded(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getJson(String strEncoded) throws Exception {
        // Uses the URL-safe alphabet, in which "-" and "_" take the place of "+" and "/".
        byte[] decodeBytes = Base64.decode(strEncoded,
                Base64.URL_SAFE);
        return new String(decodeBytes, "UTF-8");
    }

    private void loginEvent() {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // uemail comes from the token; if decoding failed, null is sent.
        eventValue.put("af_email", uemail);
        AppsFlyerLib.getInstance().logEvent(LoginActivity.this,
                "af_login", eventValue);
    }

    /**
     * Shows the progress dialog on the main thread before doInBackground. Because userLogin only
     * queues the request, the task ends at once and the dialog is dismissed later by the Retrofit
     * callbacks.
     */
    private class LoginAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            userLogin();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

    }

    private void getUserInfo() {
        String authKey = SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String apiKey = SharedPreferenceUtility.getInstance(LoginActivity.this).getString("token1");
        // The check avoids showing the dialog twice, since it is normally still up from the login
        // step.
        if (pdialog != null && !pdialog.isShowing()) {
            pdialog.show();
        }
        // Authenticates with the saved token1 as a Bearer value and asks for the user id that
        // decoded saved, in the saved language.
        Call<ResponseBody> call = apiService.getUserData("Bearer " + apiKey, SharedPreferenceUtility.getInstance(this).getString("uid"), SharedPreferenceUtility.getInstance(LoginActivity.this).getString("KEY_LANGUAGE"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                rlLogin.setEnabled(true);
                String responseBodyStr = "";
                if (null != response.body()) {
                    try {
                        responseBodyStr = response.body().string();
                        Log.d("getUserInfoResponse", responseBodyStr);
                        JSONObject object = new JSONObject(responseBodyStr);
                        JSONObject jsonObjectMeta = object.getJSONObject("meta");
                        JSONArray jsonArrayUser = object.getJSONArray("users");

                        // Every entry overwrites usersDataModal and the stored copies, so with
                        // several users the last one wins.
                        for (int i = 0; i < jsonArrayUser.length(); i++) {
                            JSONObject userObj = jsonArrayUser.getJSONObject(i);
                            usersDataModal = new Gson().fromJson(userObj.toString(), UsersModal.class);
                            SharedPreferenceUtility.getInstance(LoginActivity.this).putString("usersDataModal", userObj.toString());
                            SharedPreferenceUtility.getInstance(getApplicationContext()).putString("email", usersDataModal.getEmail());

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if parsing failed. In that case usersDataModal keeps its
                        // earlier value and the analytics blocks below may throw, which their own
                        // catches absorb.
                        if (pdialog != null && pdialog.isShowing()) pdialog.dismiss();
                        try {
                            JSONObject regJson = new JSONObject();
                            regJson.put("user_id", usersDataModal.getId());
                            regJson.put("sign_up_date", findDateByDateTime(usersDataModal.getCreatedAt()));
                            // userLogin has just set AppOpenCount to 1, so on this path
                            // first_time_user is true and app_opens is 1.
                            regJson.put("first_time_user", SharedPreferenceUtility.getInstance(LoginActivity.this).getInt("AppOpenCount") == 1);
                            regJson.put("app_opens", SharedPreferenceUtility.getInstance(LoginActivity.this).getInt("AppOpenCount"));
                            regJson.put("bmi_score", usersDataModal.getWeightProfile().getBmi().getValue());
                            ApplicationAkly.mixpanel.registerSuperProperties(regJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Kept in a separate try so a missing weight profile or activity level in
                        // one block does not stop the other block.
                        try {
                            JSONObject regJson = new JSONObject();
                            regJson.put("first_name", usersDataModal.getFirstName());
                            regJson.put("last_name", usersDataModal.getLastName());
                            regJson.put("age", usersDataModal.getWeightProfile().getAge());
                            regJson.put("height", usersDataModal.getWeightProfile().getHeight());
                            regJson.put("weight", usersDataModal.getWeightProfile().getWeight());
                            regJson.put("gender", usersDataModal.getWeightProfile().getGender());
                            regJson.put("activity_level", usersDataModal.getWeightProfile().getActivityLevel().getId());
                            regJson.put("bmi_score", usersDataModal.getWeightProfile().getBmi().getValue());
                            ApplicationAkly.mixpanel.getPeople().set(regJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SharedPreferenceUtility.getInstance(LoginActivity.this).putBoolean("from_login", true);
                        Intent intentMain = new Intent(LoginActivity.this, MainActivity.class);
                        // Falls back to the saved email when the model is null, for example after
                        // an earlier skip.
                        intentMain.putExtra("email", usersDataModal != null ? usersDataModal.getEmail() : SharedPreferenceUtility.getInstance(LoginActivity.this).getString("email"));
                        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentMain.putExtra("whereTOGoFragment", returnCodeFragment);
                        // A log-in asked by the plan screen (from=sub) goes back to it, not home.
                        if (!"sub".equalsIgnoreCase(sub)) startActivity(intentMain);
                        // Always finishes, so after a successful profile load the user never comes
                        // back to this screen with Back.
                        finish();
                    }


                } else {
                    try {
                        String jsonObjectError = response.errorBody().string();
                        JSONObject object = new JSONObject(jsonObjectError);
                        Log.d("error_login", "" + object);
                        JSONObject jsonObjectMeta = object.getJSONObject("meta");
                        String errorCategory = jsonObjectMeta.getString("errorCategory");
                        String error_msg = jsonObjectMeta.getString("message");
                        // The server's message is shown in the blocking dialog, whose OK also
                        // enables the login button.
                        showmDialog(error_msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (pdialog != null && pdialog.isShowing()) pdialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    // On a network failure the user stays on this screen, signed in per the saved
                    // preferences but with no profile loaded.
                    rlLogin.setEnabled(true);
                    if (pdialog != null && pdialog.isShowing()) pdialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public String getTrackingDistinctId() {
        // getPreferences is private to this activity, so the id is not shared with other screens'
        // preference files.
        SharedPreferences timerPreferences = getPreferences(MODE_PRIVATE);
        String distinctId = timerPreferences.getString("Mixpanel Example $distinctid", null);
        if (null == distinctId) {
            distinctId = generateDistinctId();

            SharedPreferences.Editor prefsEditor = timerPreferences.edit();
            prefsEditor.putString("Mixpanel Example $distinctid", distinctId);
            // commit writes synchronously, so the new id is on disk before it is returned.
            prefsEditor.commit();
        }
        return distinctId;
    }

    private String generateDistinctId() {
        final Random r = new Random();
        final byte[] randomBytes = new byte[32];
        r.nextBytes(randomBytes);
        // 32 random bytes become a 43-character string, since padding and line breaks are turned
        // off.
        return Base64.encodeToString(randomBytes, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public String findDateByDateTime(String strDateTime) {
        String strDate = "";
        try {
            // Reads a date followed by a 12-hour clock time and keeps only the date in yyyy-MM-dd
            // form. A null or unparsable input is caught and gives "".
            Date date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(strDateTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            strDate = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strDate;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From here until onStop, showmDialog may display the error dialog.
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

}
