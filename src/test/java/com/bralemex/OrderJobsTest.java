package com.bralemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.activity.AddReviewActivity;
import com.bralemex.activity.CompleteOrderActivity;
import com.bralemex.activity.DetailRestaurantsActivity;
import com.bralemex.activity.LoginActivity;
import com.bralemex.activity.MainActivity;
import com.bralemex.activity.ManageOrderNewActivity;
import com.bralemex.activity.ManageOrdersActivity;
import com.bralemex.activity.MyBasketActivity;
import com.bralemex.activity.MyOrdersActivity;
import com.bralemex.activity.TrackDriverActivity;
import com.bralemex.adapters.CheckOutSavedCardsAdapter;
import com.bralemex.fcm.AklyFirebaseMessagingService;
import com.bralemex.stub.OrderRoutes;
import com.bralemex.stub.PusherStandIn;
import com.bralemex.testing.ShadowSupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 24-27: checkout and confirmation, my orders, reviews, the courier on the map; the rules of
 * the order's price, a refused card, paging, and order-status pushes reaching the screen in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSupportMapFragment.class, instrumentedPackages = "com.google.android.gms.maps")
public class OrderJobsTest extends AppTestBase {

    /** The courier positions go through the Pusher stand-in, which the app finds as it starts. */
    @BeforeClass
    public static void startPusher() throws Exception {
        // Runs once for the whole class, before the first @Before and before any activity starts.
        PusherStandIn.launch();
    }

    @Before
    public void freshProcess() {
        // Without it, basket lines, a coupon or an order list left by an earlier test would add to
        // this test's totals and counts.
        OrderSteps.freshProcess();
    }

    @Test
    public void placeACashOrderAndSeeItConfirmed() {
        MainActivity confirmation = placeOrder(basket("Hummus Beiruti", "Hummus Beiruti"));
        assertEquals("#5202", text(confirmation, R.id.txt_order_number));
        assertEquals("pending", text(confirmation, R.id.txt_order_status));
        // Two Hummus Beiruti at 22.00 make 44.00, which is under the 100.00 of free delivery, so
        // the 10.00 fee is added: 44.00 + 10.00 = 54.00.
        assertEquals("54.00 QAR", text(confirmation, R.id.txt_total_amount));
        // Besides the screen, the new order lands in the api's orders table with the logged-in
        // user u1 as owner.
        assertEquals("pending", str(order(5202), "status"));
        assertEquals("u1", str(order(5202), "userId"));
    }

    @Test
    public void theConfirmedPriceIsTheBasketsWithOptionsQuantitiesCouponAndFee() {
        DetailRestaurantsActivity restaurant = OrderSteps.openRestaurant(OrderSteps.homeAtSavedAddress(), "Beirut Grill");
        OrderSteps.add(restaurant, "Knafeh", "Vanilla ice cream");
        OrderSteps.add(restaurant, "Hummus Beiruti");
        OrderSteps.add(restaurant, "Hummus Beiruti");
        OrderSteps.add(restaurant, "Foul Medames");
        MyBasketActivity basket = OrderSteps.openBasket(restaurant);
        // The Knafeh row's text joins dish and option with a newline; its plus raises it from 1 to
        // 2 units, and the minus on Foul Medames lowers that row from 1 to 0.
        OrderSteps.clickRow(basket.findViewById(R.id.recycleViewBasket), "Knafeh\n+Vanilla ice cream", R.id.add_img);
        OrderSteps.clickRow(basket.findViewById(R.id.recycleViewBasket), "Foul Medames", R.id.subtraction_img);
        ((EditText) basket.findViewById(R.id.edt_coupon_code)).setText("HEALTHY15");
        basket.findViewById(R.id.tv_apply).performClick();
        OrderSteps.awaitMessage("Coupon applied successfully.");
        // 2 x (28.00 + 8.00) + 2 x 22.00 + 0 x Foul Medames = 116.00; 15 % off leaves 98.60, under
        // the 100.00 of free delivery, so the 10.00 fee is due
        assertEquals("108.60 QAR", text(basket, R.id.tv_total_quanty));
        basket.findViewById(R.id.tv_check_out).performClick();
        // The basket is still the activity that started the checkout, so next takes the checkout
        // from it.
        CompleteOrderActivity checkout = next(basket);
        // Two rows, so the Foul Medames line left at zero units is not among the checkout's
        // summary rows.
        assertEquals(2, ((RecyclerView) checkout.findViewById(R.id.rv_order_summary)).getAdapter().getItemCount());
        MainActivity confirmation = placeOrder(checkout);
        // 15 % of the 116.00 before the coupon: 116.00 x 0.15 = 17.40.
        assertEquals("17.40 QAR", text(confirmation, R.id.txt_discount_price));
        assertEquals("10.00 QAR", text(confirmation, R.id.txt_delivery_fee_price));
        assertEquals("108.60 QAR", text(confirmation, R.id.txt_total_amount));
    }

