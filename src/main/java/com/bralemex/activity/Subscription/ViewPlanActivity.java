/*
 * Shows a meal plan received as a flat list of MealSchdule entries, regrouped by meal date into an
 * expandable list, and keeps the pricing footer in step with edits. onCreate reads the extras,
 * wires the clicks, attaches the adapter and then builds the groups. Each quantity change or
 * removal arrives through an adapter callback and is applied to both the flat viewMyPlanList and
 * the grouped planList. It then re-runs the totals, the description and the progress bar. Checkout
 * needs the summed quantities to reach the minimum, and on destroy the remaining flat list is
 * posted on the default EventBus.
 */
package com.bralemex.activity.Subscription;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bralemex.R;
import com.bralemex.activity.CompleteOrderActivity;
import com.bralemex.activity.DetailRestaurantsActivity;
import com.bralemex.adapters.subscription.ViewMealAdapter;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.MealSchdule;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.SubsPlan.ViewPlanData;
import com.bralemex.modal.eventbus.EventBusViewPlanData;
import com.bralemex.utills.AppUtils;
import com.bralemex.utills.Constants;
import com.bralemex.utills.CustomTypefaceSpan;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class ViewPlanActivity extends AppCompatActivity {

    AppCompatImageView imgBack;
    ExpandableListView expandableListView;
    AppCompatTextView txtMealDescription, txtMinimumMealCount, txtQuantityCount, txtTotalAmount, txtCheckout, txtSubTotal, txtDeliveryAmount, txtFinalAmount, txtMinimumSubscription;
    /**
     * Flat list of plan entries from the viewPlan extra; totals and the checkout extras are
     * computed from this list, not from the groups.
     */
    ArrayList<MealSchdule> viewMyPlanList = new ArrayList<>();
    /**
     * One ViewPlanData per meal date, sorted by date; the adapter renders it and delivery is
     * charged once per element.
     */
    ArrayList<ViewPlanData> planList = new ArrayList<>();

    /**
     * Maps each date key to the entries on that date; LinkedHashMap keeps first-seen date order
     * until planList is sorted.
     */
    private final LinkedHashMap<String, ArrayList<MealSchdule>> pairList = new LinkedHashMap<>();

    public ArrayList<DishesModal> mealsList = new ArrayList<>();
    ProgressBar progressBar;
    /**
     * Holds the sum of getDishQuantity over viewMyPlanList, recomputed on each call to
     * upDatePriceAndQuantity.
     */
    int minimumMeals = 0;
    double totalAmount = 0, totalSum = 0;
    /**
     * maxProgressDivide is the minimum meal count and minimumProgressPart is the percentage one
     * meal adds, e.g. 100 / 4 = 25.
     */
    double progress = 0, maxProgress = 100, maxProgressDivide = 0, minimumProgressPart = 0;
    /**
     * Flat delivery fee per date group; finalDeliveryCharge and finalAmount are derived from it on
     * each recompute.
     */
    double deliveryCharge = 10, finalDeliveryCharge = 0, finalAmount = 0;
    int days = 0;
    private LatLng mLatLng;
    private String address = "";
    /**
     * Threshold from the minimumMealsCount extra (0 if absent) that the summed quantities must
     * reach before checkout.
     */
    private int minimumMealsCount = 0;
    ViewMealAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_plan);

        imgBack = findViewById(R.id.img_back);
        expandableListView = findViewById(R.id.expandableList);
        txtMealDescription = findViewById(R.id.txt_meal_description);
        txtMinimumMealCount = findViewById(R.id.txt_minimum_meal);
        txtQuantityCount = findViewById(R.id.txt_cart_item_count);
        txtTotalAmount = findViewById(R.id.txt_item_amount);
        txtCheckout = findViewById(R.id.txt_view_cart);
        progressBar = findViewById(R.id.progress_bar);
        txtSubTotal = findViewById(R.id.txt_sub_total_amount);
        txtDeliveryAmount = findViewById(R.id.txt_delivery_amount);
        txtFinalAmount = findViewById(R.id.txt_total_amount);
        txtMinimumSubscription = findViewById(R.id.txt_minimum_subscription);

        mLatLng = getIntent().getParcelableExtra("lat_long");
        address = getIntent().getStringExtra("address");
        minimumMealsCount = getIntent().getIntExtra("minimumMealsCount", 0);
        maxProgressDivide = getIntent().getIntExtra("minimumMealsCount", 0);
        // This is double division, so a missing extra (0) yields Infinity rather than an
        // exception; a count of 4 gives 25 per meal.
        minimumProgressPart = maxProgress / (double) (maxProgressDivide);
        txtMinimumMealCount.setText(getResources().getString(R.string.min_meals_required_0, minimumMealsCount));
        // Both lists arrive as Serializable extras and are cast back to ArrayList; viewPlan must
        // be present because setViewPlanList iterates it.
        viewMyPlanList = (ArrayList<MealSchdule>) getIntent().getSerializableExtra("viewPlan");
        mealsList = (ArrayList<DishesModal>) getIntent().getSerializableExtra("selectMeal");

        // The label starts at 0% until the first recompute in setViewPlanList overwrites it.
        txtMinimumSubscription.setText(getResources().getString(R.string._50_till_min_subscription, "0%"));

        // The adapter is created before the groups exist; setViewPlanList then refills planList in
        // place (clear, then add) rather than assigning a new list.
        clickListener();
        setItemAdapter();
        setViewPlanList();

    }

    // Let's set Up View Plan List .
    private void setViewPlanList() {
        // Both are rebuilt from scratch; without clearing, a second call would append duplicate
        // groups.
        pairList.clear();
        planList.clear();
        for (int i = 0; i < viewMyPlanList.size(); i++) {
            // Example: entries dated A, B, A give A -> [1st, 3rd] and B -> [2nd].
            setData(viewMyPlanList, i);
        }
        if (!pairList.isEmpty()) {
            days = 0;
            for (Map.Entry<String, ArrayList<MealSchdule>> m : pairList.entrySet()) {
                days++;
                String key = m.getKey();
                // Each group starts collapsed and carries the highest calorie value among its
                // dishes.
                planList.add(new ViewPlanData(key, false, getMaxCalories(m.getValue()), m.getValue()));
            }
        }
        // Headers are parsed with this pattern in the default locale; if either one fails to
        // parse, the pair compares as equal and the stack trace is printed.
        SimpleDateFormat myFormat = new SimpleDateFormat("EEE dd MMM yyyy");
        Collections.sort(planList, new Comparator<ViewPlanData>() {
            @Override
            public int compare(ViewPlanData s1, ViewPlanData s2) {
                int result = 0;
                try {
                    result = myFormat.parse(s1.getHeader()).compareTo(myFormat.parse(s2.getHeader()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
        // Totals must run after planList is filled, since delivery is charged per element of
        // planList, and before changeStringColor, which reads the refreshed minimumMeals.
        upDatePriceAndQuantity(viewMyPlanList);
        changeStringColor();
    }

    // Let's get Max Calories From the List....
    private int getMaxCalories(ArrayList<MealSchdule> value) {
        // Groups are never empty here because each one is created with its first entry, so
        // Collections.max always has an element; the result is truncated to int.
        MealSchdule maxCalories = Collections.max(value, (o1, o2) -> {
            if (o1.getCalories() > o2.getCalories()) {
                return 1;
            }
            return 0;
        });
        return (int) maxCalories.getCalories();
    }

    private void setData(ArrayList<MealSchdule> viewMyPlanList, int i) {
        // Groups by getMealsDate: the first entry for a date opens a new list, and later entries
        // are appended to it.
        if (!pairList.containsKey(viewMyPlanList.get(i).getMealsDate())) {
            newDishData(viewMyPlanList, i);
        } else {
            addNewDishData(viewMyPlanList, i);
        }
    }

    private void addNewDishData(ArrayList<MealSchdule> viewMyPlanList, int i) {
        pairList.get(viewMyPlanList.get(i).getMealsDate()).add(viewMyPlanList.get(i));
    }

    private void newDishData(ArrayList<MealSchdule> viewMyPlanList, int i) {
        ArrayList<MealSchdule> dishDataList = new ArrayList<>();
        dishDataList.add(viewMyPlanList.get(i));
        pairList.put(viewMyPlanList.get(i).getMealsDate(), dishDataList);
    }

    // Bind String with Color....
    private void changeStringColor() {
        // The two counts are formatted as "<n> meals" and "<n> days" into the resource text, and
        // those same phrases are then searched for so they can be coloured and set in bold.
        String mainString = getResources().getString(R.string.you_have_4_meals_across_2_days_in_your_meal_plan, (minimumMeals + " meals"), (planList.size() + " days"));
        SpannableString spannable_Str = new SpannableString(mainString);
        // The patterns are built only from digits and plain words, so they match literally; the
        // text is lowercased for matching, every occurrence found is styled, and the offsets are
        // applied to the spannable.
        Pattern time = Pattern.compile((minimumMeals + " meals").toLowerCase(Locale.ROOT));
        Pattern date = Pattern.compile((planList.size() + " days").toLowerCase(Locale.ROOT));
        Matcher time_matcher = time.matcher(mainString.toLowerCase(Locale.ROOT));
        Matcher date_matcher = date.matcher(mainString.toLowerCase(Locale.ROOT));
        while (time_matcher.find()) {
            spannable_Str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.calorie_color)), time_matcher.start(),
                    time_matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            CustomTypefaceSpan nameTypeface = new CustomTypefaceSpan("", ResourcesCompat.getFont(this, R.font.gotham_bold));
            spannable_Str.setSpan(nameTypeface, time_matcher.start(), time_matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        while (date_matcher.find()) {
            spannable_Str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.calorie_color)), date_matcher.start(),
                    date_matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            CustomTypefaceSpan nameTypeface = new CustomTypefaceSpan("", ResourcesCompat.getFont(this, R.font.gotham_bold));
            spannable_Str.setSpan(nameTypeface, date_matcher.start(), date_matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txtMealDescription.setText(spannable_Str, TextView.BufferType.SPANNABLE);
    }

    private void setItemAdapter() {
        // Each callback receives the group index (position) and the child index within that group
        // (pos).
        listAdapter = new ViewMealAdapter(this,planList, new ViewMealAdapter.ViewPlanInterface() {
            @Override
            public void increaseItemQuantity(int position, int pos) {
                int increaseItem = planList.get(position).getDishesList().get(pos).getDishQuantity() + 1;
                // The quantity is written to the matching flat entry, found through contains and
                // indexOf, and to the grouped entry, because totals are summed from the flat list
                // while the adapter shows the groups.
                if (viewMyPlanList.contains(planList.get(position).getDishesList().get(pos))) {
                    int index = viewMyPlanList.indexOf(planList.get(position).getDishesList().get(pos));
                    viewMyPlanList.get(index).setDishQuantity(increaseItem);
                }
                planList.get(position).getDishesList().get(pos).setDishQuantity(increaseItem);
                updatePriceQuantityAndDescription();
            }

            @Override
            public void decreaseItemQuantity(int position, int pos) {
                // A quantity below 1 is never stored: at quantity 1, a decrease removes the dish
                // instead.
                if (planList.get(position).getDishesList().get(pos).getDishQuantity() > 1) {
                    int decreaseItem = planList.get(position).getDishesList().get(pos).getDishQuantity() - 1;
                    if (viewMyPlanList.contains(planList.get(position).getDishesList().get(pos))) {
                        int index = viewMyPlanList.indexOf(planList.get(position).getDishesList().get(pos));
                        viewMyPlanList.get(index).setDishQuantity(decreaseItem);
                    }
                    planList.get(position).getDishesList().get(pos).setDishQuantity(decreaseItem);
                    updatePriceQuantityAndDescription();
                } else {
                    removeMeal(position, pos);
                }
            }

            @Override
            public void removeItem(int position, int pos) {
                removeMeal(position, pos);
            }
        });

        expandableListView.setAdapter(listAdapter);

        // The expanded or collapsed state of each group is mirrored into its ViewPlanData.
        expandableListView.setOnGroupCollapseListener(groupPosition -> {
            planList.get(groupPosition).setExpand(false);
        });

        expandableListView.setOnGroupExpandListener(groupPosition -> {
            planList.get(groupPosition).setExpand(true);
        });

    }

    private void removeMeal(int position, int pos) {
        // The flat entry is removed by object and the grouped one by index; this order matters
        // because the child must still be at pos when it is looked up for the flat removal.
        viewMyPlanList.remove(planList.get(position).getDishesList().get(pos));
        planList.get(position).getDishesList().remove(pos);
        // A date with no dishes left is dropped, which also lowers delivery by one fee, e.g. going
        // from 3 dates to 2 cuts delivery from 30.00 to 20.00.
        if (planList.get(position).getDishesList().isEmpty()) {
            planList.remove(position);
        }
        updatePriceQuantityAndDescription();
    }

    private void openDialog(String message) {
        // The dialog is not cancelable, so back or outside taps do nothing and only its button
        // dismisses it; the transparent window background leaves the layout's own background
        // visible.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.network_dialog);
        RelativeLayout no_btn = dialog.findViewById(R.id.rl_dialog_netok);
        TextView mMessage = dialog.findViewById(R.id.tv_net_message);
        mMessage.setText(message);
        no_btn.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Shared refresh after every edit: totals come first so the description uses the new count,
     * then the list is redrawn, and the screen closes once the flat list is empty.
     */
    private void updatePriceQuantityAndDescription() {
        upDatePriceAndQuantity(viewMyPlanList);
        changeStringColor();
        listAdapter.notifyDataSetChanged();
        if (viewMyPlanList.isEmpty()) {
            finish();
        }
    }

    /**
     * Rebuilds all totals from zero. Example: 12.50 x2 and 8.00 x1 over 2 dates give a subtotal of
     * 33.00 and 3 meals, delivery of 2 x 10 = 20.00, and a final of 53.00.
     */
    private void upDatePriceAndQuantity(ArrayList<MealSchdule> viewMyPlanList) {
        minimumMeals = 0;
        totalAmount = 0;
        totalSum = 0;
        finalDeliveryCharge = 0;
        finalAmount = 0;
        for (MealSchdule mealSchdule : viewMyPlanList) {
            // Here totalAmount is the line total for one entry and is reset on each pass; totalSum
            // accumulates these line totals.
            totalAmount = 0;
            minimumMeals += mealSchdule.getDishQuantity();
            double amount = 0;
            amount += mealSchdule.getPrice().getAmount();
            totalAmount = amount * mealSchdule.getDishQuantity();
            totalSum = totalSum + totalAmount;
        }
        // String.format without a Locale uses the default locale's decimal separator.
        txtTotalAmount.setText(String.format("%.2f", totalSum) + " " + AppUtils.getCurrecny(this));
        txtSubTotal.setText(String.format("%.2f", totalSum) + " " + AppUtils.getCurrecny(this));
        txtQuantityCount.setText("" + minimumMeals);

        // Delivery is one fee per date group in planList, no matter how many meals that date
        // holds.
        finalDeliveryCharge = deliveryCharge * (double) planList.size();
        finalAmount = totalSum + finalDeliveryCharge;
        txtDeliveryAmount.setText(String.format("%.2f", finalDeliveryCharge) + " " + AppUtils.getCurrecny(this));
        txtFinalAmount.setText(String.format("%.2f", finalAmount) + " " + AppUtils.getCurrecny(this));

        updateProgressBar();
    }

    private void clickListener() {
        imgBack.setOnClickListener(v -> finish());

        txtCheckout.setOnClickListener(v -> {
            // This compares summed quantities, not distinct dishes: with a minimum of 5,
            // quantities 2 + 2 = 4 show the dialog, while 2 + 3 = 5 go on to checkout.
            if (minimumMeals >= minimumMealsCount) {
                // Shared cart state is cleared only when the plan goes to checkout.
                clearCart();
                Intent intent = new Intent(getApplicationContext(), CompleteOrderActivity.class);
                // dummyData() builds a new object on each call; all three calls read the same
                // intent extras, so their values agree.
                intent.putExtra("card_payment", dummyData().isCardPayment());
                intent.putExtra("restaurant_name", "" + dummyData().getName());
                intent.putExtra("restaurant_modal", dummyData());
                intent.putExtra("lat_long", new LatLng(mLatLng.latitude, mLatLng.longitude));
                intent.putExtra("from", "custom_meals");
                // Basket price and count are sent as strings, and the price is the subtotal before
                // delivery.
                intent.putExtra("basket_price", "" + totalSum);
                intent.putExtra("basket_total", "" + minimumMeals);
                intent.putExtra("customerCollect", "d");
                intent.putExtra("viewPlan", viewMyPlanList);
                intent.putExtra("viewPlanData", true);
                startActivity(intent);
            } else {
                openDialog(getResources().getString(R.string.minimum_meals_required, minimumMealsCount));
            }
        });

    }
    /**
     * Trace with a minimum of 3 and 2 meals: the first pass sets 33.33 (bar 34) and the second
     * sets min(2 * 100 / 3, 100) = 66.67 (bar 67). The loop ends at min(meals * 100 / minimum,
     * 100), or at 0 when there are no meals.
     */
    private void updateProgressBar() {
        progress = 0;
        progressBar.setProgress((int) progress);
        for (int i = minimumMeals; i > 0; i--) {
            if (progressBar.getProgress() == 0) {
                progress = minimumProgressPart;
                progressBar.setProgress((int) Math.ceil(progress));
            } else {
                // Once progress is capped at exactly maxProgress, the remaining passes are
                // skipped; e.g. a minimum of 2 with 3 meals reaches 100 on the second pass.
                if (progress != 100) {
                    progress = Math.min((minimumMeals - i + 1) * maxProgress / maxProgressDivide, maxProgress);
                    progressBar.setProgress((int) Math.ceil(progress));
                }
            }
        }
        // The label shows the raw double, while the bar was set to its ceiling.
        txtMinimumSubscription.setText(getResources().getString(R.string._50_till_min_subscription, progress + "%"));
    }

    /**
     * Builds a placeholder restaurant named Custom meals for checkout, taking its id from the
     * requestId extra and its card flag from isCardPayment (false if absent).
     */
    private RestaurantModal dummyData() {
        RestaurantModal restaurantModal = new RestaurantModal();
        restaurantModal.setId(getIntent().getStringExtra("requestId"));
        restaurantModal.setName("Custom meals");
        restaurantModal.setBrand("Custom meals");
        restaurantModal.setCardPayment(getIntent().getBooleanExtra("isCardPayment", false));
        return restaurantModal;
    }

    @Override
    protected void onDestroy() {
        // This is posted on every destroy, whether after back, after checkout or after the plan is
        // emptied, and it carries the flat list with its edited quantities.
        EventBus.getDefault().post(new EventBusViewPlanData(viewMyPlanList));
        super.onDestroy();
    }

    /**
     * Empties the shared static cart and resets the stored restaurants, coordinates and price
     * bounds; preparedCartItemList is null-checked, but mStoreCartItemList is cleared directly.
     */
    private void clearCart() {
        if (DetailRestaurantsActivity.preparedCartItemList != null) {
            DetailRestaurantsActivity.preparedCartItemList.clear();
        }
        Constants.mStoreCartItemList.clear();
        Constants.mStoredRestaurantModal = null;
        Constants.mCurrentRestaurantModal = null;
        Constants.mStoreLatLng = null;
        Constants.mCurrentLatLng = null;
        Constants.minimumPrice = 0;
        Constants.maximumPrice = 0;
    }

}
