/*
 * Drives the account screen's delivery section and card list under Robolectric, with a simulated
 * GPS fix and shadowed map fragment and geocoder, then checks both what the lists show and what
 * the api's tables hold afterwards. Each address or phone test first calls openDelivery, which
 * logs in, opens My Account and taps the delivery row. shown() then flattens the adapter's rows
 * into texts, and index lookups and assertions work on those texts. Adding an address goes through
 * openAddressForm, which waits for a street name; forms are filled and submitted, and their
 * results are handed back with Screens.returnResult. Card tests start from openCards instead,
 * which waits for at least one card row.
 */
package com.bralemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bralemex.activity.MapAddAddressActivity;
import com.bralemex.activity.MyAccountActivity;
import com.bralemex.adapters.DeliveryAdapter;
import com.bralemex.interfaces.SectionDelivery;
import com.bralemex.testing.ShadowCameraMapFragment;
import com.bralemex.testing.ShadowGazetteerGeocoder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Jobs 11-13: delivery addresses, phone numbers, payment cards. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCameraMapFragment.class, ShadowGazetteerGeocoder.class}, instrumentedPackages = "com.google.android.gms.maps")
public class DeliveryDetailsJobsTest extends AppTestBase {

    private MyAccountActivity account;
    // Assigned by openDelivery; shown() casts its adapter to DeliveryAdapter, so openDelivery must
    // run before shown() or openAddressForm.
    private RecyclerView delivery;

    /** The device stands in Al Sadd, with location allowed. */
    @Before
    public void standInAlSadd() {
        Application app = ApplicationProvider.getApplicationContext();
        // Both location permissions are granted before the fix is simulated, so the form's
        // current-location path is allowed to read it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.2851);
        here.setLongitude(51.5031);
        // A Location built without a time has time 0, so the fix is stamped with the current
        // clock.
        here.setTime(System.currentTimeMillis());
        // This fix is what the current-location test expects stored: 25.2851, 51.5031.
        shadowOf(locationManager).simulateLocation(here);
    }

    private void openDelivery() {
        account = Screens.openMyAccount(loginAsSara());
        // Row 1 of the basic-info list holds the delivery entry; the delivery list is looked up by
        // id only after its click.
        Screens.row(account.findViewById(R.id.recyl_basic_info), 1).itemView.findViewById(R.id.rl_delivery).performClick();
        delivery = account.findViewById(R.id.recyl_delivery);
    }