    @Test
    public void aCardPaymentIsRefusedAndNoOrderIsPlaced() {
        CompleteOrderActivity checkout = next(basket("Hummus Beiruti", "Hummus Beiruti"));
        // Saved cards arrive asynchronously, and clickRow fails with an AssertionError if no row
        // shows the number yet.
        idleUntil(() -> ((RecyclerView) checkout.findViewById(R.id.rv_saved_cards)).getAdapter().getItemCount() > 0, 5000);
        checkout.findViewById(R.id.rb_card).performClick();
        OrderSteps.clickRow(checkout.findViewById(R.id.rv_saved_cards), "411111******1111", R.id.rb_item);
        checkout.findViewById(R.id.tv_place_order).performClick();
        OrderSteps.awaitMessage("Payment service is not available");
        assertFalse(checkout.isFinishing());
        // After the refusal the checkout stays open, and u1 still has the 12 orders that the
        // orders list also counts, so no new row was written.
        assertEquals(12, ordersOf("u1"));
    }

    @Test
    public void aCouponWithPartOfAUnitTakesAllOfItOffTheBasket() {
        // The seeded coupon's amount is changed in the api's table before the basket asks for it,
        // so the app reads 7.5 from the server.
        api.find("coupons", "code", "WELCOME10").addProperty("amount", 7.5);
        DetailRestaurantsActivity restaurant = OrderSteps.openRestaurant(OrderSteps.homeAtSavedAddress(), "Beirut Grill");
        OrderSteps.add(restaurant, "Hummus Beiruti");
        OrderSteps.add(restaurant, "Hummus Beiruti");
        MyBasketActivity basket = OrderSteps.openBasket(restaurant);
        ((EditText) basket.findViewById(R.id.edt_coupon_code)).setText("WELCOME10");
        basket.findViewById(R.id.tv_apply).performClick();
        OrderSteps.awaitMessage("Coupon applied successfully.");
        // 2 x 22.00 - 7.50
        assertEquals("36.50 QAR", text(basket, R.id.tv_sub_total_quanty));
    }

    @Test
    public void theSecondSavedCardTappedIsTheOnlyOneChosen() {
        // A deep copy of card cd1 under a new id and number, so the checkout lists two saved cards
        // that differ only in these fields.
        JsonObject card = api.find("cards", "id", "cd1").deepCopy();
        card.addProperty("id", "cd2");
        card.addProperty("number", "555555******4444");
        api.table("cards").add(card);
        CompleteOrderActivity checkout = next(basket("Hummus Beiruti", "Hummus Beiruti"));
        RecyclerView cards = checkout.findViewById(R.id.rv_saved_cards);
        idleUntil(() -> cards.getAdapter().getItemCount() == 2, 5000);
        checkout.findViewById(R.id.rb_card).performClick();
        OrderSteps.clickRow(cards, "411111******1111", R.id.rb_item);
        OrderSteps.clickRow(cards, "555555******4444", R.id.rb_item);
        // getPositionn is read as the adapter's chosen index: 1 is the second row. The two radio
        // checks below show the first choice was cleared, not kept alongside.
        assertEquals(1, ((CheckOutSavedCardsAdapter) cards.getAdapter()).getPositionn());
        assertFalse(((RadioButton) OrderSteps.row(cards, "411111******1111").itemView.findViewById(R.id.rb_item)).isChecked());
        assertTrue(((RadioButton) OrderSteps.row(cards, "555555******4444").itemView.findViewById(R.id.rb_item)).isChecked());
    }

