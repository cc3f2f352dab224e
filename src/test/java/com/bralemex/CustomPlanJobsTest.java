/*
 * Walks a custom meal plan from the subscription mode screen to its checkout under Robolectric.
 * createMyOwnPlan opens the dish list, addMeal puts one dish on a date and slot through the
 * calendar sheet, and checkOut opens the checkout and waits for its address and phone choices. The
 * tests search and filter the dishes, fill days, and check the count, the totals and the
 * minimum-meals rule on the meal, plan and checkout screens. One test also reads the subscription
 * the server stored. SubscriptionSteps.newProcess() runs before each test.
 */
package com.bralemex;

import static com.bralemex.SubscriptionSteps.clickRow;
import static com.bralemex.SubscriptionSteps.leave;
import static com.bralemex.SubscriptionSteps.listTexts;
import static com.bralemex.SubscriptionSteps.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.activity.CompleteOrderActivity;
import com.bralemex.activity.MySubscriptionsActivity;
import com.bralemex.activity.RestaurantDetails.MenuFilterActivity;
import com.bralemex.activity.Subscription.SelectMealPlan.SelectMealsActivity;
import com.bralemex.activity.Subscription.ViewPlanActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

/** Job 32: a custom meal plan, from the subscription mode to its checkout; its minimum and totals. */
@RunWith(RobolectricTestRunner.class)
public class CustomPlanJobsTest extends AppTestBase {

    @Before
    public void newProcess() {
        SubscriptionSteps.newProcess();
    }

    static SelectMealsActivity createMyOwnPlan() {
        // The false flag and the Al Sadd coordinates are passed through to openSubscriptionMode
        // unchanged.
        Activity choice = SubscriptionSteps.openSubscriptionMode("Al Sadd Street, Doha", 25.2849, 51.502, false);
        choice.findViewById(R.id.cl_create_own_plan).performClick();
        SelectMealsActivity meals = next(choice);
        // The dish list arrives from the server after the screen opens, so the wait lasts until it
        // holds at least one dish.
        idleUntil(() -> meals.dishMealMasterList.size() > 0, 5000);
        return meals;
    }

