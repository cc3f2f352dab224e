/*
 * Walks a logged-in user through My Subscriptions under Robolectric: the list with its count and
 * sort, a subscription's schedule by week, one day's meals, swapping a meal, rescheduling
 * deliveries, and opening a subscription from an https link. Each test starts from
 * SubscriptionSteps.newProcess. openMySubscriptions and openNextWeek lead from the drawer to a
 * TestWeekPlanActivity whose week holds a delivery after today; showDay then pages to a matching
 * future day and returns that page's meal list. Dates are compared as ISO text against today in
 * Asia/Qatar. The subscription JsonObjects that api.find returns are read again after the app acts
 * and show its changes.
 */
package com.bralemex;

import static com.bralemex.SubscriptionSteps.clickRow;
import static com.bralemex.SubscriptionSteps.comeBack;
import static com.bralemex.SubscriptionSteps.leave;
import static com.bralemex.SubscriptionSteps.listTexts;
import static com.bralemex.SubscriptionSteps.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralemex.activity.ChangeMealActivity;
import com.bralemex.activity.MainActivity;
import com.bralemex.activity.MySubscriptionsActivity;
import com.bralemex.activity.ScheduleSubscriptionActivity;
import com.bralemex.activity.SortByOrderActivity;
import com.bralemex.activity.TestWeekPlanActivity;
import com.bralemex.modal.MealSchdule;
import com.bralemex.modal.ScheduleDateItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.function.Predicate;

/** Job 33: my subscriptions, their schedule, rescheduling a delivery and swapping a meal. */
@RunWith(RobolectricTestRunner.class)
public class MySubscriptionsJobsTest extends AppTestBase {

    @Before
    public void newProcess() {
        SubscriptionSteps.newProcess();
    }

