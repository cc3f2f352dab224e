/*
 * Lets a signed-in user change their password inside MyAccountActivity, casting getActivity() to
 * that type to reach its progress and network dialogs. onCreateView reads the user id, builds the
 * API client and one reusable message dialog. A tap on the change button runs isValid, then checks
 * the network, then calls resetPassword, which sends the old, new and confirmation values to the
 * server with the stored bearer token. Validation errors and server results all go through
 * showmDialog into the same dialog, whose OK button routes back into onClick. The static isActive
 * flag, set in onStart and cleared in onStop, gates every dialog show and dismiss.
 */
package com.bralemex.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralemex.R;
import com.bralemex.activity.MyAccountActivity;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * Because it is static, every PasswordFragment instance shares this flag, and the latest
     * onStart or onStop of any instance decides its value.
     */
    private static boolean isActive;
    private TextView tvChangePassword, tvErrorMessage;
    private RelativeLayout rlDialogOk;
    private EditText edtNewPassword, edtConfirmNewPassword, edtOldPass;
    private ApiInterface apiInterface;

    private Dialog mMessageDialog;
    /**
     * userID starts empty and is replaced in onCreateView. The three password strings are filled
     * by isValid and read by resetPassword.
     */
    private String confirmPassword, newPassword, oldPassword, userID = "", msg = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_password, container, false);

        // The keyboard stays hidden when the form opens, and the window pans for a focused field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The stored uid is passed as the first argument of the resetPassword API call.
        userID = SharedPreferenceUtility.getInstance(getActivity()).getString("uid");


        init(v);

        // The message dialog has to exist before the first click, because showmDialog writes into
        // its text view.
        initMessageDialog();
        return v;
    }

    private void init(View v) {


        // The client is built with the saved language value each time the view is created, and is
        // then reused for every reset call from that view.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(getActivity()).getString("KEY_LANGUAGE")).create(ApiInterface.class);

        edtNewPassword = v.findViewById(R.id.edt_new_password);
        edtOldPass = v.findViewById(R.id.edt_old_pass);
        edtConfirmNewPassword = v.findViewById(R.id.edt_confirm_new_password);

        tvChangePassword = v.findViewById(R.id.tv_change_password);

        tvChangePassword.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The OK button inside the message dialog shares this listener, and its only effect is
            // to close the dialog.
            case R.id.rl_dialog_ok:
                if (isActive) {
                    if (mMessageDialog.isShowing()) {
                        mMessageDialog.dismiss();
                    }
                }
                break;
            case R.id.tv_change_password:
                if (isValid()) {
                    // Validation runs before the network check, so field errors still show when
                    // the device is offline.
                    if (NetworkRecognizer.isNetworkAvailable(getActivity())) {
                        resetPassword();
                    } else {
                        if (isActive) {
                            {
                                // When offline, the host activity's network dialog is shown only
                                // if it is not already showing, so it is never shown twice.
                                if (!((MyAccountActivity) getActivity()).nwDialog.isShowing())
                                    new BlurAsyncTask(((MyAccountActivity) getActivity()).nwDialog, getActivity(), isActive).execute();
                            }
                        }
                    }

                }
                break;
        }
    }

    /**
     * Checks run in order, and the first failure shows its message and returns false. The field
     * values are stored for resetPassword. The new password needs at least 5 characters: "abcd"
     * fails and "abcde" passes. The match test is case-sensitive, so "Secret1" and "secret1" do
     * not match.
     */
    private boolean isValid() {

        newPassword = edtNewPassword.getText().toString();

        oldPassword = edtOldPass.getText().toString();

        confirmPassword = edtConfirmNewPassword.getText().toString();

        if (oldPassword == null || oldPassword.equalsIgnoreCase("")) {
            showmDialog(getActivity().getResources().getString(R.string.please_enter_old_password));
            return false;
        } else if (newPassword == null || newPassword.equalsIgnoreCase("")) {
            showmDialog(getActivity().getResources().getString(R.string.please_enter_new_password));
            return false;

        } else if (newPassword.length() <= 4) {
            showmDialog(getActivity().getResources().getString(R.string.password_should_be_minimum_five_character));
            return false;
        } else if (confirmPassword == null || confirmPassword.equalsIgnoreCase("")) {
            showmDialog(getActivity().getResources().getString(R.string.please_enter_confirm_password));
            return false;

        } else if (!newPassword.equals(confirmPassword)) {
            showmDialog(getActivity().getResources().getString(R.string.new_password_and_confirm_password_do_not_match));
            return false;

        }

        return true;
    }

    private void resetPassword() {

        String authToken = SharedPreferenceUtility.getInstance(getActivity()).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");

        // The map carries the values saved by the isValid call just made, so isValid must run
        // immediately before this method.
        HashMap<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("password", newPassword);
        params.put("passwordConfirmation", confirmPassword);

        // The progress dialog is shown only while the fragment is started. The response and
        // failure paths below each dismiss it under the same check.
        if (isActive) {
            ((MyAccountActivity) getActivity()).progressDialog.show();
        }


        // The token stored under token1 is prefixed with "Bearer " and passed as the second
        // argument, alongside the user id and the body map.
        Call<ResponseBody> call = apiInterface.resetPassword(userID, "Bearer " + token, params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a non-null body only for a successful HTTP status. The JSON must
                // contain a meta object with requestId and a success field, and a missing key
                // jumps to the catch, so no success message appears.
                if (response.body() != null) {
                    try {
                        String resp = response.body().string();

                        JSONObject jsonobj = new JSONObject(resp);
                        JSONObject metaobj = jsonobj.getJSONObject("meta");
                        String requestId = metaobj.getString("requestId");
                        String success = jsonobj.getString("success");
                        // The success message is this fixed string, not text read from the
                        // response.
                        msg = "Password change successfully";
                        showmDialog(msg);

                        // The fields are cleared only after a parsed success, so a failed attempt
                        // leaves the input in place to correct.
                        edtNewPassword.setText("");
                        edtOldPass.setText("");
                        edtConfirmNewPassword.setText("");

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (isActive) {
                            if (((MyAccountActivity) getActivity()).progressDialog != null) {
                                ((MyAccountActivity) getActivity()).progressDialog.dismiss();
                            }
                        }
                    }

                } else {
                    // For an error status, the error body is parsed as JSON and meta.message is
                    // shown to the user. A body that is not JSON, or that lacks those keys, ends
                    // in the catch, where only the progress dialog is closed.
                    try {
                        String resError = response.errorBody().string();
                        JSONObject jsonobject = new JSONObject(resError);
                        Log.d("error_login", "" + jsonobject);
                        JSONObject metaobject = jsonobject.getJSONObject("meta");
                        String error = metaobject.getString("errorCategory");
                        String errorMessage = metaobject.getString("message");
                        showmDialog(errorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (isActive) {
                            if (((MyAccountActivity) getActivity()).progressDialog != null) {
                                ((MyAccountActivity) getActivity()).progressDialog.dismiss();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a transport failure the progress dialog is closed and a failure message is shown.
                t.printStackTrace();
                // On a transport failure, the dismiss and the network message happen only while
                // the fragment is started.
                if (isActive) {
                    if (((MyAccountActivity) getActivity()).progressDialog != null) {
                        ((MyAccountActivity) getActivity()).progressDialog.dismiss();
                    }
                    showmDialog(getActivity().getResources().getString(R.string.network));
                }
            }
        });

    }

    private void initMessageDialog() {
        // The dialog is built once per view: full screen, transparent background, no title and not
        // cancelable, so only the OK button closes it.
        mMessageDialog = new Dialog(getActivity());
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);


        rlDialogOk = mMessageDialog.findViewById(R.id.rl_dialog_ok);
        tvErrorMessage = mMessageDialog.findViewById(R.id.tv_error_message);

        rlDialogOk.setOnClickListener(this);
    }

    /**
     * The text is always updated, but the dialog is shown through BlurAsyncTask with the host
     * activity only while the fragment is active.
     */
    private void showmDialog(String message) {
        tvErrorMessage.setText(message);
        if (isActive) {
            new BlurAsyncTask(mMessageDialog, getActivity(), isActive).execute();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the fragment as visible so dialogs may be shown.
        isActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag stops later network callbacks from touching dialogs while the fragment
        // is stopped.
        isActive = false;
    }

}
