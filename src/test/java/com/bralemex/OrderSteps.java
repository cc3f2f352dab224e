package com.bralemex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bralemex.activity.CompleteOrderActivity;
import com.bralemex.activity.DetailRestaurantsActivity;
import com.bralemex.activity.MainActivity;
import com.bralemex.activity.MyBasketActivity;
import com.bralemex.utills.Constants;

import org.robolectric.shadows.ShadowDialog;

/**
 * Steps through the screens that the basket and order tests share: home with a saved delivery
 * address, a restaurant's menu, dishes added to the basket, the basket; rows of lists by their text.
 */
final class OrderSteps {

    private OrderSteps() {
    }

    /**
     * The basket and coupon live in statics, which outlive a test in the test process as they do
     * not outlive the app's process: each test starts with the empty ones of a fresh start.
     */
    static void freshProcess() {
        Constants.mStoreCartItemList.clear();
        Constants.mStoredRestaurantModal = null;
        Constants.mStoreLatLng = null;
        Constants.storeDate = null;
        Constants.maxMinuteReached = -1;
        DetailRestaurantsActivity.preparedCartItemList.clear();
        DetailRestaurantsActivity.preparedCart = null;
        DetailRestaurantsActivity.couponApplied = false;
        DetailRestaurantsActivity.couponCode = "";
        DetailRestaurantsActivity.couponType = "";
        DetailRestaurantsActivity.couponAmount = 0;
        CompleteOrderActivity.ordersModalList.clear();
    }

    /** Logs in and picks the saved address "Al Sadd Street" as the delivery point on home. */
    static MainActivity homeAtSavedAddress() {
        grantLocation();
        MainActivity home = AppTestBase.loginAsSara();
        AppTestBase.idleFor(500);
        home.findViewById(R.id.tv_location_address).performClick();
        RecyclerView addresses = ShadowDialog.getLatestDialog().findViewById(R.id.relview_delvry_address);
        AppTestBase.idleUntil(() -> addresses.getAdapter().getItemCount() > 2, 5000);
        clickRow(addresses, "12,Al Sadd Street", 0);
        return home;
    }

    /** The user lets the app use the location (home asks for it at the start otherwise). */
    static void grantLocation() {
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Searches restaurants near the chosen point and opens the one with this brand. */
    static DetailRestaurantsActivity openRestaurant(MainActivity home, String brand) {
        home.findViewById(R.id.rl_find_restaurants).performClick();
        Activity find = AppTestBase.next(home);
        RecyclerView restaurants = find.findViewById(R.id.rv_restaurants);
        AppTestBase.idleUntil(() -> restaurants.getAdapter() != null && restaurants.getAdapter().getItemCount() > 1, 5000);
        clickRow(restaurants, brand, 0);
        DetailRestaurantsActivity restaurant = AppTestBase.next(find);
        AppTestBase.idleUntil(() -> AppTestBase.texts(restaurant).contains("Add"), 5000);
        return restaurant;
    }

    /** Adds the dish with "+" on the menu, choosing the options on the option screen if it has any. */
    static void add(DetailRestaurantsActivity restaurant, String dish, String... options) {
        clickRow(menu(restaurant), dish, R.id.rl_add_menu);
        if (options.length > 0) {
            Activity choose = AppTestBase.next(restaurant);
            RecyclerView list = choose.findViewById(R.id.recycleViewBasket);
            AppTestBase.idleUntil(() -> list.getAdapter().getItemCount() > 1, 5000);
            for (String option : options) {
                RecyclerView.ViewHolder row = row(list, option);
                View box = row.itemView.findViewById(R.id.checkbox_).getVisibility() == View.VISIBLE
                        ? row.itemView.findViewById(R.id.checkbox_) : row.itemView.findViewById(R.id.radio_button);
                box.performClick();
            }
            choose.findViewById(R.id.tv_check_out).performClick();
            returnResult(choose, restaurant);
        }
        AppTestBase.idleFor(100);
    }

    static MyBasketActivity openBasket(DetailRestaurantsActivity restaurant) {
        restaurant.findViewById(R.id.tv_check_out_dishes).performClick();
        return AppTestBase.next(restaurant);
    }

    /**
     * Hands the result of a finished activity back to the one that started it for a result, which
     * comes back to the front (onResume).
     */
    static void returnResult(Activity child, Activity parent) {
        AppTestBase.idleUntil(child::isFinishing, 5000);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
        AppTestBase.idleFor(100);
    }

    /** The message of the last dialog shown, as the app's message dialogs carry it ("" if none). */
    static String lastMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.tv_error_message, R.id.tv_eerror_message, R.id.tv_net_message}) {
            TextView message = dialog == null ? null : dialog.findViewById(id);
            if (message != null && dialog.isShowing()) {
                return message.getText().toString();
            }
        }
        return "";
    }

    /** Waits for a dialog with this message. */
    static void awaitMessage(String text) {
        AppTestBase.idleUntil(() -> lastMessage().equals(text), 5000);
        if (!lastMessage().equals(text)) {
            throw new AssertionError("expected the message \"" + text + "\", the last one is \"" + lastMessage() + "\"");
        }
    }

    static RecyclerView menu(Activity restaurant) {
        return recycler(restaurant.getWindow().getDecorView());
    }

    /** Clicks the row showing the text, or the row's child view with the id (0: the row itself). */
    static void clickRow(RecyclerView list, String text, int childId) {
        View row = row(list, text).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        AppTestBase.idleFor(100);
    }

    /** The row that shows the text, scrolled into view. */
    static RecyclerView.ViewHolder row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppTestBase.idleFor(20);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && shows(holder.itemView, text)) {
                return holder;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView && view.getVisibility() == View.VISIBLE) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Intent started(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }
}
