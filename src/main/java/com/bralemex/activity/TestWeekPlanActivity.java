/*
 * Shows a subscription's delivery days as swipeable pages and lets the user move one delivery to
 * another date. Days are flattened from the week-grouped static schedule in
 * ScheduleSubscriptionActivity into `list`, which feeds both the pager adapter and the header
 * (week label, weekday, date, arrows) through updateTopView. For plain plans the reschedule button
 * opens a confirm dialog. For custom meals it first loads delivery slots into the static dateList,
 * then opens a bottom calendar where a date and slot are picked. Both paths end in
 * rescheduleSubscriptionDelivery, which on a response with a body reloads the subscription into
 * MySubscriptionsActivity and closes the activity, while static dish and slot caches outlive the
 * instance until onDestroy resets them.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralemex.R;
import com.bralemex.adapters.TestWeekDaysAdapter;
import com.bralemex.modal.ScheduleDateItem;
import com.bralemex.modal.SubscriptionPlanData;
import com.bralemex.modal.customMealPlan.RescheduleCustomPlanRequest;
import com.bralemex.modal.customMealPlan.mealsList.CustomMealListResponse;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.DateUtilsHelper;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bralemex.utills.calender.CustomCalendar;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestWeekPlanActivity extends BaseDiloagActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_plans_subscription);

        // The API client is built for the language stored under KEY_LANGUAGE, so server responses
        // follow the app's chosen language.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).
                create(ApiInterface.class);


        isCustomMeal = getIntent().getBooleanExtra("isCustomMeal", false);
        // "order_number" arrives as a String extra; Integer.parseInt throws NumberFormatException
        // if it is missing or not numeric, so callers must pass digits.
        orderNumber = Integer.parseInt(getIntent().getStringExtra("order_number"));
        // isCustomMeal and orderNumber are read first because init hands both to the adapter; the
        // two dialogs are built afterwards and are needed before any click reaches onClick.
        init();
        initRescheduleMessageDialog();
        initMessageDialog();
    }

    TextView tv_week_count, day, date;
    ImageView imv_right, imv_left;
    ViewPager viewPager;
    private TestWeekDaysAdapter weekDaysAdapter;
    /**
     * list is the single source for the pager pages and the header; listCopy is only a scratch
     * buffer that changeData fills before copying into list.
     */
    public ArrayList<ScheduleDateItem> list = new ArrayList<>();
    public ArrayList<ScheduleDateItem> listCopy = new ArrayList<>();
    /**
     * An English locale keeps weekday names, month names and digits fixed whatever the device
     * language; dateFormat parses delivery dates in yyyy-MM-dd form and the other two format them
     * for the header.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
    SimpleDateFormat dayFormatWeek = new SimpleDateFormat("EEEE", new Locale("en"));
    SimpleDateFormat dateFormatWeek = new SimpleDateFormat("dd MMM yyyy", new Locale("en"));

    /**
     * Replaced with the item of the page on screen at the moment a reschedule is confirmed.
     */
    private ScheduleDateItem rescheduleDateItem = new ScheduleDateItem();
    private ApiInterface apiInterface;

    private void init() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tv_week_count = (TextView) findViewById(R.id.tv_week_count);
        day = (TextView) findViewById(R.id.day);
        date = (TextView) findViewById(R.id.date);
        imv_right = (ImageView) findViewById(R.id.imv_right);
        imv_left = (ImageView) findViewById(R.id.imv_left);

        tvRescheduleDelivery = (TextView) findViewById(R.id.tv_reschedule_delivery);

        tvRescheduleDelivery.setOnClickListener(this);

        // The adapter receives list while it is still empty; changeData fills it right after, and
        // onResume refreshes it through updateData.
        weekDaysAdapter = new TestWeekDaysAdapter(getSupportFragmentManager(), list, orderNumber, isCustomMeal);
        viewPager.setAdapter(weekDaysAdapter);

        // Runs after setAdapter because it moves the pager to the saved date and sizes the
        // offscreen limit from weekDaysAdapter.getCount().
        changeData();

        imv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing page drops the cached dish so the next calendar shows the new day's
                // meal.
                clearCalenderUIData();
                if (viewPager.getCurrentItem() < viewPager.getRight()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
        imv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCalenderUIData();
                if (viewPager.getCurrentItem() > viewPager.getLeft()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });
    }

    /**
     * Emptying all three fields is what makes openCalendar() refill them from the current page's
     * first meal.
     */
    private void clearCalenderUIData() {
        calenderCalories = "";
        calenderDishImage = "";
        calenderDishName = "";
    }

    /**
     * Runs after onCreate and on every return to this screen, rebuilding list from the static
     * weekly schedule so changes made to it elsewhere show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        list.clear();
        for (int i = 0; ScheduleSubscriptionActivity.listWeekWise.size() > i; i++) {
            List<ScheduleDateItem> arrayList = ScheduleSubscriptionActivity.listWeekWise.get(i).getScheduleDateItems();
            for (ScheduleDateItem item : arrayList) {
                // Weeks are numbered from 1 by group index: items in the third group (i = 2) get
                // the week string followed by " 3".
                item.setWeekCount(getResources().getString(R.string.week) + " " + (i + 1));
                // Custom-meal days are all marked as having substitutions before the adapter sees
                // them.
                if (isCustomMeal) {
                    item.setHasSubstitutions(true);
                }
                list.add(item);
            }
        }
        weekDaysAdapter.updateData(list);
        // Logs the first meal only when the first day exists and has at least one meal.
        if (!list.isEmpty() && list.get(0).getMeals() != null && !list.get(0).getMeals().isEmpty())
            Log.d("changeData", list.size() + "MeaL ::" + list.get(0).getMeals().get(0).getName());
    }

    public void GoBack(View view) {
        onBackPressed();
    }

    /**
     * Static flag that is true between onStart and onStop; showmDialog checks it so the blurred
     * dialog is not started while the activity is stopped.
     */
    private static boolean isActive = false;
    private TextView tvRescheduleDelivery;
    /**
     * Both dialogs are built once in onCreate and reused for every message and every reschedule
     * prompt.
     */
    private Dialog mMessageDialog, mMessageRescheduleDialog;
    private TextView tvErrrrorMessage;
    private RelativeLayout rlErrorDialogOk;
    /**
     * Parsed from the intent in onCreate and sent with every reschedule and reload request.
     */
    private int orderNumber = 0;
    private TextView tvCancel, tvReschedule;

    /**
     * Fills list from the weekly schedule, sets up the header for page 0, then jumps to the page
     * whose delivery date matches the "current_select_date" extra.
     */
    private void changeData() {
        listCopy.clear();
        for (int i = 0; ScheduleSubscriptionActivity.listWeekWise.size() > i; i++) {
            List<ScheduleDateItem> arrayList = ScheduleSubscriptionActivity.listWeekWise.get(i).getScheduleDateItems();
            for (ScheduleDateItem item : arrayList) {
                item.setWeekCount(getResources().getString(R.string.week) + " " + (i + 1));
                listCopy.add(item);
            }
        }
        list.clear();
        list.addAll(listCopy);
        // Guarded because updateTopView indexes list directly and would throw on an empty
        // schedule.
        if (list.size() > 0)
            updateTopView(0);

        // The listener is registered before setCurrentItem below, so jumping to the saved date
        // also refreshes the header through onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                clearCalenderUIData();
                updateTopView(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        String currentDate = getIntent().getStringExtra("current_select_date");
        // Dates are compared ignoring case and the first match wins; if no day matches, the pager
        // stays on page 0.
        for (int i = 0; list.size() > i; i++) {
            if (currentDate.equalsIgnoreCase(list.get(i).getDeliveryDate())) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
        // An offscreen limit equal to the page count keeps every day's fragment alive, so swiping
        // back and forth does not recreate them.
        viewPager.setOffscreenPageLimit(weekDaysAdapter.getCount());
    }

    /**
     * position must be a valid index into list; the week label is always updated, while day and
     * date keep their previous text if the delivery date fails to parse.
     */
    public void updateTopView(int position) {
        ScheduleDateItem scheduleDateItem = list.get(position);
        tv_week_count.setText(scheduleDateItem.getWeekCount());
        try {
            Date dateVal = dateFormat.parse(scheduleDateItem.getDeliveryDate());
            day.setText(dayFormatWeek.format(dateVal));
            date.setText(dateFormatWeek.format(dateVal));
            Log.d("TestWeekPlanActivity", "updateTopView: "+ dateVal + day.getText().toString() + date.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        imv_right.setVisibility(View.VISIBLE);
        imv_left.setVisibility(View.VISIBLE);

        // Arrows follow the position: with 14 days, page 0 hides the left arrow, page 13 hides the
        // right one, and a single-day schedule hides both.
        if (position == 0) {
            imv_left.setVisibility(View.INVISIBLE);
        }
        if (list.size() - 1 == position) {
            imv_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared static caches: dateList holds the slots from getCustomMeals so later taps skip the
     * request, and the three calender fields hold the dish shown in the calendar; all are reset in
     * onDestroy.
     */
    public static ArrayList<String> dateList = new ArrayList<>();
    public static String calenderDishName = "";
    public static String calenderCalories = "";
    public static String calenderDishImage = "";
    private Boolean isCustomMeal;

    /**
     * Handles clicks from the activity and from both dialogs. The reschedule button is disabled on
     * tap so repeat taps do nothing until a dialog closes or a request ends, and each of those
     * exits enables it again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rl_error_dialog_ok:
                if (mMessageDialog.isShowing())
                    mMessageDialog.dismiss();
                break;
            case R.id.tv_cancel:
                tvRescheduleDelivery.setEnabled(true);
                mMessageRescheduleDialog.dismiss();
                break;
            case R.id.tv_reschedule:
                if (mMessageRescheduleDialog.isShowing())
                    mMessageRescheduleDialog.dismiss();

                // The delivery moved is always the one on the page shown when Reschedule is
                // pressed.
                rescheduleDateItem = list.get(viewPager.getCurrentItem());
                if (rescheduleDateItem != null) {
                    rescheduleSubscriptionDelivery(rescheduleDateItem);
                }
                break;
            case R.id.tv_reschedule_delivery:
                tvRescheduleDelivery.setEnabled(false);
                // Custom meals need the slot list before the calendar can offer slots, so an empty
                // cache triggers a fetch that opens the calendar itself once it arrives.
                if (isCustomMeal) {
                    if (dateList.isEmpty()) {
                        getCustomMeals();
                        return;
                    } else openCalendar();
                } else if (!mMessageRescheduleDialog.isShowing())
                    showmDialog("", mMessageRescheduleDialog);
                break;
        }
    }

    /**
     * The progress dialog is made non-cancelable so nothing else can be tapped while the slots
     * load.
     */
    private void getCustomMeals() {
        progressDialog.setCancelable(false);
        progressDialog.show();
        apiInterface.getCustomMealList().enqueue(new Callback<CustomMealListResponse>() {
            @Override
            public void onResponse(Call<CustomMealListResponse> call, Response<CustomMealListResponse> response) {
                tvRescheduleDelivery.setEnabled(true);
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // The cached slots are replaced as a whole, never merged with earlier ones.
                    dateList.clear();
                    dateList.addAll(response.body().getMeta().getSlots());
                    // The calendar opens only on a successful response.
                    openCalendar();
                }
            }

            @Override
            public void onFailure(Call<CustomMealListResponse> call, Throwable t) {
                progressDialog.dismiss();
                tvRescheduleDelivery.setEnabled(true);
            }
        });
    }

    /**
     * Fills the dish cache from the first meal of the current page only when all three values are
     * empty, so reopening on the same page shows the same dish; the day must have at least one
     * meal, otherwise get(0) throws.
     */
    private void openCalendar() {
        if (calenderDishName.isEmpty() && calenderCalories.isEmpty() && calenderDishImage.isEmpty()) {
            calenderDishName = list.get(viewPager.getCurrentItem()).getMeals().get(0).getName();
            calenderCalories = String.valueOf(list.get(viewPager.getCurrentItem()).getMeals().get(0).getCalories());
            calenderDishImage = list.get(viewPager.getCurrentItem()).getMeals().get(0).getImage();
        }
        openCalendar(calenderDishName, calenderCalories, calenderDishImage);
    }


    /**
     * Calendar selection state shared by the date listener, the slot buttons and the reschedule
     * request: selectedDate is the picked day or null, and dateTime is the picked slot text or ""
     * when none is picked.
     */
    public Date selectedDate = null;
    public String dateTime = "";
    /**
     * IS_TIME_1 and IS_TIME_2 mark which slot button is highlighted; while IS_TIME_ENABLE is true,
     * tapping either slot only shows the you_cannot_select_slot message.
     */
    public Boolean IS_TIME_1 = false;
    public Boolean IS_TIME_2 = false;
    public Boolean IS_TIME_ENABLE = false;


    /**
     * Builds a new bottom dialog on each call; selectedDate is cleared first so a date picked in
     * an earlier calendar is never sent.
     */
    private void openCalendar(String dishName, String dishCalories, String dishImage) {
        selectedDate = null;
        Dialog openCalendar = new Dialog(this, R.style.DialogTheme);
        openCalendar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openCalendar.setContentView(R.layout.bottom_sheet_calender_view);
        openCalendar.getWindow().setGravity(Gravity.BOTTOM);
        openCalendar.setCanceledOnTouchOutside(true);
        openCalendar.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        CustomCalendar calendarCustom = openCalendar.findViewById(R.id.calender);
        AppCompatTextView txtItemName = openCalendar.findViewById(R.id.txt_name);
        AppCompatTextView txtItemCal = openCalendar.findViewById(R.id.txt_calories);
        AppCompatTextView btnConfirm = openCalendar.findViewById(R.id.txt_confirm);
        AppCompatTextView amountTV = openCalendar.findViewById(R.id.txt_Amount);
        AppCompatImageView imgItem = openCalendar.findViewById(R.id.img_item);
        AppCompatImageView imgClose = openCalendar.findViewById(R.id.img_close);
        RecyclerView rvTime = openCalendar.findViewById(R.id.rv_time);
        AppCompatTextView btnTime1 = openCalendar.findViewById(R.id.txt_time_1);
        AppCompatTextView btnTime2 = openCalendar.findViewById(R.id.txt_time_2);


        btnConfirm.setEnabled(true);
        btnTime1.setVisibility(View.GONE);
        btnTime2.setVisibility(View.GONE);
        txtItemName.setText(dishName);
        txtItemCal.setText(dishCalories);
        Glide.with(this).load(dishImage).into(imgItem);
        // The calendar starts from the current moment.
        Calendar temp = Calendar.getInstance(Locale.ENGLISH);
        temp.setTime(Calendar.getInstance(Locale.ENGLISH).getTime());

        calendarCustom.setCalendar(temp);
        // A date that already has a delivery slot keeps that slot; other dates offer both available slots
        calendarCustom.customCalenderListener = (date, selected) -> {
            IS_TIME_ENABLE = false;
            if (selected) {
                selectedDate = date;
                // Every day in list is checked. Each non-matching day resets the buttons to the
                // first two entries of dateList, so dateList needs at least two slots; a later
                // matching day still overrides this and returns. With an empty list only
                // selectedDate changes.
                for (int i = 0; list.size() > i; i++) {
                    if (DateUtilsHelper.convertDateYearFormat(selectedDate).equalsIgnoreCase(list.get(i).getDeliveryDate()) && list.get(i).getDeliverySlot() != null && !list.get(i).getDeliverySlot().isEmpty()) {
                        btnTime2.setVisibility(View.GONE);
                        btnTime1.setVisibility(View.VISIBLE);
                        btnTime1.setText(list.get(i).getDeliverySlot());
                        IS_TIME_1 = true;
                        IS_TIME_2 = false;
                        dateTime = btnTime1.getText().toString();
                        btnTime2.setEnabled(false);
                        btnTime1.setEnabled(false);
                        setTimeButtonUI(btnTime1, btnTime2, IS_TIME_1, IS_TIME_2);
                        updateTimeUI(btnConfirm);
                        return;
                    } else {
                        dateTime = "";
                        IS_TIME_1 = false;
                        IS_TIME_2 = false;
                        btnTime2.setEnabled(true);
                        btnTime1.setEnabled(true);
                        setTimeButtonUI(btnTime1, btnTime2, IS_TIME_1, IS_TIME_2);
                        btnTime2.setVisibility(View.VISIBLE);
                        btnTime1.setVisibility(View.VISIBLE);
                        btnTime1.setText(dateList.get(0));
                        btnTime2.setText(dateList.get(1));
                        updateTimeUI(btnConfirm);
                    }
                }
            } else {
                // Unselecting the date clears it and resets both slot buttons and the confirm
                // label, so confirm falls back to prompting for a date and slot.
                selectedDate = null;
                timeButtonClear(btnTime1, btnTime2, btnConfirm);
            }
        };

        // Tapping toggles: the first tap selects slot 1 and clears slot 2, and a second tap clears
        // it again, leaving dateTime empty so the confirm label returns to plain text.
        btnTime1.setOnClickListener(v -> {
            if (IS_TIME_ENABLE) {
                openDialog(getResources().getString(R.string.you_cannot_select_slot));
            } else if (selectedDate != null) {
                if (IS_TIME_1) {
                    IS_TIME_1 = false;
                    dateTime = "";
                } else {
                    dateTime = btnTime1.getText().toString();
                    IS_TIME_1 = true;
                }
                IS_TIME_2 = false;
                setTimeButtonUI(btnTime1, btnTime2, IS_TIME_1, IS_TIME_2);
                updateTimeUI(btnConfirm);

            } else {
                openDialog(getResources().getString(R.string.please_select_date_first));
            }
        });

        // Mirror of the slot 1 handler: selecting slot 2 clears slot 1, and a second tap clears
        // slot 2.
        btnTime2.setOnClickListener(v -> {
            if (IS_TIME_ENABLE) {
                openDialog(getResources().getString(R.string.you_cannot_select_slot));
            } else if (selectedDate != null) {
                if (IS_TIME_2) {
                    dateTime = "";
                    IS_TIME_2 = false;
                } else {
                    dateTime = btnTime2.getText().toString();
                    IS_TIME_2 = true;
                }
                IS_TIME_1 = false;
                setTimeButtonUI(btnTime1, btnTime2, IS_TIME_1, IS_TIME_2);
                updateTimeUI(btnConfirm);

            } else {
                openDialog(getResources().getString(R.string.please_select_date_first));
            }
        });

        // Closing by hand re-enables the reschedule button that was disabled when the calendar was
        // requested.
        imgClose.setOnClickListener(v -> {
            tvRescheduleDelivery.setEnabled(true);
            openCalendar.dismiss();
        });

        /*======= Confirm Button Click: reschedule to the selected date and slot ========*/
        btnConfirm.setOnClickListener(v -> {

            // updateTimeUI leaves the label as the plain confirm text only while dateTime is
            // empty, so an exact match means no slot is chosen and the user is prompted instead.
            if (!btnConfirm.getText().equals(getResources().getString(R.string.confirm))) {
                tvRescheduleDelivery.setEnabled(true);
                if (mMessageRescheduleDialog.isShowing())
                    mMessageRescheduleDialog.dismiss();

                rescheduleDateItem = list.get(viewPager.getCurrentItem());
                if (rescheduleDateItem != null) {
                    rescheduleSubscriptionDelivery(rescheduleDateItem);
                }
                openCalendar.dismiss();
            } else {
                openDialog(getResources().getString(R.string.please_select_date_and_time_slot));
            }
        });

        // Cancel and dismiss listeners below both re-enable the reschedule button, covering
        // outside taps and back presses as well as the close icon.
        if (!openCalendar.isShowing())
            openCalendar.show();

        openCalendar.setOnCancelListener(dialogInterface -> tvRescheduleDelivery.setEnabled(true));

        openCalendar.setOnDismissListener(dialogInterface -> tvRescheduleDelivery.setEnabled(true));
    }

    /**
     * With a slot chosen the label becomes the confirm text, the converted selectedDate and the
     * slot, joined by spaces, and takes the calorie_color tint; with dateTime empty it shows only
     * the confirm text and the tint is removed.
     */
    private void updateTimeUI(AppCompatTextView btnConfirm) {
        if (dateTime.isEmpty()) {
            btnConfirm.setText(getResources().getString(R.string.confirm));
            btnConfirm.setBackgroundTintList(null);
        } else {
            btnConfirm.setText(getResources().getString(R.string.confirm) + " " + DateUtilsHelper.convertDate(selectedDate) + " " + dateTime);
            btnConfirm.setBackgroundTintList(getResources().getColorStateList(R.color.calorie_color));
        }
    }

    /**
     * Builds a new one-off message dialog per call; it cannot be cancelled, so only its OK area
     * closes it.
     */
    private void openDialog(String msg) {

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.network_dialog);
        RelativeLayout rlDiloagOK = (RelativeLayout) dialog.findViewById(R.id.rl_dialog_netok);
        TextView tvMessgae = (TextView) dialog.findViewById(R.id.tv_net_message);
        tvMessgae.setText(msg);

        rlDiloagOK.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The parameters shadow the fields of the same name. The two checks run independently: (true,
     * false) highlights slot 1, (false, false) clears both, and callers in this class never pass
     * both true; if they did, slot 2 would win because its check runs last.
     */
    private void setTimeButtonUI(AppCompatTextView btnTime1, AppCompatTextView btnTime2, Boolean IS_TIME_1, Boolean IS_TIME_2) {
        if (IS_TIME_1) {
            btnTime1.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_selected_time));
            btnTime1.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

            btnTime2.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_deselected_time));
            btnTime2.setTextColor(ContextCompat.getColor(this, R.color.delivery_time_green));
        } else {
            btnTime1.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_deselected_time));
            btnTime1.setTextColor(ContextCompat.getColor(this, R.color.delivery_time_green));
        }
        if (IS_TIME_2) {
            btnTime1.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_deselected_time));
            btnTime1.setTextColor(ContextCompat.getColor(this, R.color.delivery_time_green));

            btnTime2.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_selected_time));
            btnTime2.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        } else {
            btnTime2.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_deselected_time));
            btnTime2.setTextColor(ContextCompat.getColor(this, R.color.delivery_time_green));
        }
    }

    /**
     * Resets all three flags, opacity, styling and enabled state of both slot buttons and the
     * confirm label, but leaves their visibility and text unchanged.
     */
    private void timeButtonClear(AppCompatTextView btnTime1, AppCompatTextView btnTime2, AppCompatTextView btnConfirm) {
        IS_TIME_1 = IS_TIME_2 = IS_TIME_ENABLE = false;
        btnTime1.setAlpha((float) 1.0);
        btnTime2.setAlpha((float) 1.0);
        btnTime1.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_deselected_time));
        btnTime1.setTextColor(ContextCompat.getColor(this, R.color.delivery_time_green));

        btnTime2.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_calendar_deselected_time));
        btnTime2.setTextColor(ContextCompat.getColor(this, R.color.delivery_time_green));

        btnTime1.setEnabled(true);
        btnTime2.setEnabled(true);

        btnConfirm.setBackgroundTintList(null);
        btnConfirm.setText(getResources().getString(R.string.confirm));
    }

    /**
     * Only delegates to timeButtonClear.
     */
    private void updateTimeUis(AppCompatTextView btnTime1, AppCompatTextView btnTime2, AppCompatTextView btnConfirm) {
        timeButtonClear(btnTime1, btnTime2, btnConfirm);
    }

    /**
     * Custom plans send the picked date in year format and the slot from the calendar, so
     * selectedDate must be set; plain plans send only the order number and delivery id. Both use
     * the "token1" value as a Bearer token.
     */
    private void rescheduleSubscriptionDelivery(ScheduleDateItem item) {
        String auth_key = SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");

        Call<ResponseBody> call = null;

        progressDialog.show();
        if (isCustomMeal) {
            RescheduleCustomPlanRequest rescheduleCustomPlanRequest = new RescheduleCustomPlanRequest();
            rescheduleCustomPlanRequest.setDate(DateUtilsHelper.convertDateYearFormat(selectedDate));
            rescheduleCustomPlanRequest.setSlot(dateTime);
            call = apiInterface.rescheduleCustomPlan("Bearer " + token, orderNumber, item.getDeliveryId(), rescheduleCustomPlanRequest);

        } else {
            call = apiInterface.rescheduleSubscriptionDelivery("Bearer " + token, orderNumber, item.getDeliveryId());
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A body counts as success: meta is read only to parse it, any parse error is just
                // logged, and the finally block still dismisses progress and reloads the
                // subscription.
                if (response.body() != null) {

                    tvRescheduleDelivery.setEnabled(true);
                    try {
                        String jsonResponse = response.body().string();

                        final JSONObject jsonObjects = new JSONObject(jsonResponse);

                        jsonObjects.getJSONObject("meta");

                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        progressDialog.dismiss();
                        getSubscriptionPlan();
                    }
                } else {
                    tvRescheduleDelivery.setEnabled(true);
                    try {
                        // Error bodies are expected to carry meta.message; it is shown in the
                        // error dialog, and if the structure differs the exception is logged and
                        // nothing is shown.
                        String jsonResponse = response.errorBody().string();

                        final JSONObject jsonObjects = new JSONObject(jsonResponse);

                        Log.d("error_login", "" + jsonObjects);

                        JSONObject metaObject = jsonObjects.getJSONObject("meta");


                        JSONObject headerObject = metaObject;
                        String errCat = headerObject.getString("errorCategory");
                        String msg = headerObject.getString("message");

                        showmDialog(msg, mMessageDialog);

                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                tvRescheduleDelivery.setEnabled(true);
                progressDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    /**
     * Reloads the subscription by order number and language so the subscriptions screen sees the
     * new schedule.
     */
    private void getSubscriptionPlan() {
        String auth_key = SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");

        progressDialog.show();
        Call<ResponseBody> call = apiInterface.
                getSubscriptionsById("Bearer " + token, orderNumber,
                        SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String jsonResponse = response.body().string();

                        final JSONObject jsonObject = new JSONObject(jsonResponse);

                        JSONObject subscriptionObj = jsonObject.getJSONObject("subscription");
                        Log.d("SelectPlanActivity", "onResponse: " + subscriptionObj);
                        // Overwrites the static plan held by MySubscriptionsActivity, then stores
                        // the raw "schedule" JSON text on it separately.
                        MySubscriptionsActivity.categorySubscriptionPlan = new Gson().fromJson(subscriptionObj.toString(),
                                SubscriptionPlanData.class);

                        MySubscriptionsActivity.categorySubscriptionPlan.setScheduleData(
                                subscriptionObj.get("schedule").toString()
                        );
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {

                        progressDialog.dismiss();
                        // finish() runs in finally, so the activity closes whenever a body
                        // arrived, even if parsing it threw; on an error body or a network failure
                        // it stays open with no message shown.
                        finish();
                    }
                } else {
                    try {
                        String jsonResponse = response.errorBody().string();

                        final JSONObject jsonObjects = new JSONObject(jsonResponse);

                        Log.d("error_login", "" + jsonObjects);

                        JSONObject metaObject = jsonObjects.getJSONObject("meta");


                        JSONObject headerObject = metaObject;
                        String errCat = headerObject.getString("errorCategory");
                        String msg = headerObject.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                t.printStackTrace();
            }
        });


    }

    /**
     * Full-screen transparent confirm dialog that cannot be cancelled, so only Cancel or
     * Reschedule close it; both buttons are routed to onClick.
     */
    private void initRescheduleMessageDialog() {

        mMessageRescheduleDialog = new Dialog(this);
        mMessageRescheduleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageRescheduleDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageRescheduleDialog.setContentView(R.layout.reschedule_dialog);
        mMessageRescheduleDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageRescheduleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mMessageRescheduleDialog.setCancelable(false);

        tvCancel = (TextView) mMessageRescheduleDialog.findViewById(R.id.tv_cancel);
        tvReschedule = (TextView) mMessageRescheduleDialog.findViewById(R.id.tv_reschedule);

        tvCancel.setOnClickListener(this);
        tvReschedule.setOnClickListener(this);
    }

    /**
     * The message is always written into the error dialog's text view, whichever dialog is passed;
     * the dialog is shown through BlurAsyncTask only while the activity is started and not
     * finishing.
     */
    private void showmDialog(String errorMessage, Dialog dailogName) {
        tvErrrrorMessage.setText(errorMessage);

        if (!isFinishing()) {
            if (isActive) {
                new BlurAsyncTask(dailogName, this, isActive)
                        .execute();
            }
        }
    }

    /**
     * Marks the activity as visible so showmDialog may show dialogs.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    /**
     * From here until the next onStart, showmDialog shows nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * Resetting the static caches makes the next instance fetch slots again and read the dish from
     * its own current page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dateList = new ArrayList<>();
        calenderDishName = "";
        calenderCalories = "";
        calenderDishImage = "";
    }

    /**
     * Error dialog reused for every server message; its OK area is routed to onClick, which
     * dismisses it.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);

        rlErrorDialogOk = (RelativeLayout) mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        tvErrrrorMessage = (TextView) mMessageDialog.findViewById(R.id.tv_eerror_message);

        rlErrorDialogOk.setOnClickListener(this);
    }
}
