/*
 * Stand-in for the PayFort payment SDK (com.payfort.*; distributed only as an .aar file, no
 * registry coordinate): the callback told how a payment request ended.
 */
package com.payfort.sdk.android.dependancies.base;

import java.util.Map;

public interface FortInterfaces {

    interface OnTnxProcessed {
        void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap);

        void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap);

        void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap);
    }
}
