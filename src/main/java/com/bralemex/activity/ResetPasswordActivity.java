/*
 * Lets a user set a new password using a reset code that arrives with the launching intent, then
 * signs them in with the session the server returns. Text watchers check both fields as they are
 * typed and swap status icons, and isValid checks them again on submit, writing any error into the
 * field itself. Submitting disables the reset button, checks the network and the input, then posts
 * the code and both passwords. Each way out re-enables the button: an isValid failure, the shared
 * error dialog's OK button, or either network callback. On success the token and fields decoded
 * from it are saved to shared preferences, and the main screen replaces this task.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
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

import com.bralemex.R;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.NetworkAvailability;
import com.bralemex.utills.SharedPreferenceUtility;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rlResetPassword,rlLoginHere,rlDialogOk;
    private EditText etPassword,etConfirmPassword;
    /**
     * The last values read from the fields. resetPassword sends these, so isValid must run first
     * to refresh them from the current field text.
     */
    private String password,confirmPass;
    private ImageView ivCheckPass,ivCheckConfirmPass,ivPass,ivConfirmPass;
    private Dialog mdialog;
    private ProgressDialog pdialog;
    private TextView tvErrorMessage;
    private ApiInterface apiService;
    /**
     * Holds null if the launching intent had no "otp_code" extra; it is sent as resetKey exactly
     * as received.
     */
    String code = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        code = getIntent().getStringExtra("otp_code");
        initView();
        initDialog();
    }

    private void initView() {
        // The API client is built for the language stored under KEY_LANGUAGE.
        apiService = ApiClient.getClient(SharedPreferenceUtility.getInstance(ResetPasswordActivity.this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        pdialog = new ProgressDialog(ResetPasswordActivity.this);
        pdialog.setMessage(getResources().getString(R.string.please_wait_));
        etPassword = findViewById(R.id.edt_pass);
        etConfirmPassword = findViewById(R.id.edt_fconfpass);
        rlResetPassword = findViewById(R.id.rl_reset);
        ivCheckPass = findViewById(R.id.iv_check_fpass);
        ivCheckConfirmPass = findViewById(R.id.iv_check_confirm_pass);
        ivPass = findViewById(R.id.iv_fpass);
        ivConfirmPass = findViewById(R.id.iv_fconfpass);
        rlLoginHere = findViewById(R.id.rl_login_here);
        rlResetPassword.setOnClickListener(this);
        rlLoginHere.setOnClickListener(this);

        password = "";
        confirmPass = "";
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A single character hides the icon and leaves the password field unchanged. For
                // example, "ab" shows the cross with the lock icon, and "abcde" switches to the
                // tick.
                if (s.length() > 1) {
                    password = s.toString();
                    if (password.length() <= 4) {
                        ivCheckPass.setVisibility(View.VISIBLE);
                        ivCheckPass.setBackgroundResource(R.mipmap.ic_cross);
                        ivPass.setBackgroundResource(R.mipmap.ic_lock);
                    } else {
                        ivCheckPass.setBackgroundResource(R.mipmap.ic_right);
                        ivPass.setBackgroundResource(R.mipmap.ic_password);
                    }
                } else {
                    ivCheckPass.setVisibility(View.INVISIBLE);
                    ivPass.setBackgroundResource(R.mipmap.ic_password);
                }
            }
        });
        etPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field clears only the error text that isValid wrote. A real password
                // the user typed is left unchanged. Setting the text to empty also fires the
                // watcher above, which hides the check icon.
                String strEmailError = etPassword.getText().toString();
                if (strEmailError.length() > 0) {
                    // clear the inline error text and hide the input again
                    if (strEmailError.equalsIgnoreCase("Invalid password")) {
                        etPassword.setText("");
                        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        etPassword.setTextColor(getResources().getColor(R.color.color_black));
                    }
                }
            }
        });
        // Mirrors the password watcher with the same 2–4 and 5+ character thresholds, but for the
        // confirmation field and its own icons.
        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 1) {
                    confirmPass = s.toString();
                    if (confirmPass.length() <= 4) {
                        ivCheckConfirmPass.setVisibility(View.VISIBLE);
                        ivCheckConfirmPass.setBackgroundResource(R.mipmap.ic_cross);
                        ivConfirmPass.setBackgroundResource(R.mipmap.ic_lock);
                    } else {
                        ivCheckConfirmPass.setBackgroundResource(R.mipmap.ic_right);
                        ivConfirmPass.setBackgroundResource(R.mipmap.ic_password);
                    }
                } else {
                    ivCheckConfirmPass.setVisibility(View.INVISIBLE);
                    ivConfirmPass.setBackgroundResource(R.mipmap.ic_password);
                }
            }
        });
        etConfirmPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strEmailError = etConfirmPassword.getText().toString();
                if (strEmailError.length() > 0) {
                    if (strEmailError.equalsIgnoreCase("Invalid password")) {
                        etConfirmPassword.setText("");
                        etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        etConfirmPassword.setTextColor(getResources().getColor(R.color.color_black));

                    }
                }
            }
        });

    }

    /**
     * Built once in onCreate and reused for every message. It cannot be cancelled, so only the OK
     * button, handled in onClick, closes it, and that button also re-enables reset.
     */
    private void initDialog() {
        mdialog = new Dialog(ResetPasswordActivity.this);
        mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mdialog.setContentView(R.layout.login_error_dialog);
        mdialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdialog.setCancelable(false);
        rlDialogOk = mdialog.findViewById(R.id.rl_dialog_ok);
        tvErrorMessage = mdialog.findViewById(R.id.tv_error_message);
        rlDialogOk.setOnClickListener(this);
    }

    /**
     * The message text is set before the dialog is passed to BlurAsyncTask, so each call
     * overwrites the previous message.
     */
    private void showmDialog(String message) {
        tvErrorMessage.setText(message);
        new BlurAsyncTask(mdialog, ResetPasswordActivity.this).execute();
    }


    /**
     * Returns true only when both fields have at least 5 characters, neither holds the error text,
     * and the two match exactly. The match is case-sensitive, so "Secret1" against "secret1" fails
     * and shows the mismatch dialog. Each failing branch re-enables the reset button, because
     * onClick disabled it before calling here.
     */
    private boolean isValid() {


        password = etPassword.getText().toString();
        confirmPass = etConfirmPassword.getText().toString();


        // A password needs at least 5 characters, so "abcd" is rejected. The error is written into
        // the field itself and shown unmasked in the accent colour. The click handler on the field
        // clears it by matching the same literal text, and this check rejects that text so it is
        // never sent.
        if (password.equalsIgnoreCase(null) || password.equalsIgnoreCase("") || password.length() <= 4 || password.equalsIgnoreCase("Invalid password")) {
            // setText runs the watcher at once. Because the error text is longer than 4
            // characters, the watcher first sets the tick, and the lines below must then overwrite
            // it with the cross and lock.
            etPassword.setText("Invalid password");
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            etPassword.setTextColor(getResources().getColor(R.color.colorAccent));
            ivCheckPass.setVisibility(View.VISIBLE);
            ivCheckPass.setBackgroundResource(R.mipmap.ic_cross);
            ivPass.setBackgroundResource(R.mipmap.ic_lock);
            rlResetPassword.setEnabled(true);
            return false;
        }
        // Checked only after the password passes, so one submit marks at most one field.
        if (confirmPass.equalsIgnoreCase(null) || confirmPass.equalsIgnoreCase("") || confirmPass.length() <= 4 || confirmPass.equalsIgnoreCase("Invalid password")) {
            etConfirmPassword.setText("Invalid password");
            etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            etConfirmPassword.setTextColor(getResources().getColor(R.color.colorAccent));
            ivCheckConfirmPass.setVisibility(View.VISIBLE);
            ivCheckConfirmPass.setBackgroundResource(R.mipmap.ic_cross);
            ivConfirmPass.setBackgroundResource(R.mipmap.ic_lock);
            rlResetPassword.setEnabled(true);
            return false;
        }

        // Only reached when both fields are individually valid, so this dialog reports a mismatch
        // and nothing else.
        if (!password.equals(confirmPass)) {
            showmDialog(getResources().getString(R.string.passwords_dont_match));
            rlResetPassword.setEnabled(true);
            return false;
        }


        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_reset:
                // Disabled before any checks so that repeated taps do nothing while a submit is
                // handled. In the offline branch it stays disabled until the dialog's OK button is
                // pressed.
                rlResetPassword.setEnabled(false);
                if(!NetworkAvailability.checkNetworkStatus(this)){
                    showmDialog(getResources().getString(R.string.no_internet));
                }else {
                    if (isValid()) {
                        resetPassword();
                    }
                }

                break;
            case R.id.rl_login_here:
                // finishAffinity removes this activity and the ones below it in the task, so Back
                // from login does not return to the reset flow.
                Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                startActivity(intent);
                finishAffinity();
                break;
            case R.id.rl_dialog_ok:
                // The reset button is re-enabled here because offline and mismatch messages leave
                // it for the dialog to restore.
                rlResetPassword.setEnabled(true);
                if (mdialog.isShowing()) {
                    mdialog.dismiss();
                }
                break;
        }
    }

    /**
     * Sends the reset code and both passwords as a single map. Call it only after isValid has
     * returned true, since it reads the password fields that isValid refreshes.
     */
    private void resetPassword() {
        Map<String, String> queryParam = new HashMap<>();
        queryParam.put("resetKey", code);
        queryParam.put("password", password);
        queryParam.put("passwordConfirmation", confirmPass);
        // Shown before the request is queued. Every callback branch dismisses it, in a finally
        // block or in onFailure.
        pdialog.show();
        apiService.resetPassword(queryParam).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Re-enabled on entry so that a parse failure in either branch still leaves the
                // button usable.
                rlResetPassword.setEnabled(true);
                // Retrofit gives a null body for unsuccessful HTTP statuses, and the error payload
                // is then read from errorBody instead.
                if(response.body()!=null){
                    try{
                        // string() consumes the response body, so it is read once and parsed from
                        // this copy.
                        String responseData = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseData);
                        // the response carries the auth token, so its content is not logged
                        Log.d("reset_pass_response","response received");
                        // The new session is stored as login does, so home opens logged in.
                        String token = jsonObject.optString("token");
                        // The same token is written under both "token" and "token1".
                        SharedPreferenceUtility.getInstance(ResetPasswordActivity.this).putString("token1", token);
                        SharedPreferenceUtility.getInstance(ResetPasswordActivity.this).putString("token", token);
                        SharedPreferenceUtility.getInstance(ResetPasswordActivity.this).putString("expiry", jsonObject.optString("expiry"));
                        SharedPreferenceUtility.getInstance(ResetPasswordActivity.this).putBoolean("is_login", true);
                        SharedPreferenceUtility.getInstance(ResetPasswordActivity.this).putInt("AppOpenCount", 1);
                        // Takes the second dot-separated segment of the token, decodes it as
                        // URL-safe Base64 into JSON, and reads "uid" and "uemail" from it. If the
                        // token has no dot, or a key is absent, an exception is thrown and caught
                        // below, after the earlier preference writes have already happened.
                        JSONObject payload = new JSONObject(new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE), "UTF-8"));
                        SharedPreferenceUtility.getInstance(ResetPasswordActivity.this).putString("uid", payload.getString("uid"));
                        SharedPreferenceUtility.getInstance(ResetPasswordActivity.this).putString("email", payload.getString("uemail"));
                        Intent intent = new Intent(ResetPasswordActivity.this,MainActivity.class);
                        startActivity(intent);
                        // Replaces the whole task with the main screen, so Back cannot return to
                        // the reset or login screens.
                        finishAffinity();
                    } catch (Exception e) {
                        // On any parse or decode failure the user stays on this screen with the
                        // button enabled and sees no message.
                        e.printStackTrace();
                    }finally {
                        pdialog.dismiss();
                    }
                }else {
                    try {
                        String errorData = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorData);
                        Log.d("error_reset_pas",""+jsonObject);
                        // Expects an error body of the form {"meta":{"message":...}}. If meta or
                        // message is missing, a JSONException is thrown and caught, and no dialog is shown.
                        // The button was already re-enabled on entry.
                        JSONObject meta = jsonObject.getJSONObject("meta");
                        meta.optString("errorCategory");
                        String message = meta.getString("message");
                        showmDialog(message);
                        rlResetPassword.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        pdialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only re-enables the button and dismisses the progress
                // dialog. No message is shown to the user.
                rlResetPassword.setEnabled(true);
                t.printStackTrace();
                pdialog.dismiss();
            }
        });
    }
}
