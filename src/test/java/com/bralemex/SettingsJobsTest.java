/*
 * Robolectric job tests that open screens from home's drawer by position and follow each started
 * activity with next, nextForResult and returnResult, then check what the app stores, shows,
 * copies or starts. Server data comes from the api fixture of AppTestBase, which a test can
 * reshape before logging in, and stored settings are read back through prefs(). The AppTestBase
 * helpers and the Screens helpers do the waiting, the scrolling and the lifecycle steps, so each
 * test only states the taps and what they must produce.
 */
package com.bralemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.bralemex.activity.AcceptFriendInvitationActivity;
import com.bralemex.activity.ChatAgentActivity;
import com.bralemex.activity.EditProfileActivity;
import com.bralemex.activity.HowItWorksActivity;
import com.bralemex.activity.LoginActivity;
import com.bralemex.activity.MainActivity;
import com.bralemex.activity.SearchingActivity;
import com.bralemex.activity.SettingsActivity;
import com.bralemex.activity.TermsAndConditionsActivity;
import com.bralemex.activity.my_coupons.MyCouponActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 14-17: my coupons, inviting a friend, settings, support chat, terms, how it works. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTestBase {

    /**
     * Indexes into home.lvMenu, so they depend on the drawer's order; position 1 is My Account, as
     * the language test asserts.
     */
    private static final int MENU_COUPONS = 4, MENU_INVITE = 5, MENU_SETTINGS = 6, MENU_TERMS = 7, MENU_SUPPORT = 9;

    /**
     * The caller's T is not checked here: a position that opens some other screen fails with a
     * ClassCastException where the result is assigned.
     */
    private static <T extends Activity> T openFromMenu(MainActivity home, int position) {
        home.lvMenu.performItemClick(null, position, position);
        return next(home);
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Takes the text of the clip's first item; if nothing was copied, getPrimaryClip returns
        // null and the test fails with an exception instead of a wrong value.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void myCouponsShowActiveThenExpiredAndATappedCodeIsCopied() {
        // The server lists an invalidated coupon first.
        JsonArray coupons = new JsonArray();
        // FRIEND10 goes first, then the rest of the table in its own order, skipping the copy
        // already added, so the server order differs from the order the screen must show.
        coupons.add(api.find("coupons", "code", "FRIEND10"));
        api.table("coupons").forEach(coupon -> {
            if (!coupons.contains(coupon)) {
                coupons.add(coupon);
            }
        });
        api.db.add("coupons", coupons);
        MyCouponActivity screen = openFromMenu(loginAsSara(), MENU_COUPONS);
        RecyclerView list = screen.findViewById(R.id.recycler_coupon);
        // The list fills after the coupon request answers; waits up to 5000 ms for the first row.
        idleUntil(() -> list.getAdapter().getItemCount() > 0, 5000);

        List<String> codes = new ArrayList<>();
        List<Integer> headed = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Screens.row(list, i).itemView;
            // Keeps only the first word of the coupon text, so "HEALTHY15 off" becomes
            // "HEALTHY15".
            codes.add(((TextView) row.findViewById(R.id.txt_coupon)).getText().toString().split(" ")[0]);
            // A row with a top decoration carries a group header; that is the only way a header
            // shows here, as it is not a row of its own.
            if (list.getLayoutManager().getTopDecorationHeight(row) > 0) {
                headed.add(i);
            }
        }
        assertEquals(Arrays.asList("WELCOME10", "HEALTHY15", "FRIEND10", "RAMADAN20"), codes);
        // The "Active" and "Expired or Invalidated" headers sit above the first row of each group.
        assertEquals(Arrays.asList(0, 2), headed);

        // Row 1 is HEALTHY15, per the order asserted above; tapping its card copies just the code.
        Screens.row(list, 1).itemView.findViewById(R.id.card_my_coupons).performClick();
        assertEquals("HEALTHY15", clipboard());
    }

    @Test
    public void inviteLinkIsSharedAndCopied() {
        Activity invite = openFromMenu(loginAsSara(), MENU_INVITE);
        String link = invite.getString(R.string.invite_friend_share_link);
        invite.findViewById(R.id.cl_share).performClick();
        Intent shared = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text is the whole string resource, the same one the copy below must put on
        // the clipboard.
        assertEquals(link, shared.getStringExtra(Intent.EXTRA_TEXT));

        invite.findViewById(R.id.txt_invite_friend_link).performClick();
        assertEquals(link, clipboard());
    }

    /** The shared link, opened on a phone where the app is logged in, opens the invitation. */
    @Test
    public void invitationLinkOpensTheInvitation() {
        loginAsSara();
        String text = ApplicationProvider.getApplicationContext().getString(R.string.invite_friend_share_link);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("https://"))))
                .setClassName("com.bralemex", "com.bralemex.activity.SplashActivity");
        Activity splash = launch(link);
        // Lets the splash run before its started activities are read.
        idleFor(2500);
        List<String> opened = new ArrayList<>();
        idleUntil(() -> {
            // Each call takes the intent off the queue; intents with no component are passed over,
            // and the wait stops at the first explicit one.
            Intent started = shadowOf(splash).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                opened.add(started.getComponent().getClassName());
            }
            return !opened.isEmpty();
        }, 5000);
        assertEquals(Arrays.asList(AcceptFriendInvitationActivity.class.getName()), opened);
    }

    /**
     * Scans rows in order, scrolling each into view, and taps the check image of the first row
     * with a shown text equal to the given one; the same row id is used on the currency, unit and
     * language pickers.
     */
    private static void pick(Activity picker, int list, String text) {
        RecyclerView rows = picker.findViewById(list);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = Screens.row(rows, i).itemView;
            if (Screens.withText(row, text) != null) {
                row.findViewById(R.id.imv_currency_check).performClick();
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    @Test
    public void currencyAndUnitAreStoredAndHomeGetsTheSettingsBack() {
        MainActivity home = loginAsSara();
        SettingsActivity settings = openFromMenu(home, MENU_SETTINGS);
        // Hidden for this account; the language tests below sign in with the one account that sees
        // it.
        assertEquals(View.GONE, settings.findViewById(R.id.rel_language).getVisibility());

        settings.findViewById(R.id.rel_currency).performClick();
        // The picker was started for a result; closing it and handing its result back is what
        // updates the settings screen.
        Activity currencies = Screens.nextForResult(settings);
        pick(currencies, R.id.recly_view_currency, "Saudi Arabia Riyal");
        currencies.onBackPressed();
        Screens.returnResult(currencies, settings);
        settings.findViewById(R.id.rel_unit).performClick();
        Activity units = Screens.nextForResult(settings);
        pick(units, R.id.recly_view_unit, "mi");
        units.onBackPressed();
        Screens.returnResult(units, settings);

        // The picker lists the currency by name, while settings shows its code.
        assertEquals("SAR", ((TextView) settings.findViewById(R.id.tv_currency_code)).getText().toString());
        assertEquals("mi", ((TextView) settings.findViewById(R.id.tv_unit_code)).getText().toString());
        // What later requests send: the currency code as it is, without a leading space.
        assertEquals("SAR", prefs().getString("currency"));
        assertEquals("mi", prefs().getString("unit"));
        settings.onBackPressed();
        // Settings ends with RESULT_OK; handing that back must not finish home, unlike a language
        // change, which rebuilds it.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        Screens.returnResult(settings, home);
        assertTrue(!home.isFinishing());
    }

    /** The language row is offered to one account only (the code gates it by email): a user of it. */
    private MainActivity logInAsTheLanguageTester() {
        // The copy keeps every other field of u1, so it signs in with the password below; deepCopy
        // keeps the new row separate from u1's object.
        JsonObject tester = api.find("users", "id", "u1").deepCopy();
        tester.addProperty("id", "u9");
        tester.addProperty("email", "user@shop.example");
        api.table("users").add(tester);
        // With the tutorial marked as seen, the screen after the splash is the login one, which
        // next(splash) expects.
        prefs().putBoolean("is_shown_tutorial", true);
        Activity splash = launchApp();
        idleFor(2500);
        LoginActivity login = next(splash);
        ((EditText) login.findViewById(R.id.edt_email)).setText("user@shop.example");
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret1");
        login.findViewById(R.id.rl_login).performClick();
        return next(login);
    }

    /** From home: Settings, Language, the named row, back to Settings (still shown). */
    private static SettingsActivity chooseLanguage(MainActivity home, String language) {
        SettingsActivity settings = openFromMenu(home, MENU_SETTINGS);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rel_language).getVisibility());
        settings.findViewById(R.id.rel_language).performClick();
        Activity languages = Screens.nextForResult(settings);
        pick(languages, R.id.recly_view_language, language);
        // The picker is left by its own back image, not onBackPressed.
        languages.findViewById(R.id.imv_back).performClick();
        Screens.returnResult(languages, settings);
        return settings;
    }

    private static String inviteDescription(MainActivity home) {
        // Leaves the invite screen open on top of home; only its text is read.
        return ((TextView) openFromMenu(home, MENU_INVITE).findViewById(R.id.txt_invite_friend_description_1)).getText().toString();
    }

    @Test
    public void languageChangedToArabicIsStoredForLaterRequestsAndHandedToHome() {
        MainActivity home = logInAsTheLanguageTester();
        SettingsActivity settings = chooseLanguage(home, "Arabic");

        assertEquals("Arabic", ((TextView) settings.findViewById(R.id.tv_language_code)).getText().toString());
        // The label is "Arabic", but the stored value is the code sent with later requests.
        assertEquals("ar", prefs().getString("KEY_LANGUAGE"));
        settings.onBackPressed();
        assertEquals("ar", shadowOf(settings).getResultIntent().getStringExtra("language"));
        Screens.returnResult(settings, home);
        // Home is rebuilt with the app's texts in Arabic; back to English, in English.
        home = rebuilt(home);
        // Item 1 is the My Account entry in any language.
        assertEquals("حسابي", home.lvMenu.getAdapter().getItem(1));
        assertEquals("ابحث عن مطاعم", findRestaurantsLabel(home));
        assertEquals("ادعُ أصدقاءك ليحصل كلٌّ منكما على خصم 10 QAR على طلبه التالي.", inviteDescription(home));
        // The way back to English starts from the rebuilt home and needs a second rebuild.
        settings = chooseLanguage(home, "English");
        settings.onBackPressed();
        Screens.returnResult(settings, home);
        home = rebuilt(home);
        assertEquals("My Account", home.lvMenu.getAdapter().getItem(1));
        assertEquals("Find restaurants", findRestaurantsLabel(home));
    }

    /** The label that the home layout holds on its "find restaurants" button. */
    private static String findRestaurantsLabel(MainActivity home) {
        // The label is the first child of the button's group; a layout change that moves it breaks
        // this read.
        return ((TextView) ((ViewGroup) home.findViewById(R.id.rl_find_restaurants)).getChildAt(0)).getText().toString();
    }

    private static MainActivity rebuilt(MainActivity home) {
        // Fails if the old home is still alive; otherwise the first resumed MainActivity found is
        // taken as its replacement.
        assertTrue(home.isDestroyed());
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (activity instanceof MainActivity) {
                return (MainActivity) activity;
            }
        }
        throw new AssertionError("home is not rebuilt");
    }

    @Test
    public void supportChatOpensWithTheUserAndClosesBack() {
        ChatAgentActivity chat = openFromMenu(loginAsSara(), MENU_SUPPORT);
        // The greeting carries the signed-in user's full name.
        assertTrue(texts(chat).toString().contains("Hello Sara Haddad"));
        // withText returns null when no shown view reads "Close", so a missing button fails here
        // with a NullPointerException.
        Screens.withText(chat.getWindow().getDecorView(), "Close").performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void termsPageIsLoaded() {
        TermsAndConditionsActivity terms = openFromMenu(loginAsSara(), MENU_TERMS);
        WebView page = terms.findViewById(R.id.web_view);
        // Checks only the URL handed to the WebView; no page is fetched.
        assertEquals(terms.getString(R.string.terms_url), shadowOf(page).getLastLoadedUrl());
    }

    /** From home in subscription mode at a saved address: find, choose a plan, how it works, body details. */
    @Test
    public void howItWorksLeadsToThePlanSearchWithTheStoredBodyProfile() {
        // Granted so home can use location while choosing the saved address.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity home = loginAsSara();
        idleFor(500);
        home.findViewById(R.id.tv_location_address).performClick();
        Dialog locations = ShadowDialog.getLatestDialog();
        RecyclerView saved = locations.findViewById(R.id.relview_delvry_address);
        // Row 2, the third saved address, is the one whose street and latitude the search intent
        // must carry.
        idleUntil(() -> saved.getAdapter().getItemCount() > 2, 5000);
        Screens.row(saved, 2).itemView.performClick();
        home.findViewById(R.id.rl_subscription_mode).performClick();
        home.findViewById(R.id.rl_find_restaurants).performClick();
        // The find button opens one screen, which in turn starts the plans screen; both are
        // followed.
        Activity plans = next(next(home));
        plans.findViewById(R.id.cl_want_to_choose_plan).performClick();

        Activity howItWorks = next(plans);
        assertTrue(howItWorks instanceof HowItWorksActivity);
        howItWorks.findViewById(R.id.tv_get_started).performClick();
        EditProfileActivity details = next(howItWorks);
        // The profile screen opens in its confirm mode, told by its header, not as a plain edit.
        assertEquals(details.getString(R.string.confirm_details), ((TextView) details.findViewById(R.id.tv_header)).getText().toString());
        details.findViewById(R.id.tv_save_details).performClick();

        // Saving the details starts the search rather than only storing them.
        Intent search = shadowOf(details).getNextStartedActivity();
        assertEquals(SearchingActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Al Sadd Street", search.getStringExtra("address"));
        // Compared within 1e-4 degrees, as the value comes back as a double.
        assertEquals(25.2849, ((LatLng) search.getParcelableExtra("latlong")).latitude, 1e-4);
        // Every body value travels as a string extra; these are the stored profile of the
        // signed-in user.
        assertEquals(Arrays.asList("31", "62", "165", "female", "maintain", "e59d724fac626cefce2a3bd164b5ce1c"),
                Arrays.asList(search.getStringExtra("age"), search.getStringExtra("weight"), search.getStringExtra("height"),
                        search.getStringExtra("gender"), search.getStringExtra("weightGoal"), search.getStringExtra("activity_level_id")));
    }
}
