package com.bralemex.utills;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bralemex.activity.AcceptFriendInvitationActivity;
import com.bralemex.activity.EditProfileActivity;
import com.bralemex.activity.MainActivity;
import com.bralemex.activity.ManageOrdersActivity;
import com.bralemex.activity.MyAccountActivity;
import com.bralemex.activity.MyOrdersActivity;
import com.bralemex.activity.MySubscriptionsActivity;
import com.bralemex.activity.SignUpActivity;
import com.bralemex.activity.RestaurantDetails.RestaurantDetailsActivity;
import com.bralemex.location.GPSTracker;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Opens the screen an app link names, e.g. https://host/orders/42 opens order 42. The routes are
 * tried in this order, by the link's path: signup, account/edit_profile, account, search (query
 * latitude, longitude, mode), subscriptions/{id}, restaurant(s)/{id}/dishes, orders/{id}, orders,
 * subscriptions, invite (a friend's invitation, the link InviteFriendActivity shares).
 */
public class DeepLink {

    /**
     * The splash hands over its incoming link with isDeeplinkUsedBeforeLogin true: it is finished
     * and, for a link that names no screen, home is opened instead. A link tapped inside the app
     * (a banner) leaves the calling screen open. The splash calls this from a worker thread, so the
     * work is moved to the main thread.
     */
    public void checkForDeepLink(Uri uri, Activity activity, boolean isDeeplinkUsedBeforeLogin) {
        activity.runOnUiThread(() -> {
            if (isDeeplinkUsedBeforeLogin) {
                activity.finish();
            }
            Intent intent = getScreenIntent(uri, activity);
            if (intent == null && isDeeplinkUsedBeforeLogin) {
                intent = new Intent(activity, MainActivity.class);
            }
            if (intent != null) {
                activity.startActivity(intent);
            }
        });
    }

    private Intent getScreenIntent(Uri uri, Activity activity) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        String path = uri.getPath();
        List<String> segments = uri.getPathSegments();

        if (path.contains("signup")) {
            return new Intent(activity, SignUpActivity.class);
        } else if (path.contains("account/edit_profile")) {
            Intent intent = new Intent(activity, EditProfileActivity.class);
            intent.putExtra("from", "NONE_BMI");
            return intent;
        } else if (path.contains("account")) {
            return new Intent(activity, MyAccountActivity.class);
        } else if (path.contains("search")) {
            // Home searches at the stored position in the stored mode; without coordinates in the
            // link the device's position is used.
            String latitude = uri.getQueryParameter("latitude");
            String longitude = uri.getQueryParameter("longitude");
            if (latitude == null || longitude == null) {
                GPSTracker gpsTracker = new GPSTracker(activity);
                latitude = String.valueOf(gpsTracker.getLatitude());
                longitude = String.valueOf(gpsTracker.getLongitude());
            }
            SharedPreferenceUtility.getInstance(activity).putString("latitude", latitude);
            SharedPreferenceUtility.getInstance(activity).putString("longitude", longitude);
            SharedPreferenceUtility.getInstance(activity).putString("selectedTab", uri.getQueryParameter("mode"));
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("from", "splash");
            return intent;
        } else if (segmentAfter(segments, "subscriptions") != null) {
            Intent intent = new Intent(activity, MySubscriptionsActivity.class);
            intent.putExtra("from", "splash");
            intent.putExtra("subscription_id", segmentAfter(segments, "subscriptions"));
            return intent;
        } else if (path.contains("restaurant") && path.contains("dishes")) {
            // The screen takes a current restaurant over "restaurant_id": one left by an earlier
            // screen is cleared. The menu is loaded for the delivery point Home stored, or for the
            // device's position when none is stored yet.
            Constants.mCurrentRestaurantModal = null;
            String latitude = SharedPreferenceUtility.getInstance(activity).getString("location_lat");
            String longitude = SharedPreferenceUtility.getInstance(activity).getString("location_long");
            if (latitude.isEmpty() || longitude.isEmpty()) {
                GPSTracker gpsTracker = new GPSTracker(activity);
                latitude = String.valueOf(gpsTracker.getLatitude());
                longitude = String.valueOf(gpsTracker.getLongitude());
            }
            Intent intent = new Intent(activity, RestaurantDetailsActivity.class);
            intent.putExtra("from", "splash");
            intent.putExtra("restaurant_id", segmentAfter(segments, "restaurant"));
            intent.putExtra("lat_long", new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
            return intent;
        } else if (segmentAfter(segments, "orders") != null) {
            Intent intent = new Intent(activity, ManageOrdersActivity.class);
            intent.putExtra("from", "splash");
            intent.putExtra("myOrdersModalId", segmentAfter(segments, "orders"));
            return intent;
        } else if (path.contains("orders")) {
            return new Intent(activity, MyOrdersActivity.class);
        } else if (path.contains("subscriptions")) {
            return new Intent(activity, MySubscriptionsActivity.class);
        } else if (path.contains("invite")) {
            return new Intent(activity, AcceptFriendInvitationActivity.class);
        }
        return null;
    }

    /**
     * The path segment right after the first one that starts with name, e.g. "42" for name
     * "orders" in /orders/42; null when there is none.
     */
    private String segmentAfter(List<String> segments, String name) {
        for (int i = 0; i < segments.size() - 1; i++) {
            if (segments.get(i).startsWith(name)) {
                return segments.get(i + 1);
            }
        }
        return null;
    }
}
