/*
 * Shows one subscription plan passed in through the intent and groups its scheduled deliveries
 * into Monday-to-Sunday weeks for a list. onCreate reads the plan and saves its restaurant and
 * plan ids. It then flattens the plan's schedule JSON into items, binds the views through init and
 * logs a plan-selection event. Only after that does it fill and sort the static week list the
 * adapter already holds, so it must end by notifying the adapter. Taps switch between the
 * description and schedule tabs, or start subscribing: to login when the stored login flag is off,
 * otherwise to the basket screen with the plan and location, logging an add-to-cart event.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.SubscriptionAdapter;
import com.bralemex.modal.CategorySubscriptionPlan;
import com.bralemex.modal.ScheduleDateItem;
import com.bralemex.modal.WeekListSubScriptionData;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bugsnag.android.Bugsnag;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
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

public class SubscriptionActivity extends BaseDiloagActivity implements View.OnClickListener {
    private ImageView imvBack, imvSubscribe,iv_spinner_subscrp;
    private TextView tvHeader, tvPrice, tvAverageDailyCalories, tvDescription, tvSchedule, tvDishName, tvDishDescription, tvSubscribe;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recylerViewSubscribe;
    private SubscriptionAdapter subscriptionAdapter;
    private NestedScrollView scrollView;
    /**
     * The plan from the "planData" extra; every label, price and analytics property on this screen
     * is read from it.
     */
    CategorySubscriptionPlan categorySubscriptionPlan;
    private RelativeLayout relSchedule;
    private LinearLayout llDescription;
    /**
     * dateFormat parses delivery dates written as yyyy-MM-dd; dateFormatWeek writes each end of a
     * week as short day name, day of month and short month name.
     */
    SimpleDateFormat dateFormat, dateFormatWeek;
    /**
     * Location from the "lat_long" extra, used here only to pass on to the basket screen.
     */
    private LatLng mLatLng;
    /**
     * Static and public, so it outlives this instance and is the very list the adapter renders;
     * onCreate clears it before rebuilding.
     */
    public static List<WeekListSubScriptionData> listWeekWise = new ArrayList<>();
    /**
     * Every schedule item of the plan, from all arrays in the schedule JSON, before grouping into
     * weeks.
     */
    List<ScheduleDateItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscription);
        // The intent must carry extras with a serializable "planData"; the plan's restaurant id is
        // then saved under the restaurant_id preference key.
        categorySubscriptionPlan = (CategorySubscriptionPlan) getIntent().getExtras().getSerializable("planData");
        SharedPreferenceUtility.getInstance(SubscriptionActivity.this).putString(getString(R.string.restaurant_id), categorySubscriptionPlan.getRestaurantBean().getId());
        // The day pages' meals open their dish with this restaurant, whichever screen opened the plan.
        NewSubscriptionActivity.restaurantBean = categorySubscriptionPlan.getRestaurantBean();
        mLatLng = getIntent().getParcelableExtra("lat_long");
        Log.d("SubscriptionActivity", "onCreate: "+listWeekWise);
        // Cleared here because the list is static and would otherwise still hold weeks from a plan
        // shown earlier.
        listWeekWise.clear();
        try {
            // English locale keeps day and month names in the week labels English whatever the
            // device language.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
            dateFormatWeek = new SimpleDateFormat("EEE dd MMM", new Locale("en"));
        } catch (Exception e) {
            Bugsnag.notify(e);
        }
                 SharedPreferenceUtility.getInstance(SubscriptionActivity.this).putString(getString(R.string.categorySubscriptionPlanId), "" + categorySubscriptionPlan.getId());
                try {
                    // scheduleData is a JSON object whose every value is an array of schedule
                    // items; the keys are dropped and all items go into one flat list. A malformed
                    // entry ends parsing there, keeping the items read so far.
                    JSONObject scheduleData = new JSONObject(categorySubscriptionPlan.getScheduleData());
                    Iterator<String> iterator = scheduleData.keys();
                    while (iterator.hasNext()) {
                        String currentKey = iterator.next();
                        JSONArray jArraySchedule = scheduleData.getJSONArray(currentKey);
                        for (int i = 0; i < jArraySchedule.length(); i++) {
                            JSONObject itemData = jArraySchedule.getJSONObject(i);
                            // Gson maps each item's JSON fields onto a ScheduleDateItem.
                            ScheduleDateItem scheduleDateItem = new Gson().fromJson(itemData.toString(), ScheduleDateItem.class);
                            list.add(scheduleDateItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // init has to run before the week grouping below, because it creates
                // subscriptionAdapter over listWeekWise, which the end of onCreate notifies.
                init();

        selectSubscriptionPlanMixpanel();
        for (ScheduleDateItem item : list) {
            boolean isNewWeek = true;
            // If a delivery date fails to parse, currentDate stays at the current moment, so that
            // item is grouped into the current week.
            Date currentDate = new Date();
            try {
                currentDate = dateFormat.parse(item.getDeliveryDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // With Monday as first day, setting DAY_OF_WEEK moves within the Monday-to-Sunday week
            // holding the date: a Wednesday delivery yields that week's Monday, then the Sunday
            // after it, and the two labels joined by " - " form the week key.
            Calendar now = Calendar.getInstance(new Locale("en"));
            now.setFirstDayOfWeek(Calendar.MONDAY);
            now.setTime(currentDate);
            // forces the calendar fields to be computed before the day of week is changed
            now.get(Calendar.DAY_OF_WEEK);
            now.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            String mondayDate = dateFormatWeek.format(now.getTime());
            now.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            String sunDate = dateFormatWeek.format(now.getTime());
            String weekID = mondayDate + " - " + sunDate;
            // Linear search for a week already built with the same key; the item joins the first
            // match.
            for (WeekListSubScriptionData data : listWeekWise) {
                if (weekID.equalsIgnoreCase(data.getWeekID())) {
                    data.getScheduleDateItems().add(item);
                    isNewWeek = false;
                    break;
                }
            }
            // Each week is created holding one item, so no week's item list is ever empty.
            if (isNewWeek) {
                WeekListSubScriptionData data = new WeekListSubScriptionData(weekID);
                List<ScheduleDateItem> scheduleDateItemList = new ArrayList<>();
                scheduleDateItemList.add(item);
                data.setScheduleDateItems(scheduleDateItemList);
                listWeekWise.add(data);
            }
        }
        // Items inside each week are ordered by their yyyy-MM-dd strings, which sort lexically in
        // date order.
        for (int index=0; index<listWeekWise.size();index++){
            Collections.sort(listWeekWise.get(index).getScheduleDateItems(), new Comparator<ScheduleDateItem>() {
                @Override
                public int compare(ScheduleDateItem s1, ScheduleDateItem s2) {
                    return s1.getDeliveryDate().compareTo(s2.getDeliveryDate());
                }
            });
        }

        // Weeks are ordered by their first item; this must follow the inner sort so that item is
        // the week's earliest delivery, and get(0) always exists because no week is empty.
        Collections.sort(listWeekWise, new Comparator<WeekListSubScriptionData>() {
            @Override
            public int compare(WeekListSubScriptionData s1, WeekListSubScriptionData s2) {
                return s1.getScheduleDateItems().get(0).getDeliveryDate().compareTo(s2.getScheduleDateItems().get(0).getDeliveryDate());
            }
        });

        // The adapter was built over the still-empty list in init, so it must be told the contents
        // changed before the weeks show.
        subscriptionAdapter.notifyDataSetChanged();
        scrollView.setFocusableInTouchMode(true);
        // The scroll view itself takes focus before any child, such as the week list, can.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

    }

    /**
     * Binds the views, sets up the vertical week list with dividers, and fills in the plan's name,
     * price, description, image and calories. It reads categorySubscriptionPlan, so it must run
     * after the plan is taken from the intent.
     */
    private void init() {
        imvBack = (ImageView) findViewById(R.id.imv_back);
        tvHeader = (TextView) findViewById(R.id.tv_header);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        imvSubscribe = (ImageView) findViewById(R.id.imv_subscribe);
        iv_spinner_subscrp=(ImageView) findViewById(R.id.iv_spinner_subscrp);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        tvSubscribe = (TextView) findViewById(R.id.tv_subscribe);
        tvAverageDailyCalories = (TextView) findViewById(R.id.tv_average_daily_calories);
        recylerViewSubscribe = (RecyclerView) findViewById(R.id.recylerview_subscribe);
        layoutManager = new LinearLayoutManager(SubscriptionActivity.this);
        recylerViewSubscribe.setLayoutManager(layoutManager);
        recylerViewSubscribe.setItemAnimator(new DefaultItemAnimator());
        recylerViewSubscribe.addItemDecoration(new DividerItemDecoration(SubscriptionActivity.this, LinearLayout.VERTICAL));

        tvDescription = (TextView) findViewById(R.id.tv_description);
        tvSchedule = (TextView) findViewById(R.id.tv_schedule);
        relSchedule = (RelativeLayout) findViewById(R.id.rel_schedule);
        llDescription = (LinearLayout) findViewById(R.id.ll_description);
        tvDishName = (TextView) findViewById(R.id.tv_dish_name);
        tvDishDescription = (TextView) findViewById(R.id.tv_dish_description);

        tvDescription.setOnClickListener(this);
        tvSchedule.setOnClickListener(this);

        subscriptionAdapter = new SubscriptionAdapter(SubscriptionActivity.this, listWeekWise);
        recylerViewSubscribe.setAdapter(subscriptionAdapter);
        imvBack.setOnClickListener(this);
        tvSubscribe.setOnClickListener(this);

        tvHeader.setText(categorySubscriptionPlan.getName());
        // Total shown with two decimals and then the currency, e.g. a total of 45.5 in currency X
        // gives "45.50 X".
        tvPrice.setText(String.format("%.2f", categorySubscriptionPlan.getPrice().getTotal()) + " " + categorySubscriptionPlan.getPrice().getCurrency());
        tvDishName.setText(categorySubscriptionPlan.getName());
        tvDishDescription.setText(categorySubscriptionPlan.getDescription());

        try {
            // The spinner and image load happen only when the plan has a non-empty image URL;
            // otherwise the spinner keeps its layout visibility.
            if (categorySubscriptionPlan.getImage() != null && !categorySubscriptionPlan.getImage().equalsIgnoreCase("")){
                iv_spinner_subscrp.setVisibility(View.VISIBLE);
                final AnimationDrawable animationDrawable = (AnimationDrawable) iv_spinner_subscrp.getBackground();

                // set an event to start animation
                iv_spinner_subscrp.post(new Runnable() {
                    @Override
                    public void run() {
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                    }
                });
                Glide.with(SubscriptionActivity.this)
                        .load(categorySubscriptionPlan.getImage())
                        .listener(new RequestListener<Drawable>() {
                            // Both callbacks return false, so Glide still applies the loaded image
                            // or error to the target itself.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imvSubscribe);

            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // The cast truncates: an average of 1850.7 calories shows as 1850 followed by the kcal
        // string.
        tvAverageDailyCalories.setText((int) categorySubscriptionPlan.getAverageDailyCalories() + getResources().getString(R.string.kcal));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back:
                finish();
                break;
            case R.id.tv_description:
                // Description and schedule act as two tabs: the chosen one gets white text on the
                // accent color, the other grey, and only the chosen one's panel is visible.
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
            case R.id.tv_subscribe:
                // Login state is the is_login boolean in shared preferences; the login screen is
                // opened with the extra from=sub.
                if (!SharedPreferenceUtility.getInstance(SubscriptionActivity.this).getBoolean("is_login")) {
                    Intent intent = new Intent(SubscriptionActivity.this, LoginActivity.class);
                    intent.putExtra("from", "sub");
                    startActivity(intent);
                } else {
                    // Plan and location are forwarded as received; the add-to-cart event is logged
                    // only on this path, after the basket screen is started.
                    Intent intent = new Intent(SubscriptionActivity.this, MyBasketSubscribeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("planData", categorySubscriptionPlan);
                    intent.putExtras(bundle);
                    intent.putExtra("lat_long", mLatLng);
                    startActivity(intent);
                    subscribeFireBaseEvent();
                }
                break;
        }
    }
    /**
     * Logs a Firebase add_to_cart event for one unit, with PRICE set to the plan's amount and
     * VALUE to its total. Any exception while building or logging is printed and swallowed, so the
     * basket screen, already started, is unaffected.
     */
    private void subscribeFireBaseEvent(){
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, categorySubscriptionPlan.getName());
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, categorySubscriptionPlan.getPrice().getCurrency());
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "subsription_detail");
            bundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1);
            bundle.putDouble(FirebaseAnalytics.Param.PRICE,categorySubscriptionPlan.getPrice().getAmount());
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, categorySubscriptionPlan.getId());
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, categorySubscriptionPlan.getPrice().getTotal());
            FirebaseAnalytics.getInstance(SubscriptionActivity.this).logEvent("add_to_cart",bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Saves the plan name and id in shared preferences under "plan name" and "plan id", then sends
     * a "Select Subscription Plan" Mixpanel event with plan, price and restaurant properties. The
     * restaurant name comes from preferences, not from the plan; any failure is printed and
     * ignored.
     */
    private void selectSubscriptionPlanMixpanel() {
        SharedPreferenceUtility.getInstance(SubscriptionActivity.this).putString("plan name", categorySubscriptionPlan.getName());
        SharedPreferenceUtility.getInstance(SubscriptionActivity.this).putString("plan id", categorySubscriptionPlan.getId());
        try {
            JSONObject mix = new JSONObject();
            mix.put("plan name", categorySubscriptionPlan.getName());
            mix.put("plan id", categorySubscriptionPlan.getId());
            mix.put("average daily calories", categorySubscriptionPlan.getAverageDailyCalories());
            mix.put("total_days", categorySubscriptionPlan.getTotalDays());
            mix.put("duration", categorySubscriptionPlan.getDuration());
            mix.put("interval", categorySubscriptionPlan.getInterval());
            mix.put("currency", categorySubscriptionPlan.getPrice().getCurrency());
            mix.put("price", categorySubscriptionPlan.getPrice().getTotal());
            mix.put("restaurant name", SharedPreferenceUtility.getInstance(SubscriptionActivity.this).getString(getString(R.string.restaurant_name)));
            mix.put("restaurant id", categorySubscriptionPlan.getRestaurantBean().getId());
            ApplicationAkly.mixpanel.track("Select Subscription Plan", mix);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
