/*
 * Lets the user build a custom meal plan. The meal list is loaded through SelectMealsPresenter and
 * shown in a searchable, filterable list. Tapping a meal opens a bottom-sheet calendar where the
 * user picks a date and one of two delivery slots before the meal is added to viewMyPlanList. Each
 * change to the plan recomputes the total price, the dish count and a progress bar measured
 * against the server's minimum meal count. Filter choices and plan edits made in
 * MenuFilterActivity and ViewPlanActivity come back as EventBus events, which is why the activity
 * registers in onStart and unregisters in onDestroy. Calorie bounds are shared through static
 * fields of MenuFilterActivity and Constants, and clearFilter resets them when the activity is
 * destroyed.
 */
package com.bralemex.activity.Subscription.SelectMealPlan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.RestaurantDetails.MenuFilterActivity;
import com.bralemex.activity.Subscription.ViewPlanActivity;
import com.bralemex.adapters.MenuFilterAdapter;
import com.bralemex.adapters.subscription.SelectMealPlanAdapter;
import com.bralemex.adapters.subscription.TimeAdapter;
import com.bralemex.modal.MealSchdule;
import com.bralemex.modal.RestaurantDetailResponse.MenuFilterData;
import com.bralemex.modal.RestaurantDetailResponse.menuLIst.MenuFilterList;
import com.bralemex.modal.customMealPlan.mealsList.CustomMealListResponse;
import com.bralemex.modal.eventbus.EventBusViewPlanData;
import com.bralemex.modal.eventbus.FilterMenuItem;
import com.bralemex.utills.AppUtils;
import com.bralemex.utills.Constants;
import com.bralemex.utills.CustomTypefaceSpan;
import com.bralemex.utills.DateUtilsHelper;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bralemex.utills.calender.CustomCalendar;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the View side of SelectMealsContract: the presenter reports through getMenuList,
 * showLoader, hideLoader and showError.
 */
