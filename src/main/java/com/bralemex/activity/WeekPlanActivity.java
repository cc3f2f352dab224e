/*
 * Displays the delivery days of a subscription as pages of a ViewPager. A header shows the week,
 * weekday, date, arrows and a substitutions link for the page in view. onCreate flattens
 * SubscriptionActivity.listWeekWise into list, which the adapter already holds, labels each day
 * with its week, then opens the page whose delivery date matches the "current_select_date" extra.
 * Page changes drive updateTopView, arrow taps move one page and send an analytics event, and the
 * substitutions link opens ChangeMealActivity for the current day.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.WeekDaysAdapter;
import com.bralemex.modal.ScheduleDateItem;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.SharedPreferenceUtility;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class WeekPlanActivity extends BaseDiloagActivity implements View.OnClickListener {
    TextView tv_week_count, date, day;
    ImageView imv_right, imv_left;
    private ViewPager viewPager;
    private WeekDaysAdapter weekDaysAdapter;
    /**
     * Shared with weekDaysAdapter by reference and filled only after the adapter is built, hence
     * the notifyDataSetChanged call once filling is done.
     */
    List<ScheduleDateItem> list = new ArrayList<>();
    SimpleDateFormat dateFormat, dateFormatWeek, dayFormatWeek, monthFormatWeek;
    TextView tvViewSubstitutions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_plans);
        // The adapter is made before init because init attaches it to the pager.
        weekDaysAdapter = new WeekDaysAdapter(getSupportFragmentManager(), list);
        init();

        // The formats use an English locale, so parsing of "yyyy-MM-dd" delivery dates and the
        // shown day and month names do not depend on the device language.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd",new Locale("en"));
        dateFormatWeek = new SimpleDateFormat("dd MMM yyyy",new Locale("en"));
        dayFormatWeek = new SimpleDateFormat("EEEE",new Locale("en"));
        monthFormatWeek = new SimpleDateFormat("MMM",new Locale("en"));

        // The week label uses the outer index plus one, so days of the first entry read as the
        // week string followed by 1, the second entry's days by 2, and so on.
        for (int i = 0; i < SubscriptionActivity.listWeekWise.size(); i++) {
            List<ScheduleDateItem> items = SubscriptionActivity.listWeekWise.get(i).getScheduleDateItems();
            for (ScheduleDateItem scheduleDateItem : items) {

                scheduleDateItem.setWeekCount(getResources().getString(R.string.week) + " " + (i + 1));
                list.add(scheduleDateItem);
            }
        }
        viewWeekMixpanel();

        // The header is filled for the first page only when there is at least one day, since
        // updateTopView reads list.get(pos).
        if (list.size() > 0) {
            updateTopView(0);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                updateTopView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        weekDaysAdapter.notifyDataSetChanged();
        String selectedDate = getIntent().getStringExtra("current_select_date");

        for (int i = 0; i < list.size(); i++) {
            ScheduleDateItem scheduleDateItem=list.get(i);
            // Matching ignores case and stops at the first day with the selected date; with no
            // match, the pager stays on the first page.
            if (selectedDate.equalsIgnoreCase(scheduleDateItem.getDeliveryDate())) {
                viewPager.setCurrentItem(i);
                break;


            }
        }
        // Keeps every page alive on both sides, so all day pages stay in memory once created.
        viewPager.setOffscreenPageLimit(weekDaysAdapter.getCount());
    }

    /**
     * Refreshes the header for the day at pos: the substitutions link's visibility comes from the
     * day's flag, then the week label, then the weekday and date from the delivery date. A date
     * that fails to parse leaves the day and date text unchanged.
     */
    public void updateTopView(int pos) {
        ScheduleDateItem currentScheduleDate = list.get(pos);
        if (currentScheduleDate.isHasSubstitutions()) {
            tvViewSubstitutions.setVisibility(View.VISIBLE);
        } else {
            tvViewSubstitutions.setVisibility(View.GONE);
        }

        tv_week_count.setText(currentScheduleDate.getWeekCount());

        try {
            Date date_new = dateFormat.parse(currentScheduleDate.getDeliveryDate());
            day.setText(dayFormatWeek.format(date_new));
            date.setText(dateFormatWeek.format(date_new));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Both arrows are reset to visible, then the left one is hidden on the first page and the
        // right one on the last. With 10 days, page 0 hides left and page 9 hides right; with a
        // single day, both are hidden.
        imv_right.setVisibility(View.VISIBLE);
        imv_left.setVisibility(View.VISIBLE);

        if (pos == 0) {
            imv_left.setVisibility(View.INVISIBLE);
        }
        if ((list.size() - 1) == pos) {
            imv_right.setVisibility(View.INVISIBLE);
        }

    }

    private void init() {
        viewPager = findViewById(R.id.viewpager);
        tv_week_count = findViewById(R.id.tv_week_count);
        day = findViewById(R.id.day);
        date = findViewById(R.id.date);
        imv_right = findViewById(R.id.imv_right);
        imv_left = findViewById(R.id.imv_left);
        tvViewSubstitutions = findViewById(R.id.tv_view_substitutions);
        tvViewSubstitutions.setOnClickListener(this);

        viewPager.setAdapter(weekDaysAdapter);

        imv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager.getCurrentItem() < viewPager.getRight()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }

                clickForwardBackwordMixpanel("forward");

            }

        });

        imv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (viewPager.getCurrentItem() > viewPager.getLeft()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                clickForwardBackwordMixpanel("backward");
            }
        });
    }

    public void GoBack(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_view_substitutions) {
            // Opens the meal change screen for the page in view, passing its day and only the
            // first meal of that day, so the day must have at least one meal.
            ScheduleDateItem scheduleDateItem = list.get(viewPager.getCurrentItem());
            Intent intent = new Intent(this, ChangeMealActivity.class);
            intent.putExtra("day", scheduleDateItem.getDay());
            intent.putExtra("mealScehdule", (Serializable) scheduleDateItem.getMeals().get(0));
            startActivity(intent);
        }
    }
    /**
     * Maps Calendar's DAY_OF_WEEK, where Sunday is 1 and Saturday 7, to 0 to 6 with Sunday as 0. A
     * date that fails to parse falls back to the current date, because c starts as now and the
     * exception is only logged.
     */
    private int getDayByDate(String selectedDate) {
        Date c = new Date();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c = sdf.parse(selectedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cal.setTime(c);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                day = 0;
                break;
            case Calendar.MONDAY:
                day = 1;
                break;
            case Calendar.TUESDAY:
                day = 2;
                break;
            case Calendar.WEDNESDAY:
                day = 3;
                break;
            case Calendar.THURSDAY:
                day = 4;
                break;
            case Calendar.FRIDAY:
                day = 5;
                break;
            case Calendar.SATURDAY:
                day = 6;
                break;
        }
        return day;
    }

        /**
         * Sends a "View Week" event with the week label of the selected date, plus plan name and
         * plan id from shared preferences. The loop has no break, so the last matching day wins;
         * with no match, the week number is sent as an empty string.
         */
        private void viewWeekMixpanel() {
            String selectedDate = getIntent().getStringExtra("current_select_date");
            String weekNumber="";


            for (int i = 0; i < list.size(); i++) {
                ScheduleDateItem scheduleDateItem=list.get(i);
                if (selectedDate.equalsIgnoreCase(scheduleDateItem.getDeliveryDate())) {
                     weekNumber=scheduleDateItem.getWeekCount();



                }
            }

            try {
                JSONObject mixpanelObj = new JSONObject();
                mixpanelObj.put("week number", weekNumber);
                mixpanelObj.put("plan name", SharedPreferenceUtility.getInstance(WeekPlanActivity.this).getString("plan name"));
                mixpanelObj.put("plan id", SharedPreferenceUtility.getInstance(WeekPlanActivity.this).getString("plan id"));
                ApplicationAkly.mixpanel.track("View Week", mixpanelObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends a "View Week" event whose direction is "forward" or "backward"; any other flag
         * sends the event with no direction.
         */
        private void clickForwardBackwordMixpanel(String flag) {
            try {
                JSONObject mixpanelObj = new JSONObject();
                if (flag.equalsIgnoreCase("forward")){
                    mixpanelObj.put("direction", "forward");
                } else if (flag.equalsIgnoreCase("backward")){
                    mixpanelObj.put("direction", "backward");
                }

                ApplicationAkly.mixpanel.track("View Week", mixpanelObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
