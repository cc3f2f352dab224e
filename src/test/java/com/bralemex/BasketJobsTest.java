/*
 * Checks the rules of the basket total under Robolectric. OrderSteps reaches home at a saved
 * address, opens Beirut Grill, adds dishes and opens the basket. The tests then change lines,
 * apply coupons, switch to collection and try to check out, reading each total from the basket's
 * text views. freshProcess() runs before each test.
 */
package com.bralemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.activity.CompleteOrderActivity;
import com.bralemex.activity.DetailRestaurantsActivity;
import com.bralemex.activity.MyBasketActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 23: the basket, and the rules of its total (delivery fee, coupon, minimum order). */
@RunWith(RobolectricTestRunner.class)
public class BasketJobsTest extends AppTestBase {

    @Before
    public void freshProcess() {
        OrderSteps.freshProcess();
    }

    @Test
    public void changeTheBasketApplyACouponCollectAndGoToCheckout() {
        DetailRestaurantsActivity restaurant = OrderSteps.openRestaurant(OrderSteps.homeAtSavedAddress(), "Beirut Grill");
        OrderSteps.add(restaurant, "Hummus Beiruti");
        OrderSteps.add(restaurant, "Knafeh", "Extra cheese");
        OrderSteps.add(restaurant, "Foul Medames");
        MyBasketActivity basket = OrderSteps.openBasket(restaurant);
        RecyclerView lines = basket.findViewById(R.id.recycleViewBasket);
        OrderSteps.clickRow(lines, "Hummus Beiruti", R.id.add_img);
        OrderSteps.clickRow(lines, "Foul Medames", R.id.remove_img);
        // 2 x 22.00 + (28.00 + 6.00), and the 10.00 fee below the 100.00 of free delivery
        assertEquals("78.00 QAR", text(basket, R.id.tv_sub_total_quanty));
        // The total adds the 10.00 fee: 78.00 + 10.00 = 88.00.
        assertEquals("88.00 QAR", text(basket, R.id.tv_total_quanty));

        ((EditText) basket.findViewById(R.id.edt_coupon_code)).setText("WELCOME10");
        basket.findViewById(R.id.tv_apply).performClick();
        OrderSteps.awaitMessage("Coupon applied successfully.");
        // WELCOME10 takes 10.00 off: 88.00 − 10.00 = 78.00.
        assertEquals("78.00 QAR", text(basket, R.id.tv_total_quanty));

        basket.findViewById(R.id.rel_collection).performClick();
        // Choosing collection drops the delivery fee to zero.
        assertEquals("0.00 QAR", text(basket, R.id.tv_delivery_fee_quanty));
        basket.findViewById(R.id.tv_check_out).performClick();
        CompleteOrderActivity checkout = next(basket);
        // The price passed on is 78.00 less the 10.00 coupon, with no fee, so 68.00; trim() drops
        // any padding around the extra, and "c" marks collection.
        assertEquals("68.00", checkout.getIntent().getStringExtra("basket_price").trim());
        assertEquals("c", checkout.getIntent().getStringExtra("customerCollect"));
    }

    @Test
    public void aCouponTheServerRefusesShowsItsReasonAndLeavesTheTotal() {
        DetailRestaurantsActivity restaurant = OrderSteps.openRestaurant(OrderSteps.homeAtSavedAddress(), "Beirut Grill");
        OrderSteps.add(restaurant, "Knafeh", "Vanilla ice cream");
        MyBasketActivity basket = OrderSteps.openBasket(restaurant);
        // Both codes are tried on the same basket in turn; each must show its own reason.
        for (String[] refused : new String[][]{{"RAMADAN20", "This coupon has expired"}, {"SPRING5", "This coupon code is not valid"}}) {
            ((EditText) basket.findViewById(R.id.edt_coupon_code)).setText(refused[0]);
            basket.findViewById(R.id.tv_apply).performClick();
            OrderSteps.awaitMessage(refused[1]);
        }
        assertFalse(DetailRestaurantsActivity.couponApplied);
        // After two refusals no coupon is marked applied, and the total keeps its value from
        // before any coupon was tried.
        assertEquals("46.00 QAR", text(basket, R.id.tv_total_quanty));
    }

    @Test
    public void aBasketAtOrBelowTheMinimumOrderCannotCheckOut() {
        DetailRestaurantsActivity restaurant = OrderSteps.openRestaurant(OrderSteps.homeAtSavedAddress(), "Beirut Grill");
        OrderSteps.add(restaurant, "Hummus Beiruti");
        OrderSteps.add(restaurant, "Hummus Beiruti");
        MyBasketActivity basket = OrderSteps.openBasket(restaurant);
        // Two hummus make 44.00; removing one leaves 22.00, below the 30.00 minimum.
        OrderSteps.clickRow(basket.findViewById(R.id.recycleViewBasket), "Hummus Beiruti", R.id.subtraction_img);
        assertEquals("22.00 QAR", text(basket, R.id.tv_sub_total_quanty));

        basket.findViewById(R.id.tv_check_out).performClick();
        OrderSteps.awaitMessage("Please exceed the minimum order value of 30.00 QAR");
        // The minimum-order message replaces the checkout, so the basket starts no activity.
        assertNull(OrderSteps.started(basket));
    }

    private static String text(MyBasketActivity basket, int id) {
        return ((TextView) basket.findViewById(id)).getText().toString();
    }
}
