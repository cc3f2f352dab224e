/*
 * Collects one mobile number for the country passed in the "country_data" extra, posts it to the
 * server and hands the server's returned phone list back to the caller. onCreate looks up the
 * views in init and builds the message dialog. It then fills the country code and flag in setData,
 * which needs both the views and the extra to exist. Tapping add runs isValid, checks the network
 * and calls addPhoneNumbers. A reply with a body ends the screen with result code 2, while an
 * error reply keeps it open and shows the server's message in mMessageDialog.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.modal.AddressPhoneModal;
import com.bralemex.modal.CountryDataModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.gson.Gson;
import com.heetch.countrypicker.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPhoneNumbersActivity extends BaseDiloagActivity implements View.OnClickListener {
    private RelativeLayout rlAdd;
    private EditText edtPhone;
    /**
     * Read once from the intent in onCreate; setData and addPhoneNumbers dereference it, so the
     * caller must supply the "country_data" extra.
     */
    private CountryDataModal countryDataModal;
    private TextView tvCountryCode;
    private ImageView imvCountryFlag,imvBack;
    /**
     * Filled by isValid just before addPhoneNumbers runs, which appends it to the displayed dial
     * code.
     */
    private String strPhone="";
    private ApiInterface apiInterface;
    private String userID="";
    /**
     * Static, so it is shared by every instance of this screen; onStart sets it, onStop clears it,
     * and it is passed to each BlurAsyncTask that shows a dialog.
     */
    private static boolean isActive;
    /**
     * Rebuilt from the server's "phones" array on each reply with a body, and returned to the
     * caller under the "Phone Numbers" extra.
     */
    private List<AddressPhoneModal> deliveryListPhone = new ArrayList<>();

    private Dialog mMessageDialog;
    private RelativeLayout rlErrorDialogOk;
    private TextView tvErrrrorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_phone_numbers);
        countryDataModal= (CountryDataModal) getIntent().getSerializableExtra("country_data");
        init();
        initMessageDialog();
        setData();
    }

    private void init() {
        // The API client is built with the saved language setting, and userID is later passed to
        // addPhones.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        userID = SharedPreferenceUtility.getInstance(this).getString("uid");
        rlAdd= (RelativeLayout) findViewById(R.id.rl_add);
        edtPhone=(EditText)findViewById(R.id.edt_phone);
        tvCountryCode=(TextView)findViewById(R.id.tv_country_code);
        imvCountryFlag=(ImageView) findViewById(R.id.imv_country_flag);
        imvBack=(ImageView) findViewById(R.id.imv_back);

        imvBack.setOnClickListener(this);
        rlAdd.setOnClickListener(this);
    }

    private void setData() {
        // The code is shown with a leading plus, and addPhoneNumbers reads this label back, so the
        // text set here becomes the prefix of the number sent.
        tvCountryCode.setText("+"+countryDataModal.getCountryCode());
        imvCountryFlag.setImageResource(Utils.getMipmapResId(this, countryDataModal.getCountryFlag()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_add:
                if(isValid()){
                    if (NetworkRecognizer.isNetworkAvailable(this)){
                        addPhoneNumbers();
                    }else {
                        // The network dialog is started only when it is not already showing, so
                        // repeated taps while offline don't stack copies.
                        if (!nwDialog.isShowing()) {

                            new BlurAsyncTask(nwDialog, this, isActive).execute();

                        }
                    }
                }
                break;
            case R.id.imv_back:
                finish();
                break;
            // This id belongs to the OK button inside mMessageDialog, whose click listener is this
            // activity, as set in initMessageDialog.
            case R.id.rl_error_dialog_ok:
                if(mMessageDialog.isShowing()){
                    mMessageDialog.dismiss();
                }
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

    private boolean isValid() {
            strPhone=edtPhone.getText().toString();
        // getText().toString() does not give null, so only empty input is rejected and any other
        // text is accepted as the number.
        if (strPhone!=null&&!strPhone.equalsIgnoreCase("")){
            return true;
        }else {
            showmDialog(getResources().getString(R.string.please_provide_contact_number));
            return false;
        }
    }

    private void addPhoneNumbers(){
        String auth_key = SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String strToken = SharedPreferenceUtility.getInstance(this).getString("token1");
        HashMap<String, String> map = new HashMap<>();
        // Example: if the country code label reads "+49" and the user typed "15112345678", phone
        // is sent as "+4915112345678", while dialCountry holds the two-letter code from
        // getCountryCode.
        map.put("dialCountry", getCountryCode(countryDataModal.getCountryName()));
        map.put("phone", tvCountryCode.getText().toString()+strPhone);
        map.put("type", "mobile");
        progressDlgPhoneNumbers.show();
        // The value saved under "token1" is prefixed with "Bearer " and passed as the first
        // addPhones argument.
        final String strToken1 = "Bearer " + strToken;

        final Call<ResponseBody> call = apiInterface.addPhones(strToken1,userID, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    // The list is cleared before parsing so that only the phones from this reply
                    // are returned.
                    deliveryListPhone.clear();
                    try {
                        String jsonString = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // getJSONObject throws when "meta" is absent, which skips the phone loop;
                        // the finally block still returns a result, then with an empty list.
                        JSONObject jsonObject1=jsonObject.getJSONObject("meta");
                        JSONArray jsonArrayPhone=jsonObject.getJSONArray("phones");
                        AddressPhoneModal phoneModal=new AddressPhoneModal();
                        // Each array entry is mapped to an AddressPhoneModal by Gson, so a reply
                        // with two entries yields a two-item list.
                        for(int i=0;i<jsonArrayPhone.length();i++){
                            JSONObject jObj = jsonArrayPhone
                                    .getJSONObject(i);
                            Gson gson = new Gson();
                            phoneModal=gson.fromJson(jObj.toString(),AddressPhoneModal.class);
                            deliveryListPhone.add(phoneModal);
                        }

                    }  catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This block runs whether or not parsing succeeded, so any non-null body
                        // gives the caller result code 2 and closes the screen.
                        progressDlgPhoneNumbers.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("dial_country",getCountryCode(countryDataModal.getCountryName()));
                            jsonObject.put("phone", tvCountryCode.getText().toString()+strPhone);

                            // The analytics event reuses the same dial country and phone values
                            // that were sent in the request.
                            ApplicationAkly.mixpanel.track("Add Phone Number", jsonObject);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        Intent intent = getIntent();
                        intent.putExtra("Phone Numbers", (Serializable) deliveryListPhone);
                        setResult(2,intent);
                        finish();
                    }
                } else {
                    // On an error response the screen stays open: the server's message is shown
                    // and the progress dialog is dismissed.
                    try {

                        // The error body must be JSON with a "meta" object holding "message"; if
                        // reading or parsing fails, no message is shown and only the progress
                        // dialog is dismissed.
                        final String jsonString = response.errorBody().string();
                        JSONObject object = new JSONObject(jsonString);
                        Log.d("error_login", "" + object);
                        JSONObject jsonObject = object.getJSONObject("meta");
                        String strErrorCategory = jsonObject.getString("errorCategory");
                        String strErrorMessage = jsonObject.getString("message");
                        showmDialog(strErrorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        progressDlgPhoneNumbers.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                // A transport failure only dismisses the progress dialog: no message is shown and
                // the screen stays open.
                t.printStackTrace();
                progressDlgPhoneNumbers.dismiss();
            }
        });
    }
    /**
     * The dialog fills the window with a transparent background and cannot be cancelled, so only
     * its OK button, routed to onClick, closes it.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);

        rlErrorDialogOk = (RelativeLayout) mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        tvErrrrorMessage=(TextView) mMessageDialog.findViewById(R.id.tv_eerror_message);

        rlErrorDialogOk.setOnClickListener(this);
    }
    private void showmDialog(String title) {

        // The text is set before showing because this one dialog instance is reused for every
        // message.
        tvErrrrorMessage.setText(title);
        if(!isFinishing()){
            new BlurAsyncTask(mMessageDialog, AddPhoneNumbersActivity.this, isActive).execute();
        }

    }

    /**
     * Compares the name, ignoring case, with each ISO country's display name in the device's
     * default language and returns the two-letter code, e.g. "germany" gives "DE" on an English
     * device. With no match it returns an empty string, and a null name throws.
     */
    public String getCountryCode(String countryName){
        for( String countryCode : Locale.getISOCountries()){
            Locale obj = new Locale("", countryCode);
            if(countryName.equalsIgnoreCase(obj.getDisplayCountry())){
                return countryCode;
            }
        }
        return "";
    }
}
