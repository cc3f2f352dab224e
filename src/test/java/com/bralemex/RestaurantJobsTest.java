/*
 * End-to-end Robolectric tests for picking the order mode and delivery location on Home, listing
 * restaurants near that location, instant search, and browsing one restaurant on both the default
 * and the new detail screen. Config sets a tall 400x2400dp screen and installs shadows for
 * geocoding, the map fragment and fused location, instrumenting the Google maps and location
 * packages so those shadows apply. Each test starts from RestaurantSteps.freshStart and moves
 * between screens with its helpers: home, chooseLocation, findRestaurantsFrom, openRestaurant,
 * row, rows and tap. listed reduces the restaurant list to brand and distance, so order, distance
 * and unit are compared in one assert. Feature flags are set with tweak before the screen they
 * affect opens.
 */
package com.bralemex;

import static com.bralemex.RestaurantSteps.chooseLocation;
import static com.bralemex.RestaurantSteps.dialogWith;
import static com.bralemex.RestaurantSteps.findRestaurantsFrom;
import static com.bralemex.RestaurantSteps.home;
import static com.bralemex.RestaurantSteps.openRestaurant;
import static com.bralemex.RestaurantSteps.row;
import static com.bralemex.RestaurantSteps.rows;
import static com.bralemex.RestaurantSteps.tap;
import static com.bralemex.RestaurantSteps.tapText;
import static com.bralemex.RestaurantSteps.tweak;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bralemex.activity.DetailRestaurantsActivity;
import com.bralemex.activity.DishDescriptionActivity;
import com.bralemex.activity.FilterByActivity;
import com.bralemex.activity.FindRestaurantSearchActivity;
import com.bralemex.activity.FindRestaurantsActivity;
import com.bralemex.activity.MainActivity;
import com.bralemex.activity.MapAddressActivity;
import com.bralemex.activity.RestaurantDetails.MenuSearchActivity;
import com.bralemex.activity.RestaurantDetails.RestaurantDetailsActivity;
import com.bralemex.activity.Subscription.SubscriptionPlanSelectActivity;
import com.bralemex.activity.find_restaurant_new_variant.FindRestaurantNewActivity;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.testing.ShadowCameraMapFragment;
import com.bralemex.testing.ShadowFusedLocationProviderClient;
import com.bralemex.testing.ShadowGazetteerGeocoder;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 18-21: choose the mode and the delivery location, find restaurants near it, instant search,
 * browse a restaurant on both screens; then distances and sort order, and the filters. The tall
 * screen lets whole lists lay out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp",
        shadows = {ShadowGazetteerGeocoder.class, ShadowCameraMapFragment.class, ShadowFusedLocationProviderClient.class},
        instrumentedPackages = {"com.google.android.gms.maps", "com.google.android.gms.location"})
public class RestaurantJobsTest extends AppTestBase {

    // The brand names listed() looks for; rows with none of them, such as headers, are left out.
    private static final List<String> BRANDS = Arrays.asList("Beirut Grill", "Green Bowl", "Spice Route", "Wakrah Fresh");

    @Before
    public void freshStart() {
        RestaurantSteps.freshStart();
    }

