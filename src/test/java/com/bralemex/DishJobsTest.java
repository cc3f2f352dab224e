/*
 * Exercises a restaurant's dish screens under Robolectric on a 400 by 2400 dp screen. It reads a
 * dish's tabs, chooses options, raises the quantity and adds the dish to the basket, both on
 * DishDescriptionActivity and on DishDetailDescriptionActivity, which the menu opens once the
 * "AndroidNewMenuDishUI" tweak is set. RestaurantSteps supplies navigation, taps, option picks and
 * basket(), whose list of entry strings each test compares after every change. Before each test,
 * freshStart resets through RestaurantSteps and grants CALL_PHONE ahead of the call steps. The
 * helpers below chain the common steps: opening a dish on the new screen, adding there and
 * following its return, and calling from the allergens note.
 */
package com.bralemex;

import static com.bralemex.RestaurantSteps.basket;
import static com.bralemex.RestaurantSteps.dialogWith;
import static com.bralemex.RestaurantSteps.findRestaurantsFrom;
import static com.bralemex.RestaurantSteps.findText;
import static com.bralemex.RestaurantSteps.openRestaurant;
import static com.bralemex.RestaurantSteps.pick;
import static com.bralemex.RestaurantSteps.row;
import static com.bralemex.RestaurantSteps.tap;
import static com.bralemex.RestaurantSteps.tapText;
import static com.bralemex.RestaurantSteps.tweak;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.bralemex.activity.DishDescriptionActivity;
import com.bralemex.activity.DishZoommedActivity;
import com.bralemex.activity.RestaurantDetails.DishDetailDescriptionActivity;
import com.bralemex.activity.RestaurantDetails.RestaurantDetailsActivity;
import com.bralemex.activity.SelectOptionActivity;
import com.bralemex.utills.Constants;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/**
 * Job 22: a dish's details, its options and adding it to the basket, on the default and the new
 * dish screen; then the option group rules, the basket total and replacing a basket. The basket
 * of Beirut Grill (r1, open around the clock) is the one filled; Wakrah Fresh (r4) is closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DishJobsTest extends AppTestBase {

    @Before
    public void freshStart() {
        RestaurantSteps.freshStart();
        shadowOf(ApplicationProvider.<Application>getApplicationContext()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    /** Taps "contact us" in the allergens note and "Call" in the dialog; the number dialled. */
    private static String callTheRestaurant(Activity dish) {
        // The note is found by its opening words among all visible texts; its first ClickableSpan
        // is fired through onClick, since a span has no view of its own to click.
        for (String text : texts(dish)) {
            if (text.startsWith("If you suffer from allergies")) {
                TextView note = findText(dish.getWindow().getDecorView(), text);
                Spanned spanned = (Spanned) note.getText();
                spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(note);
            }
        }
        tap(dialogWith(R.id.tv_call).findViewById(R.id.tv_call));
        // The dialog's Call button starts an ACTION_CALL intent; its tel: data is returned for the
        // caller to compare, for example "tel:+97444120001".
        Intent call = shadowOf(dish).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().toString();
    }

    /** On the new restaurant screen: opens the dish of the menu. */
    private static DishDetailDescriptionActivity openNewDish(Activity restaurant, String dish) {
        // The dish is tapped by its text in rv_menu, and the next started activity is taken as its
        // screen; a never-true condition with a 1000 ms limit then gives it time to load.
        tapText(restaurant.findViewById(R.id.rv_menu), dish);
        DishDetailDescriptionActivity opened = next(restaurant);
        idleUntil(() -> false, 1000);
        return opened;
    }

    /** Adds on the new dish screen; the screen then goes back to its restaurant, which closes it. */
    private static void addOnNewScreen(DishDetailDescriptionActivity dish) {
        tap(dish.findViewById(R.id.txt_view_cart));
        // The add also starts RestaurantDetailsActivity; taking that intent here both checks it
        // and keeps it from being read as a later screen.
        Intent back = shadowOf(dish).getNextStartedActivity();
        assertEquals(RestaurantDetailsActivity.class.getName(), back.getComponent().getClassName());
        RestaurantSteps.closed(dish);
    }

    @Test
    public void dishDetailsAndAddToBasketOnTheDefaultScreen() {
        // Beirut Grill is reached from the search for "12,Al Sadd Street"; the row's ll_menu_item
        // opens the default dish screen.
        Activity restaurant = openRestaurant(findRestaurantsFrom("12,Al Sadd Street"), "Beirut Grill");
        tap(row(restaurant.findViewById(R.id.recyl_dishes), "Mixed Grill Platter").findViewById(R.id.ll_menu_item));
        DishDescriptionActivity dish = next(restaurant);
        idleUntil(() -> false, 1000);

        // The header image opens the zoomed view.
        tap(dish.findViewById(R.id.imv_header));
        assertTrue(next(dish) instanceof DishZoommedActivity);
        // Each tab is tapped by its label and its content checked before the next.
        tapText(dish.getWindow().getDecorView(), "Nutrients");
        assertTrue(texts(dish).containsAll(Arrays.asList("980 kcal", "Calories", "78 g", "Protein", "1850 mg", "Sodium")));
        tapText(dish.getWindow().getDecorView(), "Ingredients");
        assertTrue(texts(dish).containsAll(Arrays.asList("Lamb kofta", "Arabic bread")));
        tapText(dish.getWindow().getDecorView(), "Allergens");
        assertTrue(texts(dish).contains("Gluten"));
        assertEquals("tel:+97444120001", callTheRestaurant(dish));

        // Back on Description, Large and Fries are picked and the quantity is raised to 2.
        tapText(dish.getWindow().getDecorView(), "Description");
        pick(dish, "Large");
        pick(dish, "Fries");
        tap(dish.findViewById(R.id.tv_plus));
        // Two units total 160.00 QAR, that is 80.00 per unit with these options.
        assertTrue(texts(dish).containsAll(Arrays.asList("Add 2 to Basket", "160.00 QAR")));
        tap(dish.findViewById(R.id.tv_add_tobasket));
        // A single entry with quantity 2, and the stored basket restaurant is now r1.
        assertEquals(Collections.singletonList("d102o1022o1023 x2"), basket());
        assertEquals("r1", Constants.mStoredRestaurantModal.getId());

        Screens.returnResult(dish, restaurant);
        // Once the dish screen's result reaches the restaurant, its basket bar shows the count,
        // the total and the added message; on failure all texts are printed.
        assertTrue(texts(restaurant).toString(), texts(restaurant).containsAll(Arrays.asList("2", "160.00 QAR", "Dish added to basket")));

        // The quick add's option screen starts from the basket: each option fee counts per unit.
        tap(row(restaurant.findViewById(R.id.recyl_dishes), "Shish Tawook Plate").findViewById(R.id.rl_add_menu));
        SelectOptionActivity options = next(restaurant);
        idleUntil(() -> false, 1000);
        // The option screen's price, written with one decimal, starts at the basket's 160.0 QAR.
        assertEquals("160.0 QAR", ((TextView) options.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void dishDetailsAndAddToBasketOnTheNewScreen() {
        // The tweak is set before the restaurant opens, so openNewDish gets the new dish screen.
        tweak("AndroidNewMenuDishUI", true);
        Activity restaurant = openRestaurant(findRestaurantsFrom("12,Al Sadd Street"), "Beirut Grill");
        DishDetailDescriptionActivity dish = openNewDish(restaurant, "Mixed Grill Platter");

        TabLayout tabs = dish.findViewById(R.id.tab_restaurant_dish);
        // Each tab is waited on for up to 2000 ms until a text it should show appears.
        tabs.getTabAt(1).select();
        idleUntil(() -> texts(dish).contains("Protein"), 2000);
        assertTrue(texts(dish).containsAll(Arrays.asList("High Protein", "Protein", "78 g", "156.0%")));
        tabs.getTabAt(2).select();
        idleUntil(() -> texts(dish).contains("Lamb kofta"), 2000);
        tabs.getTabAt(3).select();
        idleUntil(() -> texts(dish).contains("Gluten"), 2000);
        assertEquals("tel:+97444120001", callTheRestaurant(dish));

        tabs.getTabAt(0).select();
        // Back on tab 0, a 100 ms idle comes before the picks.
        idleFor(100);
        pick(dish, "Large");
        pick(dish, "Fries");
        pick(dish, "Garlic sauce");
        tap(dish.findViewById(R.id.img_increase));
        // Adding Garlic sauce turns the 160.00 QAR of the default screen's two units into 164.00
        // QAR, which is 2.00 per unit.
        assertTrue(texts(dish).containsAll(Arrays.asList("Add 2 to basket", "164.00 QAR")));
        addOnNewScreen(dish);
        assertEquals(Collections.singletonList("d102o1022o1023o1024 x2"), basket());
        assertTrue(texts(restaurant).containsAll(Arrays.asList("2", "164.00 QAR")));
    }

    @Test
    public void eachSingleChoiceGroupKeepsItsOwnPickOnTheDefaultScreens() {
        Activity restaurant = openRestaurant(findRestaurantsFrom("12,Al Sadd Street"), "Beirut Grill");
        // ll_menu_item opens the dish screen, while rl_add_menu in the same row starts the quick
        // add used below.
        tap(row(restaurant.findViewById(R.id.recyl_dishes), "Shish Tawook Plate").findViewById(R.id.ll_menu_item));
        DishDescriptionActivity dish = next(restaurant);
        idleUntil(() -> false, 1000);
        // Pita and Tahini are the second choice of their groups.
        pick(dish, "Pita");
        pick(dish, "Tahini");
        tap(dish.findViewById(R.id.tv_add_tobasket));
        // One unit with both second choices.
        assertEquals(Collections.singletonList("d103o1032o1035 x1"), basket());

        // The menu's quick add asks for the options on its own screen; the same choice adds one more.
        tap(row(restaurant.findViewById(R.id.recyl_dishes), "Shish Tawook Plate").findViewById(R.id.rl_add_menu));
        // The same choices on the option screen raise the existing entry's count to 2 instead of
        // adding a second entry.
        SelectOptionActivity options = next(restaurant);
        idleUntil(() -> false, 1000);
        pick(options, "Pita");
        pick(options, "Tahini");
        tap(options.findViewById(R.id.tv_check_out));
        // tv_check_out finishes the option screen at once.
        assertTrue(options.isFinishing());
        assertEquals(Collections.singletonList("d103o1032o1035 x2"), basket());
    }

    @Test
    public void optionRulesAreCheckedBeforeTheBasketChanges() {
        tweak("AndroidNewMenuDishUI", true);
        Activity restaurant = openRestaurant(findRestaurantsFrom("12,Al Sadd Street"), "Beirut Grill");
        DishDetailDescriptionActivity shish = openNewDish(restaurant, "Shish Tawook Plate");
        pick(shish, "Pita");
        pick(shish, "Tahini");
        // A valid first entry is put in the basket, so the refused adds below can be checked
        // against it.
        addOnNewScreen(shish);
        assertEquals(Collections.singletonList("d103o1032o1035 x1"), basket());

        DishDetailDescriptionActivity grill = openNewDish(restaurant, "Mixed Grill Platter");
        pick(grill, "Fries");
        tap(grill.findViewById(R.id.txt_view_cart));
        // With a side but no size, the button starts nothing.
        assertNull("no size chosen", shadowOf(grill).getNextStartedActivity());
        pick(grill, "Large");
        pick(grill, "Garlic sauce");
        pick(grill, "Tabbouleh");
        tap(grill.findViewById(R.id.txt_view_cart));
        // A third side is over the limit of two, so again nothing starts and the basket is
        // unchanged.
        assertNull("three sides of up to two", shadowOf(grill).getNextStartedActivity());
        assertEquals(Collections.singletonList("d103o1032o1035 x1"), basket());

        // Picking Tabbouleh again drops it, leaving two sides; the add then goes through as a
        // second entry after the first.
        pick(grill, "Tabbouleh");
        addOnNewScreen(grill);
        assertEquals(Arrays.asList("d103o1032o1035 x1", "d102o1022o1023o1024 x1"), basket());
    }

    @Test
    public void reopenedRestaurantShowsTheBasketTotalWithItsFraction() {
        tweak("AndroidNewMenuDishUI", true);
        Activity find = findRestaurantsFrom("12,Al Sadd Street");
        Activity restaurant = openRestaurant(find, "Beirut Grill");
        DishDetailDescriptionActivity shish = openNewDish(restaurant, "Shish Tawook Plate");
        pick(shish, "Pita");
        pick(shish, "Chili sauce");
        addOnNewScreen(shish);

        // The restaurant is reopened from the same search list.
        Activity again = openRestaurant(find, "Beirut Grill");
        // The basket bar shows count 1 and a total with its two-decimal fraction, 34.60 QAR.
        assertTrue(texts(again).containsAll(Arrays.asList("1", "34.60 QAR")));
    }

    @Test
    public void basketOfAnotherRestaurantAsksFirstAndAClosedOneRefuses() {
        tweak("AndroidNewMenuDishUI", true);
        Activity find = findRestaurantsFrom("12,Al Sadd Street");
        // Starts from a one-dish basket at Beirut Grill.
        addOnNewScreen(openNewDish(openRestaurant(find, "Beirut Grill"), "Hummus Beiruti"));
        assertEquals(Collections.singletonList("d101 x1"), basket());

        DishDetailDescriptionActivity juice = openNewDish(openRestaurant(find, "Green Bowl"), "Green Detox Juice");
        // An add from Green Bowl must ask before replacing the other restaurant's basket.
        tap(juice.findViewById(R.id.txt_view_cart));
        Dialog ask = dialogWith(R.id.txt_yes);
        assertTrue(RestaurantSteps.texts(ask).contains("This will clear your basket with Beirut Grill West Bay and create a new basket."));
        tap(ask.findViewById(R.id.txt_cancel));
        // Cancel leaves the basket as it was.
        assertEquals(Collections.singletonList("d101 x1"), basket());
        tap(juice.findViewById(R.id.txt_view_cart));
        tap(dialogWith(R.id.txt_yes).findViewById(R.id.txt_yes));
        // Yes replaces it: only the Green Bowl entry remains, and the stored restaurant becomes
        // r2.
        assertEquals(Collections.singletonList("d204 x1"), basket());
        assertEquals("r2", Constants.mStoredRestaurantModal.getId());
        // Takes the intent started by that add before the next screen is looked for.
        shadowOf(juice).getNextStartedActivity();

        tap(row(find.findViewById(R.id.rv_restaurants), "Wakrah Fresh"));
        // Wakrah Fresh, being closed, first shows a dialog, and its View menu button still opens
        // the menu.
        tap(dialogWith(R.id.tv_view_menu).findViewById(R.id.tv_view_menu));
        Activity closed = next(find);
        idleUntil(() -> false, 1000);
        DishDetailDescriptionActivity dates = openNewDish(closed, "Medjool Dates 500 g");
        tap(dates.findViewById(R.id.txt_view_cart));
        String refusal = RestaurantSteps.texts(dialogWith(R.id.tv_eerror_message)).get(0);
        // Only the start of the refusal is compared, not the opening time after it; the basket
        // keeps the Green Bowl entry.
        assertTrue(refusal, refusal.startsWith("You can not add dishes now: Wakrah Fresh is currently closed. It will open at "));
        assertEquals(Collections.singletonList("d204 x1"), basket());
    }
}