public class SelectMealsActivity extends AppCompatActivity implements SelectMealsContract.View {
    CardView cardFilter;
    AppCompatTextView txtViewCart;
    AppCompatTextView txtMinimumSubscription;
    AppCompatTextView txtMinimumDish;
    AppCompatTextView txtTotalAmount;
    AppCompatTextView txtItemCount;
    AppCompatTextView txtDishCount;
    RecyclerView rvMealPlan;
    ProgressBar mealProgressBar;
    /**
     * Last percentage computed by updateProgressBar, kept as a double; the bar itself receives the
     * ceiling of this value.
     */
    double progress = 0;
    /**
     * Date picked in the open calendar sheet. Null means no date is picked, which makes both slot
     * buttons refuse taps; openCalendar resets it each time a sheet opens.
     */
    public Date selectedDate = null;
    /**
     * Text of the selected slot button, or empty when no slot is chosen; addMealPlan stores it as
     * the entry's time and updateTimeUI shows it on the confirm button.
     */
    public String dateTime = "";
    /**
     * The two slot flags are kept mutually exclusive: selecting one slot in a click handler clears
     * the other.
     */
    public Boolean IS_TIME_1 = false;
    public Boolean IS_TIME_2 = false;
    /**
     * True when the chosen date already has a time in the plan, so the slot is fixed and taps on
     * either button show a message instead of changing it.
     */
    public Boolean IS_TIME_ENABLE = false;
    public TimeAdapter timeAdapter = null;
    AppCompatImageView imgBack;
    AppCompatEditText edtSearch;
    ShimmerFrameLayout shimmerFrameLayout;
    AppCompatImageView imgFilterDot;
    Group group;
    ConstraintLayout clMenuMain;
    ConstraintLayout clViewMyPlan;
    SelectMealPlanAdapter selectMealPlanAdapter;
    /**
     * Total quantity of all dishes in viewMyPlanList, recomputed by upDatePriceAndQuantity and
     * used as the step count in updateProgressBar.
     */
    int minimumMeals = 0;
    /**
     * Minimum meal count from the response meta, shown in the header and passed on to
     * ViewPlanActivity.
     */
    int minimumMealsCount = 0;
    /**
     * Scratch value holding price times quantity for a single plan entry while
     * upDatePriceAndQuantity runs.
     */
    double totalAmount = 0;
    /**
     * Static, so every instance shares it; it is serialized into the filter screen's intent.
     * fillFilterExpandList declares a local with the same name and does not touch this field.
     */
    public static ArrayList<MenuFilterList> menuFilterList = new ArrayList<>();
    private LatLng mLatLng;
    private String address = "";
    /**
     * Sum of price times quantity over every plan entry, shown with two decimals.
     */
    double totalSum = 0;
    double maxProgress = 100;
    /**
     * Set to the meta minimum meal count; dividing 100 by it gives the percentage each added meal
     * is worth.
     */
    double maxProgressDivide = 0;
    double minimumProgressPart = 0;
    /**
     * Labels for the two slot buttons. They stay empty, so the layout's own text remains, unless
     * the response carries at least two slots.
     */
    String timeSlot1 = "";
    String timeSlot2 = "";
    /**
     * requestId and isCardPayment come from the response meta and are only forwarded to
     * ViewPlanActivity; isCardPayment stays null until the response arrives.
     */
    String requestId = "";
    Boolean isCardPayment;
    public ArrayList<String> mFilterList = new ArrayList<>();
    public ArrayList<MealSchdule> viewMyPlanList = new ArrayList<>(); // selected meal item list Array
    /**
     * Unfiltered meals from the response. Every filter starts from this list, and its dish
     * quantities are rewritten whenever the plan changes.
     */
    public ArrayList<MealSchdule> dishMealMasterList = new ArrayList<>();
    /**
     * Filter groups sent to MenuFilterActivity. They are built once from the meal data, then
     * replaced by the groups returned with each filter event.
     */
    public ArrayList<MenuFilterData> menuExpandFilterList = new ArrayList<>();
    /**
     * Distinct names in first-seen order, used to build the filter groups.
     */
    private final LinkedHashSet<String> dishTypeHashSet = new LinkedHashSet<>();
    private final LinkedHashSet<String> mealTypeHashSet = new LinkedHashSet<>();
    private final LinkedHashSet<String> cusinesHashSet = new LinkedHashSet<>();
    /**
     * Most recent filter event, reapplied when the plan is emptied so the list keeps the user's
     * filter.
     */
    private FilterMenuItem lastFilterMenuItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_meals);
        // The presenter is held only in this local; it starts the meal request at
        // getCustomMealsList.
        SelectMealsPresenter mPresenter = new SelectMealsPresenter(this, this);
        SharedPreferenceUtility prefs = SharedPreferenceUtility.getInstance(this);
        // lat_long and address are forwarded unchanged to ViewPlanActivity; the cart click reads
        // mLatLng's coordinates, so the launching intent must carry it.
        mLatLng = getIntent().getParcelableExtra("lat_long");
        address = getIntent().getStringExtra("address");
        prefs.getString("token1");
        prefs.getString("KEY_LANGUAGE");

        shimmerFrameLayout = findViewById(R.id.shimmer_select_meal);
        imgBack = findViewById(R.id.img_back);
        rvMealPlan = findViewById(R.id.rvMealPlan);
        txtViewCart = findViewById(R.id.txt_view_cart);
        mealProgressBar = findViewById(R.id.progress_bar);
        txtDishCount = findViewById(R.id.txt_meal_description);
        txtMinimumDish = findViewById(R.id.txt_minimum_meal);
        txtTotalAmount = findViewById(R.id.txt_item_amount);
        txtItemCount = findViewById(R.id.txt_cart_item_count);
        edtSearch = findViewById(R.id.edt_search_dish);
        cardFilter = findViewById(R.id.card_filter);
        imgFilterDot = findViewById(R.id.img_filter_dot);
        txtMinimumSubscription = findViewById(R.id.txt_minimum_subscription);
        clMenuMain = findViewById(R.id.cl_main);
        clViewMyPlan = findViewById(R.id.cl_view_my_plan);
        group = findViewById(R.id.group_meal);
        // getMenuList relies on selectMealPlanAdapter, which is created at the end of onCreate,
        // being set by the time the response is delivered.
        mPresenter.getCustomMealsList();
        // Placeholder state until the response and the plan fill it in: zero meals available, 0%
        // toward the minimum, a 0.00 total and 0 items.
        changeDishCountColor(0);
        txtMinimumSubscription.setText(getResources().getString(R.string._50_till_min_subscription,"0%"));
        txtTotalAmount.setText(String.format("%.2f", totalSum) + " " + AppUtils.getCurrecny(this));
        txtItemCount.setText(minimumMeals + "");
        clickListener();
        setMealPlanAdapter(); // Adapter setup
    }

    private void setMealPlanAdapter() {
        rvMealPlan.setLayoutManager(new LinearLayoutManager(SelectMealsActivity.this));
        // The callback receives a position in the adapter's filtered list. The meal is therefore
        // read from getFilterList, so it matches the tapped row after a search or filter.
        selectMealPlanAdapter = new SelectMealPlanAdapter(SelectMealsActivity.this, position -> {
            MealSchdule mealSchdule = selectMealPlanAdapter.getFilterList().get(position);
            openCalendar(mealSchdule, position);
        });
        rvMealPlan.setAdapter(selectMealPlanAdapter);
    }

    private void clickListener() {
        cardFilter.setOnClickListener(view -> {
            setFilterMenuData();
        });
        imgBack.setOnClickListener(view -> finish());
        txtViewCart.setOnClickListener(view -> {
            // The plan screen opens only when at least one meal has been added; otherwise a dialog
            // explains why.
            if (!viewMyPlanList.isEmpty()) {
                Intent mIntent = new Intent(SelectMealsActivity.this, ViewPlanActivity.class);
                // A new LatLng is built from mLatLng's coordinates, so mLatLng must be non-null
                // here.
                mIntent.putExtra("lat_long", new LatLng(mLatLng.latitude, mLatLng.longitude));
                mIntent.putExtra("address", address);
                mIntent.putExtra("viewPlan", viewMyPlanList);
                mIntent.putExtra("isCardPayment", isCardPayment);
                mIntent.putExtra("requestId", requestId);
                mIntent.putExtra("minimumMealsCount", minimumMealsCount);
                startActivity(mIntent);
            } else {
                openDialog(getResources().getString(R.string.you_have_not_yet_added_meals_to_your_plan));
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (selectMealPlanAdapter != null) {
                    // Each keystroke runs the adapter's Filter with the whole current text,
                    // narrowing the list currently set on the adapter.
                    selectMealPlanAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setFilterMenuData() {
        Intent mIntent = new Intent(SelectMealsActivity.this, MenuFilterActivity.class);
        // Both lists are sent as JSON strings. The activity is started without a result request;
        // the chosen filter arrives later as a FilterMenuItem event in onEventBusFilterList.
        mIntent.putExtra("mFilter", new Gson().toJson(menuFilterList));
        mIntent.putExtra("mExpandFilter", new Gson().toJson(menuExpandFilterList));
        startActivity(mIntent);
    }

    /**
     * Appends one group to menuExpandFilterList: the header text plus one unchecked SUB_ITEM per
     * distinct name, in the set's insertion order. For example, the set {Indian, Italian} under
     * the cuisines header gives a group of two unchecked rows.
     */
    private void fillFilterExpandList(String cusines, LinkedHashSet<String> cusinesHashSet) {
        MenuFilterData menuFilterData = new MenuFilterData();
        menuFilterData.setHeader(cusines);
        ArrayList<String> tempList = new ArrayList<>();
        tempList.clear();
        tempList.addAll(cusinesHashSet);
        // This local shadows the static menuFilterList field and belongs only to the new group.
        ArrayList<MenuFilterList> menuFilterList = new ArrayList<>();
        menuFilterList.clear();
        for (int i = 0; i < tempList.size(); i++) {
            menuFilterList.add(new MenuFilterList(MenuFilterAdapter.SUB_ITEM, tempList.get(i), false));
        }
        menuFilterData.setFilterDataList(menuFilterList);
        menuExpandFilterList.add(menuFilterData);
    }

    /**
     * Builds a fresh bottom-sheet dialog for one meal. The slot flags, dateTime and selectedDate
     * are fields shared with the helper methods, so they hold this sheet's state while it is open.
     */
    private void openCalendar(MealSchdule mealSchdule, int position) {
        // Cleared so that a date from an earlier sheet cannot be used; both slot buttons then
        // require a new date first.
        selectedDate = null;
        final Dialog mBottomSheetDialog = new Dialog(this,
                R.style.DialogTheme);
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBottomSheetDialog.setContentView(R.layout.bottom_sheet_calender_view);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        CustomCalendar customCalendar = mBottomSheetDialog.findViewById(R.id.calender);
        AppCompatTextView txtName = mBottomSheetDialog.findViewById(R.id.txt_name);
        AppCompatTextView txtCalories = mBottomSheetDialog.findViewById(R.id.txt_calories);
        AppCompatTextView txtConfirm = mBottomSheetDialog.findViewById(R.id.txt_confirm);
        AppCompatTextView txtAmount = mBottomSheetDialog.findViewById(R.id.txt_Amount);
        AppCompatImageView imgItem = mBottomSheetDialog.findViewById(R.id.img_item);
        AppCompatImageView btnClose = mBottomSheetDialog.findViewById(R.id.img_close);
        RecyclerView rvTime = mBottomSheetDialog.findViewById(R.id.rv_time);
        AppCompatTextView txtTime_1 = mBottomSheetDialog.findViewById(R.id.txt_time_1);
        AppCompatTextView txtTime_2 = mBottomSheetDialog.findViewById(R.id.txt_time_2);
        txtConfirm.setEnabled(true);
        changeDeliveryAmountColor(txtAmount);
        // Slot labels from the response replace the layout text only when the response supplied
        // them.
        if (!timeSlot1.isEmpty()) {
            txtTime_1.setText(timeSlot1);
        }
        if (!timeSlot2.isEmpty()) {
            txtTime_2.setText(timeSlot2);
        }
        txtName.setText(mealSchdule.getName());
        txtCalories.setText((int) mealSchdule.getCalories() + " " + getResources().getString(R.string.kcal));
        Glide.with(this).load(mealSchdule.getImage()).into(imgItem);
        // The calendar opens on the current moment.
        Calendar mCal = Calendar.getInstance(Locale.ENGLISH);
        mCal.setTime(Calendar.getInstance(Locale.ENGLISH).getTime());
        customCalendar.setCalendar(mCal);
        // Any date change unlocks the slots first. Selecting a date then syncs the slot buttons
        // with an existing plan entry on that date, while deselecting resets both buttons and the
        // confirm text.
        customCalendar.customCalenderListener = (date, isMultiSelected) -> {
            IS_TIME_ENABLE = false;
            if (isMultiSelected) {
                selectedDate = date;
                updateTimeUis(txtTime_1, txtTime_2, txtConfirm);
            } else {
                selectedDate = null;
                timeButtonClear(txtTime_1, txtTime_2, txtConfirm);
            }
        };
        // Tapping a slot toggles it: a second tap clears dateTime, and selecting it clears the
        // other slot's flag, so at most one slot is active. Taps are refused when the date's slot
        // is locked or no date is set.
        txtTime_1.setOnClickListener(view -> {
            if (IS_TIME_ENABLE) {
                openDialog(getResources().getString(R.string.you_cannot_select_slot));
            } else {
                if (selectedDate != null) {
                    if (IS_TIME_1) {
                        dateTime = "";
                        IS_TIME_1 = false;
                    } else {
                        dateTime = txtTime_1.getText().toString();
                        IS_TIME_1 = true;
                    }
                    IS_TIME_2 = false;
                    setTimeButtonUI(txtTime_1, txtTime_2, IS_TIME_1, IS_TIME_2);
                    updateTimeUI(txtConfirm);
                } else {
                    openDialog(getResources().getString(R.string.please_select_date_first));
                }
            }
        });
        txtTime_2.setOnClickListener(view -> {
            if (IS_TIME_ENABLE) {
                openDialog(getResources().getString(R.string.you_cannot_select_slot));
            } else {
                if (selectedDate != null) {
                    if (IS_TIME_2) {
                        dateTime = "";
                        IS_TIME_2 = false;
                    } else {
                        dateTime = txtTime_2.getText().toString();
                        IS_TIME_2 = true;
                    }
                    IS_TIME_1 = false;
                    setTimeButtonUI(txtTime_1, txtTime_2, IS_TIME_1, IS_TIME_2);
                    updateTimeUI(txtConfirm);
                } else {
                    openDialog(getResources().getString(R.string.please_select_date_first));
                }
            }
        });
        btnClose.setOnClickListener(view -> mBottomSheetDialog.dismiss());
        // The confirm text equals the bare confirm string exactly when no slot is chosen, because
        // updateTimeUI appends the date and time otherwise. This text comparison is the gate for
        // adding the meal.
        txtConfirm.setOnClickListener(view -> {
            if (!txtConfirm.getText().equals(getResources().getString(R.string.confirm))) {
                upDateDishItem(mealSchdule, position);
                showSnakeBar();
                mBottomSheetDialog.dismiss();
            } else {
                openDialog(getResources().getString(R.string.please_select_date_and_time_slot));
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Enforces one delivery time per date. The first plan entry on the selected date that has a
     * time decides which slot is preselected; the other slot is dimmed and IS_TIME_ENABLE locks
     * both. Entries on other dates reset the buttons until a match is reached. With no match,
     * every pass resets them; with an empty plan, the buttons are left as they were.
     */
    private void updateTimeUis(AppCompatTextView txtTime_1, AppCompatTextView txtTime_2, AppCompatTextView txtConfirm) {
        if (!viewMyPlanList.isEmpty()) {
            for (int i = 0; i < viewMyPlanList.size(); i++) {
                // Dates are compared as the strings produced by DateUtilsHelper.convertDateFormat,
                // the same form addMealPlan stores.
                if (viewMyPlanList.get(i).getMealsDate().equalsIgnoreCase(DateUtilsHelper.convertDateFormat(selectedDate))
                        && !viewMyPlanList.get(i).getMealsTime().isEmpty()) {
                    if (txtTime_1.getText().toString().equalsIgnoreCase(viewMyPlanList.get(i).getMealsTime())) {
                        dateTime = txtTime_1.getText().toString();
                        IS_TIME_1 = true;
                        IS_TIME_2 = false;
                        setTimeButtonUI(txtTime_1, txtTime_2, IS_TIME_1, IS_TIME_2);
                        txtTime_2.setAlpha(0.4f);
                        // The matched button is disabled and IS_TIME_ENABLE is set, so the
                        // preselected slot cannot be toggled off and dateTime stays set for the
                        // confirm step.
                        txtTime_1.setEnabled(false);
                        IS_TIME_ENABLE = true;
                        updateTimeUI(txtConfirm);
                    }
                    if (txtTime_2.getText().toString().equalsIgnoreCase(viewMyPlanList.get(i).getMealsTime())) {
                        dateTime = txtTime_2.getText().toString();
                        IS_TIME_2 = true;
                        IS_TIME_1 = false;
                        setTimeButtonUI(txtTime_1, txtTime_2, IS_TIME_1, IS_TIME_2);
                        txtTime_1.setAlpha(0.4f);
                        IS_TIME_ENABLE = true;
                        txtTime_2.setEnabled(false);
                        updateTimeUI(txtConfirm);
                    }
                    // Only the first plan entry on the selected date with a time is used.
                    break;
                } else {
                    timeButtonClear(txtTime_1, txtTime_2, txtConfirm);
                }
            }
        }
    }

    /**
     * Paints each button as selected or deselected according to its flag. When is_time1 is true,
     * the first block also styles button two as deselected. The is_time2 block then decides button
     * two's final look and, when true, resets button one.
     */
    private void setTimeButtonUI(AppCompatTextView txtTime_1, AppCompatTextView txtTime_2, Boolean is_time1, Boolean is_time2) {
        if (is_time1) {
            txtTime_1.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_selected_time));
            txtTime_1.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

            txtTime_2.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_deselected_time));
            txtTime_2.setTextColor(ContextCompat.getColor(this, R.color.delivery_time_green));

        } else {
            txtTime_1.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_deselected_time));
            txtTime_1.setTextColor(ContextCompat.getColor(this, R.color.delivery_time_green));
        }

        if (is_time2) {
            txtTime_1.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_deselected_time));
            txtTime_1.setTextColor(ContextCompat.getColor(this, R.color.delivery_time_green));

            txtTime_2.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_selected_time));
            txtTime_2.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        } else {
            txtTime_2.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_deselected_time));
            txtTime_2.setTextColor(ContextCompat.getColor(this, R.color.delivery_time_green));
        }
    }

    /**
     * Returns the sheet to the no-slot state: flags cleared, both buttons enabled, fully opaque
     * and deselected, and the confirm button back to its bare text, which makes the confirm gate
     * refuse. dateTime itself is left unchanged.
     */
    private void timeButtonClear(AppCompatTextView txtTime_1, AppCompatTextView txtTime_2, AppCompatTextView txtConfirm) {
        IS_TIME_2 = false;
        IS_TIME_1 = false;
        IS_TIME_ENABLE = false;
        txtTime_1.setAlpha(1f);
        txtTime_2.setAlpha(1f);
        txtTime_1.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_deselected_time));
        txtTime_1.setTextColor(ContextCompat.getColor(this, R.color.delivery_time_green));

        txtTime_2.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_deselected_time));
        txtTime_2.setTextColor(ContextCompat.getColor(this, R.color.delivery_time_green));
        txtTime_1.setEnabled(true);
        txtTime_2.setEnabled(true);
        txtConfirm.setBackgroundTintList(null);
        txtConfirm.setText(getResources().getString(R.string.confirm));

    }

    /**
     * Each confirm adds the meal once.
     */
    private void upDateDishItem(MealSchdule mealSchdule, int position) {
        addMealsInCart(mealSchdule, position);
    }

    private void addMealsInCart(MealSchdule mealSchdule, int position) {
        // The order matters: the plan entry is added first, because the totals and progress are
        // recomputed from viewMyPlanList after it changes. The adapter's quantity is updated at
        // the tapped filtered position.
        addMealPlan(mealSchdule, position);
        selectMealPlanAdapter.upDateDishQuantity(position);
        upDatePriceAndQuantity(viewMyPlanList);
        updateProgressBar();
    }

    /**
     * Walks from the plan's dish count down to 1. The first step sets one share (100 divided by
     * the minimum); each later step sets the share count reached so far. The result is the dish
     * count times 100 over the minimum, capped because steps stop changing once progress equals
     * 100.0.
     */
    private void updateProgressBar() {
        progress = 0;
        mealProgressBar.setProgress((int) progress);
        for (int i = minimumMeals; i > 0; i--) {
            if (mealProgressBar.getProgress() == 0) {
                progress = minimumProgressPart;
                mealProgressBar.setProgress((int) Math.ceil(progress));
            } else if (progress != 100.0) {
                // Example with a minimum of 4 and 3 dishes: the steps give 25, 50 and 75. With 5
                // dishes the steps give 25, 50, 75 and 100, and the last step is skipped. With 0
                // dishes the loop never runs and progress stays 0.
                progress = (minimumMeals - i + 1) * maxProgress / maxProgressDivide;
                mealProgressBar.setProgress((int) Math.ceil(progress));
            }
        }
        // The label shows the unrounded double, so a minimum of 3 with one meal reads
        // 33.333333333333336%, while the bar shows 34.
        txtMinimumSubscription.setText(getResources().getString(R.string._50_till_min_subscription,progress + "%"));
    }

    /**
     * Copies the tapped meal into a new plan entry with quantity 1 and the chosen date and slot.
     * Entries are keyed by meal id, compared ignoring case, together with the date string. A
     * repeat of the same meal on the same date raises the existing entry's quantity and keeps that
     * entry's stored time; a different date adds a new entry.
     */
    private void addMealPlan(MealSchdule mealSchdule, int position) {
        MealSchdule mMealSchedule = new MealSchdule();
        mMealSchedule.setId(mealSchdule.getId());
        mMealSchedule.setName(mealSchdule.getName());
        mMealSchedule.setImage(mealSchdule.getImage());
        mMealSchedule.setMealType(mealSchdule.getMealType());
        mMealSchedule.setDishType(mealSchdule.getDishType());
        mMealSchedule.setCuisine(mealSchdule.getCuisine());
        mMealSchedule.setCalories(mealSchdule.getCalories());
        mMealSchedule.setPrice(mealSchdule.getPrice());
        mMealSchedule.setDishQuantity(1);
        mMealSchedule.setMealsDate(DateUtilsHelper.convertDateFormat(selectedDate));
        mMealSchedule.setMealsTime(dateTime);
        if (!viewMyPlanList.isEmpty()) {
            boolean isMealExists = false;
            int mealListPosition = -1;
            for (int i = 0; i < viewMyPlanList.size(); i++) {
                if (viewMyPlanList.get(i).getId().equalsIgnoreCase(mMealSchedule.getId()) && viewMyPlanList.get(i).getMealsDate().equalsIgnoreCase(mMealSchedule.getMealsDate())) {
                    isMealExists = true;
                    mealListPosition = i;
                    break;
                }
            }
            if (isMealExists && mealListPosition != -1) {
                viewMyPlanList.get(mealListPosition).setDishQuantity(viewMyPlanList.get(mealListPosition).getDishQuantity() + 1);
            } else {
                viewMyPlanList.add(mMealSchedule);
            }
        } else {
            viewMyPlanList.add(mMealSchedule);
        }
    }

    /**
     * Recomputes both the dish count and the total from scratch over the whole list. For example,
     * an entry priced 12.5 with quantity 2 gives 25, and one priced 10 with quantity 1 gives 10;
     * the total shows 35.00 and the count shows 3.
     */
    private void upDatePriceAndQuantity(ArrayList<MealSchdule> addPlanSchedule) {
        minimumMeals = 0;
        totalAmount = 0;
        totalSum = 0;
        for (MealSchdule mealSchdule : addPlanSchedule) {
            totalAmount = 0;
            minimumMeals = minimumMeals + mealSchdule.getDishQuantity();
            totalAmount = totalAmount + mealSchdule.getPrice().getAmount();
            totalAmount = totalAmount * mealSchdule.getDishQuantity();
            totalSum = totalSum + totalAmount;
        }
        // %.2f formats with the device's default locale, so the decimal separator follows it.
        txtTotalAmount.setText(String.format("%.2f", totalSum) + " " + AppUtils.getCurrecny(this));
        txtItemCount.setText(minimumMeals + "");
    }

    /**
     * An empty dateTime restores the bare confirm text and the default tint. Otherwise the text
     * gains the formatted date and slot plus a highlight tint, which is what the confirm click
     * checks for.
     */
    private void updateTimeUI(AppCompatTextView txtConfirm) {
        if (dateTime.isEmpty()) {
            txtConfirm.setText(getResources().getString(R.string.confirm));
            txtConfirm.setBackgroundTintList(null);
        } else {
            txtConfirm.setText(getResources().getString(R.string.confirm) + " " + DateUtilsHelper.convertDate(selectedDate) + " " + dateTime);
            txtConfirm.setBackgroundTintList(this.getResources().getColorStateList(R.color.calorie_color));
        }
    }

    /**
     * Colors and bolds the fixed character range 20 to 41 of the message resource in every
     * language; the resource text must be at least 41 characters long for setSpan to accept that
     * range.
     */
    private void changeDeliveryAmountColor(AppCompatTextView txtAmount) {
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.you_will_be_charged_10_qar_per_delivery_to_save_costs_you_can_schedule_multiple_meals_to_be_delivered_on_the_same_date));
        Typeface mTypeFaceBold = ResourcesCompat.getFont(this, R.font.gotham_bold);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.calorie_color)), 20, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan("", mTypeFaceBold), 20, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtAmount.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void getMenuList(CustomMealListResponse customMealListResponse) {
        // Runs only for a non-null response with a non-empty meal list; the calorie helpers need
        // this, because Collections.max throws on an empty list.
        if (customMealListResponse != null && !customMealListResponse.getMeals().isEmpty()) {
            // Both the progress divisor and the displayed minimum come from the meta minimum meal
            // count; with a minimum of 4, each added meal is worth 25 percent.
            maxProgressDivide = customMealListResponse.getMeta().getMinMeals();
            minimumMealsCount = customMealListResponse.getMeta().getMinMeals();
            txtMinimumDish.setText(getResources().getString(R.string.min_meals_required_0, minimumMealsCount));
            minimumProgressPart = maxProgress / maxProgressDivide;
            requestId = customMealListResponse.getMeta().getRequestId();
            isCardPayment = customMealListResponse.getMeta().isCardPayment();
            if (customMealListResponse.getMeta().getSlots() != null && !customMealListResponse.getMeta().getSlots().isEmpty()) {
                // Slots are taken only when there are at least two; the first two fill the two
                // buttons.
                if (customMealListResponse.getMeta().getSlots().size() >= 2) {
                    timeSlot1 = customMealListResponse.getMeta().getSlots().get(0);
                    timeSlot2 = customMealListResponse.getMeta().getSlots().get(1);
                }
            }
            // The master list keeps the full response, and every later filter is rebuilt from it.
            dishMealMasterList.addAll(customMealListResponse.getMeals());
            selectMealPlanAdapter.setList(customMealListResponse.getMeals());
            changeDishCountColor(selectMealPlanAdapter.getFilterList().size());
            // Calorie bounds are stored twice: as strings in MenuFilterActivity, where the filter
            // screen can change them, and as ints in Constants. This lets mealsFilter tell an
            // untouched range from a narrowed one. Calories are truncated to int, so 450.7 becomes
            // 450.
            MenuFilterActivity.calMax = String.valueOf(getMaxCalories(dishMealMasterList));
            MenuFilterActivity.calMin = String.valueOf(getMinCalories(dishMealMasterList));
            Constants.maximumCalories = getMaxCalories(dishMealMasterList);
            Constants.minimumCalories = getMinCalories(dishMealMasterList);
            // Every meal must have dish type, cuisine and meal type objects here, because their
            // names are read without checks.
            for (int i = 0; i < dishMealMasterList.size(); i++) {
                dishTypeHashSet.add(dishMealMasterList.get(i).getDishType().getName());
                cusinesHashSet.add(dishMealMasterList.get(i).getCuisine().getName());
                mealTypeHashSet.add(dishMealMasterList.get(i).getMealType().getName());
            }
            // Groups are added in the order cuisines, meal types, dish types, and only when their
            // set has at least one name.
            if (cusinesHashSet.size() > 0) {
                fillFilterExpandList(getResources().getString(R.string.cusines), cusinesHashSet);
            }
            if (mealTypeHashSet.size() > 0) {
                fillFilterExpandList(getResources().getString(R.string.meal_types), mealTypeHashSet);
            }
            if (dishTypeHashSet.size() > 0) {
                fillFilterExpandList(getResources().getString(R.string.dish_types), dishTypeHashSet);
            }
        }
    }

    /**
     * Formats the count into the sentence and styles the count in the accent color and bold font.
     */
    private void changeDishCountColor(int size) {
        String mString = getResources().getString(R.string.meal_options_available_to_choose_from,size);
        String mTextToColor = String.valueOf(size);
        Typeface mTypeFaceBold = ResourcesCompat.getFont(this, R.font.gotham_bold);
        SpannableString spannableString = new SpannableString(mString);
        // The count's digits are used as the regex, and every occurrence in the lowercased text is
        // styled; for a size of 12, each "12" in the sentence is highlighted.
        Matcher mMatcher = Pattern.compile(mTextToColor.toLowerCase(Locale.ROOT)).matcher(mString.toLowerCase(Locale.ROOT));
        while (mMatcher.find()) {
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.calorie_color)), mMatcher.start(), mMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new CustomTypefaceSpan("", mTypeFaceBold), mMatcher.start(), mMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txtDishCount.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * The comparator returns 1 when the first meal has more calories and 0 otherwise, never a
     * negative value. Collections.max replaces its candidate only on a positive result, so it ends
     * on the highest-calorie meal, and the earliest one among ties.
     */
    private int getMaxCalories(ArrayList<MealSchdule> mealMasterList) {
        MealSchdule mMealSchdule = Collections.max(mealMasterList, (t0, t1) -> {
            if (t0.getCalories() > t1.getCalories()) {
                return 1;
            } else {
                return 0;
            }
        });
        return (int) mMealSchdule.getCalories();
    }

    /**
     * Same scan with the test reversed: a positive result comes only when the next meal has fewer
     * calories, so the candidate moves to the lowest-calorie meal.
     */
    private int getMinCalories(ArrayList<MealSchdule> mealMasterList) {
        MealSchdule mMealSchdule = Collections.max(mealMasterList, (t0, t1) -> {
            if (t0.getCalories() < t1.getCalories()) {
                return 1;
            } else {
                return 0;
            }
        });
        return (int) mMealSchdule.getCalories();
    }

    /**
     * Delivered on the main thread after the filter screen posts its choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusFilterList(FilterMenuItem filterMenuItem) {
        // The returned groups replace the stored ones, so reopening the filter screen shows the
        // current selection.
        menuExpandFilterList.clear();
        menuExpandFilterList.addAll(filterMenuItem.getFilterExpandList());
        // Kept so onUpdatedItem can reapply the same filter after the plan is emptied.
        lastFilterMenuItem = filterMenuItem;
        mealsFilter(dishMealMasterList, filterMenuItem.getFilterExpandList(), filterMenuItem.getDishTypeList(), filterMenuItem.getMealTypeList(),
                filterMenuItem.getCuisinesList(), filterMenuItem.getNutritionList());
    }

    /**
     * Receives the edited plan from the plan screen and brings quantities, totals and progress
     * back in line with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedItem(EventBusViewPlanData eventBusViewPlanData) {
        if (!eventBusViewPlanData.getViewMyPlanList().isEmpty()) {
            viewMyPlanList.clear();
            // Quantities are rebuilt for every dish, shown or hidden, by summing every plan entry
            // with the same id across all dates.
            for (MealSchdule meal : dishMealMasterList) {
                int quantity = 0;
                for (MealSchdule planMeal : eventBusViewPlanData.getViewMyPlanList()) {
                    if (meal.getId().equalsIgnoreCase(planMeal.getId())) {
                        quantity = quantity + planMeal.getDishQuantity();
                    }
                }
                meal.setDishQuantity(quantity);
            }
            // The shown list's quantities are set by position through the adapter, using the same
            // per-id sums across all dates.
            ArrayList<MealSchdule> mealSchdule = selectMealPlanAdapter.getFilterList();
            for (int i = 0; i < mealSchdule.size(); i++) {
                String id = mealSchdule.get(i).getId();
                int quantity = 0;
                for (int j = 0; j < eventBusViewPlanData.getViewMyPlanList().size(); j++) {
                    if (id.equalsIgnoreCase(eventBusViewPlanData.getViewMyPlanList().get(j).getId())) {
                        quantity = quantity + eventBusViewPlanData.getViewMyPlanList().get(j).getDishQuantity();
                    }
                }
                selectMealPlanAdapter.setDishQuantity(i, quantity);
            }
            // The plan is replaced by the event's list rather than merged with it.
            viewMyPlanList.addAll(eventBusViewPlanData.getViewMyPlanList());
            upDatePriceAndQuantity(viewMyPlanList);
            updateProgressBar();
        } else {
            // An emptied plan zeroes every quantity and rebuilds the shown list from the master
            // list, through the last filter if one was applied.
            viewMyPlanList.clear();
            selectMealPlanAdapter.clearFilterList();
            for (int i = 0; i < dishMealMasterList.size(); i++) {
                dishMealMasterList.get(i).setDishQuantity(0);
            }
            if (lastFilterMenuItem != null) {
                mealsFilter(dishMealMasterList, lastFilterMenuItem.getFilterExpandList(), lastFilterMenuItem.getDishTypeList(), lastFilterMenuItem.getMealTypeList(),
                        lastFilterMenuItem.getCuisinesList(), lastFilterMenuItem.getNutritionList());
            } else {
                selectMealPlanAdapter.setList(dishMealMasterList);
            }
            upDatePriceAndQuantity(viewMyPlanList);
            updateProgressBar();
        }
    }

    /**
     * Rebuilds the shown list from mealDetailList using the chosen names and the shared calorie
     * bounds, then updates the filter dot and the count sentence.
     */
    private void mealsFilter(ArrayList<MealSchdule> mealDetailList, ArrayList<MenuFilterData> filterExpandList, ArrayList<String> dishTypeList,
                             ArrayList<String> mealTypeList, ArrayList<String> cuisinesList, ArrayList<String> nutritionList) {
        ArrayList<MealSchdule> mealListNew = new ArrayList<>();
        ArrayList<MealSchdule> getCalorieList = new ArrayList<>();
        // With no names chosen and calorie bounds equal to the full range from getMenuList, the
        // filter counts as cleared: the dot is hidden and the whole list is shown.
        if (dishTypeList.isEmpty() && mealTypeList.isEmpty() && cuisinesList.isEmpty() && nutritionList.isEmpty())
            if (MenuFilterActivity.calMin.equalsIgnoreCase(String.valueOf(Constants.minimumCalories)))
                if (MenuFilterActivity.calMax.equalsIgnoreCase(String.valueOf(Constants.maximumCalories))) {
                    imgFilterDot.setVisibility(View.GONE);
                    selectMealPlanAdapter.setList(mealDetailList);
                    changeDishCountColor(selectMealPlanAdapter.getFilterList().size());
                    return;
                }
        for (int i = 0; i < mealDetailList.size(); i++) {
            if (dishTypeList.isEmpty() && mealTypeList.isEmpty() && cuisinesList.isEmpty() && nutritionList.isEmpty() && MenuFilterActivity.calMin == null && MenuFilterActivity.calMin.equalsIgnoreCase("") && MenuFilterActivity.calMax == null && MenuFilterActivity.calMax.equalsIgnoreCase("")) {
                continue;
            } else {
                // A meal passes when, for each of dish type, meal type and cuisine, the chosen
                // list is empty or contains the meal's name; an empty list accepts every value.
                if ((dishTypeList.isEmpty() || dishTypeList.contains(mealDetailList.get(i).getDishType().getName())) && (mealTypeList.isEmpty() || mealTypeList.contains(mealDetailList.get(i).getMealType().getName())) &&
                        (cuisinesList.isEmpty() || cuisinesList.contains(mealDetailList.get(i).getCuisine().getName()))) {
                    mealListNew.add(mealDetailList.get(i));
                }
            }
        }
        // With both bounds set, only meals whose calories fall inclusively within them remain. For
        // bounds 200 and 500, meals of 200 and 500 pass and one of 501 does not.
        if (!MenuFilterActivity.calMin.equalsIgnoreCase("") && !MenuFilterActivity.calMax.equalsIgnoreCase("")) {
            for (int k = 0; k < mealListNew.size(); k++) {
                if (Double.parseDouble(MenuFilterActivity.calMin) <= mealListNew.get(k).getCalories() && Double.parseDouble(MenuFilterActivity.calMax) >= mealListNew.get(k).getCalories()) {
                    getCalorieList.add(mealListNew.get(k));
                }
            }
        } else {
            getCalorieList.addAll(mealListNew);
        }
        // Any path past the early return marks the filter as active, even when the result is
        // empty.
        imgFilterDot.setVisibility(View.VISIBLE);
        selectMealPlanAdapter.setList(getCalorieList);
        changeDishCountColor(selectMealPlanAdapter.getFilterList().size());
    }

    @Override
    public void showLoader() {
        // Hides the content group behind the shimmer and disables search and filter, so neither
        // can run while the data is missing.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        group.setVisibility(View.GONE);
        edtSearch.setEnabled(false);
        cardFilter.setEnabled(false);
    }

    @Override
    public void hideLoader() {
        shimmerFrameLayout.setVisibility(View.GONE);
        group.setVisibility(View.VISIBLE);
        edtSearch.setEnabled(true);
        cardFilter.setEnabled(true);
    }

    @Override
    public void showError(String meesage) {
        Toast.makeText(this, meesage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard is needed because onStart runs on every return to the activity, while
        // unregistering happens only in onDestroy. The activity therefore stays registered and
        // receives events posted while the filter or plan screen is in front.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Static calorie bounds and filter state are reset before unregistering, so the next
        // instance starts unfiltered.
        clearFilter();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void clearFilter() {
        MenuFilterActivity.calMin = null;
        MenuFilterActivity.calMax = null;
        menuExpandFilterList.clear();
        Constants.maximumCalories = 0;
        Constants.minimumCalories = 0;
        imgFilterDot.setVisibility(View.GONE);
        edtSearch.setText("");
    }

    private void showSnakeBar() {
        // The snackbar is anchored to the view-plan bar so it appears above it; its X action
        // dismisses it early.
        Snackbar snackbar = Snackbar.make(clMenuMain, getResources().getString(R.string.meal_successfully_added_to_plan), Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.color_green_snake_bar));
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbar.setAnchorView(clViewMyPlan);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.setAction("X", view -> {
            snackbar.dismiss();
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorWhite));
        snackbar.show();
    }

    /**
     * The dialog cannot be cancelled by the back key or an outside touch; only its button
     * dismisses it.
     */
    private void openDialog(String message) {
        Dialog dialog = new Dialog(SelectMealsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.network_dialog);
        RelativeLayout dialogButton = dialog.findViewById(R.id.rl_dialog_netok);
        TextView mDialogMessage = dialog.findViewById(R.id.tv_net_message);
        mDialogMessage.setText(message);
        dialogButton.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }
}
