package com.bralemex;

import android.app.Application;

import com.bralemex.modal.DeliveryAddress;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bugsnag.android.Bugsnag;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;

/**
 * Application of the app: the statics that the screens share and the SDKs that they call.
 */
public class ApplicationAkly extends Application {

    private static final String MIXPANEL_TOKEN = "0123456789abcdef0123456789abcdef";
    private static final String BUGSNAG_API_KEY = "0123456789abcdef0123456789abcdef";
    private static final String PUSHER_KEY = "bralemex";
    private static final String PUSHER_CLUSTER = "eu";

    public static String MY_PACKAGE_NAME;
    public static MixpanelAPI mixpanel;
    public static Pusher pusher;
    /**
     * The delivery address picked on home; a new one (id "") means none is picked.
     */
    public static DeliveryAddress isSelectedDeliveryAddress = new DeliveryAddress();
    /**
     * Set when an order has been placed; home resets it.
     */
    public static boolean isCompleted;

    @Override
    public void onCreate() {
        super.onCreate();
        MY_PACKAGE_NAME = getPackageName();

        Bugsnag.init(this, BUGSNAG_API_KEY);

        mixpanel = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
        // kept across log-out (LoginActivity) and read by the search screen
        SharedPreferenceUtility.getInstance(this).putString("mixPanelId", mixpanel.getDistinctId());

        // Live courier positions. The setting "bralemex.pusher.host" (host:port) points the client at
        // another server, without TLS.
        PusherOptions options = new PusherOptions().setCluster(PUSHER_CLUSTER);
        String host = System.getProperty("bralemex.pusher.host");
        if (host != null) {
            int port = Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
            options.setHost(host.substring(0, host.lastIndexOf(':'))).setWsPort(port).setWssPort(port).setEncrypted(false);
        }
        pusher = new Pusher(PUSHER_KEY, options);
        pusher.connect();
    }
}
