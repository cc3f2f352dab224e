/*
 * Shows the delivery schedule of the plan held in
 * MySubscriptionsActivity.categorySubscriptionPlan. The plan's schedule JSON is parsed into
 * ScheduleDateItem objects, grouped into Monday-to-Sunday weeks, sorted, and shown through
 * TestSubscriptionAdapter in a RecyclerView. The rebuild runs in both onCreate and onResume, so
 * the screen rereads the plan each time it comes back to the foreground. init creates the adapter
 * over listWeekWise before the grouping fills it, and notifyDataSetChanged is called afterwards.
 * Tapping a day opens TestWeekPlanActivity, and two tabs switch between the plan description and
 * the schedule.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.adapters.TestSubscriptionAdapter;
import com.bralemex.interfaces.TestSubscriptionListener;
import com.bralemex.modal.ScheduleDateItem;
import com.bralemex.modal.WeekListSubScriptionData;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to clicks on its own views and on the message dialog's OK button, and receives day
 * clicks from the adapter through TestSubscriptionListener.
 */
public class ScheduleSubscriptionActivity extends BaseDiloagActivity implements View.OnClickListener, TestSubscriptionListener {

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recylerViewSubscribe;
    private TextView tvSubscribe, tvHeader, tvPrice, tvDescription, tvSchedule, tvDishName, tvDishDescription, tvAverageDailyCalories,tvErrrrorMessage;
    private RelativeLayout rlErrorDialogOk, relSchedule;
    private ImageView imvBack, imvSubscribe, iv_spinner_subscrp;
    private CardView cardViewBottom;
    private View viewShadow;
    private NestedScrollView scrollView;
    private LinearLayout llDescription;
    private TestSubscriptionAdapter testSubscriptionAdapter;
    /**
     * Static, so one set of week groups is shared by every instance and cleared at the start of
     * each rebuild; each group is keyed by a label made of two dateFormatWeek strings joined by "
     * - ".
     */
    public static List<WeekListSubScriptionData> listWeekWise = new ArrayList<>();
    /**
     * Flat list of every parsed schedule item, in the order the JSON arrays are read; also static
     * and cleared on each rebuild.
     */
    public static List<ScheduleDateItem> list = new ArrayList<>();
    private ApiInterface apiInterface;
    private Dialog mMessageDialog;
    /**
     * dateFormat parses delivery dates as "yyyy-MM-dd", and dateFormatWeek builds the week labels;
     * both use an English locale, so day and month names do not depend on the device language.
     */
    SimpleDateFormat dateFormat, dateFormatWeek;
    private Boolean isCustomMeal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
        dateFormatWeek = new SimpleDateFormat("EEE dd MMM", new Locale("en"));
        // Defaults to false when the caller sends no extra; the value is only forwarded to
        // TestWeekPlanActivity.
        isCustomMeal = getIntent().getBooleanExtra("isCustomMeal", false);
        // On first launch Android calls onResume right after onCreate, so the schedule is built
        // twice; the clears at the top of the rebuild keep this from duplicating items.
        updateDataAfterReschedule();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDataAfterReschedule();
    }

    private void updateDataAfterReschedule() {
        // Without these clears every resume would append the same items again.
        listWeekWise.clear();
        list.clear();
        try {
            // The schedule data is a JSON object whose values are arrays of item objects; the keys
            // are only used to reach the arrays. On a JSONException the items already added stay
            // in the list and the rest of the method runs on that partial list.
            JSONObject jsonObject = new JSONObject(MySubscriptionsActivity.categorySubscriptionPlan.getScheduleData());

            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                JSONArray jsonArray = jsonObject.getJSONArray(iterator.next());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    ScheduleDateItem scheduleDateItem = new Gson().fromJson(jsonObject1.toString(), ScheduleDateItem.class);
                    list.add(scheduleDateItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // init must run before notifyDataSetChanged and the scroll view calls below, because it
        // creates testSubscriptionAdapter and looks up scrollView; it re-finds the views and
        // builds a new adapter on every rebuild.
        init();

        // Group the items by week (Monday - Sunday)
        boolean isAdd;
        for (ScheduleDateItem scheduleDateItem1 : list) {
            Date d = new Date();
            try {
                // If the date cannot be parsed, d keeps the current time, so the item is placed in
                // the current week.
                d = dateFormat.parse(scheduleDateItem1.getDeliveryDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar myCalendar = Calendar.getInstance();
            // With Monday as the first day, setting DAY_OF_WEEK moves within the same
            // Monday-to-Sunday week. For an item on a Wednesday, MONDAY moves back two days and
            // SUNDAY moves forward four days.
            myCalendar.setFirstDayOfWeek(Calendar.MONDAY);
            myCalendar.setTime(d);
            // Forces the calendar fields to be computed before the day of week is changed
            myCalendar.get(Calendar.DAY_OF_WEEK);
            myCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            String weekStart = dateFormatWeek.format(myCalendar.getTime());
            myCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            String weekEnd = dateFormatWeek.format(myCalendar.getTime());

            // Items whose dates fall in the same week produce the same label, so the label acts as
            // the group key.
            String weekId = weekStart + " - " + weekEnd;
            isAdd = true;
            // Linear search for an existing group with this label, compared without regard to
            // case; the first match takes the item.
            for (WeekListSubScriptionData weekListSubScriptionData : listWeekWise) {
                if (weekId.equalsIgnoreCase(weekListSubScriptionData.getWeekID())) {
                    isAdd = false;
                    weekListSubScriptionData.getScheduleDateItems().add(scheduleDateItem1);
                    break;
                }
            }

            if (isAdd) {
                WeekListSubScriptionData weekListSubscriptionDetail = new WeekListSubScriptionData(weekId);
                // This local list shadows the static field and becomes the new group's own item
                // list, starting with this one item.
                List<ScheduleDateItem> list = new ArrayList<>();
                list.add(scheduleDateItem1);
                weekListSubscriptionDetail.setScheduleDateItems(list);
                listWeekWise.add(weekListSubscriptionDetail);
            }
        }

        // Sorting the date strings sorts the items by date, because "yyyy-MM-dd" strings compare
        // in calendar order.
        for (int w = 0; w < listWeekWise.size(); w++) {
            Collections.sort(listWeekWise.get(w).getScheduleDateItems(), new Comparator<ScheduleDateItem>() {
                @Override
                public int compare(ScheduleDateItem o1, ScheduleDateItem o2) {
                    return o1.getDeliveryDate().compareTo(o2.getDeliveryDate());
                }
            });
        }
        // Weeks are ordered by their earliest item, which is at index 0 after the sort above;
        // every group has at least one item because it is created with one.
        Collections.sort(listWeekWise, new Comparator<WeekListSubScriptionData>() {
            @Override
            public int compare(WeekListSubScriptionData o1, WeekListSubScriptionData o2) {
                return o1.getScheduleDateItems().get(0).getDeliveryDate().compareTo(o2.getScheduleDateItems().get(0).getDeliveryDate());
            }
        });

        // The adapter was built over listWeekWise in init before the grouping, so it is told here
        // that the data has changed.
        testSubscriptionAdapter.notifyDataSetChanged();
        // The scroll view is offered focus before its descendants.
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    private void init() {

        // The client is built with the language code stored in shared preferences under
        // "KEY_LANGUAGE".
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);

        imvBack = findViewById(R.id.imv_back);
        imvSubscribe = findViewById(R.id.imv_subscribe);
        tvHeader = findViewById(R.id.tv_header);
        tvPrice = findViewById(R.id.tv_price);
        viewShadow = findViewById(R.id.view_shadow);
        cardViewBottom = findViewById(R.id.cardView_bottom);
        scrollView = findViewById(R.id.scroll_view);
        tvSubscribe = findViewById(R.id.tv_subscribe);
        iv_spinner_subscrp = findViewById(R.id.iv_spinner_subscrp);

        tvDescription = findViewById(R.id.tv_description);
        tvSchedule = findViewById(R.id.tv_schedule);
        relSchedule = findViewById(R.id.rel_schedule);
        llDescription = findViewById(R.id.ll_description);
        tvDishName = findViewById(R.id.tv_dish_name);
        tvDishDescription = findViewById(R.id.tv_dish_description);
        tvDescription.setOnClickListener(this);
        tvSchedule.setOnClickListener(this);

        tvAverageDailyCalories = findViewById(R.id.tv_average_daily_calories);

        recylerViewSubscribe = findViewById(R.id.recylerview_subscribe);
        layoutManager = new LinearLayoutManager(this);
        recylerViewSubscribe.setLayoutManager(layoutManager);
        recylerViewSubscribe.setItemAnimator(new DefaultItemAnimator());
        // init runs on every resume, and this check keeps a second divider from being stacked on
        // the same RecyclerView.
        if (recylerViewSubscribe.getItemDecorationCount() == 0) {
            recylerViewSubscribe.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }


        // The cast truncates the calorie value, for example 1850.7 becomes "1850" followed by the
        // kcal string.
        tvAverageDailyCalories.setText((int) MySubscriptionsActivity.categorySubscriptionPlan.getAverageDailyCalories() + getResources().getString(R.string.kcal));

        tvHeader.setText(MySubscriptionsActivity.categorySubscriptionPlan.getName());

        tvDishName.setText(MySubscriptionsActivity.categorySubscriptionPlan.getName());
        tvDishDescription.setText(MySubscriptionsActivity.categorySubscriptionPlan.getDescription());


        try {
            // An image is only loaded for a non-null, non-empty URL; otherwise the spinner keeps
            // the visibility set in the layout.
            if (MySubscriptionsActivity.categorySubscriptionPlan.getImage() != null && !MySubscriptionsActivity.categorySubscriptionPlan.getImage().equalsIgnoreCase("")) {
                iv_spinner_subscrp.setVisibility(View.VISIBLE);
                AnimationDrawable spinnerAnimation = (AnimationDrawable) iv_spinner_subscrp.getBackground();
                // Starting the animation is posted to the view's message queue instead of being
                // called directly during setup.
                iv_spinner_subscrp.post(new Runnable() {
                    public void run() {
                        if (spinnerAnimation != null) {
                            spinnerAnimation.start();
                        }
                    }
                });
                Glide.with(this)
                        .load(MySubscriptionsActivity.categorySubscriptionPlan.getImage())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // On failure the spinner is hidden. Returning false lets Glide
                                // apply its normal failure handling to the target.
                                iv_spinner_subscrp.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Once the image has loaded the spinner is hidden, and returning
                                // false lets Glide put the drawable into imvSubscribe.
                                iv_spinner_subscrp.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imvSubscribe);
            }

        } catch (Exception e) {
            // Any exception while setting up the image, such as a spinner background that is not
            // an AnimationDrawable, is printed and the rest of init continues.
            e.printStackTrace();
        }
        imvBack.setOnClickListener(this);
        // The shadow and the bottom card are hidden on every init, so this screen only shows the
        // plan and its schedule.
        viewShadow.setVisibility(View.GONE);
        cardViewBottom.setVisibility(View.GONE);

        // The adapter also gets the plan number and this activity as its listener, so day taps
        // arrive in testSubscriptionItemClick.
        testSubscriptionAdapter = new TestSubscriptionAdapter(this, listWeekWise, MySubscriptionsActivity.categorySubscriptionPlan.getNumber(), this);
        recylerViewSubscribe.setAdapter(testSubscriptionAdapter);


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imv_back:
                finish();
                break;

            case R.id.tv_description:
                // The selected tab gets white text on the accent colour and the other tab gets the
                // light grey style; only the selected tab's panel stays visible.
                tvDescription.setTextColor(getResources().getColor(R.color.colorWhite));
                tvDescription.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                tvSchedule.setTextColor(getResources().getColor(R.color.tv_how_works));
                tvSchedule.setBackgroundColor(getResources().getColor(R.color.color_lightGray1));
                relSchedule.setVisibility(View.GONE);
                llDescription.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_schedule:
                tvDescription.setTextColor(getResources().getColor(R.color.tv_how_works));
                tvDescription.setBackgroundColor(getResources().getColor(R.color.color_lightGray1));
                tvSchedule.setTextColor(getResources().getColor(R.color.colorWhite));
                tvSchedule.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                relSchedule.setVisibility(View.VISIBLE);
                llDescription.setVisibility(View.GONE);
                break;

            case R.id.rl_error_dialog_ok:
                // The OK button only dismisses the message dialog if it is still showing.
                if (mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();
                }
                break;


        }
    }

    @Override
    public void testSubscriptionItemClick(String date, int orderNumber) {
        // The order number is sent as a String. Returning here triggers onResume, which rebuilds
        // the schedule from the plan.
        Intent intent = new Intent(this, TestWeekPlanActivity.class);
        intent.putExtra("current_select_date", date);
        intent.putExtra("isCustomMeal", isCustomMeal);
        intent.putExtra("order_number", "" + orderNumber);
        startActivityForResult(intent, 131);
    }

    /**
     * Sets the message text on the dialog created by initMessageDialog, then hands the dialog to
     * BlurAsyncTask, but only while the activity is not finishing.
     */
    private void showmDialog(String msg, Dialog mDialog) {
        tvErrrrorMessage.setText(msg);
        if (!isFinishing()) {
            BlurAsyncTask blurAsyncTask = new BlurAsyncTask(mDialog, this);
            blurAsyncTask.execute();
        }
    }

    /**
     * Builds a full-screen, untitled dialog with a transparent background that cannot be
     * cancelled, so only the OK button closes it; it also stores the OK button and message view
     * and routes the OK click to onClick.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        Window window = mMessageDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        rlErrorDialogOk = mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        tvErrrrorMessage = mMessageDialog.findViewById(R.id.tv_eerror_message);
        rlErrorDialogOk.setOnClickListener(this);
    }

}
