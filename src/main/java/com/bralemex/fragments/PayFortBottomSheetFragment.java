/*
 * Runs a PayFort card payment from a bottom sheet. When the view is created, it builds an
 * AUTHORIZATION request with fixed amount and currency around the SDK token held in its arguments,
 * and hands the request to FortSdk. The SDK is registered with request code 1010, and
 * onActivityResult forwards each result to fortCallback. The outcome of the transaction arrives in
 * onTnxCallBack, whose handlers have empty bodies. The token has to come in through the
 * one-argument constructor, because the no-argument constructor sets no arguments.
 */
package com.bralemex.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralemex.R;
import com.bralemex.activity.LoginActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.payfort.fort.android.sdk.base.FortSdk;
import com.payfort.fort.android.sdk.base.callbacks.FortCallBackManager;
import com.payfort.sdk.android.dependancies.base.FortInterfaces;
import com.payfort.sdk.android.dependancies.models.FortRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayFortBottomSheetFragment extends BottomSheetDialogFragment {

    private FortCallBackManager fortCallback = null;
    private final int PAYFORT_REQUEST_CODE = 1010;
    private String fortToken;

    public PayFortBottomSheetFragment() {
    }

    public PayFortBottomSheetFragment(String token) {
        // The token is kept in the fragment arguments too, so a sheet re-created after a rotation
        // or a process restore still has it.
        Bundle arguments = new Bundle();
        arguments.putString("fortToken", token);
        setArguments(arguments);
        this.fortToken = token;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.payfort_bottomsheet_fragment, container, false);
        // The sheet must have arguments holding fortToken, since getArguments() is dereferenced
        // here.
        fortToken = getArguments().getString("fortToken");

        FortRequest fortRequest = new FortRequest();
        // The request map is rebuilt on each view creation, so each build gets a new random
        // merchant reference.
        fortRequest.setRequestMap(collectRequestMap(fortToken));
        fortRequest.setShowResponsePage(false); // set to true to show the PayFort transaction response page
        Log.d("pay_fortToken", "" + fortRequest.getRequestMap().get("merchant_reference"));
        try {
            // Errors from the SDK call are caught both here and inside callSdk, so the sheet still
            // returns its layout.
            callSdk(fortRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    private void callSdk(FortRequest fortRequest) {
        try {
            // The request is registered against the host activity with the checkout address,
            // request code 1010, fortCallback and onTnxCallBack as the listener for the
            // transaction outcome.
            FortSdk.getInstance().registerCallback(getActivity(), fortRequest,
                    "https://sbcheckout.payfort.com", PAYFORT_REQUEST_CODE,
                    fortCallback, false,
                    onTnxCallBack);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 2000);

        } catch (Exception e) {
            Log.e("pay_fortToken", "call FortSdk", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Every request code is passed on, not only 1010, and any exception from the forward
            // is caught and printed.
            fortCallback.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * return request params for pay fort
     */
    private Map<String, Object> collectRequestMap(String token) {
        Map<String, Object> mapRequest = new HashMap<>();

        // Amount, command, currency and language are fixed. Only the email, the merchant reference
        // and the token vary from call to call.
        mapRequest.put("amount", "100");
        mapRequest.put("command", "AUTHORIZATION");
        mapRequest.put("currency", "QAR");
        // LoginActivity.usersDataModal must already be set, because its email is read here.
        mapRequest.put("customer_email", LoginActivity.usersDataModal.getEmail());
        mapRequest.put("language", "en");
        mapRequest.put("merchant_reference", UUID.randomUUID().toString()); // unique for every transaction
        mapRequest.put("sdk_token", token);
        return mapRequest;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    /**
     * This field is initialised when the fragment is constructed, so it already exists when
     * callSdk passes it to the SDK.
     */
    public FortInterfaces.OnTnxProcessed onTnxCallBack = new FortInterfaces.OnTnxProcessed() {
        @Override
        public void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
        }

        @Override
        public void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {

        }

        @Override
        public void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
        }

    };

}
