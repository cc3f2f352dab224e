/*
 * Drives the My Account food-preferences list under Robolectric. Each test logs in as user u1 and
 * opens the preferences section, then does one of four things: adds entries through a section's
 * search screen, swipes one away, opens search screens offline, or presses add with nothing
 * checked. Assertions read both the adapter's static row list and the fake API's stored
 * "preferences" record for u1, so the list on screen and the stored ids are checked together. The
 * helpers read the account and preferences fields, so openPreferences must run first in every
 * test.
 */
package com.bralemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.activity.MyAccountActivity;
import com.bralemex.adapters.PreferenceAdapter;
import com.bralemex.interfaces.SectionPreferences;
import com.bralemex.utills.BaseDiloagActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 10: food preferences, added from the search screens and deleted by swipe. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesJobsTest extends AppTestBase {

    /**
     * Set by openPreferences and read by every helper and test below.
     */
    private MyAccountActivity account;
    private RecyclerView preferences;

    private void openPreferences() {
        account = Screens.openMyAccount(loginAsSara());
        // Row 1 of the basic-info list holds the preferences entry; clicking it reveals the
        // preferences list, which is then required to be visible.
        Screens.row(account.findViewById(R.id.recyl_basic_info), 1).itemView.findViewById(R.id.rl_preferences).performClick();
        preferences = account.findViewById(R.id.recyl_preferences);
        assertEquals(View.VISIBLE, preferences.getVisibility());
    }

    /** The names the preference list shows, in order (section headers included). */
    private List<String> shown() {
        // Reads PreferenceAdapter's static cusinesItems rather than views, so rows not laid out
        // still count; type 0 rows are headers named directly, type 1 rows wrap a preference whose
        // name comes through getPreferences, and rows of any other type are skipped.
        List<String> names = new ArrayList<>();
        for (SectionPreferences row : PreferenceAdapter.cusinesItems) {
            if (row.type() == 0) {
                names.add(row.getName());
            } else if (row.type() == 1) {
                names.add(row.getPreferences().getName());
            }
        }
        return names;
    }

    /**
     * Returns one id array (cuisines, restaurants or allergens) from the fake API's preference
     * record whose userId is u1.
     */
    private JsonArray stored(String kind) {
        return api.find("preferences", "userId", "u1").getAsJsonArray(kind);
    }

    /** Adds through the search screen of the section: types the text, checks the first row shown, adds. */
    private void addFrom(String section, String typed) {
        // Adapter positions run one ahead of shown() indices, as the swipe test also relies on, so
        // adding 1 targets the section's own header row, which carries the add button.
        int header = shown().indexOf(section) + 1;
        Screens.row(preferences, header).itemView.findViewById(R.id.imv_add_pref).performClick();
        Activity search = Screens.nextForResult(account);
        RecyclerView results = search.findViewById(R.id.recylerview_resturants);
        // Waits up to 5 s for the search list to fill before typing, so the text filters a loaded
        // list; the next assert then requires exactly one match and uses the typed text as its
        // failure message.
        idleUntil(() -> results.getAdapter().getItemCount() > 0, 5000);
        ((EditText) search.findViewById(R.id.edt_search)).setText(typed);
        assertEquals(typed, 1, results.getAdapter().getItemCount());
        // Checking the only row's image selects it; tv_add finishes the search screen, and
        // returnResult hands its result back to My Account, which updates the list.
        Screens.row(results, 0).itemView.findViewById(R.id.imv_item).performClick();
        search.findViewById(R.id.tv_add).performClick();
        idleUntil(search::isFinishing, 5000);
        Screens.returnResult(search, account);
    }

    @Test
    public void cuisineRestaurantAndAllergenAddedFromTheSearchScreensAreListed() {
        openPreferences();
        // Fixture state: three section headers, each followed by its stored entries.
        assertEquals(Arrays.asList("Cuisines", "Arabic", "Healthy", "Restaurants", "Beirut Grill", "Allergen Exclusions", "Peanuts"), shown());

        // Typed as a user types a name, with its capital letter.
        addFrom("Cuisines", "Ital");
        addFrom("Restaurants", "Green");
        addFrom("Allergen Exclusions", "Ses");

        // Each new entry is listed at the end of its own section, after the entries already there.
        assertEquals(Arrays.asList("Cuisines", "Arabic", "Healthy", "Italian", "Restaurants", "Beirut Grill", "Green Bowl",
                "Allergen Exclusions", "Peanuts", "Sesame"), shown());
        // The added entries must also reach the store, under the ids cu4, r2 and al9.
        assertTrue(stored("cuisines").contains(new JsonPrimitive("cu4")));
        assertTrue(stored("restaurants").contains(new JsonPrimitive("r2")));
        assertTrue(stored("allergens").contains(new JsonPrimitive("al9")));
    }

    @Test
    public void swipedPreferenceIsNoLongerListedAndLaterHeadersKeepTheirRows() {
        openPreferences();
        // Beirut Grill is the only restaurant: its section is left empty.
        Screens.swipeLeft(preferences, shown().indexOf("Beirut Grill") + 1);
        // Deletion does not finish within the swipe, so this polls until the row has left the
        // adapter data.
        idleUntil(() -> !shown().contains("Beirut Grill"), 5000);

        assertEquals(Arrays.asList("Cuisines", "Arabic", "Healthy", "Restaurants", "Allergen Exclusions", "Peanuts"), shown());
        // The emptied section must be empty in the store too, not only on screen.
        assertEquals(0, stored("restaurants").size());
        // Every row's sticky header is the header row of its own section.
        PreferenceAdapter adapter = (PreferenceAdapter) preferences.getAdapter();
        // For every row from 1 on, the sticky-header position must point at a type 0 row with the
        // same getName value, so removing a section's only entry must not shift later rows onto
        // the wrong header.
        for (int row = 1; row < adapter.getItemCount(); row++) {
            int header = adapter.getHeaderPositionForItem(row);
            assertEquals(0, PreferenceAdapter.cusinesItems.get(header).type());
            assertEquals(PreferenceAdapter.cusinesItems.get(row).getName(), PreferenceAdapter.cusinesItems.get(header).getName());
        }
    }

    @Test
    public void theSearchScreensOpenedOfflineShowTheNetworkDialog() {
        openPreferences();
        // A null active network makes the device look offline; each search screen is then expected
        // to show the nwDialog it inherits from BaseDiloagActivity.
        shadowOf((ConnectivityManager) account.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (String section : new String[]{"Restaurants", "Allergen Exclusions"}) {
            Screens.row(preferences, shown().indexOf(section) + 1).itemView.findViewById(R.id.imv_add_pref).performClick();
            Activity search = Screens.nextForResult(account);
            Dialog network = ((BaseDiloagActivity) search).nwDialog;
            idleUntil(network::isShowing, 5000);
            assertTrue(section, network.isShowing());
            // Finishing each search screen before the next pass keeps the account's next started
            // activity the one just opened.
            search.finish();
        }
    }

    @Test
    public void addingWithNothingCheckedAsksForANewEntry() {
        openPreferences();
        // Position 1 is the Cuisines header, so this opens the cuisine search screen.
        Screens.row(preferences, 1).itemView.findViewById(R.id.imv_add_pref).performClick();
        Activity search = Screens.nextForResult(account);
        search.findViewById(R.id.tv_add).performClick();

        // Pressing add with nothing checked shows this message, keeps the screen open and leaves
        // the two stored cuisines as they were.
        assertTrue(Screens.showsMessage(search.getString(R.string.please_select_ant_new_entry)));
        assertTrue(!search.isFinishing());
        assertEquals(2, stored("cuisines").size());
    }
}