    @Test
    public void myOrdersSortTheHistoryOpenAnOrderAndFollowPushes() {
        MyOrdersActivity orders = myOrders();
        assertEquals("12", text(orders, R.id.tv_number_of_orders));
        RecyclerView list = orders.findViewById(R.id.relcyleview_my_order);
        // A push for 5111 while the list is in front changes that row's status label to Ready.
        push("ready", 5111);
        assertTrue(OrderSteps.shows(OrderSteps.row(list, "#5111").itemView, "Ready"));
        orders.findViewById(R.id.rl_sort).performClick();
        // The sort screen is started from the list; returnResult hands its choice back, and Z to A
        // by brand puts Spice Route first.
        Activity sort = next(orders);
        sort.findViewById(R.id.rl_name_ZtoA).performClick();
        OrderSteps.returnResult(sort, orders);
        assertEquals("Spice Route", orders.ordersModalList.get(0).getRestaurant().getBrand());

        OrderSteps.clickRow(list, "#5111", R.id.rel_main);
        ManageOrderNewActivity order = next(orders);
        // The details load asynchronously, so the test waits until the header shows this order's
        // number before reading status and total.
        idleUntil(() -> "#5111".equals(text(order, R.id.txt_order_number)), 5000);
        assertEquals("cooking", text(order, R.id.txt_order_status));
        assertEquals("81.00 QAR", text(order, R.id.txt_total_amount));
        // The open details screen takes the completed push, and its leave-review link then starts
        // AddReviewActivity.
        push("completed", 5111);
        assertEquals("completed", text(order, R.id.txt_order_status));
        order.findViewById(R.id.txt_leave_review).performClick();
        assertTrue(next(order) instanceof AddReviewActivity);
    }

