package com.bralemex;

import static com.bralemex.AppTestBase.idleFor;
import static com.bralemex.AppTestBase.idleUntil;
import static com.bralemex.AppTestBase.loginAsSara;
import static com.bralemex.AppTestBase.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bralemex.activity.MainActivity;
import com.bralemex.activity.RestaurantDetails.DishDetailDescriptionActivity;
import com.bralemex.utills.Constants;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweaks;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Steps of the restaurant and dish jobs, done on the app's own views as a user does them. */
final class RestaurantSteps {

    private RestaurantSteps() {
    }

    /**
     * Sets a Mixpanel tweak as a Mixpanel A/B test would: the app declares its tweaks with
     * MixpanelAPI.booleanTweak and reads them back through the shared Tweaks registry, which
     * Mixpanel's decide answers fill on a device.
     */
    static void tweak(String name, boolean on) {
        MixpanelAPI.booleanTweak(name, false);
        try {
            Field shared = MixpanelAPI.class.getDeclaredField("sSharedTweaks");
            shared.setAccessible(true);
            ((Tweaks) shared.get(null)).set(name, on);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Empties the basket and the dish's option groups, which the app keeps in statics, and sets the tweaks back. */
    static void freshStart() {
        OrderSteps.freshProcess();
        DishDetailDescriptionActivity.dishoptionsList.clear();
        tweak("AndroidNewMenuDishUI", false);
        tweak("searchCarouselUI", false);
    }

    /** Home after logging in, with the location permission granted. */
    static MainActivity home() {
        shadowOf(ApplicationProvider.<Application>getApplicationContext())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity home = loginAsSara();
        idleUntil(() -> false, 1500);
        return home;
    }

    /** Opens Home's location sheet and taps the row showing the text. */
    static void chooseLocation(MainActivity home, String row) {
        home.findViewById(R.id.tv_location_address).performClick();
        idleFor(100);
        tap(row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.relview_delvry_address), row));
    }

    /** Home, a saved address chosen, then "Find restaurants": the restaurant list. */
    static Activity findRestaurantsFrom(String savedAddressRow) {
        MainActivity home = home();
        chooseLocation(home, savedAddressRow);
        home.findViewById(R.id.rl_find_restaurants).performClick();
        Activity find = next(home);
        idleUntil(() -> false, 1000);
        return find;
    }

    /** Opens the restaurant from the list of FindRestaurantsActivity. */
    static Activity openRestaurant(Activity find, String brand) {
        tap(row(find.findViewById(R.id.rv_restaurants), brand));
        Activity restaurant = next(find);
        idleUntil(() -> false, 1500);
        return restaurant;
    }

    /**
     * Destroys a screen that finished or was cleared from the task, as the system does on a
     * device; the tests start screens themselves, so nothing else ends them.
     */
    static void closed(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
        idleFor(100);
    }

    /** The dialog shown last, once it holds the view (dialogs shown through BlurAsyncTask come later). */
    static Dialog dialogWith(int viewId) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(viewId) != null, 3000);
        return ShadowDialog.getLatestDialog();
    }

    static void tap(View view) {
        view.performClick();
        idleFor(100);
    }

    /** The row of the list that shows the text, scrolled into view. */
    static View row(View list, String text) {
        return OrderSteps.row((RecyclerView) list, text).itemView;
    }

    /** Each row's texts joined by "|". */
    static List<String> rows(View list) {
        RecyclerView rv = (RecyclerView) list;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            idleFor(20);
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            rows.add(holder == null ? "" : String.join("|", texts(holder.itemView)));
        }
        return rows;
    }

    /** The visible texts under the view, in view order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppTestBase.collect(view, texts);
        return texts;
    }

    static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text where a user would: on the nearest view around it that reacts to taps. */
    static void tapText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** Ticks (or unticks) the check box or radio button of the option row showing the name. */
    static void pick(Activity activity, String option) {
        View view = findText(activity.getWindow().getDecorView(), option);
        if (view == null) {
            throw new AssertionError("no option " + option + " in " + AppTestBase.texts(activity));
        }
        CompoundButton button = null;
        while (button == null) {
            view = (View) view.getParent();
            button = button(view);
        }
        tap(button);
    }

    private static CompoundButton button(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = button(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The cart ids and quantities of the stored basket, as "id x qty". */
    static List<String> basket() {
        List<String> lines = new ArrayList<>();
        Constants.mStoreCartItemList.forEach(line -> lines.add(line.getCartId() + " x" + line.getQtyPro()));
        return lines;
    }
}