    private static void deviceAt(double latitude, double longitude) {
        // Enables the GPS provider and simulates one fix at the given point, stamped with the
        // current time; calling it again moves the device, as the map-picker test does.
        LocationManager lm = (LocationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
    }

    /** The delivery address Home shows (a looked-up one ends in a space). */
    private static String deliveryAddress(MainActivity home) {
        return ((TextView) home.findViewById(R.id.tv_location_address)).getText().toString().trim();
    }

    /** The brands of the restaurant rows, each with its distance, in list order. */
    private static List<String> listed(Activity find) {
        // rows() returns each row as its texts joined by '|'. A row counts when one of its fields
        // equals a brand exactly, and its last field is taken as the distance, so a row ending
        // "|5.0km" contributes the brand followed by "5.0km".
        List<String> listed = new ArrayList<>();
        for (String row : rows(find.findViewById(R.id.rv_restaurants))) {
            for (String brand : BRANDS) {
                if (Arrays.asList(row.split("\\|")).contains(brand)) {
                    listed.add(brand + " " + row.substring(row.lastIndexOf('|') + 1));
                }
            }
        }
        return listed;
    }

    // Job 18

    @Test
    public void onDemandFromASavedAddressFindsRestaurantsNearIt() {
        // Picks the saved address on Home and opens the list for it.
        Activity find = findRestaurantsFrom("12,Al Sadd Street");

        assertTrue(find instanceof FindRestaurantsActivity);
        // Coordinates travel as strings, and from is "1" in on-demand mode; the subscription test
        // expects "2".
        assertEquals("25.2849", find.getIntent().getStringExtra("lat"));
        assertEquals("51.502", find.getIntent().getStringExtra("long"));
        assertEquals("1", find.getIntent().getStringExtra("from"));
        assertEquals("on_demand", FindRestaurantsActivity.selectedTab);
        // The default order is not nearest first; distances are in km from the saved address.
        assertEquals(Arrays.asList("Green Bowl 10.5km", "Beirut Grill 5.0km", "Spice Route 0.5km", "Wakrah Fresh 16.2km"), listed(find));
    }

    @Test
    public void aPromotionLabelEndingInOffIsListedWithItsRestaurant() {
        // Sets restaurant r1's promotion label to one ending in OFF before the list loads; all
        // four restaurants must still be listed, with the label shown unchanged in the row.
        api.find("restaurants", "id", "r1").getAsJsonObject("dynamicPromotion").addProperty("label", "20% OFF");
        Activity find = findRestaurantsFrom("12,Al Sadd Street");
        assertEquals(4, listed(find).size());
        assertEquals("20% OFF", ((TextView) row(find.findViewById(R.id.rv_restaurants), "Beirut Grill").findViewById(R.id.tv_offer)).getText().toString());
    }

    @Test
    public void currentLocationIsLookedUpAndSearched() {
        // The fix is placed before Home opens, so choosing current location uses it and the
        // geocoder shadow turns it into the address asserted.
        deviceAt(25.36, 51.525);
        MainActivity home = home();
        chooseLocation(home, "Deliver to my current location");
        assertEquals("Katara Cultural Village, Katara, Doha, Qatar", deliveryAddress(home));

        home.findViewById(R.id.rl_find_restaurants).performClick();
        Activity find = next(home);
        // The device coordinates are passed on as given, not snapped to the looked-up address.
        assertEquals("25.36", find.getIntent().getStringExtra("lat"));
        assertEquals("51.525", find.getIntent().getStringExtra("long"));
    }

    @Test
    public void mapPickerHandsThePointBackToHome() {
        deviceAt(25.36, 51.525);
        MainActivity home = home();
        chooseLocation(home, "Deliver to a new address");
        MapAddressActivity map = next(home);
        // The map screen looks up the device point when it opens; this waits up to 2 s for the
        // address.
        idleUntil(() -> texts(map).contains("Katara Cultural Village, Katara, Doha, Qatar"), 2000);
        assertTrue(texts(map).contains("Katara Cultural Village, Katara, Doha, Qatar"));

        // Moving the device and tapping the current-location button makes the map look up the new
        // point.
        deviceAt(25.2849, 51.502);
        tap(map.findViewById(R.id.imv_current_location));
        idleUntil(() -> texts(map).contains("Al Sadd Street, Al Sadd, Doha, Qatar"), 2000);
        map.findViewById(R.id.tv_confirm_location).performClick();
        // Confirm finishes the map; returnResult then delivers the point to Home, which shows its
        // address.
        assertTrue(map.isFinishing());
        Screens.returnResult(map, home);

        assertEquals("Al Sadd Street, Al Sadd, Doha, Qatar", deliveryAddress(home));
    }

    @Test
    public void subscriptionModeHandsTheLocationToPlanSelection() {
        MainActivity home = home();
        // Subscription mode is chosen before the location, so the list opens with from set to "2".
        home.findViewById(R.id.rl_subscription_mode).performClick();
        chooseLocation(home, "2104,West Bay");
        home.findViewById(R.id.rl_find_restaurants).performClick();
        Activity find = next(home);
        assertEquals("2", find.getIntent().getStringExtra("from"));

        // In subscription mode the list screen itself starts plan selection, passing the chosen
        // address and its LatLng, and sets the static selectedTab to "Subscription".
        Activity plans = next(find);
        assertTrue(plans instanceof SubscriptionPlanSelectActivity);
        assertEquals("West Bay", plans.getIntent().getStringExtra("address"));
        assertEquals(new LatLng(25.3197, 51.5275), plans.getIntent().getParcelableExtra("lat_long"));
        assertEquals("Subscription", FindRestaurantsActivity.selectedTab);
    }

    // Job 19

    @Test
    public void openRestaurantShowsItsMenuAndAClosedOneItsNoticeFirst() {
        Activity find = findRestaurantsFrom("12,Al Sadd Street");

        // An open restaurant opens its detail screen directly, carrying its model with id r1.
        Activity open = openRestaurant(find, "Beirut Grill");
        assertTrue(open instanceof DetailRestaurantsActivity);
        assertEquals("r1", ((RestaurantModal) open.getIntent().getSerializableExtra("modal")).getId());

        tap(row(find.findViewById(R.id.rv_restaurants), "Wakrah Fresh"));
        // Tapping a closed restaurant starts nothing; a notice dialog appears instead, and its
        // view-menu button then opens r4.
        assertNull(shadowOf(find).getNextStartedActivity());
        Dialog notice = dialogWith(R.id.tv_view_menu);
        assertTrue(RestaurantSteps.texts(notice).contains("Sorry, but Wakrah Fresh is closed at the moment."));
        tap(notice.findViewById(R.id.tv_view_menu));
        assertEquals("r4", ((RestaurantModal) next(find).getIntent().getSerializableExtra("modal")).getId());
    }

    @Test
    public void bannerOpensItsOwnRestaurantAtTheChosenPointAfterAnother() {
        Activity find = findRestaurantsFrom("12,Al Sadd Street");
        Activity bowl = openRestaurant(find, "Green Bowl");
        // Adds one dish to the first restaurant's basket before it is closed; the banner later
        // opens that restaurant with this basket.
        tap(row(bowl.findViewById(R.id.recyl_dishes), "Green Detox Juice").findViewById(R.id.rl_add_menu));
        bowl.finish();
        RestaurantSteps.closed(bowl);
        Activity grill = openRestaurant(find, "Beirut Grill");
        grill.finish();
        RestaurantSteps.closed(grill);

        // Tapping the banner pager's first page opens its restaurant.
        tap(((ViewGroup) find.findViewById(R.id.viewPager_banner)).getChildAt(0));
        Activity banner = next(find);
        // The condition is never true, so this idles the full 1.5 s and lets the opened screen
        // finish loading.
        idleUntil(() -> false, 1500);
        assertEquals("Green Bowl The Pearl", ((TextView) banner.findViewById(R.id.txt_restaurant_name)).getText().toString());
        assertTrue(texts(banner).contains("Quinoa Power Bowl"));
        // Green Bowl is 10.5 km from Al Sadd Street.
        assertEquals("52-62 min", ((TextView) banner.findViewById(R.id.txt_delivery_time)).getText().toString().trim());
        // The basket kept for Green Bowl is shown there, though another restaurant was opened since.
        assertEquals("1", ((TextView) banner.findViewById(R.id.txt_cart_item_count)).getText().toString());
    }

    @Test
    public void changingTheLocationInPlaceReloadsTheListAndTellsHome() {
        MainActivity home = home();
        chooseLocation(home, "12,Al Sadd Street");
        home.findViewById(R.id.rl_find_restaurants).performClick();
        Activity find = next(home);
        // Idles a fixed second so the list loads before the address is changed.
        idleUntil(() -> false, 1000);

        // Tapping the address opens a dialog of saved addresses; picking one reloads the list in
        // place.
        tap(find.findViewById(R.id.tv_find_restaurants_address));
        tap(row(ShadowDialog.getLatestDialog().findViewById(R.id.relview_delvry_address), "2104,West Bay"));
        idleUntil(() -> false, 1000);
        // Same order as before, with distances now measured from the new address.
        assertEquals(Arrays.asList("Green Bowl 5.9km", "Beirut Grill 0.4km", "Spice Route 5.0km", "Wakrah Fresh 18.2km"), listed(find));
        // The list screen sets result code 151 on itself; finishing it and returning the result
        // makes Home show the new address.
        assertEquals(151, shadowOf(find).getResultCode());

        find.finish();
        Screens.returnResult(find, home);
        assertEquals("West Bay", deliveryAddress(home));
    }

    @Test
    public void newVariantListsCarouselsAndOpensARestaurant() {
        // Turns the searchCarouselUI flag on before the list opens, which makes it open
        // FindRestaurantNewActivity.
        tweak("searchCarouselUI", true);
        Activity find = findRestaurantsFrom("12,Al Sadd Street");
        assertTrue(find instanceof FindRestaurantNewActivity);
        List<String> rows = rows(find.findViewById(R.id.rv_find_restaurant_list));
        // Row 0 states how many restaurants were found; row 3 is a carousel titled with its count
        // of 3.
        assertEquals("4 restaurants found matching your search", rows.get(0));
        assertTrue(rows.get(3).startsWith("Top picks near you (3)|Green Bowl"));

        tap(row(find.findViewById(R.id.rv_find_restaurant_list), "Beirut Grill"));
        Activity open = next(find);
        assertTrue(open instanceof DetailRestaurantsActivity);
        assertEquals("r1", ((RestaurantModal) open.getIntent().getSerializableExtra("modal")).getId());
    }

    @Test
    public void distancesAreFromTheLocationInTheChosenUnitAndSortOrdersThem() {
        // The unit preference is set before the list opens, so distances show in miles: 5.0 km /
        // 1.609 ≈ 3.1 mi and 0.5 km ≈ 0.3 mi.
        prefs().putString("unit", "mi");
        Activity find = findRestaurantsFrom("12,Al Sadd Street");

        tap(find.findViewById(R.id.card_sort_restaurants));
        Activity sort = next(find);
        // Near-to-far sort puts the closest restaurant first.
        sort.findViewById(R.id.rl_dist_NtoF).performClick();
        Screens.returnResult(sort, find);
        assertEquals(Arrays.asList("Spice Route 0.3mi", "Beirut Grill 3.1mi", "Green Bowl 6.5mi", "Wakrah Fresh 10.1mi"), listed(find));

        tap(find.findViewById(R.id.card_sort_restaurants));
        sort = next(find);
        // Rating low-to-high reorders the rows while each keeps its distance.
        sort.findViewById(R.id.rl_rating_LtoH).performClick();
        Screens.returnResult(sort, find);
        assertEquals(Arrays.asList("Wakrah Fresh 10.1mi", "Spice Route 0.3mi", "Beirut Grill 3.1mi", "Green Bowl 6.5mi"), listed(find));
    }

    @Test
    public void filtersKeepRestaurantsMatchingAllChoicesOfASection() {
        Activity find = findRestaurantsFrom("12,Al Sadd Street");

        tap(find.findViewById(R.id.card_filter_restaurants));
        FilterByActivity filter = next(find);
        // Two choices in the same section make apply show this message and keep the filter screen
        // open.
        tap(row(filter.findViewById(R.id.recl_filter_by), "Indian").findViewById(R.id.imv_filter_item));
        tap(row(filter.findViewById(R.id.recl_filter_by), "Lebanese").findViewById(R.id.imv_filter_item));
        tap(filter.findViewById(R.id.tv_apply_filters));
        assertTrue(Screens.showsMessage("Something went wrong while fetching the filter items."));
        assertFalse(filter.isFinishing());

        // Tapping a checked item again unchecks it, leaving one choice, which applies and finishes
        // the screen.
        tap(row(filter.findViewById(R.id.recl_filter_by), "Lebanese").findViewById(R.id.imv_filter_item));
        tap(filter.findViewById(R.id.tv_apply_filters));
        assertTrue(filter.isFinishing());
        assertEquals(Arrays.asList("Spice Route 0.5km"), listed(find));
        // The marker that a filter is on becomes visible.
        assertEquals(View.VISIBLE, find.findViewById(R.id.img_filter_applied).getVisibility());

        // The header's first category chip is free delivery; a second tap shows all again.
        RecyclerView chips = row(find.findViewById(R.id.rv_restaurants), "restaurants").findViewById(R.id.recylerview_filter);
        tap(chips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_filter));
        // The chip's result includes restaurants the earlier filter removed, so it replaces that
        // filter rather than narrowing it.
        assertEquals(Arrays.asList("Green Bowl 10.5km", "Beirut Grill 5.0km"), listed(find));
        chips = row(find.findViewById(R.id.rv_restaurants), "restaurants").findViewById(R.id.recylerview_filter);
        tap(chips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_filter));
        // A second tap on the same chip lists all four again.
        assertEquals(4, listed(find).size());
    }

    // Job 20

    @Test
    public void instantSearchFindsRestaurantsAndDishesAndOpensThem() {
        Activity find = findRestaurantsFrom("12,Al Sadd Street");
        tap(find.findViewById(R.id.card_search_restaurants));
        FindRestaurantSearchActivity search = next(find);
        RecyclerView results = search.findViewById(R.id.rv_search_result);

        ((EditText) search.findViewById(R.id.edt_search_dish)).setText("gri");
        idleUntil(() -> results.getAdapter().getItemCount() > 0, 3000);
        assertEquals(Arrays.asList("Restaurants matching your query (1)", "Beirut Grill West Bay|(3)|breakfast, lebanese, grills",
                "Dishes matching your query (2)", "Grilled Chicken Caesar|Green Bowl The Pearl|430 kcal|39.00 QAR",
                "Mixed Grill Platter|Beirut Grill West Bay|980 kcal|60.00 QAR"), rows(results));
        tap(row(results, "Beirut Grill West Bay"));
        // A restaurant result opens its detail screen with model r1.
        assertEquals("r1", ((RestaurantModal) next(search).getIntent().getSerializableExtra("modal")).getId());

        ((EditText) search.findViewById(R.id.edt_search_dish)).setText("tawook");
        // The same search screen is reused; waiting for a dish header with count 1 confirms the
        // new query has run.
        idleUntil(() -> rows(results).contains("Dishes matching your query (1)"), 3000);
        tap(row(results, "Shish Tawook Plate"));
        Activity dish = next(search);
        assertTrue(dish instanceof DishDescriptionActivity);
        // The dish screen receives the restaurant id and the dish model d103.
        assertEquals("r1", dish.getIntent().getStringExtra("restaurentID"));
        assertEquals("d103", ((DishesModal) dish.getIntent().getSerializableExtra("dishesModal")).getId());
    }

    // Job 21

    @Test
    public void browseARestaurantOnTheDefaultScreen() {
        Activity restaurant = openRestaurant(findRestaurantsFrom("12,Al Sadd Street"), "Beirut Grill");
        RecyclerView menu = restaurant.findViewById(R.id.recyl_dishes);
        // Row 0 is the menu header with search and tabs, row 1 the first section and row 2 its
        // first dish.
        assertEquals("Starters", rows(menu).get(1));
        assertEquals("Add|Hummus Beiruti|320 kcal|22.00 QAR", rows(menu).get(2));

        EditText search = row(menu, "Menu").findViewById(R.id.edt_search);
        // Searching filters the menu in place; the test idles 300 ms before reading the rows.
        search.setText("shish");
        idleFor(300);
        assertEquals("Add|Shish Tawook Plate|610 kcal|33.60 QAR", rows(menu).get(2));
        // Three rows are left: header, section and the single matching dish.
        assertEquals(3, rows(menu).size());
        // The search is cleared so sort and filter then apply to the whole menu.
        search.setText("");
        idleFor(300);

        tap(restaurant.findViewById(R.id.imv_sort));
        Activity sort = next(restaurant);
        sort.findViewById(R.id.rl_price_HtoL).performClick();
        Screens.returnResult(sort, restaurant);
        // Price high-to-low puts the 60.00 dish first; the 18.50 dish sits at row 10.
        assertEquals("Add|Mixed Grill Platter|980 kcal|60.00 QAR", rows(menu).get(2));
        assertEquals("Add|Foul Medames|380 kcal|18.50 QAR", rows(menu).get(10));

        tap(restaurant.findViewById(R.id.imv_filter));
        Activity filter = next(restaurant);
        tap(row(filter.findViewById(R.id.recl_filter_menu), "Breakfast").findViewById(R.id.imv_filter_item));
        tap(filter.findViewById(R.id.tv_apply_filters_menu));
        Screens.returnResult(filter, restaurant);
        // The Breakfast filter leaves the Starters section with a single dish.
        assertEquals(Arrays.asList("Starters", "Add|Foul Medames|380 kcal|18.50 QAR"), rows(menu).subList(1, 3));

        // The reviews tab shows five rows, the third beginning with a reviewer and date.
        tap(row(menu, "Menu").findViewById(R.id.rl_review));
        List<String> reviews = rows(restaurant.findViewById(R.id.recyl_review));
        assertTrue(reviews.get(2).startsWith("Noor H.|2024-12-01"));
        assertEquals(5, reviews.size());
        tap(row(menu, "Menu").findViewById(R.id.rl_info));
        // The info row holds the address and ends with the opening hours of a day.
        String info = rows(restaurant.findViewById(R.id.recyl_info)).get(2);
        assertTrue(info.contains("Diplomatic Street, West Bay, Doha|"));
        assertTrue(info.endsWith("|Saturday|00:00-23:59"));
    }

    @Test
    public void browseARestaurantOnTheNewScreen() {
        // Turning the AndroidNewMenuDishUI flag on makes the restaurant open
        // RestaurantDetailsActivity.
        tweak("AndroidNewMenuDishUI", true);
        Activity restaurant = openRestaurant(findRestaurantsFrom("12,Al Sadd Street"), "Beirut Grill");
        assertTrue(restaurant instanceof RestaurantDetailsActivity);
        RecyclerView menu = restaurant.findViewById(R.id.rv_menu);
        // On this screen each row is a whole section with its dishes, so three rows; a row's text
        // starts with the section name, its promotion and then its first dish.
        List<String> sections = rows(menu);
        assertEquals(3, sections.size());
        assertTrue(sections.get(1).startsWith("Grills|20% OFF on all grills|Mixed Grill Platter"));

        tap(restaurant.findViewById(R.id.img_short));
        // Calories high-to-low moves the section with the 980 kcal dish to the top.
        next(restaurant).findViewById(R.id.rl_calories_HtoL).performClick();
        idleFor(100);
        assertTrue(rows(menu).get(0).startsWith("Grills|20% OFF on all grills|Mixed Grill Platter"));

        tap(restaurant.findViewById(R.id.img_filter));
        Activity filter = next(restaurant);
        // The Vegan filter leaves one section with two dishes.
        RestaurantSteps.pick(filter, "Vegan");
        tap(filter.findViewById(R.id.txt_apply_filter));
        idleFor(600);
        assertEquals(1, rows(menu).size());
        assertTrue(rows(menu).get(0).matches("Starters\\|Hummus Beiruti\\|.*\\|Foul Medames\\|.*"));

        // Menu search offers every dish, the last one too.
        tap(restaurant.findViewById(R.id.edt_search_dish));
        MenuSearchActivity menuSearch = next(restaurant);
        RecyclerView found = menuSearch.findViewById(R.id.rv_menu_search);
        ((EditText) menuSearch.findViewById(R.id.edt_search_dish)).setText("kna");
        idleFor(300);
        assertEquals(1, found.getAdapter().getItemCount());
        tapText(found, "Knafeh");
        assertEquals("d105", ((DishesModal) next(menuSearch).getIntent().getSerializableExtra("dishesModal")).getId());

        TabLayout tabs = restaurant.findViewById(R.id.tab_restaurant_details);
        // Tab 1 shows reviews and tab 2 the info; each wait ends when that tab's text appears.
        tabs.getTabAt(1).select();
        idleUntil(() -> texts(restaurant).contains("Noor H."), 2000);
        tabs.getTabAt(2).select();
        idleUntil(() -> texts(restaurant).contains("Opening hours"), 2000);
        assertTrue(texts(restaurant).containsAll(Arrays.asList("+97444120001", "Saturday", "00:00 - 23:59")));
    }
}
