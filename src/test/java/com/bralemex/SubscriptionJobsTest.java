/*
 * Robolectric tests of the subscription flows: finding plans for body metrics, browsing a
 * restaurant's categories and plans, a plan's week schedule and substitutes, subscribing with a
 * coupon, and the plan filter's price and calorie bounds. Each test first resets the screens'
 * static state, then walks from home to the screen under test through SubscriptionSteps and
 * plansForMyMetrics. Where a screen starts another one over itself, the test calls leave after the
 * click and comeBack when it returns, so the pause, stop, restart and resume callbacks run.
 * Assertions read screen fields, view texts and the fake API's stored records.
 */
package com.bralemex;

import static com.bralemex.SubscriptionSteps.clickRow;
import static com.bralemex.SubscriptionSteps.comeBack;
import static com.bralemex.SubscriptionSteps.leave;
import static com.bralemex.SubscriptionSteps.listTexts;
import static com.bralemex.SubscriptionSteps.rowOf;
import static com.bralemex.SubscriptionSteps.viewShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;

import com.appyvet.materialrangebar.RangeBar;
import com.bralemex.activity.ChangeMealActivity;
import com.bralemex.activity.CompleteOrderActivity;
import com.bralemex.activity.LoginActivity;
import com.bralemex.activity.MyBasketSubscribeActivity;
import com.bralemex.activity.MySubscriptionsActivity;
import com.bralemex.activity.DishDescriptionActivity;
import com.bralemex.activity.EditProfileActivity;
import com.bralemex.activity.HowItWorksActivity;
import com.bralemex.activity.NewSubscriptionActivity;
import com.bralemex.activity.SearchingActivity;
import com.bralemex.activity.SelectCategoryActivity;
import com.bralemex.activity.SelectPlanActivity;
import com.bralemex.activity.SubscriptionActivity;
import com.bralemex.activity.WeekPlanActivity;
import com.bralemex.activity.SubsFilterActivity;
import com.bralemex.modal.SubsPlan.Subscription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Jobs 28-31: plans for my body metrics, a restaurant's plans, a plan's details, subscribing. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobsTest extends AppTestBase {

    @Before
    public void newProcess() {
        // The screens keep filter and coupon state in statics, so without this reset one test's
        // filter or coupon would carry into the next test.
        SubscriptionSteps.newProcess();
    }

    /** From home in subscription mode at Al Sadd: ready plans, the body metrics (female, moderate exercise), the plans found. */
    static NewSubscriptionActivity plansForMyMetrics(boolean guest) {
        // A guest skips login with the Skip button; otherwise Sara logs in first.
        return plansForMyMetrics("Al Sadd Street, Doha", 25.2849, 51.502, guest);
    }

    /**
     * Walks plan choice, how it works, the profile (female, weight pager at page 3, save), then
     * searching, and returns the plans screen that searching starts.
     */
    static NewSubscriptionActivity plansForMyMetrics(String address, double lat, double lng, boolean guest) {
        Activity choice = SubscriptionSteps.openSubscriptionMode(address, lat, lng, guest);
        choice.findViewById(R.id.cl_want_to_choose_plan).performClick();
        HowItWorksActivity how = next(choice);
        how.findViewById(R.id.tv_get_started).performClick();
        EditProfileActivity profile = next(how);
        profile.findViewById(R.id.rel_female).performClick();
        ((ViewPager) profile.findViewById(R.id.viewPager_weight_recomendation)).setCurrentItem(3);
        profile.findViewById(R.id.tv_save_details).performClick();
        SearchingActivity searching = next(profile);
        // No click is needed here: next takes the screen the searching screen started by itself.
        return next(searching);
    }

    /**
     * Keeps the list's order, so equality with List.of also checks the order of plans.
     */
    static List<String> names(List<Subscription> plans) {
        List<String> names = new ArrayList<>();
        for (Subscription plan : plans) {
            names.add(plan.getName());
        }
        return names;
    }

    @Test
    public void plansForMyBodyMetricsSearchFilterAndDeliveryPoint() {
        // A GPS fix at 25.22, 51.50, the Abu Hamour point used in aSinglePlansFilterHasEqualEnds,
        // so the current-location delivery point later falls where only the grill delivers.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.22);
        here.setLongitude(51.50);
        LocationManager locations = (LocationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled as well as given a last fix, so the app sees GPS as usable.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        NewSubscriptionActivity plans = plansForMyMetrics(false);
        // Al Sadd with these metrics yields five plans, and the recommended one comes first.
        assertEquals(5, plans.planArrayList.size());
        assertTrue(plans.planArrayList.get(0).getRecommended());

        EditText search = plans.findViewById(R.id.edt_search);
        // The search narrows planArrayList as the text changes; clearing it brings back all five
        // plans.
        search.setText("bowl");
        assertEquals(List.of("Everyday Bowl"), names(plans.planArrayList));
        search.setText("");
        assertEquals(5, plans.planArrayList.size());

        plans.findViewById(R.id.rl_filter).performClick();
        // Called after the click and before next, because the plans screen goes behind the filter
        // screen.
        leave(plans);
        SubsFilterActivity filter = next(plans);
        RecyclerView categories = filter.findViewById(R.id.rv_category);
        // The row is found by category name in the static categoryFilterList, so the click does
        // not depend on the list's order.
        clickRow(categories, NewSubscriptionActivity.categoryFilterList.indexOf(category("Weight Loss")), R.id.btn_category);
        filter.findViewById(R.id.btn_apply).performClick();
        assertTrue(filter.isFinishing());
        // Runs the restart, start and resume callbacks before the filtered list is checked.
        comeBack(plans);
        // Weight Loss keeps two of the five plans, in this order.
        assertEquals(List.of("Slim Weekday", "Lean Start"), names(plans.planArrayList));
        // The red dot marks that a filter is in effect.
        assertEquals(View.VISIBLE, plans.findViewById(R.id.iv_red_dot).getVisibility());

        // My current location, where only the grill delivers: no weight-loss plan there.
        plans.findViewById(R.id.tv_address_).performClick();
        // Waits for the delivery-point dialog; its row 1 is the current location, and viewId 0
        // clicks the whole row.
        Dialog points = SubscriptionSteps.dialogWith(R.id.relview_delvry_address);
        clickRow(points.findViewById(R.id.relview_delvry_address), 1, 0);
        // A new search runs for the new point, so the test waits until mainList holds the one plan
        // found there.
        idleUntil(() -> plans.mainList.size() == 1, 5000);
        assertEquals(List.of("Grill Power"), names(plans.mainList));
        // The Weight Loss filter still applies, so no plan is left and the modify-search prompt
        // shows.
        assertTrue(plans.planArrayList.isEmpty());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.rl_modify_search).getVisibility());
    }

    @Test
    public void aRestaurantsPlanCategoriesAndPlans() {
        Activity find = SubscriptionSteps.subscriptionList("Al Sadd Street, Doha", 25.2849, 51.502, false);
        // The plan choice opens over the list; Back shows the list.
        Activity choice = next(find);
        choice.findViewById(R.id.img_back).performClick();
        assertTrue(choice.isFinishing());
        RecyclerView restaurants = find.findViewById(R.id.rv_restaurants);
        // The restaurants arrive asynchronously, so the test waits for the adapter before looking
        // up a row.
        idleUntil(() -> restaurants.getAdapter() != null, 5000);
        // rowOf gives the adapter position of the row showing Green Bowl.
        clickRow(restaurants, rowOf(restaurants, "Green Bowl"), 0);
        SelectCategoryActivity categories = next(find);
        idleUntil(() -> categories.mAdapter != null, 5000);
        // Green Bowl has two categories; the collected texts also include the restaurant's name as
        // a heading.
        assertEquals(2, categories.mAdapter.getCount());
        assertTrue(texts(categories).containsAll(List.of("Green Bowl", "Weight Loss", "Balanced")));

        // viewShowing returns the pager page whose heading reads Balanced, so the button clicked
        // belongs to that page and not to whichever page comes first.
        viewShowing(categories.mViewPager, R.id.item_text_head, "Balanced").findViewById(R.id.btn_select).performClick();
        SelectPlanActivity plans = next(categories);
        idleUntil(() -> plans.mViewPager.getAdapter() != null, 5000);
        assertEquals(2, plans.mViewPager.getAdapter().getCount());
        // Prices are shown with two decimals followed by QAR.
        assertTrue(texts(plans).containsAll(List.of("Everyday Bowl", "329.00 QAR", "Green Balance", "1349.50 QAR")));

        viewShowing(plans.mViewPager, R.id.item_text_head, "Green Balance").findViewById(R.id.btn_select_plan).performClick();
        SubscriptionActivity plan = next(plans);
        assertTrue(texts(plan).containsAll(List.of("Green Balance", "1349.50 QAR")));
        // Choosing a plan stores its restaurant's id, r2 here, in prefs under the restaurant_id
        // string key.
        assertEquals("r2", prefs().getString(plan.getString(R.string.restaurant_id)));
    }

    @Test
    public void aPlansWeekScheduleMealsDishAndSubstitutes() {
        NewSubscriptionActivity plans = plansForMyMetrics(false);
        // The card of the plan in its category's row.
        RecyclerView rows = SubscriptionSteps.showAll(plans.findViewById(R.id.rv_subs));
        // Each child of the outer list is one category with its own inner list, rv_main; only the
        // inner list holding Everyday Bowl gets the click.
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView row = rows.getChildAt(i).findViewById(R.id.rv_main);
            if (listTexts(row).contains("Everyday Bowl")) {
                clickRow(row, rowOf(row, "Everyday Bowl"), R.id.rl_main);
            }
        }
        SubscriptionActivity plan = next(plans);
        assertTrue(texts(plan).containsAll(List.of("Everyday Bowl", "329.00 QAR")));

        // The schedule tab shows the list of weeks.
        plan.findViewById(R.id.tv_schedule).performClick();
        RecyclerView weeks = plan.findViewById(R.id.recylerview_subscribe);
        assertTrue(weeks.getAdapter().getItemCount() >= 1);
        // Row 0 is week 1; its rl_first view opens that week's plan.
        clickRow(weeks, 0, R.id.rl_first);
        WeekPlanActivity week = next(plan);
        ViewPager days = week.findViewById(R.id.viewpager);
        assertTrue(texts(week).contains("Week 1"));
        // The pager's first child is the first day's page, which holds that day's meals.
        RecyclerView meals = days.getChildAt(0).findViewById(R.id.recyer_view_weeks);
        // Each meal yields three texts in order: the meal, the dish and its calories with one
        // decimal.
        assertEquals(List.of("Breakfast", "Overnight Oats", "390.0 kcal", "Lunch", "Quinoa Power Bowl", "520.0 kcal",
                "Dinner", "Grilled Chicken Caesar", "430.0 kcal"), listTexts(meals));

        clickRow(meals, rowOf(meals, "Overnight Oats"), R.id.rl_item_menu);
        DishDescriptionActivity dish = next(week);
        // The dish screen gets the plan's restaurant id, the same r2 stored when choosing a plan
        // from Green Bowl.
        assertEquals("r2", dish.getIntent().getStringExtra("restaurentID"));
        // The collected texts serve as the failure message.
        assertTrue(texts(dish).toString(), texts(dish).contains("Overnight Oats"));

        week.findViewById(R.id.tv_view_substitutions).performClick();
        ChangeMealActivity substitutes = next(week);
        RecyclerView list = substitutes.findViewById(R.id.reclyview_change_meal);
        idleUntil(() -> list.getAdapter().getItemCount() > 0, 5000);
        // Surcharges are shown with a plus sign and no space before QAR.
        assertTrue(listTexts(list).containsAll(List.of("Lunch", "Grilled Chicken Caesar", "+39.00QAR", "Dinner", "Quinoa Power Bowl", "+45.00QAR")));
        // Choosing a substitute before subscribing opens an error dialog instead of changing the
        // dish.
        clickRow(list, rowOf(list, "Quinoa Power Bowl"), R.id.rl_add_menu);
        assertEquals(substitutes.getString(R.string.dishes_can_only_be_changed_after_subscribing),
                ((TextView) SubscriptionSteps.dialogWith(R.id.tv_eerror_message).findViewById(R.id.tv_eerror_message)).getText().toString());
    }

    @Test
    public void subscribeAfterLoggingInWithACouponAndCheckOut() {
        // Comes as a guest, so subscribing has to pass through login first.
        NewSubscriptionActivity plans = plansForMyMetrics(true);
        clickRow(plans.findViewById(R.id.rv_recommended), 0, R.id.rl_recommended);
        SubscriptionActivity plan = next(plans);
        plan.findViewById(R.id.tv_subscribe).performClick();
        // The plan screen goes behind login, so it is paused and stopped before the login screen
        // is taken.
        leave(plan);
        LoginActivity login = next(plan);
        ((EditText) login.findViewById(R.id.edt_email)).setText("sara@example.com");
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret1");
        login.findViewById(R.id.rl_login).performClick();
        // The test waits for login to finish, then idles one more second so any work posted after
        // finishing runs before the next assertions.
        idleUntil(login::isFinishing, 5000);
        idleFor(1000);
        assertTrue(login.isFinishing());
        assertEquals("u1", prefs().getString("uid"));
        // Login starts no screen of its own; it only returns to the plan.
        assertNull(shadowOf(login).getNextStartedActivity());
        comeBack(plan);

        // The same button, now logged in, opens the basket instead of login.
        plan.findViewById(R.id.tv_subscribe).performClick();
        MyBasketSubscribeActivity basket = next(plan);
        assertEquals("899.00 QAR", ((TextView) basket.findViewById(R.id.tv_total_quanty)).getText().toString());
        ((EditText) basket.findViewById(R.id.edt_coupon_code)).setText("HEALTHY15");
        basket.findViewById(R.id.tv_apply).performClick();
        // couponAppliedSubsc is a static flag set when the coupon is accepted, and it is reset in
        // newProcess.
        idleUntil(() -> MyBasketSubscribeActivity.couponAppliedSubsc, 5000);
        // 15% off the 899.00 plan, delivered free.
        assertEquals("764.15 QAR", ((TextView) basket.findViewById(R.id.tv_total_quanty)).getText().toString());

        basket.findViewById(R.id.tv_check_out).performClick();
        CompleteOrderActivity checkout = next(basket);
        RadioGroup addresses = checkout.findViewById(R.id.rg_addresses);
        RadioGroup phones = checkout.findViewById(R.id.rg_phones);
        // Sara's saved addresses and phones load asynchronously, two of each.
        idleUntil(() -> addresses.getChildCount() == 2 && phones.getChildCount() == 2, 5000);
        checkout.findViewById(R.id.tv_place_order).performClick();
        MySubscriptionsActivity mine = next(checkout);
        // The count reaches 3 once the new subscription is listed.
        idleUntil(() -> ((TextView) mine.findViewById(R.id.tv_number_of_subscriptions)).getText().toString().equals("3"), 5000);
        assertTrue(listTexts(mine.findViewById(R.id.relcyleview_my_subscriptions)).contains("#5003"));
        // The fake API's stored subscription, found by its number, shows what the app sent.
        JsonObject created = api.find("subscriptions", "number", "5003");
        assertEquals("sp1", created.get("planId").getAsString());
        assertEquals("HEALTHY15", created.get("coupon").getAsString());
        // The stored total matches the discounted one shown in the basket, to within 0.001.
        assertEquals(764.15, created.getAsJsonObject("price").get("total").getAsDouble(), 0.001);
    }

    @Test
    public void aCouponWithPartOfAUnitTakesAllOfItOffThePlan() {
        // The stored coupon's amount is changed before the app fetches it, so a fixed amount with
        // a fractional part is applied.
        api.find("coupons", "code", "WELCOME10").addProperty("amount", 10.5);
        NewSubscriptionActivity plans = plansForMyMetrics(false);
        clickRow(plans.findViewById(R.id.rv_recommended), 0, R.id.rl_recommended);
        SubscriptionActivity plan = next(plans);
        // Not a guest, so subscribing goes straight to the basket.
        plan.findViewById(R.id.tv_subscribe).performClick();
        MyBasketSubscribeActivity basket = next(plan);
        ((EditText) basket.findViewById(R.id.edt_coupon_code)).setText("WELCOME10");
        basket.findViewById(R.id.tv_apply).performClick();
        idleUntil(() -> MyBasketSubscribeActivity.couponAppliedSubsc, 5000);
        // 1799.75 - 10.50, delivered free.
        assertEquals("1789.25 QAR", ((TextView) basket.findViewById(R.id.tv_total_quanty)).getText().toString());
    }

    /** Opens the filter, lets the pins be placed, applies, and comes back to the plans. */
    static void filter(NewSubscriptionActivity plans, float priceMin, float priceMax) {
        // A negative priceMin leaves the pins where the filter screen placed them, so the default
        // range is what gets applied.
        plans.findViewById(R.id.rl_filter).performClick();
        leave(plans);
        SubsFilterActivity filter = next(plans);
        RangeBar price = filter.findViewById(R.id.price_seekbar);
        if (priceMin >= 0) {
            price.setRangePinsByValue(priceMin, priceMax);
        }
        filter.findViewById(R.id.btn_apply).performClick();
        // The plans screen is brought back only after Apply has finished the filter screen.
        comeBack(plans);
    }

    @Test
    public void theFiltersDefaultRangeKeepsEveryPlanAndItsPriceBoundsAreInclusive() {
        NewSubscriptionActivity plans = plansForMyMetrics(false);
        // Applies the default range untouched.
        filter(plans, -1, -1);
        // The dearest plan costs 1799.75: the bar's upper end must still hold it.
        assertEquals(5, plans.planArrayList.size());
        // Applying any filter shows the red dot, even one that removes no plan.
        assertEquals(View.VISIBLE, plans.findViewById(R.id.iv_red_dot).getVisibility());

        // The bounds equal the 329.00 and 899.00 plan prices seen in the other tests, so three
        // plans kept shows that both ends count.
        filter(plans, 329, 899);
        assertEquals(List.of("Everyday Bowl", "Slim Weekday", "Lean Start"), names(plans.planArrayList));
        assertEquals("3 healthy meal plans found", ((TextView) plans.findViewById(R.id.tv_total_rest_found)).getText().toString());
    }

    @Test
    public void aSinglePlansFilterHasEqualEnds() {
        // At Abu Hamour only Grill Power is found.
        NewSubscriptionActivity plans = plansForMyMetrics("Abu Hamour, Doha", 25.22, 51.50, false);
        assertEquals(List.of("Grill Power"), names(plans.planArrayList));
        filter(plans, -1, -1);
        assertEquals(List.of("Grill Power"), names(plans.planArrayList));
        // Its one daily calorie count is both ends of the calorie bar.
        assertEquals("1922", NewSubscriptionActivity.calMin);
        assertEquals("1922", NewSubscriptionActivity.calMax);
    }

    /**
     * Fails the test with the category's name when the filter list has no such category.
     */
    private static com.bralemex.modal.SubscriptionFilterCategory category(String name) {
        for (com.bralemex.modal.SubscriptionFilterCategory c : NewSubscriptionActivity.categoryFilterList) {
            if (c.getCategory().equals(name)) {
                return c;
            }
        }
        throw new AssertionError("no category " + name);
    }
}
