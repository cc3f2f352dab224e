/*
 * Checks MainActivity under Robolectric: the fragment it shows in main_container, what each drawer
 * item starts, how the home item returns from the order confirmation, and how a guest is sent to
 * log in before reaching a drawer item. Drawer items are clicked through lvMenu.performItemClick.
 * The started() helper returns the activity classes launched since its previous call, so each test
 * calls it once to discard earlier launches before the click it measures.
 */
package com.bralemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bralemex.activity.ChatAgentActivity;
import com.bralemex.activity.InviteFriendActivity;
import com.bralemex.activity.LoginActivity;
import com.bralemex.activity.MainActivity;
import com.bralemex.activity.MyAccountActivity;
import com.bralemex.activity.MyOrdersActivity;
import com.bralemex.activity.MySubscriptionsActivity;
import com.bralemex.activity.SettingsActivity;
import com.bralemex.activity.TermsAndConditionsActivity;
import com.bralemex.activity.my_coupons.MyCouponActivity;
import com.bralemex.fragments.HomeFragment;
import com.bralemex.fragments.OrderConfirmationNewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.test.core.app.ApplicationProvider;

/** Job 7: the home hub, its drawer and HomeFragment. */
@RunWith(RobolectricTestRunner.class)
public class HomeHubTest extends AppTestBase {

    @Test
    public void homeShowsItsContentAndTheDrawerOpensEachScreen() {
        MainActivity home = loginAsSara();
        assertTrue(shown(home) instanceof HomeFragment);
        assertTrue(texts(home).contains(home.getString(R.string.easily_find_meals)));

        List<Class<?>> opened = new ArrayList<>();
        // Positions 1 to 9 are clicked in turn, each after a started() call, so the launches of
        // each item are collected separately and in order.
        for (int position = 1; position <= 9; position++) {
            started();
            home.lvMenu.performItemClick(null, position, position);
            opened.addAll(started());
        }
        assertEquals(Arrays.asList(MyAccountActivity.class, MyOrdersActivity.class, MySubscriptionsActivity.class,
                MyCouponActivity.class, InviteFriendActivity.class, SettingsActivity.class, TermsAndConditionsActivity.class,
                LoginActivity.class, ChatAgentActivity.class), opened);
        // The LoginActivity item also logs out: is_login reads false afterwards.
        assertTrue(!prefs().getBoolean("is_login"));
    }

    @Test
    public void drawerHomeBringsHomeBackFromTheOrderConfirmation() {
        // After logging in, that home is finished and a new MainActivity is launched with the
        // whereTOGoFragment extra, which opens it on the order confirmation.
        loginAsSara().finish();
        MainActivity confirmation = launch(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class)
                .putExtra("whereTOGoFragment", MainActivity.ORDER_CONFIRMATION_NEW));
        assertTrue(shown(confirmation) instanceof OrderConfirmationNewFragment);

        // Position 0 is the home item.
        confirmation.lvMenu.performItemClick(null, 0, 0);
        idleUntil(() -> shown(confirmation) instanceof HomeFragment, 2000);
        assertTrue(shown(confirmation) instanceof HomeFragment);
    }

    @Test
    public void aGuestLogsInFirstAndThenReachesTheItem() {
        prefs().putBoolean("is_shown_tutorial", true);
        Activity splash = launchApp();
        // With the tutorial marked as shown, the splash is given 2500 ms to move on to login.
        idleFor(2500);
        LoginActivity login = next(splash);
        login.findViewById(R.id.rl_skip).performClick();
        MainActivity guestHome = next(login);
        // Clears the guest home's own launches before the drawer click.
        started();

        // Item 2 leads to My Orders, but a guest gets the login screen first.
        guestHome.lvMenu.performItemClick(null, 2, 2);
        LoginActivity loginFirst = next(guestHome);
        ((android.widget.EditText) loginFirst.findViewById(R.id.edt_email)).setText("sara@example.com");
        ((android.widget.EditText) loginFirst.findViewById(R.id.edt_password)).setText("secret1");
        loginFirst.findViewById(R.id.rl_login).performClick();
        MainActivity home = next(loginFirst);
        // After logging in, home opens the item the guest chose, and it is the only launch.
        assertEquals(Arrays.asList(MyOrdersActivity.class), started());
        // Recreated, as on a language change, home does not open the item again.
        home.recreate();
        assertEquals(Collections.emptyList(), started());
    }

    private static Object shown(MainActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The screens started since the last call (home's location permission request left out). */
    private static List<Class<?>> started() {
        // Idles first, for up to 200 ms, so that pending launches are recorded before they are
        // drained.
        idleUntil(() -> false, 200);
        ShadowApplication application = shadowOf((Application) ApplicationProvider.getApplicationContext());
        List<Class<?>> started = new ArrayList<>();
        for (Intent intent; (intent = application.getNextStartedActivity()) != null; ) {
            // Only intents with a component are kept; a class name that fails to load fails the
            // test rather than being skipped.
            if (intent.getComponent() != null) {
                try {
                    started.add(Class.forName(intent.getComponent().getClassName()));
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return started;
    }
}
