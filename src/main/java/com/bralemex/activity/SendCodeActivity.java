/*
 * Collects the password-reset code sent by email and passes it on to ResetPasswordActivity.
 * onCreate builds the views and a full-screen, non-cancelable message dialog, then asks for the
 * code through that dialog. The dialog is only shown through BlurAsyncTask while the static
 * isActive flag is set. onStart sets that flag and onStop clears it, and onCreate runs before
 * onStart, so on a first launch that opening call only sets the message text. Submitting checks
 * that the field is not empty before moving on.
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
import com.bralemex.utills.SharedPreferenceUtility;

public class SendCodeActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etCode;
    private RelativeLayout rlSubmit, rlLoginHere;
    private Dialog mdialog;
    private ImageView ivCheckFeml;
    private RelativeLayout rlDialogOk;
    private TextView tvErrorMessage;
    /**
     * Shared by every instance and true only between onStart and onStop. showmDialog checks it
     * before showing the dialog.
     */
    private static boolean isActive = false;
    private ApiInterface apiService;
    private ProgressDialog pdialog;
    /**
     * Holds the latest entered text. The text watcher updates it as the user types, and isValid
     * reads it again from the field.
     */
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_code);
        initView();
        initDialog();
        showmDialog(getResources().getString(R.string.please_enter_the_code_sent_your_email));
    }

    private void initView() {
        apiService = ApiClient.getClient(SharedPreferenceUtility.getInstance(SendCodeActivity.this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        pdialog = new ProgressDialog(this);
        pdialog.setMessage(getResources().getString(R.string.please_wait_));
        etCode = findViewById(R.id.edt_femail);
        ivCheckFeml = findViewById(R.id.iv_check_feml);
        rlSubmit = findViewById(R.id.rl_send_link);
        rlLoginHere = findViewById(R.id.rl_login_here);
        rlSubmit.setOnClickListener(this);
        rlLoginHere.setOnClickListener(this);
    }

    private void initDialog() {
        mdialog = new Dialog(this);
        mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mdialog.setContentView(R.layout.login_error_dialog);
        mdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled, so it closes only through its OK button, which also
        // re-enables the submit button.
        mdialog.setCancelable(false);
        rlDialogOk = mdialog.findViewById(R.id.rl_dialog_ok);
        tvErrorMessage = mdialog.findViewById(R.id.tv_error_message);
        rlDialogOk.setOnClickListener(this);

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text shows the tick icon, and an empty field hides the icon again.
                if (s.length() >= 1) {
                    code = s.toString();
                    ivCheckFeml.setVisibility(View.VISIBLE);
                    if (s.length() > 0) {
                        ivCheckFeml.setBackgroundResource(R.mipmap.ic_right);
                    } else {
                        ivCheckFeml.setBackgroundResource(R.mipmap.ic_cross);
                    }
                } else {
                    ivCheckFeml.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    /**
     * Always updates the message text, but shows the blurred dialog only while isActive is true.
     */
    private void showmDialog(String errorMessage) {
        tvErrorMessage.setText(errorMessage);
        if (isActive)
            new BlurAsyncTask(mdialog, this, isActive).execute();
    }

    /**
     * The only check is that the field is not empty; an empty field shows the prompt dialog again
     * and returns false.
     */
    private boolean isValid() {
        boolean isValid = true;
        code = etCode.getText().toString();
        if (code.equalsIgnoreCase("")) {
            showmDialog(getResources().getString(R.string.please_enter_the_code_sent_your_email));
            return false;
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_send_link:
                // Submit is disabled before validating. It is re-enabled on success, or, after a
                // failed check, when the dialog's OK button is pressed.
                rlSubmit.setEnabled(false);
                if (isValid()) {
                    rlSubmit.setEnabled(true);
                    Intent intent = new Intent(SendCodeActivity.this, ResetPasswordActivity.class);
                    // The next screen receives the code under the "otp_code" key.
                    intent.putExtra("otp_code", code);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
                break;
            case R.id.rl_dialog_ok:
                rlSubmit.setEnabled(true);
                if (mdialog.isShowing())
                    mdialog.dismiss();
                break;
            case R.id.rl_login_here:
                startActivity(new Intent(SendCodeActivity.this, LoginActivity.class));
                // finishAffinity closes this activity and the ones beneath it in the task, so
                // login opens on its own.
                SendCodeActivity.this.finishAffinity();
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }
}
