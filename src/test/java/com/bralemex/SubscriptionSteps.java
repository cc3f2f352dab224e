package com.bralemex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bralemex.activity.LoginActivity;
import com.bralemex.activity.MainActivity;
import com.bralemex.activity.MyBasketSubscribeActivity;
import com.bralemex.activity.NewSubscriptionActivity;
import com.bralemex.activity.RestaurantDetails.MenuFilterActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Steps the subscription jobs share: home in subscription mode, leaving and coming back to a screen. */
final class SubscriptionSteps {

    private SubscriptionSteps() {
    }

    /** The plan choice of the subscription mode, opened from home (see subscriptionList). */
    static Activity openSubscriptionMode(String address, double lat, double lng, boolean guest) {
        return AppTestBase.next(subscriptionList(address, lat, lng, guest));
    }

    /** Logs in as Sara (or goes on as a guest) with the delivery point given and finds restaurants from home in subscription mode. */
    static Activity subscriptionList(String address, double lat, double lng, boolean guest) {
        grantLocation();
        AppTestBase.prefs().putString("location_address", address);
        AppTestBase.prefs().putString("location_lat", String.valueOf(lat));
        AppTestBase.prefs().putString("location_long", String.valueOf(lng));
        MainActivity home;
        if (guest) {
            AppTestBase.prefs().putBoolean("is_shown_tutorial", true);
            Activity splash = AppTestBase.launchApp();
            AppTestBase.idleFor(2500);
            LoginActivity login = AppTestBase.next(splash);
            login.findViewById(R.id.rl_skip).performClick();
            home = AppTestBase.next(login);
        } else {
            home = AppTestBase.loginAsSara();
        }
        home.findViewById(R.id.rl_subscription_mode).performClick();
        home.findViewById(R.id.rl_find_restaurants).performClick();
        return AppTestBase.next(home);
    }

    /** The app's screens keep state in statics: each test starts as a new process would. */
    static void newProcess() {
        NewSubscriptionActivity.fromFilter = false;
        NewSubscriptionActivity.priceMin = "";
        NewSubscriptionActivity.priceMax = "";
        NewSubscriptionActivity.calMin = "";
        NewSubscriptionActivity.calMax = "";
        NewSubscriptionActivity.category = "";
        MyBasketSubscribeActivity.couponAppliedSubsc = false;
        MyBasketSubscribeActivity.couponCodeSubsc = "";
        MyBasketSubscribeActivity.couponTypeSubsc = "";
        MyBasketSubscribeActivity.couponAmountSubsc = 0;
        MenuFilterActivity.calMin = null;
        MenuFilterActivity.calMax = null;
    }

    /** The dialog shown last that holds a view of the given id (waiting for it a while); null when none. */
    static Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        AppTestBase.idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        }, 5000);
        return found[0];
    }

    /** Picks a date in the calendar sheet (of this month or the next). */
    static void pickDate(Dialog sheet, LocalDate date) {
        if (date.getMonthValue() != LocalDate.now().getMonthValue()) {
            sheet.findViewById(R.id.next_month).performClick();
        }
        RecyclerView grid = sheet.findViewById(R.id.rv_CustomCalender);
        clickRow(grid, rowOf(grid, String.valueOf(date.getDayOfMonth())), R.id.cl_main);
    }

    /** The user lets the app use the location, as home asks. */
    static void grantLocation() {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The screen goes to the background as another one starts over it. */
    static void leave(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
    }

    /** The screen comes back to the front when the one over it has finished. */
    static void comeBack(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        AppTestBase.idleFor(0);
    }

    /** The screen on top finishes (back) and is destroyed; the one below comes back. */
    static void back(Activity top, Activity below) {
        top.finish();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(top);
        instrumentation.callActivityOnStop(top);
        instrumentation.callActivityOnDestroy(top);
        comeBack(below);
    }

    /** Lays a list out tall enough for all its rows. */
    static RecyclerView showAll(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The texts of all rows of a list, in order. */
    static List<String> listTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        AppTestBase.collect(showAll(list), texts);
        return texts;
    }

    /** The position of the row of a list that shows the text. */
    static int rowOf(RecyclerView list, String text) {
        showAll(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            AppTestBase.collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        throw new AssertionError("no row shows " + text + " in " + listTexts(list));
    }

    /** Lays out a list and clicks the row (or the view of the given id in it) at a position. */
    static void clickRow(RecyclerView list, int position, int viewId) {
        View row = showAll(list).findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        AppTestBase.idleFor(0);
    }

    /** The page of a pager (or any view below the root) that shows the given text in the view of the given id. */
    static View viewShowing(View root, int viewId, String text) {
        if (root.getId() == viewId && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (viewShowing(((ViewGroup) root).getChildAt(i), viewId, text) != null) {
                    return ((ViewGroup) root).getChildAt(i);
                }
            }
        }
        return null;
    }
}
