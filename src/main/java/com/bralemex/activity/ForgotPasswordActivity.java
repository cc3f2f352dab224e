/*
 * Shows a password-reset request screen and sends the entered email address to the server. The
 * text watcher marks the email with a tick or a cross as it is typed. Tapping send checks the
 * network, then validates the address, then posts it through ApiInterface.PasswordResetEmail;
 * success opens SendCodeActivity, and a server error shows its message in a full-screen dialog.
 * The send button is disabled on tap and re-enabled by the response callbacks or the dialog's OK
 * button. init must run before initDialog, because initDialog attaches the watcher to the edit
 * text that init looks up.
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
import android.util.Log;
import android.view.View;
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

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {



    /**
     * Typed address; isValid reads it again, so what gets sent is the field's current text.
     */
    private EditText edtfEmail;
    private ImageView ivCheckFeml;

    private RelativeLayout rlLoginHere, rlSendLink;

    /**
     * Written by both the text watcher and isValid; sendLinkPassowrd sends whatever value isValid
     * last stored.
     */
    private String email = "";

    private ProgressDialog pdialog;

    private ApiInterface apiService;

    /**
     * Full-screen, non-cancelable error dialog built once in initDialog and reused for every
     * message, with only its text changed.
     */
    private Dialog mdialog;
    private RelativeLayout rlDialogOk;
    private TextView tvErrorMessage;

    /**
     * This flag is true only between onStart and onStop. Every progress-dialog show and
     * error-dialog launch checks it, so nothing is shown while the screen is not visible. It is
     * static, so all instances share it.
     */
    private static boolean isActive = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_forgot_password);
        init();
        initDialog();
    }

    private void init() {
        // The API service is built from the language value stored under "KEY_LANGUAGE", so it is
        // fixed when the screen is created.
        apiService = ApiClient.getClient(SharedPreferenceUtility.getInstance(ForgotPasswordActivity.this).getString("KEY_LANGUAGE")).create(ApiInterface.class);

        pdialog = new ProgressDialog(this);
        pdialog.setMessage(getResources().getString(R.string.please_wait_));

        edtfEmail = (EditText) findViewById(R.id.edt_femail);
        ivCheckFeml = (ImageView) findViewById(R.id.iv_check_feml);

        rlLoginHere = findViewById(R.id.rl_login_here);
        rlSendLink = findViewById(R.id.rl_send_link);

        rlLoginHere.setOnClickListener(this);
        rlSendLink.setOnClickListener(this);


    }

    private void initDialog() {
        mdialog = new Dialog(this);
        // The title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been set.
        mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mdialog.setContentView(R.layout.login_error_dialog);
        mdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdialog.setCancelable(false);
        rlDialogOk = mdialog.findViewById(R.id.rl_dialog_ok);
        tvErrorMessage = mdialog.findViewById(R.id.tv_error_message);

        rlDialogOk.setOnClickListener(this);


        edtfEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1) {
                    email = s.toString();
                    ivCheckFeml.setVisibility(View.VISIBLE);
                    if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+") || s.length() <= 0) {
                        ivCheckFeml.setBackgroundResource(R.mipmap.ic_cross);
                    } else {
                        ivCheckFeml.setBackgroundResource(R.mipmap.ic_right);
                    }
                } else {
                    ivCheckFeml.setVisibility(View.INVISIBLE);
                }


            }
        });
    }

    /**
     * The message text is set even while the screen is hidden, but the dialog task only starts
     * while isActive is true.
     */
    private void showmDialog(String messagge) {

        tvErrorMessage.setText(messagge);
        if(ForgotPasswordActivity.isActive)
        new BlurAsyncTask(mdialog, this,ForgotPasswordActivity.isActive).execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dialog_ok:
                // On the error paths, the OK button is what re-enables the send button after a tap
                // disabled it, for example when there is no internet or validation fails.
                rlSendLink.setEnabled(true);
                if (mdialog.isShowing()) mdialog.dismiss();
                break;
            case R.id.rl_login_here:
                finish();
                break;
            case R.id.rl_send_link:
                // Disabled first so repeated taps cannot start duplicate requests while one is
                // pending.
                rlSendLink.setEnabled(false);
                if (!NetworkAvailability.checkNetworkStatus(this)) {
                    showmDialog(getResources().getString(R.string.no_internet));
                } else {
                    if (isValid()) {
                        sendLinkPassowrd();
                    }
                }
                break;
        }

    }

    /**
     * Empty input and a pattern mismatch each get their own message, and in both cases the send
     * button stays disabled until the dialog is dismissed.
     */
    private boolean isValid() {
        email = edtfEmail.getText().toString();

        if (email.equalsIgnoreCase("")) {
            showmDialog(getResources().getString(R.string.please_provide_email_address));
            return false;
        } else if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
            showmDialog(getResources().getString(R.string.plese_enter_valid_email));
            return false;
        }
        return true;
    }


    private void sendLinkPassowrd() {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // The progress dialog is shown only while the screen is visible; each callback path
        // dismisses it again.
        if(ForgotPasswordActivity.isActive)
        pdialog.show();


        // enqueue runs the request asynchronously, so the activity may already be gone when a
        // callback arrives, which is why each path checks isDestroyed.
        apiService.PasswordResetEmail(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Re-enabled as soon as any HTTP response arrives, so the button works again even
                // if parsing below fails.
                rlSendLink.setEnabled(true);
                // Retrofit leaves body() null for non-2xx responses, so this branch handles
                // success codes and the else branch reads the error body. Here, a missing
                // "success" counts as false; a missing "meta.requestId" throws into the catch
                // before any navigation.
                if (response.body() != null) {
                    String jsonData = null;
                    try {
                        jsonData = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonData);
                        Log.d("reset_link_response", jsonObject.toString());
                        boolean status = jsonObject.optBoolean("success");
                        String message = jsonObject.getJSONObject("meta").getString("requestId");
                        if (status) {
                            Intent i = new Intent(ForgotPasswordActivity.this, SendCodeActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(!ForgotPasswordActivity.this.isDestroyed())
                        pdialog.dismiss();
                    }


                } else {
                    // The server's "meta.message" is shown to the user; if the error body cannot
                    // be parsed, the exception is only logged and no dialog appears.
                    try {
                        String jsonData = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(jsonData);
                        JSONObject jsonmeta = jsonObject.getJSONObject("meta");
                        String errorCategory = jsonmeta.getString("errorCategory");
                        String message = jsonmeta.getString("message");
                        showmDialog(message);
                        rlSendLink.setEnabled(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if(!ForgotPasswordActivity.this.isDestroyed())
                        pdialog.dismiss();
                    }


                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures show no dialog; the button is re-enabled and the progress
                // dialog is dismissed.
                t.printStackTrace();
                rlSendLink.setEnabled(true);
                if(!ForgotPasswordActivity.this.isDestroyed())
                pdialog.dismiss();
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        ForgotPasswordActivity.isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        ForgotPasswordActivity.isActive = false;
    }

}