    /** Home's drawer, "My Subscriptions", with the list loaded. */
    static MySubscriptionsActivity openMySubscriptions() {
        SubscriptionSteps.grantLocation();
        MainActivity home = loginAsSara();
        home.findViewById(R.id.tv_open_menu).performClick();
        // Drawer item 3 opens My Subscriptions; its row view is built from the adapter and passed
        // along with the click.
        home.lvMenu.performItemClick(home.lvMenu.getAdapter().getView(3, null, home.lvMenu), 3, 3);
        MySubscriptionsActivity mine = next(home);
        // The list counts as loaded once the count reads "2", the two subscriptions #5001 and
        // #5002.
        idleUntil(() -> text(mine, R.id.tv_number_of_subscriptions).equals("2"), 5000);
        return mine;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a subscription of the list and the week of its schedule holding the first delivery after today. */
    static TestWeekPlanActivity openNextWeek(MySubscriptionsActivity mine, String number) {
        RecyclerView list = mine.findViewById(R.id.relcyleview_my_subscriptions);
        clickRow(list, rowOf(list, number), R.id.rel_main);
        ScheduleSubscriptionActivity schedule = next(mine);
        schedule.findViewById(R.id.tv_schedule).performClick();
        RecyclerView weeks = schedule.findViewById(R.id.recylerview_subscribe);
        int week = 0;
        // Weeks are scanned from the first until one whose last day is after today; if no week
        // qualifies, get throws IndexOutOfBoundsException.
        while (!future(ScheduleSubscriptionActivity.listWeekWise.get(week).getScheduleDateItems())) {
            week++;
        }
        clickRow(weeks, week, R.id.rl_first);
        leave(schedule);
        return next(schedule);
    }

    private static boolean future(List<ScheduleDateItem> days) {
        // Only a week's last day is compared, so a week ending tomorrow qualifies even when its
        // other days are past; yyyy-MM-dd strings sort in date order.
        return days.get(days.size() - 1).getDeliveryDate().compareTo(today()) > 0;
    }

    static String today() {
        // Today's date in Qatar, in the yyyy-MM-dd form of LocalDate.toString, which the delivery
        // dates are compared against as text.
        return LocalDate.now(ZoneId.of("Asia/Qatar")).toString();
    }

    /** Shows the first future day that passes the test and returns its page's list. */
    static RecyclerView showDay(TestWeekPlanActivity week, Predicate<ScheduleDateItem> test) {
        ViewPager pager = week.findViewById(R.id.viewpager);
        int page = 0;
        // Skips pages dated today or earlier and pages the test rejects; a week with no match runs
        // past the end of the list.
        while (week.list.get(page).getDeliveryDate().compareTo(today()) <= 0 || !test.test(week.list.get(page))) {
            page++;
        }
        pager.setCurrentItem(page);
        idleFor(0);
        // After the pager has moved, instantiateItem returns that page's fragment, whose view
        // holds the day's meal list.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return fragment.getView().findViewById(R.id.recyer_view_weeks);
    }

    private static boolean hasMeal(ScheduleDateItem day, String name) {
        for (MealSchdule meal : day.getMeals()) {
            if (meal.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mySubscriptionsListSortOpenAndScheduleByWeek() {
        MySubscriptionsActivity mine = openMySubscriptions();
        RecyclerView list = mine.findViewById(R.id.relcyleview_my_subscriptions);
        List<String> rows = listTexts(list);
        // By default #5002 is listed before #5001.
        assertTrue(rows.toString(), rows.indexOf("#5002") >= 0 && rows.indexOf("#5002") < rows.indexOf("#5001"));

        mine.findViewById(R.id.rl_sort).performClick();
        SortByOrderActivity sort = next(mine);
        sort.findViewById(R.id.rl_order_FtoC).performClick();
        // The sort screen's result is fed back to the list screen by hand, after which #5001 comes
        // first.
        shadowOf(mine).receiveResult(new Intent(mine, SortByOrderActivity.class), shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        rows = listTexts(list);
        assertTrue(rows.toString(), rows.indexOf("#5001") < rows.indexOf("#5002"));

        TestWeekPlanActivity week = openNextWeek(mine, "#5001");
        List<String> shown = texts(week);
        assertTrue(shown.toString(), shown.get(0).startsWith("Week "));
        // A test that accepts every day gives the first future day.
        RecyclerView meals = showDay(week, d -> true);
        assertTrue(listTexts(meals).containsAll(List.of("Breakfast", "Overnight Oats", "Lunch")));

        // The week survives its recreation, as on a rotation.
        ActivityController<TestWeekPlanActivity> again = Robolectric.buildActivity(TestWeekPlanActivity.class, week.getIntent()).setup();
        // A second instance is built from the week's own intent and recreated, and it must still
        // show the meal.
        again.recreate();
        idleFor(0);
        assertTrue(listTexts(showDay(again.get(), d -> true)).contains("Overnight Oats"));
    }

    @Test
    public void swappingAMealOffersThatDaysSubstitutesAndChargesTheDifference() {
        MySubscriptionsActivity mine = openMySubscriptions();
        TestWeekPlanActivity week = openNextWeek(mine, "#5001");
        JsonObject sub = api.find("subscriptions", "number", "5001");
        // The total before the swap, compared with the same object's total afterwards.
        double total = sub.getAsJsonObject("price").get("total").getAsDouble();

        // A day whose lunch is the Caesar salad: the quinoa bowl may replace it, for 6.00 more.
        RecyclerView meals = showDay(week, d -> hasMeal(d, "Grilled Chicken Caesar"));
        // The day on screen is read back by pager position so that its delivery can be found by id
        // after the swap.
        ScheduleDateItem day = week.list.get(((ViewPager) week.findViewById(R.id.viewpager)).getCurrentItem());
        clickRow(meals, rowOf(meals, "Grilled Chicken Caesar"), R.id.imv_edit);
        leave(week);
        ChangeMealActivity change = next(week);
        RecyclerView substitutes = change.findViewById(R.id.reclyview_change_meal);
        idleUntil(() -> substitutes.getAdapter().getItemCount() > 0, 5000);
        assertTrue(listTexts(substitutes).containsAll(List.of("Quinoa Power Bowl", "+6.00QAR")));
        clickRow(substitutes, rowOf(substitutes, "Quinoa Power Bowl"), R.id.rl_add_menu);
        Dialog confirm = SubscriptionSteps.dialogWith(R.id.tv_reschedule);
        assertTrue(((TextView) confirm.findViewById(R.id.tv_message)).getText().toString().contains("+6.00"));
        confirm.findViewById(R.id.tv_reschedule).performClick();
        idleUntil(change::isFinishing, 5000);
        assertTrue(change.isFinishing());
        // The total grows by exactly the 6.00 difference, within 0.001.
        assertEquals(total + 6, sub.getAsJsonObject("price").get("total").getAsDouble(), 0.001);
        comeBack(week);
        // After comeBack the week is read again; the swapped delivery, matched by id, has the bowl
        // and no longer the salad.
        for (ScheduleDateItem shown : week.list) {
            if (shown.getDeliveryId().equals(day.getDeliveryId())) {
                assertTrue(hasMeal(shown, "Quinoa Power Bowl") && !hasMeal(shown, "Grilled Chicken Caesar"));
            }
        }

        // A Monday or Wednesday, whose lunch is the quinoa bowl: only that day's substitute, the Caesar salad.
        meals = showDay(week, d -> d.getDay() == 1 || d.getDay() == 3);
        clickRow(meals, rowOf(meals, "Quinoa Power Bowl"), R.id.imv_edit);
        ChangeMealActivity other = next(week);
        RecyclerView offered = other.findViewById(R.id.reclyview_change_meal);
        idleUntil(() -> offered.getAdapter().getItemCount() > 0, 5000);
        // Exactly these four texts, so no other substitute is offered.
        assertEquals(List.of("Lunch", "0.00 QAR", "Grilled Chicken Caesar", "430.0 kcal"), listTexts(offered));
    }

    @Test
    public void reschedulingMovesARegularDeliveryAfterTheLastAndACustomOneToTheDateAndSlotChosen() {
        MySubscriptionsActivity mine = openMySubscriptions();
        TestWeekPlanActivity week = openNextWeek(mine, "#5001");
        showDay(week, d -> true);
        ScheduleDateItem day = week.list.get(((ViewPager) week.findViewById(R.id.viewpager)).getCurrentItem());
        JsonObject sub = api.find("subscriptions", "number", "5001");
        // The end date before rescheduling, kept as a string.
        String end = sub.get("end").getAsString();
        week.findViewById(R.id.tv_reschedule_delivery).performClick();
        SubscriptionSteps.dialogWith(R.id.tv_reschedule).findViewById(R.id.tv_reschedule).performClick();
        idleUntil(week::isFinishing, 5000);
        // The moved delivery keeps its id, records the date it left, and lands after the old end,
        // which becomes the new end.
        JsonObject moved = delivery(sub, day.getDeliveryId());
        assertEquals(day.getDeliveryDate(), moved.get("rescheduledFrom").getAsString());
        assertTrue(moved.get("date").getAsString().compareTo(end) > 0);
        assertEquals(moved.get("date").getAsString(), sub.get("end").getAsString());

        // The custom plan: its last delivery onto a new date at the second slot...
        JsonObject custom = api.find("subscriptions", "number", "5002");
        // A null id selects the last delivery in array order; this object is checked again after
        // the app has moved it.
        JsonObject last = delivery(custom, null);
        TestWeekPlanActivity customWeek = openNextWeek(mine, "#5002");
        showDay(customWeek, d -> hasMeal(d, "Quinoa Power Bowl"));
        customWeek.findViewById(R.id.tv_reschedule_delivery).performClick();
        Dialog sheet = SubscriptionSteps.dialogWith(R.id.rv_CustomCalender);
        // Ten days after today in Qatar is picked in the sheet's calendar.
        LocalDate newDate = LocalDate.parse(today()).plusDays(10);
        SubscriptionSteps.pickDate(sheet, newDate);
        assertEquals("18:00 - 20:00", ((TextView) sheet.findViewById(R.id.txt_time_2)).getText().toString());
        sheet.findViewById(R.id.txt_time_2).performClick();
        sheet.findViewById(R.id.txt_confirm).performClick();
        idleUntil(customWeek::isFinishing, 5000);
        assertEquals(newDate.toString(), last.get("date").getAsString());
        // The last delivery now carries the picked date and the second slot's text.
        assertEquals("18:00 - 20:00", last.get("slot").getAsString());
    }

    /** The delivery of that id (the last one when null) as the server keeps it. */
    static JsonObject delivery(JsonObject sub, String id) {
        // With a null id every entry matches, so the loop ends on the last entry; with an id it
        // keeps the last match, and it returns null when nothing matches.
        JsonObject found = null;
        for (JsonElement e : sub.getAsJsonArray("deliveries")) {
            if (id == null || e.getAsJsonObject().get("id").getAsString().equals(id)) {
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    @Test
    public void appLinkOpensTheSubscription() {
        SubscriptionSteps.grantLocation();
        loginAsSara();
        // An https link to subscription 5001, aimed explicitly at SplashActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://foodapp.example/subscriptions/5001"))
                .setClassName("com.bralemex", "com.bralemex.activity.SplashActivity");
        Activity splash = launch(link);
        // After 2500 ms the splash has passed to My Subscriptions, which opens that subscription's
        // schedule in turn.
        idleFor(2500);
        MySubscriptionsActivity mine = next(splash);
        ScheduleSubscriptionActivity schedule = next(mine);
        assertTrue(texts(schedule).contains("Lean Start"));
        // The static plan field holds the linked subscription's number.
        assertEquals(5001, MySubscriptionsActivity.categorySubscriptionPlan.getNumber());
    }
}
