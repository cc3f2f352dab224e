package com.bralemex.utills;

import android.content.Context;

/**
 * Small helpers over the stored settings: the display currency and the last courier position of
 * each order being tracked.
 */
public class AppUtils {

    private static final String DRIVER_LAST_UPDATE = "driver_last_update_";

    /**
     * The currency code picked in the settings (pref "currency"), "QAR" when none is stored yet.
     * Amounts are shown as "<amount> <code>" and split on it again.
     */
    public static String getCurrecny(Context context) {
        String currency = SharedPreferenceUtility.getInstance(context).getString("currency");
        if (currency.equalsIgnoreCase("")) {
            return "QAR";
        }
        return currency;
    }

    /**
     * The last courier payload (Pusher JSON) stored for the order, "" when none is stored.
     */
    public static String getDriverLastUpdate(Context context, String orderId) {
        return SharedPreferenceUtility.getInstance(context).getString(DRIVER_LAST_UPDATE + orderId);
    }

    public static void putDriverLastUpdate(Context context, String orderId, String driverUpdate) {
        SharedPreferenceUtility.getInstance(context).putString(DRIVER_LAST_UPDATE + orderId, driverUpdate);
    }

    /**
     * The order is delivered: its stored courier position is dropped, so tracking it again starts
     * from the order data.
     */
    public static void completeDriverStatus(Context context, String orderId) {
        SharedPreferenceUtility.getInstance(context).removeSharedPreference(DRIVER_LAST_UPDATE + orderId);
    }
}