    /** Adds a meal for the day that many days ahead, at the first or second slot (a date already planned keeps its slot). */
    static void addMeal(SelectMealsActivity meals, String name, int daysAhead, int slot) {
        RecyclerView list = meals.findViewById(R.id.rvMealPlan);
        clickRow(list, rowOf(list, name), R.id.cl_add);
        Dialog sheet = SubscriptionSteps.dialogWith(R.id.rv_CustomCalender);
        SubscriptionSteps.pickDate(sheet, LocalDate.now().plusDays(daysAhead));
        // A slot is tapped only when IS_TIME_ENABLE is false.
        if (!meals.IS_TIME_ENABLE) {
            sheet.findViewById(slot == 1 ? R.id.txt_time_1 : R.id.txt_time_2).performClick();
        }
        sheet.findViewById(R.id.txt_confirm).performClick();
        // idleFor(0) runs the tasks already posted without moving the clock, so the count and
        // amount are updated before the caller reads them.
        idleFor(0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static CompleteOrderActivity checkOut(ViewPlanActivity plan) {
        plan.findViewById(R.id.txt_view_cart).performClick();
        CompleteOrderActivity checkout = next(plan);
        RadioGroup addresses = checkout.findViewById(R.id.rg_addresses);
        RadioGroup phones = checkout.findViewById(R.id.rg_phones);
        // Both radio groups are filled from server replies; the wait lasts until each holds two
        // entries, for up to 5 s.
        idleUntil(() -> addresses.getChildCount() == 2 && phones.getChildCount() == 2, 5000);
        return checkout;
    }

    @Test
    public void customMealPlanSearchFilterAddViewAndCheckOut() {
        SelectMealsActivity meals = createMyOwnPlan();
        RecyclerView list = meals.findViewById(R.id.rvMealPlan);
        // The unfiltered list holds 4 dishes.
        assertEquals(4, list.getAdapter().getItemCount());

        ((EditText) meals.findViewById(R.id.edt_search_dish)).setText("bowl");
        idleFor(0);
        // "bowl" leaves one dish, Quinoa Power Bowl; only the first text is compared.
        assertEquals(List.of("Quinoa Power Bowl"), listTexts(list).subList(0, 1));
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) meals.findViewById(R.id.edt_search_dish)).setText("");
        idleFor(0);

        meals.findViewById(R.id.card_filter).performClick();
        MenuFilterActivity filter = next(meals);
        ExpandableListView groups = filter.findViewById(R.id.expandableList);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Each child row is built straight from the adapter rather than found on screen,
                // and the check icon is clicked on the row whose text is Lunch.
                View row = adapter.getChildView(g, c, false, null, groups);
                if (((TextView) row.findViewById(R.id.txt_filter_item)).getText().toString().equals("Lunch")) {
                    row.findViewById(R.id.imv_filter_item).performClick();
                }
            }
        }
        filter.findViewById(R.id.txt_apply_filter).performClick();
        // The Lunch filter leaves 2 dishes, and the dot marks the filter as active.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(listTexts(list).containsAll(List.of("Quinoa Power Bowl", "Grilled Chicken Caesar")));
        assertEquals(View.VISIBLE, meals.findViewById(R.id.img_filter_dot).getVisibility());

        addMeal(meals, "Quinoa Power Bowl", 3, 1);
        addMeal(meals, "Quinoa Power Bowl", 3, 1);
        addMeal(meals, "Grilled Chicken Caesar", 3, 1);
        addMeal(meals, "Grilled Chicken Caesar", 4, 2);
        addMeal(meals, "Grilled Chicken Caesar", 4, 2);
        // 2 Quinoa and 1 Caesar on day 3 plus 2 Caesar on day 4 make 5 meals.
        assertEquals("5", text(meals, R.id.txt_cart_item_count));
        assertEquals("207.00 QAR", text(meals, R.id.txt_item_amount));

        meals.findViewById(R.id.txt_view_cart).performClick();
        leave(meals);
        ViewPlanActivity plan = next(meals);
        assertEquals("207.00 QAR", text(plan, R.id.txt_sub_total_amount));
        assertEquals("20.00 QAR", text(plan, R.id.txt_delivery_amount));
        // 207.00 subtotal + 20.00 delivery = 227.00.
        assertEquals("227.00 QAR", text(plan, R.id.txt_total_amount));

        CompleteOrderActivity checkout = checkOut(plan);
        checkout.findViewById(R.id.tv_place_order).performClick();
        MySubscriptionsActivity mine = next(checkout);
        // The server stores the new plan as subscription 5003; its two deliveries are the two
        // dates chosen, and its meal quantities must add up to the 5 meals.
        JsonObject created = api.find("subscriptions", "number", "5003");
        assertEquals("cmp1", created.get("customPlanId").getAsString());
        assertEquals(2, created.getAsJsonArray("deliveries").size());
        assertEquals(227.0, created.getAsJsonObject("price").get("total").getAsDouble(), 0.001);
        int count = 0;
        for (JsonElement delivery : created.getAsJsonArray("deliveries")) {
            for (JsonElement meal : delivery.getAsJsonObject().getAsJsonArray("meals")) {
                count += meal.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        assertEquals(5, count);
    }

    @Test
    public void checkoutWaitsForTheMinimumAndTotalsKeepTheirFraction() {
        SelectMealsActivity meals = createMyOwnPlan();
        // A new plan shows that 5 meals are needed, with 0 chosen.
        assertEquals(meals.getString(R.string.min_meals_required_0, 5), text(meals, R.id.txt_minimum_meal));
        addMeal(meals, "Quinoa Power Bowl", 2, 1);
        addMeal(meals, "Green Detox Juice", 2, 2);
        addMeal(meals, "Overnight Oats", 6, 2);
        addMeal(meals, "Grilled Chicken Caesar", 6, 1);
        // The juice joined the 2nd at its first slot; the 6th keeps the second slot.
        assertEquals("4", text(meals, R.id.txt_cart_item_count));
        assertEquals("131.50 QAR", text(meals, R.id.txt_item_amount));
        // 4 of the 5 required meals give 80.0%.
        assertEquals(meals.getString(R.string._50_till_min_subscription, "80.0%"), text(meals, R.id.txt_minimum_subscription));

        meals.findViewById(R.id.txt_view_cart).performClick();
        leave(meals);
        ViewPlanActivity plan = next(meals);
        // 131.50 + 20.00 delivery = 151.50.
        assertEquals("151.50 QAR", text(plan, R.id.txt_total_amount));
        plan.findViewById(R.id.txt_view_cart).performClick();
        // Below the minimum, checkout starts no activity and a dialog names the 5 required meals.
        assertNull(shadowOf(plan).getNextStartedActivity());
        assertEquals(plan.getString(R.string.minimum_meals_required, 5),
                ((TextView) SubscriptionSteps.dialogWith(R.id.tv_net_message).findViewById(R.id.tv_net_message)).getText().toString());

        ExpandableListView days = plan.findViewById(R.id.expandableList);
        // Group 0 is the earliest day, the 2nd; child 1 there is the juice.
        View juice = days.getExpandableListAdapter().getChildView(0, 1, false, null, days);
        assertEquals("Green Detox Juice", ((TextView) juice.findViewById(R.id.txt_dish_name)).getText().toString());
        juice.findViewById(R.id.img_increase).performClick();
        assertEquals("5", text(plan, R.id.txt_cart_item_count));
        // One more juice makes 5 meals; the total rises by 21.50, from 151.50 to 173.00, and the
        // minimum reads 100.0%.
        assertEquals("173.00 QAR", text(plan, R.id.txt_total_amount));
        assertEquals(plan.getString(R.string._50_till_min_subscription, "100.0%"), text(plan, R.id.txt_minimum_subscription));
        CompleteOrderActivity checkout = checkOut(plan);
        // The checkout shows the 173.00 total less the 20.00 delivery, printed with one decimal.
        assertEquals("153.0 QAR", text(checkout, R.id.tv_basket_price));
        // With the minimum met, the checkout stays open.
        assertFalse(checkout.isFinishing());
    }
}
