/*
 * Stand-in for the PayFort payment SDK (com.payfort.*; distributed only as an .aar file, no
 * registry coordinate). Payment is billing and no payment service is reachable here, so a
 * request never succeeds: it is answered on the main thread with onFailure and a response map
 * holding "response_message" (and the request's "merchant_reference").
 */
package com.payfort.fort.android.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.payfort.fort.android.sdk.base.callbacks.FortCallBackManager;
import com.payfort.sdk.android.dependancies.base.FortInterfaces;
import com.payfort.sdk.android.dependancies.models.FortRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FortSdk {
    private static final FortSdk INSTANCE = new FortSdk();
    private static final String DEVICE_ID = UUID.randomUUID().toString().replace("-", "");

    public static FortSdk getInstance() {
        return INSTANCE;
    }

    /**
     * An id for this device, the same for the whole process.
     */
    public static String getDeviceId(Context context) {
        return DEVICE_ID;
    }

    public void registerCallback(Activity activity, final FortRequest fortRequest, String environment, int requestCode,
                                 FortCallBackManager callBackManager, boolean showLoading,
                                 final FortInterfaces.OnTnxProcessed callback) {
        final Map<String, Object> response = new HashMap<>();
        response.put("response_message", "Payment service is not available");
        response.put("merchant_reference", fortRequest.getRequestMap().get("merchant_reference"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(fortRequest.getRequestMap(), response);
            }
        });
    }
}