    @Test
    public void myOrdersPageByOffsetNewestFirstWithoutRepeats() {
        MyOrdersActivity orders = myOrders();
        RecyclerView list = orders.findViewById(R.id.relcyleview_my_order);
        // The first page holds 10 of u1's 12 orders.
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling far past the end asks for the next page, which adds the other 2.
        list.scrollBy(0, 100000);
        idleUntil(() -> list.getAdapter().getItemCount() == 12, 5000);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < orders.ordersModalList.size(); i++) {
            ids.add(orders.ordersModalList.get(i).getId());
        }
        List<Integer> expected = new ArrayList<>();
        // Ids from 5112 down while above 5100, that is 5112 to 5101: twelve ids, newest first,
        // with none repeated across the two pages.
        for (int id = 5112; id > 5100; id--) {
            expected.add(id);
        }
        assertEquals(expected, ids);
    }

    @Test
    public void aLaterPageThatCannotLoadLeavesTheOrdersShown() {
        MyOrdersActivity orders = myOrders();
        RecyclerView list = orders.findViewById(R.id.relcyleview_my_order);
        // With the api stopped, the next page's request fails.
        api.stop();
        list.scrollBy(0, 100000);
        // The progress dialog is up while that request runs. After the failure it closes, the
        // first page stays visible and the no-orders view stays hidden.
        assertTrue(orders.progressDialog.isShowing());
        idleUntil(() -> !orders.progressDialog.isShowing(), 5000);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, orders.findViewById(R.id.rl_no_orders_found).getVisibility());
    }

    @Test
    public void anOrderLinkOpensTheOrderInTheOlderScreen() {
        loginWithLocation();
        // The link reaches the app through the splash screen, which after its wait starts
        // ManageOrdersActivity with order 5109.
        ManageOrdersActivity order = next(openLink("https://foodapp.example/orders/5109"));
        idleUntil(() -> "#5109".equals(text(order, R.id.tv_order_id)), 5000);
        assertEquals("Your order is Rejected", text(order, R.id.tv_your_order_is_pending));
        assertEquals("77.20 QAR", text(order, R.id.tv_total));
    }

    @Test
    public void leaveAReviewOfACompletedOrder() {
        MyOrdersActivity orders = myOrders();
        OrderSteps.clickRow(orders.findViewById(R.id.relcyleview_my_order), "#5108", R.id.rel_main);
        ManageOrderNewActivity order = next(orders);
        // The review link appears only once the order's details have loaded.
        idleUntil(() -> order.findViewById(R.id.txt_leave_review).getVisibility() == View.VISIBLE, 5000);
        order.findViewById(R.id.txt_leave_review).performClick();
        AddReviewActivity review = next(order);
        ((RatingBar) review.findViewById(R.id.rating_bar_food_quality)).setRating(4);
        ((RatingBar) review.findViewById(R.id.rating_bar_delivery)).setRating(5);
        ((EditText) review.findViewById(R.id.edt_comment)).setText("Knafeh still warm");
        review.findViewById(R.id.rl_add_review).performClick();
        // The review screen finishes with a result; returnResult gives it back to the order screen
        // and resumes it, after which the success message shows.
        OrderSteps.returnResult(review, order);
        OrderSteps.awaitMessage("Your review has been submitted successfully.");
        // lastReview takes the last entry of restaurant r1's reviews array, where the new review
        // ends up.
        JsonObject left = lastReview("r1");
        assertEquals("Knafeh still warm", str(left, "comment"));
        assertEquals("5108", str(left, "orderNumber"));
        assertEquals(5, left.get("deliveryRating").getAsInt());
        assertTrue(order(5108).get("hasReview").getAsBoolean());
    }

    @Test
    public void rateTheLastOrderFromTheHomePrompt() {
        loginWithLocation();
        // Lets home's delayed work run before looking for the rating prompt among its dialogs.
        idleFor(2100);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rl_submit_review) != null, 5000);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Beirut Grill West Bay", ((TextView) prompt.findViewById(R.id.tv_review_restaurant_name)).getText().toString());
        ((RatingBar) prompt.findViewById(R.id.rating_bar_food_quality)).setRating(5);
        ((RatingBar) prompt.findViewById(R.id.rating_bar_delivery)).setRating(3);
        prompt.findViewById(R.id.rl_submit_review).performClick();
        OrderSteps.awaitMessage("Your review has been submitted successfully.");
        // The prompt rates order 5112, the highest of u1's order ids, as the paging test's order
        // shows.
        assertEquals("5112", str(lastReview("r1"), "orderNumber"));
        assertTrue(order(5112).get("hasReview").getAsBoolean());
    }

    @Test
    public void aPushedCompletionLetsTheConfirmationOpenTheReview() {
        MainActivity confirmation = placeOrder(basket("Hummus Beiruti", "Hummus Beiruti"));
        View leaveReview = confirmation.findViewById(R.id.txt_leave_review);
        assertEquals(View.GONE, leaveReview.getVisibility());
        // A push about another order leaves this one alone.
        push("completed", 5111);
        assertEquals(View.GONE, leaveReview.getVisibility());
        // The push for 5202, the order just placed, shows the link on the confirmation.
        push("completed", 5202);
        assertEquals(View.VISIBLE, leaveReview.getVisibility());
        leaveReview.performClick();
        // The click starts AddReviewActivity, and its orderID extra carries the order number as a
        // string.
        Intent review = shadowOf(confirmation).getNextStartedActivity();
        assertEquals(AddReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("5202", review.getStringExtra("orderID"));
    }

    @Test
    public void followTheCourierOnTheMap() throws Exception {
        // A different account than Sara's, logged in through the login screen, before order 5201
        // is opened from a link.
        logIn("tracking.tester@mail.example", "secret2");
        ManageOrdersActivity order = next(openLink("https://foodapp.example/orders/5201"));
        idleUntil(() -> order.findViewById(R.id.rl_leave_review).getVisibility() == View.VISIBLE, 5000);
        // On this screen rl_leave_review leads to tracking: clicking it starts
        // TrackDriverActivity.
        order.findViewById(R.id.rl_leave_review).performClick();
        TrackDriverActivity track = next(order);
        // Waits until the app's pusher has subscribed to the channel named by the order number, so
        // the courier's move is not sent before the screen listens.
        idleUntil(() -> ApplicationAkly.pusher.getChannel("5201") != null && ApplicationAkly.pusher.getChannel("5201").isSubscribed(), 5000);
        assertEquals("Omar Khalil", text(track, R.id.tv_driver_name));

        OrderRoutes.delivererMoved(api, 5201, 25.2990, 51.5240, 180);
        idleUntil(() -> "4.0".equals(text(track, R.id.tv_track_time)), 5000);
        // The marker is moved only after further idling, so the test waits before reading it.
        idleFor(2100);
        // driverLocationMarker is private, so reflection reads it to compare the marker's position
        // with the point just sent.
        Field marker = TrackDriverActivity.class.getDeclaredField("driverLocationMarker");
        marker.setAccessible(true);
        assertEquals(new LatLng(25.2990, 51.5240), ((Marker) marker.get(track)).getPosition());
    }

    /** Logs in as Sara, picks her saved address and puts the dishes in the basket of Beirut Grill. */
    private static MyBasketActivity basket(String... dishes) {
        DetailRestaurantsActivity restaurant = OrderSteps.openRestaurant(OrderSteps.homeAtSavedAddress(), "Beirut Grill");
        for (String dish : dishes) {
            OrderSteps.add(restaurant, dish);
        }
        MyBasketActivity basket = OrderSteps.openBasket(restaurant);
        // Checkout is already clicked here, so callers take the CompleteOrderActivity with
        // next(basket) or pass the basket to placeOrder.
        basket.findViewById(R.id.tv_check_out).performClick();
        return basket;
    }

    /** From the basket's checkout: places the order in cash and follows to the confirmation. */
    private static MainActivity placeOrder(MyBasketActivity basket) {
        return placeOrder((CompleteOrderActivity) next(basket));
    }

    private static MainActivity placeOrder(CompleteOrderActivity checkout) {
        // Place order is pressed only once a phone is checked in rg_phones, which fills in
        // asynchronously.
        idleUntil(() -> ((RadioGroup) checkout.findViewById(R.id.rg_phones)).getCheckedRadioButtonId() != View.NO_ID, 5000);
        checkout.findViewById(R.id.tv_place_order).performClick();
        // The checkout finishes once the order is placed, after starting home and the
        // confirmation.
        idleUntil(checkout::isFinishing, 5000);
        // The confirmation over home (the last one started comes first).
        MainActivity confirmation = launch(shadowOf(checkout).getNextStartedActivity());
        // Drops the other started intent, home, so a later next or getNextStartedActivity does not
        // pick it up.
        shadowOf(checkout).getNextStartedActivity();
        idleFor(100);
        return confirmation;
    }

    private static MyOrdersActivity myOrders() {
        MainActivity home = loginWithLocation();
        ListView menu = home.lvMenu;
        // Clicks the menu's third item (position and id 2), with the adapter's own row view, to
        // open My orders.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        MyOrdersActivity orders = next(home);
        // Returns only once the first page of orders has loaded.
        idleUntil(() -> orders.ordersModalList.size() > 0, 5000);
        return orders;
    }

    /** An order-status push as Firebase hands it to the app's messaging service. */
    private static void push(String status, int order) {
        RemoteMessage message = new RemoteMessage.Builder("orders@fcm.googleapis.com")
                .addData("status", status).addData("reservationNumber", String.valueOf(order)).build();
        // Each call sets up a new instance of the messaging service; the idle after it lets the
        // updates it posts to the main looper reach the screen in front.
        Robolectric.setupService(AklyFirebaseMessagingService.class).onMessageReceived(message);
        idleFor(100);
    }

    private static Activity openLink(String link) {
        // A view intent for the link, aimed at SplashActivity by name, as a link tap would deliver
        // it.
        Activity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClassName("com.bralemex", "com.bralemex.activity.SplashActivity"));
        idleFor(2500);
        return splash;
    }

    /** Sara, who let the app use the location (home asks for it otherwise). */
    private static MainActivity loginWithLocation() {
        OrderSteps.grantLocation();
        return loginAsSara();
    }

    /** Logs in through the login screen with another account than Sara's. */
    private static MainActivity logIn(String email, String password) {
        OrderSteps.grantLocation();
        // With the tutorial marked as seen, the splash screen's next screen is the login, which
        // next casts to LoginActivity.
        prefs().putBoolean("is_shown_tutorial", true);
        Activity splash = launchApp();
        idleFor(2500);
        LoginActivity login = next(splash);
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.rl_login).performClick();
        return next(login);
    }

    private JsonObject order(int id) {
        // Orders are found by id as a string; a missing order gives null and the caller's get
        // fails.
        return api.find("orders", "id", String.valueOf(id));
    }

    private int ordersOf(String userId) {
        int count = 0;
        for (JsonElement e : api.table("orders")) {
            // Counts only the rows whose userId matches; a row without userId makes str throw.
            count += str(e.getAsJsonObject(), "userId").equals(userId) ? 1 : 0;
        }
        return count;
    }

    private JsonObject lastReview(String restaurantId) {
        JsonObject restaurant = api.find("restaurants", "id", restaurantId);
        // The last element of r1's reviews array; an empty array makes get(-1) throw.
        return restaurant.getAsJsonArray("reviews").get(restaurant.getAsJsonArray("reviews").size() - 1).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        // A missing key makes get return null and getAsString throw a NullPointerException.
        return o.get(key).getAsString();
    }

    private static String text(Activity activity, int id) {
        // A view that is not a TextView fails the cast with a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