    /** The texts the delivery list shows: section names and rows. */
    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (SectionDelivery row : ((DeliveryAdapter) delivery.getAdapter()).getData()) {
            // Type 0 rows contribute their section name, type 1 rows their entry text, and rows of
            // any other type add nothing.
            if (row.type() == 0) {
                texts.add(row.getName());
            } else if (row.type() == 1) {
                // A phone entry shows its phone; an address, whose phone is null, shows the
                // apartment number, a space and the address, so aptNo "1204" gives "1204 "
                // followed by the address, as the first test checks.
                texts.add(row.getAddressPhoneModal().getPhone() != null ? row.getAddressPhoneModal().getPhone()
                        : row.getAddressPhoneModal().getAptNo() + " " + row.getAddressPhoneModal().getAddress());
            }
        }
        return texts;
    }

    // Linear scan for the first stored address whose aptNo matches; null when none does, so a save
    // that never happened fails the calling test at its first get.
    private JsonObject storedAddress(String aptNo) {
        for (JsonElement e : api.table("addresses")) {
            if (e.getAsJsonObject().get("aptNo").getAsString().equals(aptNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private MapAddAddressActivity openAddressForm() {
        // The add button is taken from the position one past the "Addresses" index, the same
        // offset the swipe test uses between shown() indexes and list positions.
        Screens.row(delivery, shown().indexOf("Addresses") + 1).itemView.findViewById(R.id.imv_add_delive).performClick();
        MapAddAddressActivity form = Screens.nextForResult(account);
        TextView street = form.findViewById(R.id.tv_street_name);
        // The form is only handed back once its street field has text, waiting up to 5000 ms.
        idleUntil(() -> street.getText().length() > 0, 5000);
        return form;
    }

    @Test
    public void addressAtAPickedPlaceIsSavedWithItsCoordinatesAndListed() {
        openDelivery();
        MapAddAddressActivity form = openAddressForm();
        // Opens the place search, started for result from the form.
        form.findViewById(R.id.card_view_for_show).performClick();
        Activity places = Screens.nextForResult(form);
        View root = places.getWindow().getDecorView();
        ((EditText) Screens.find(root, EditText.class)).setText("Pearl");
        Screens.withText(root, "Search").performClick();
        ListView found = (ListView) Screens.find(root, ListView.class);
        // Picks the first result for "Pearl"; returnResult then delivers the search screen's
        // result to the form.
        found.performItemClick(null, 0, 0);
        Screens.returnResult(places, form);
        // Waits until the form shows the picked place: the city line and the place name.
        idleUntil(() -> texts(form).contains("Doha,Qatar") && texts(form).toString().contains("Porto Arabia"), 5000);

        ((EditText) form.findViewById(R.id.edt_apt_number)).setText("1204");
        ((EditText) form.findViewById(R.id.edt_building_name)).setText("Tower 11");
        form.findViewById(R.id.rel_home).performClick();
        // Tapping the label row opens a list dialog; item 1 is chosen and confirmed, shown as
        // "Office" and stored as lowercase "office".
        AlertDialog label = (AlertDialog) ShadowDialog.getLatestDialog();
        label.getListView().performItemClick(null, 1, 1);
        label.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that never holds, with a 0 ms limit, is used as a plain idle step before the
        // label is read.
        idleUntil(() -> false, 0);
        assertEquals("Office", ((TextView) form.findViewById(R.id.tv_home)).getText().toString());
        form.findViewById(R.id.tv_add).performClick();
        idleUntil(form::isFinishing, 5000);
        // The list is only read after the form's result has been handed back to the account
        // screen.
        Screens.returnResult(form, account);

        JsonObject saved = storedAddress("1204");
        assertEquals("office", saved.get("type").getAsString());
        assertEquals("Tower 11", saved.get("building").getAsString());
        assertEquals("QA", saved.get("countryCode").getAsString());
        // Coordinates of the picked place, not of the simulated fix at 25.2851, 51.5031, matched
        // within 1e-6.
        assertEquals(25.3686, saved.get("latitude").getAsDouble(), 1e-6);
        assertEquals(51.5510, saved.get("longitude").getAsDouble(), 1e-6);
        assertTrue(shown().contains("1204 " + saved.get("address").getAsString()));
    }

    @Test
    public void addressAtTheCurrentLocationNeedsAnApartmentNumber() {
        openDelivery();
        MapAddAddressActivity form = openAddressForm();
        // Submitting with an empty apartment number shows this message and keeps the form open.
        form.findViewById(R.id.tv_add).performClick();
        assertTrue(Screens.showsMessage(form.getString(R.string.please_provide_apartment_number)));
        assertTrue(!form.isFinishing());

        // The error dialog is dismissed through its OK row before the retry.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_error_dialog_ok).performClick();
        ((EditText) form.findViewById(R.id.edt_apt_number)).setText("3");
        form.findViewById(R.id.tv_add).performClick();
        idleUntil(form::isFinishing, 5000);

        JsonObject saved = storedAddress("3");
        assertEquals("home", saved.get("type").getAsString());
        // With no place picked and no label chosen, the stored coordinates are exactly the
        // simulated fix and the type stays "home".
        assertEquals(25.2851, saved.get("latitude").getAsDouble(), 1e-6);
        assertEquals(51.5031, saved.get("longitude").getAsDouble(), 1e-6);
    }

    /** Settings makes Arabic the default locale; the country is still sent by its ISO code. */
    @Test
    public void anAddressSavedWhileTheAppIsInArabicKeepsItsCountryCode() {
        openDelivery();
        Locale before = Locale.getDefault();
        // The JVM-wide default locale is changed only around the form's use and restored in
        // finally, so a failed save does not leave later tests in Arabic.
        Locale.setDefault(new Locale("ar"));
        try {
            MapAddAddressActivity form = openAddressForm();
            ((EditText) form.findViewById(R.id.edt_apt_number)).setText("3");
            form.findViewById(R.id.tv_add).performClick();
            idleUntil(form::isFinishing, 5000);
        } finally {
            Locale.setDefault(before);
        }
        // Read after the restore; the stored code must still be "QA".
        assertEquals("QA", storedAddress("3").get("countryCode").getAsString());
    }

    @Test
    public void swipedAddressAndPhoneAreDeleted() {
        openDelivery();
        // List positions are the shown() index plus one, matching openAddressForm.
        Screens.swipeLeft(delivery, shown().indexOf("12 Al Sadd Street") + 1);
        idleUntil(() -> !shown().contains("12 Al Sadd Street"), 5000);
        Screens.swipeLeft(delivery, shown().indexOf("+97433987654") + 1);
        // Each swipe waits for its row to leave before the next index is computed, since positions
        // shift once a row goes.
        idleUntil(() -> !shown().contains("+97433987654"), 5000);

        // Exactly two rows remain in this order, and api.find no longer finds the removed ids ad1
        // and ph2.
        assertEquals(Arrays.asList("Addresses", "2104 West Bay", "Phone Numbers", "+97455123456"), shown());
        assertEquals(null, api.find("addresses", "id", "ad1"));
        assertEquals(null, api.find("phones", "id", "ph2"));
    }

    @Test
    public void phoneForAPickedCountryIsSavedAndListed() {
        openDelivery();
        // The add button of the "Phone Numbers" row opens the country picker for result.
        Screens.row(delivery, shown().indexOf("Phone Numbers") + 1).itemView.findViewById(R.id.imv_add_delive).performClick();
        Activity countries = Screens.nextForResult(account);
        RecyclerView list = countries.findViewById(R.id.recylerview_country);
        // Qatar heads the unfiltered country list.
        assertEquals("Qatar", ((TextView) Screens.row(list, 0).itemView.findViewById(R.id.tv_country_name)).getText().toString());
        ((EditText) countries.findViewById(R.id.edt_search_country)).setText("oman");
        // Typing "oman" filters the list so that row 0 shows "(+968)"; that row's rel_main then
        // opens the phone screen with the code filled in.
        assertEquals("(+968)", ((TextView) Screens.row(list, 0).itemView.findViewById(R.id.tv_country_code)).getText().toString());
        Screens.row(list, 0).itemView.findViewById(R.id.rel_main).performClick();

        Activity phone = Screens.nextForResult(countries);
        assertEquals("+968", ((TextView) phone.findViewById(R.id.tv_country_code)).getText().toString());
        phone.findViewById(R.id.rl_add).performClick();
        // Submitting with no number shows the contact-number message before any save.
        assertTrue(Screens.showsMessage(phone.getString(R.string.please_provide_contact_number)));
        ((EditText) phone.findViewById(R.id.edt_phone)).setText("92123456");
        phone.findViewById(R.id.rl_add).performClick();
        idleUntil(phone::isFinishing, 5000);
        // The phone screen's result goes to the picker, which finishes in turn; the picker's
        // result then goes to the account screen.
        Screens.returnResult(phone, countries);
        assertTrue(countries.isFinishing());
        Screens.returnResult(countries, account);

        // The stored and shown number is the dial code joined to the typed digits: "+968" +
        // "92123456" gives "+96892123456".
        assertTrue(shown().contains("+96892123456"));
        // The dial country is kept as the ISO code "OM".
        assertEquals("OM", api.find("phones", "phone", "+96892123456").get("dialCountry").getAsString());
    }

    private RecyclerView openCards() {
        account = Screens.openMyAccount(loginAsSara());
        account.findViewById(R.id.rl_card).performClick();
        // Tapping rl_card shows the card list; the code waits up to 5000 ms for its view and again
        // up to 5000 ms for a first row.
        idleUntil(() -> account.findViewById(R.id.rv_cards) != null, 5000);
        RecyclerView cards = account.findViewById(R.id.rv_cards);
        idleUntil(() -> cards.getAdapter().getItemCount() > 0, 5000);
        return cards;
    }

    @Test
    public void cardsAreListedAndASwipedCardIsDeleted() {
        RecyclerView cards = openCards();
        // The first card's number is shown masked.
        assertEquals("411111******1111", ((TextView) Screens.row(cards, 0).itemView.findViewById(R.id.tv_card_number)).getText().toString());

        Screens.swipeLeft(cards, 0);
        idleUntil(() -> cards.getAdapter().getItemCount() == 0, 5000);
        assertEquals(0, cards.getAdapter().getItemCount());
        // Swiping row 0 empties the list, and api.find no longer finds cd1.
        assertEquals(null, api.find("cards", "id", "cd1"));
    }

    /** Payment is billing: the payment service stand-in refuses every card, and the screen says so. */
    @Test
    public void aCardToAddIsRefusedAndTheFailureShown() {
        RecyclerView cards = openCards();
        account.findViewById(R.id.imv_add_delive).performClick();

        // The add button on the card screen only yields this message; the list and the cards table
        // both keep their single card.
        assertTrue(Screens.showsMessage("Payment service is not available"));
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals(1, api.table("cards").size());
    }
}
