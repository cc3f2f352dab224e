/*
 * Filter screen for subscription plans that reads and writes the static filter state kept on
 * NewSubscriptionActivity. onCreate first binds the views and the category grid through init. It
 * then sets the price and calorie range bars to the Constants bounds, and presets their pins and
 * the highlighted plan button from the stored values. Taps on the four plan buttons toggle a
 * single highlighted choice held in local flags. Apply copies the pin values and the chosen
 * category from categoryFilterList back into the shared fields, reports them to Mixpanel and
 * closes, while back closes without writing anything.
 */
package com.bralemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.SubscriptionFilterCategoryAdapter;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.Constants;
import com.appyvet.materialrangebar.RangeBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class SubsFilterActivity extends BaseDiloagActivity implements View.OnClickListener {

    private RangeBar priceSeekBar, caloriesSeekbar;
    private Button btnApplyFilter,btnBfLunch, btnFulDay, btnLunchDinner, btnLunchOnly;
    private ImageView ivBack;
    private RecyclerView rvCategory;
    /**
     * Label of the highlighted plan button, or empty when none is highlighted; it is set alongside
     * the flags below.
     */
    private String selectedTab = "";
    /**
     * At most one of these flags is true at a time: every branch that sets one clears the other
     * three, and tapping the active button clears all four.
     */
    private boolean isBfLunch = false, isFullDay = false, isLunchDinner = false, isLunchOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subs_filter);
        init();

        priceSeekBar.setTickEnd(Constants.maximumPrice);
        priceSeekBar.setTickStart(Constants.minimumPrice);

        caloriesSeekbar.setTickEnd(Constants.maximumCalories);
        caloriesSeekbar.setTickStart(Constants.minimumCalories);

        // Stored pins are used only when both ends are non-empty; otherwise the bar spans the full
        // Constants range. The strings go through Integer.valueOf, so a non-numeric stored value
        // throws NumberFormatException here.
        if (NewSubscriptionActivity.priceMin != null && !NewSubscriptionActivity.priceMin.equalsIgnoreCase("")
                && NewSubscriptionActivity.priceMax != null && !NewSubscriptionActivity.priceMax.equalsIgnoreCase("")) {
            priceSeekBar.setRangePinsByValue(Integer.valueOf(NewSubscriptionActivity.priceMin),
                    Integer.valueOf(NewSubscriptionActivity.priceMax));

        } else {
            priceSeekBar.setRangePinsByValue(Constants.minimumPrice, Constants.maximumPrice);
        }

        if (NewSubscriptionActivity.calMin != null && !NewSubscriptionActivity.calMin.equalsIgnoreCase("")
                && NewSubscriptionActivity.calMax != null && !NewSubscriptionActivity.calMax.equalsIgnoreCase("")) {
            caloriesSeekbar.setRangePinsByValue(Integer.valueOf(NewSubscriptionActivity.calMin),
                    Integer.valueOf(NewSubscriptionActivity.calMax));

        } else {
            caloriesSeekbar.setRangePinsByValue(Constants.minimumCalories, Constants.maximumCalories);
        }

        // A null or empty category leaves every flag false and the buttons with their layout
        // backgrounds.
        if (NewSubscriptionActivity.category != null && !NewSubscriptionActivity.category.equalsIgnoreCase("")) {
            // Matching ignores case, so "FULL DAY" selects the full-day button. Any other
            // non-empty value that matches none of the three labels, such as "Weekly", falls
            // through to lunch only.
            if (NewSubscriptionActivity.category.toLowerCase().equalsIgnoreCase("full day")) {
                isFullDay = true;
                isBfLunch = false;
                isLunchDinner = false;
                isLunchOnly = false;
                selectedTab = "Full day";
                changeBg(btnFulDay, btnLunchOnly, btnLunchDinner, btnBfLunch);
            }
            else if (NewSubscriptionActivity.category.toLowerCase().equalsIgnoreCase("breakfast & lunch")) {
                isFullDay = false;
                isBfLunch = true;
                isLunchDinner = false;
                isLunchOnly = false;
                selectedTab ="breakfast & lunch";
                changeBg(btnBfLunch, btnFulDay, btnLunchOnly, btnLunchDinner);
            } else if (NewSubscriptionActivity.category.toLowerCase().equalsIgnoreCase("lunch & dinner")) {
                isFullDay = false;
                isBfLunch = false;
                isLunchDinner = true;
                isLunchOnly = false;
                selectedTab = "lunch & dinner";
                changeBg(btnLunchDinner, btnBfLunch, btnFulDay, btnLunchOnly);

            } else {
                // Catch-all branch, reached by any non-empty category not matched above.
                isFullDay = false;
                isBfLunch = false;
                isLunchDinner = false;
                isLunchOnly = true;
                selectedTab = "lunch only";
                changeBg(btnLunchOnly, btnLunchDinner, btnBfLunch, btnFulDay);
            }

        }

    }

    /**
     * Must run before anything else in onCreate touches the views, because the range-bar and
     * button setup that follows uses every field assigned here. It also wires all six clickable
     * views to onClick and fills the category grid.
     */
    private void init() {
        priceSeekBar = findViewById(R.id.price_seekbar);
        caloriesSeekbar = findViewById(R.id.calories_seekbar);
        btnApplyFilter = findViewById(R.id.btn_apply);
        btnBfLunch = findViewById(R.id.btn_bf_lunch);
        btnFulDay = findViewById(R.id.btn_fullday);
        btnLunchDinner = findViewById(R.id.btn_lunch_dinner);
        btnLunchOnly = findViewById(R.id.btn_lunch);
        ivBack = findViewById(R.id.imv_back_filter);
        rvCategory = findViewById(R.id.rv_category);

        btnApplyFilter.setOnClickListener(this);
        btnBfLunch.setOnClickListener(this);
        btnFulDay.setOnClickListener(this);
        btnLunchDinner.setOnClickListener(this);
        btnLunchOnly.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        setCategoryAdapter();
    }

    /**
     * Two-column grid over NewSubscriptionActivity.categoryFilterList; the adapter gets the same
     * list object that apply later scans for selected items.
     */
    private void setCategoryAdapter() {
        rvCategory.setLayoutManager(new GridLayoutManager(this, 2));
        SubscriptionFilterCategoryAdapter adapter = new SubscriptionFilterCategoryAdapter(this, NewSubscriptionActivity.categoryFilterList);
        rvCategory.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.btn_apply:
                // Marks in the shared state that the current values came from this filter screen.
                NewSubscriptionActivity.fromFilter = true;
                // Pins are read as strings and written over the stored values, so reopening the
                // screen presets the bars from them.
                NewSubscriptionActivity.priceMin = priceSeekBar.getLeftPinValue();
                NewSubscriptionActivity.priceMax = priceSeekBar.getRightPinValue();
                NewSubscriptionActivity.calMin = caloriesSeekbar.getLeftPinValue();
                NewSubscriptionActivity.calMax = caloriesSeekbar.getRightPinValue();
                // Scans the whole list without breaking, so when several items are selected the
                // last one wins, and when none is selected category keeps its earlier value. The
                // plan buttons on this screen do not feed into this value.
                for (int i = 0; i < NewSubscriptionActivity.categoryFilterList.size(); i++) {

                    if (NewSubscriptionActivity.categoryFilterList.get(i).isSelected())
                        NewSubscriptionActivity.category = NewSubscriptionActivity.categoryFilterList.get(i).getCategory();

                }
                /* for mix panel*/
                mixPanelApplyFilter();
                // Runs after the analytics call; exceptions there are caught inside
                // mixPanelApplyFilter, so the screen still closes.
                finish();

                break;
            // Closes without touching the shared fields, so the previously applied filter stays as
            // it was.
            case R.id.imv_back_filter:
                finish();
                break;

            case R.id.btn_fullday:
                // Tapping the highlighted button a second time deselects it and restores its
                // unselected background, leaving no button highlighted.
                if (isFullDay) {
                    isFullDay = false;
                    isBfLunch = false;
                    isLunchDinner = false;
                    isLunchOnly = false;
                    selectedTab = "";
                    btnFulDay.setBackground(getResources().getDrawable(R.drawable.red_rect_bg));
                } else {
                    isFullDay = true;
                    isBfLunch = false;
                    isLunchDinner = false;
                    isLunchOnly = false;
                    selectedTab = "Full day";
                    changeBg(btnFulDay, btnLunchOnly, btnLunchDinner, btnBfLunch);
                }
                break;
            // Same toggle as full day, for the breakfast and lunch button.
            case R.id.btn_bf_lunch:

                if (isBfLunch) {
                    isFullDay = false;
                    isBfLunch = false;
                    isLunchDinner = false;
                    isLunchOnly = false;
                    selectedTab = "";
                    btnBfLunch.setBackground(getResources().getDrawable(R.drawable.red_rect_bg));
                } else {
                    isBfLunch = true;
                    isFullDay = false;
                    isLunchDinner = false;
                    isLunchOnly = false;
                    selectedTab ="breakfast & lunch";
                    changeBg(btnBfLunch, btnFulDay, btnLunchOnly, btnLunchDinner);
                }
                break;
            // Same toggle, for the lunch and dinner button.
            case R.id.btn_lunch_dinner:
                if (isLunchDinner) {
                    isFullDay = false;
                    isBfLunch = false;
                    isLunchDinner = false;
                    isLunchOnly = false;
                    selectedTab = "";
                    btnLunchDinner.setBackground(getResources().getDrawable(R.drawable.red_rect_bg));
                } else {
                    isLunchDinner = true;
                    isFullDay = false;
                    isBfLunch = false;
                    isLunchOnly = false;
                    selectedTab = "lunch & dinner";
                    changeBg(btnLunchDinner, btnBfLunch, btnFulDay, btnLunchOnly);
                }
                break;
            // Same toggle, for the lunch only button.
            case R.id.btn_lunch:
                if (isLunchOnly) {
                    isFullDay = false;
                    isBfLunch = false;
                    isLunchDinner = false;
                    isLunchOnly = false;
                    selectedTab = "";
                    btnLunchOnly.setBackground(getResources().getDrawable(R.drawable.red_rect_bg));
                } else {
                    isLunchOnly = true;
                    isFullDay = false;
                    isBfLunch = false;
                    isLunchDinner = false;
                    selectedTab = "lunch only";
                    changeBg(btnLunchOnly, btnLunchDinner, btnBfLunch, btnFulDay);
                }
                break;
        }


    }

    /**
     * Gives the first argument the orange selected background and the other three the red
     * unselected one. The parameter names do not follow the buttons passed, so only position
     * matters; for example, changeBg(btnLunchOnly, btnLunchDinner, btnBfLunch, btnFulDay)
     * highlights lunch only.
     */
    private void changeBg(Button btnFulDay, Button btnLunchOnly, Button btnLunchDinner, Button btnBfLunch) {
        btnFulDay.setBackground(getResources().getDrawable(R.drawable.bg_full_orange_rounded));
        btnLunchOnly.setBackground(getResources().getDrawable(R.drawable.red_rect_bg));
        btnLunchDinner.setBackground(getResources().getDrawable(R.drawable.red_rect_bg));
        btnBfLunch.setBackground(getResources().getDrawable(R.drawable.red_rect_bg));

    }

    /**
     * Sends one Mixpanel event with two-item lists for the calorie and price ranges and a one-item
     * plan list. It reads the static fields, so it must be called after onClick has written the
     * new values.
     */
    private void mixPanelApplyFilter() {
        ArrayList<String> calorieList = new ArrayList<>();
        ArrayList<String> priceList = new ArrayList<>();
        ArrayList<String> planList = new ArrayList<>();
        calorieList.clear();
        // Min goes before max in each range list; for example, calories 200 to 800 give "200" then
        // "800".
        calorieList.add(NewSubscriptionActivity.calMin);
        calorieList.add(NewSubscriptionActivity.calMax);
        priceList.clear();
        priceList.add(NewSubscriptionActivity.priceMin);
        priceList.add(NewSubscriptionActivity.priceMax);
        planList.clear();
        planList.add(NewSubscriptionActivity.category);
        // Any exception from building the JSON or from tracking is printed and swallowed, so
        // analytics problems never block apply.
        try {
            JSONObject obj = new JSONObject();
            obj.put("calorie_range", calorieList);
            obj.put("price_range", priceList);
            obj.put("subscription_plan_type", planList);
            ApplicationAkly.mixpanel.track("Apply Subscription Plan Filter", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
