/*
 * Lists subscription meal plans for one delivery location: a horizontal strip of recommended plans
 * and a vertical list that also receives the distinct category names. The full result set is kept
 * in mainList. Each refresh path (search text, the static filter bounds, a new location) rebuilds
 * planArrayList, the recommended subset and the category names from mainList in place, then
 * notifies or creates the two adapters. Choosing a location in the bottom dialog resolves an
 * address, reloads plans from the server and recomputes the category choices and the price and
 * calorie ranges stored in Constants. clickHeaderItem, the listener given to both plan adapters,
 * fetches one plan and opens its detail screen.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.LocationDeliveryAdapter;
import com.bralemex.adapters.NewSubsPlanAdapter;
import com.bralemex.adapters.SubsRecommendedAdapter;
import com.bralemex.fragments.HomeFragment;
import com.bralemex.interfaces.ItemHeaderListener;
import com.bralemex.interfaces.OnMyLocationDeliveryListener;
import com.bralemex.location.GPSTracker;
import com.bralemex.modal.CategorySubscriptionPlan;
import com.bralemex.modal.DeliveryAddress;
import com.bralemex.modal.SubsPlan.SubsPlan;
import com.bralemex.modal.SubsPlan.Subscription;
import com.bralemex.modal.SubscriptionFilterCategory;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.Constants;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the row listener for the address dialog's adapter through onItemClickDelivery, and for
 * both plan adapters through clickHeaderItem; each adapter is given this activity with
 * setLocationListener or setListener.
 */
public class NewSubscriptionActivity extends BaseDiloagActivity implements OnMyLocationDeliveryListener, ItemHeaderListener {

    /**
     * Static, so it is shared by every instance and outlives this screen. getIntents builds it when
     * the screen is created, and rebuildFilterData rebuilds it whenever the plans are reloaded.
     */
    public static ArrayList<SubscriptionFilterCategory> categoryFilterList = new ArrayList<>();
    /**
     * Boxed coordinates of the current GPS fix or the chosen point, overwritten by getFullAddress
     * and getAddressByLatlong before each reload.
     */
    private Double dLatitude, dLongitude;

    private NewSubsPlanAdapter newSubsPlanAdapter;
    private SubsRecommendedAdapter subsRecommendedAdapter;

    private TextView tvAddress;

    private boolean isActive;

    private ScrollView scrollView;

    private TextView tvModilfySearch, tvTotalRestFound;

    private RelativeLayout rlModifySearch, rlMealFound, rlFilter, rlDialog;

    /**
     * mainList holds every plan from the last load, and planArrayList is the subset on screen.
     * planArrayList is the list object given to the vertical adapter, so refreshes clear and
     * refill it instead of replacing it.
     */
    public ArrayList<Subscription> planArrayList = new ArrayList<>(), mainList = new ArrayList<>();

    private SubsPlan subsPlan;

    private RecyclerView rvSubs, recyclerViewD, rvRecommended;

    /**
     * objLatLng is the location that plans are loaded for, and it is passed on to the plan screen.
     * mLatLng comes from the "lat_long" extra and is used only to place the map picker.
     */
    private LatLng objLatLng, mLatLng;

    private ImageView ivRedDot, ivBack;

    private ApiInterface apiInterface;

    private EditText etSearch;

    private Dialog mSelectLocanDialog, mMessageDialog;

    private LinearLayoutManager mLayoutManagerD;

    private LocationDeliveryAdapter mLocDelivAdapter;

    private String address = "";

    /*For screen width and height*/
    private int screenWidth = 0, screenHeight = 0;

    /**
     * While true, checkResume and filter apply the static price, calorie and category bounds
     * below; onStop sets it back to false.
     */
    public static boolean fromFilter;
    public static CategorySubscriptionPlan.RestaurantBean restaurantBean;

    /**
     * Locale.US fixes the decimal separator to a dot, so text formatted with the "#.######"
     * pattern parses back with Double.valueOf.
     */
    DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);

    /**
     * categories holds the distinct category names of the plans on screen; subscriptions is the
     * recommended part of planArrayList and feeds the horizontal adapter.
     */
    private ArrayList<String> categories = new ArrayList<>();
    private ArrayList<Subscription> subscriptions = new ArrayList<>();
    /**
     * Filter bounds kept as text. Whenever fromFilter is true they go through Float.parseFloat and
     * Double.parseDouble, so they must then hold numbers; an empty category means any category.
     */
    public static String priceMin;
    public static String priceMax;
    public static String calMin;
    public static String calMax;
    public static String category;
    /**
     * Profile values from the launching intent, sent with each plan reload and with the view
     * analytics event.
     */
    private String weight, height, age, weightGoal, gender, activityLevelId;

    /**
     * The LinkedHashSet drops repeated category names but keeps first-seen order, so categoryList
     * lists each name once, in the order the plans arrived.
     */
    public LinkedHashSet<String> categoryHashSetList = new LinkedHashSet<>();
    public ArrayList<String> categoryList = new ArrayList<>();

    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_subscription);
        progressDialog = new ProgressDialog(NewSubscriptionActivity.this);
        mainList = new ArrayList<Subscription>();
        planArrayList = new ArrayList<Subscription>();
        // The starting location is the device's GPS fix, and it is used until the user picks
        // another address.
        final GPSTracker gpsTracker = new GPSTracker(NewSubscriptionActivity.this);
        dLatitude = gpsTracker.getLatitude();
        dLongitude = gpsTracker.getLongitude();
        objLatLng = new LatLng(dLatitude, dLongitude);

        // Order matters: getIntents fills mainList, init finds the views and reads the screen
        // size, and initDialog needs that screen height to size the address dialog.
        getIntents();
        init();
        initDialog();

        if (address != null && !address.equalsIgnoreCase("")) {
            tvAddress.setText(address);
        }


        // The vertical list sits inside the ScrollView, so its own nested scrolling is turned off
        // and the outer view handles the drag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scrollView.setNestedScrollingEnabled(true);
            rvSubs.setNestedScrollingEnabled(false);
        }

        // The first fill shows every loaded plan unfiltered, and later refreshes reuse the
        // adapters built here.
        if (mainList != null && mainList.size() > 0) {
            planArrayList.addAll(mainList);
            setAdapter();
            setRecommendedAdapter();
        }


        /*
         * Method called for selecting address
         * */
        tvAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Each analytics call has its own try/catch, so an exception while tracking does
                // not stop the location dialog from opening.
                try {
                    final JSONObject obj = new JSONObject();
                    obj.put("mode", "Subscription");
                    ApplicationAkly.mixpanel.track("Open Search Filters", obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Bundle params = new Bundle();
                    params.putString("mode", "Subscription");
                    FirebaseAnalytics.getInstance(NewSubscriptionActivity.this).logEvent("view_search_results", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                hideKeyboard();
                // With a network the address dialog is shown if it is not already open. Offline,
                // the blurred network dialog starts only while isActive is true and the dialog is
                // not already showing.
                if (NetworkRecognizer.isNetworkAvailable(NewSubscriptionActivity.this)) {
                    if (!mSelectLocanDialog.isShowing()) {
                        mSelectLocanDialog.show();
                    }
                } else {
                    if (isActive) {
                        if (!nwDialog.isShowing()) {
                            new BlurAsyncTask(nwDialog, NewSubscriptionActivity.this, isActive).execute();
                        }

                    }

                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Opens the filter screen. On return, onResume runs checkResume, which applies the bounds
        // only if fromFilter is true by then.
        rlFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                startActivity(new Intent(NewSubscriptionActivity.this, SubsFilterActivity.class));

                mixPanelOpenFilter();


            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke: it refilters from mainList, then sends a name-filter
                // analytics event with the current text.
                filter(s.toString());

                setSubscriptionFilter(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvModilfySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the static filter bounds first, so the next refresh shows plans
                // unfiltered, then opens the same location picker as the address field.
                ivRedDot.setVisibility(View.INVISIBLE);
                fromFilter = false;

                category = "";
                priceMin = "";
                priceMax = "";
                calMax = "";
                calMin = "";

                try {
                    final JSONObject obj = new JSONObject();
                    obj.put("mode", "Subscription");
                    ApplicationAkly.mixpanel.track("Open Search Filters", obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Bundle params = new Bundle();
                    params.putString("mode", "Subscription");
                    FirebaseAnalytics.getInstance(NewSubscriptionActivity.this).logEvent("view_search_results", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                hideKeyboard();
                if (NetworkRecognizer.isNetworkAvailable(NewSubscriptionActivity.this)) {
                    if (!mSelectLocanDialog.isShowing()) {
                        mSelectLocanDialog.show();
                    }
                } else {
                    if (isActive) {
                        if (!nwDialog.isShowing()) {
                            new BlurAsyncTask(nwDialog, NewSubscriptionActivity.this, isActive).execute();
                        }

                    }

                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        checkResume();
    }

    private void checkResume() {
        // Rebuilds planArrayList from mainList, checking the price range as floats against
        // getPrice().getTotal() and the calorie range against the integer daily average; the
        // search text is not applied here. Example: bounds 10 to 50 and 1200 to 1800 keep a plan
        // priced 35.5 with 1500 calories and drop one with 2000.
        if (fromFilter) {
            ivRedDot.setVisibility(View.VISIBLE);
            planArrayList.clear();
            subscriptions.clear();

            for (int i = 0; i < mainList.size(); i++) {


                if ((Float.parseFloat(priceMin) <= mainList.get(i).getPrice().getTotal() && Float.parseFloat(priceMax) >= mainList.get(i).getPrice().getTotal())
                        && (Double.parseDouble(calMin) <= mainList.get(i).getAverageDailyCalories().intValue() && Double.parseDouble(calMax) >= mainList.get(i).getAverageDailyCalories().intValue())) {

                    if (!category.equalsIgnoreCase("")) {
                        if (category.toLowerCase().equalsIgnoreCase(mainList.get(i).getCategory().getName().toLowerCase())) {
                            planArrayList.add(mainList.get(i));
                        }

                    } else {


                        planArrayList.add(mainList.get(i));


                    }
                }


            }

            // The recommended subset is taken from the filtered list, and a null getRecommended()
            // counts as not recommended.
            for (int i = 0; i < planArrayList.size(); i++) {

                if (planArrayList.get(i).getRecommended() != null) {
                    if (planArrayList.get(i).getRecommended()) {

                        subscriptions.add(planArrayList.get(i));
                    }

                }


            }


            // A recommended plan sits in both lists and is counted twice: 5 shown plans with 2
            // recommended display as "7 healthy meal plans found".
            int finalCount = planArrayList.size() + subscriptions.size();

            tvTotalRestFound.setText(finalCount + " healthy meal plans found");
            categories.clear();

            // Keying a HashMap by category name leaves one entry per distinct name; the order of
            // the values follows the HashMap, not the plan order.
            HashMap<String, String> hashMap = new HashMap<String, String>();


            for (int i = 0; i < planArrayList.size(); i++) {

                hashMap.put(planArrayList.get(i).getCategory().getName(), planArrayList.get(i).getCategory().getName());
            }


            categories.addAll(hashMap.values());


            // When both lists are empty the scroll area is hidden and the modify-search prompt
            // takes its place.
            if (planArrayList.size() <= 0 && subscriptions.size() <= 0) {
                scrollView.setVisibility(View.GONE);
                rlModifySearch.setVisibility(View.VISIBLE);

            }

            else {
                rlModifySearch.setVisibility(View.GONE);

                scrollView.setVisibility(View.VISIBLE);


                // These adapters were built over the same planArrayList, subscriptions and
                // categories objects that were just refilled, so a notify is enough; a null
                // adapter means none was built yet.
                if (newSubsPlanAdapter != null) {

                    newSubsPlanAdapter.notifyDataSetChanged();
                } else {
                    setAdapter();
                }


                if (subsRecommendedAdapter != null) {
                    subsRecommendedAdapter.notifyDataSetChanged();
                } else {
                    setRecommendedAdapter();
                }
            }

        } else {
            // With no filter the search box decides the list: empty text goes to notifyAdapter and
            // shows every plan.
            ivRedDot.setVisibility(View.INVISIBLE);
            filter(etSearch.getText().toString());

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The offline branches of the click handlers read isActive, so the blurred network dialog
        // is started only between onStart and onStop.
        isActive = true;

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen resets every static filter value, so a filter takes effect only if it
        // is set again before the next onResume.
        isActive = false;
        fromFilter = false;
        priceMin = "";
        priceMax = "";
        calMin = "";
        calMax = "";
        category = "";
        ivRedDot.setVisibility(View.GONE);

    }

    private void getIntents() {
        // Reads the plan set and the user profile from the launching intent. subsPlan must be set
        // after this block, because its subscriptions seed mainList.
        if (getIntent().getExtras() != null) {

            subsPlan = (SubsPlan) getIntent().getExtras()
                    .getSerializable("model");
            mLatLng = (LatLng) getIntent().getParcelableExtra("lat_long");
            address = getIntent().getStringExtra("address");
            weight = getIntent().getStringExtra("weight");
            height = getIntent().getStringExtra("height");
            age = getIntent().getStringExtra("age");
            weightGoal = getIntent().getStringExtra("weightGoal");
            gender = getIntent().getStringExtra("gender");
            activityLevelId = getIntent().getStringExtra("activity_level_id");


        }

        mainList.addAll(subsPlan.getSubscriptions());

        /*Fetching all categories For Filtration*/
        for (int i = 0; i < mainList.size(); i++) {

            categoryHashSetList.add(mainList.get(i).getCategory().getName());

        }

        categoryList.addAll(categoryHashSetList);

        // categoryFilterList is static, so it is cleared before refilling; otherwise entries from
        // an earlier screen would remain.
        categoryFilterList.clear();

        mixPanelViewSubscriptionPlan("", gender, height, weight, age, activityLevelId, weightGoal);


        // This match is exact and case-sensitive, unlike the ignore-case category match used when
        // filtering the list.
        for (int i = 0; i < categoryList.size(); i++) {

            /*Marking the currently selected category as selected*/
            if (category != null && !category.isEmpty()) {
                if (category.equals(categoryList.get(i))) {
                    categoryFilterList.add(new SubscriptionFilterCategory(true, categoryList.get(i)));
                } else {
                    categoryFilterList.add(new SubscriptionFilterCategory(false, categoryList.get(i)));
                }

            } else {
                categoryFilterList.add(new SubscriptionFilterCategory(false, categoryList.get(i)));

            }

        }


        // The min and max helpers use Collections.max, which throws on an empty list, so they run
        // only when plans exist; their results go into the shared Constants fields.
        if (!mainList.isEmpty()) {
            Constants.minimumCalories = getMinCalories(mainList);
            Constants.maximumCalories = getMaxCalories(mainList);

            Constants.minimumPrice = getMinPrice(mainList);
            Constants.maximumPrice = getMaxPrice(mainList);

        }

    }

    private void init() {
        // The API client is built for the language saved under KEY_LANGUAGE, which getSubsPlans
        // also sends with each request.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(NewSubscriptionActivity.this).getString("KEY_LANGUAGE")).
                create(ApiInterface.class);

        rlMealFound = (RelativeLayout) findViewById(R.id.rl_meal_found);

        tvTotalRestFound = (TextView) findViewById(R.id.tv_total_rest_found);
        tvModilfySearch = (TextView) findViewById(R.id.tv_modify_search);
        rlModifySearch = (RelativeLayout) findViewById(R.id.rl_modify_search);

        ivRedDot = (ImageView) findViewById(R.id.iv_red_dot);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        etSearch = (EditText) findViewById(R.id.edt_search);

        rvSubs = (RecyclerView) findViewById(R.id.rv_subs);


        rlFilter = (RelativeLayout) findViewById(R.id.rl_filter);

        rvRecommended = (RecyclerView) findViewById(R.id.rv_recommended);


        tvAddress = (TextView) findViewById(R.id.tv_address_);
        ivBack = (ImageView) findViewById(R.id.iv_back_find_res);


        // Resources.getSystem() gives the metrics of the whole display; only screenHeight is used,
        // to size the address dialog.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    }

    private void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // hideSoftInputFromWindow needs a window token, and it is taken from the focused view;
        // with no focused view nothing is done.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /*
     * This method is called initialize the dialog
     */
    private void initDialog() {
        // Builds the bottom-anchored delivery location dialog once; the click handlers and
        // onItemClickDelivery show and dismiss this same instance.
        mSelectLocanDialog = new Dialog(NewSubscriptionActivity.this, R.style.Theme_Dialog);
        mSelectLocanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable mCd = new ColorDrawable(Color.TRANSPARENT);
        mSelectLocanDialog.getWindow().setBackgroundDrawable(mCd);
        mSelectLocanDialog.setContentView(R.layout.dilaog_select_location);
        rlDialog = (RelativeLayout) mSelectLocanDialog.findViewById(R.id.rl_dialog);
        int height = 0;
        // Integer math: for a screen height of 1920 pixels the panel is 1920/2 + 1920/3/4 = 960 +
        // 160 = 1120 pixels.
        rlDialog.getLayoutParams().height = height
                + (screenHeight / 2) + (screenHeight / 3 / 4);
        Window dialogWindow = mSelectLocanDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        recyclerViewD = (RecyclerView) mSelectLocanDialog.findViewById(R.id.relview_delvry_address);
        mLayoutManagerD = new LinearLayoutManager(this);
        recyclerViewD.setLayoutManager(mLayoutManagerD);
        recyclerViewD.setItemAnimator(new DefaultItemAnimator());
        // Rows come from the static HomeFragment.myAddressArrayList, and onItemClickDelivery gives
        // rows 0 and 1 their own handling.
        mLocDelivAdapter = new LocationDeliveryAdapter(HomeFragment.myAddressArrayList, NewSubscriptionActivity.this);
        mLocDelivAdapter.setLocationListener(NewSubscriptionActivity.this);
        recyclerViewD.setAdapter(mLocDelivAdapter);

    }

    /**
     * With non-empty text, a plan from mainList stays if its name contains the text, ignoring
     * case, and, while fromFilter is true, it also meets the price, calorie and category bounds.
     * Empty text is handed to checkResume or notifyAdapter.
     */
    private void filter(String text) {


        if (!text.equalsIgnoreCase("")) {

            planArrayList.clear();
            subscriptions.clear();

            for (int i = 0; i < mainList.size(); i++) {

                Subscription item = mainList.get(i);

                String name = item.getName();

                if (fromFilter) {
                    if ((Float.parseFloat(priceMin) <= mainList.get(i).getPrice().getTotal() && Float.parseFloat(priceMax) >= mainList.get(i).getPrice().getTotal())
                            && (Double.parseDouble(calMin) <= mainList.get(i).getAverageDailyCalories().intValue() && Double.parseDouble(calMax) >= mainList.get(i).getAverageDailyCalories().intValue())) {

                        // A set category must match ignoring case; a plan whose category differs
                        // falls through both branches and is dropped. Example: category "keto"
                        // with text "low" keeps "Low Carb" only if its category name is Keto.
                        if (!category.equalsIgnoreCase("") && category.toLowerCase().equalsIgnoreCase(mainList.get(i).getCategory().getName().toLowerCase())) {
                            if (name.toLowerCase().contains(text.toLowerCase())) {
                                planArrayList.add(item);
                            }


                        } else if (category.equalsIgnoreCase("")) {

                            if (name.toLowerCase().contains(text.toLowerCase())) {
                                planArrayList.add(item);
                            }


                        }
                    }

                } else {
                    if (name.toLowerCase().contains(text.toLowerCase())) {
                        planArrayList.add(item);
                    }

                }


            }

            categories.clear();

            HashMap<String, String> hashMap = new HashMap<String, String>();


            // Every shown plan adds its category here.
            for (int i = 0; i < planArrayList.size(); i++) {
                if (planArrayList.get(i).getRecommended() != null) {
                    if (planArrayList.get(i).getRecommended()) {

                        subscriptions.add(planArrayList.get(i));
                    }
                }
                hashMap.put(planArrayList.get(i).getCategory().getName(), planArrayList.get(i).getCategory().getName());

            }


            // Same total as in checkResume, with recommended plans counted in both lists.
            int finalCount = planArrayList.size() + subscriptions.size();

            tvTotalRestFound.setText(finalCount + " healthy meal plans found");

            categories.addAll(hashMap.values());


            if (planArrayList.size() <= 0 && subscriptions.size() <= 0) {
                scrollView.setVisibility(View.GONE);
                rlModifySearch.setVisibility(View.VISIBLE);

            }

            else {
                rlModifySearch.setVisibility(View.GONE);

                scrollView.setVisibility(View.VISIBLE);


                if (newSubsPlanAdapter != null) {

                    newSubsPlanAdapter.notifyDataSetChanged();
                } else {
                    setAdapter();
                }


                if (subsRecommendedAdapter != null) {
                    subsRecommendedAdapter.notifyDataSetChanged();
                } else {
                    setRecommendedAdapter();
                }
            }

        } else {

            if (fromFilter) {
                checkResume();
            } else
                notifyAdapter();

        }

    }


    /**
     * Builds a new subscriptions list of recommended plans and gives it to a new horizontal
     * adapter. When planArrayList is empty the loop body does not run, so no adapter is set here,
     * and later refreshes find null and call this again.
     */
    private void setRecommendedAdapter() {

        subscriptions = new ArrayList<>();
        for (int i = 0; i < planArrayList.size(); i++) {

            if (planArrayList.get(i).getRecommended() != null) {

                if (planArrayList.get(i).getRecommended()) {

                    subscriptions.add(planArrayList.get(i));
                }

            }
            subsRecommendedAdapter = new SubsRecommendedAdapter(NewSubscriptionActivity.this, subscriptions);
            rvRecommended.setAdapter(subsRecommendedAdapter);
            subsRecommendedAdapter.setListener(NewSubscriptionActivity.this);

            rvRecommended.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        }

        // The count reads planArrayList plus the recommended list, so each recommended plan is
        // counted twice.
        int finalCount = planArrayList.size() + subscriptions.size();


        tvTotalRestFound.setText(finalCount + " healthy meal plans found");


    }

    /**
     * Creates the vertical adapter over planArrayList itself together with the distinct category
     * names, then sets a vertical layout manager.
     */
    private void setAdapter() {


        HashMap<String, String> hashMap = new HashMap<String, String>();


        for (int i = 0; i < planArrayList.size(); i++) {

            hashMap.put(planArrayList.get(i).getCategory().getName(), planArrayList.get(i).getCategory().getName());
        }

        // categories is replaced here and the new list goes to the adapter; refreshes after this
        // clear and refill that same list.
        categories = new ArrayList<String>(hashMap.values());

        newSubsPlanAdapter = new NewSubsPlanAdapter(NewSubscriptionActivity.this, planArrayList, categories);
        rvSubs.setAdapter(newSubsPlanAdapter);
        newSubsPlanAdapter.setListener(NewSubscriptionActivity.this);

        rvSubs.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the map picker started with request code 22, and only when it returns result
        // code 20; its lat and long extras are strings. Any exception, such as a missing or
        // unparsable extra, is caught and its text shown in a toast.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 22 && resultCode == 20) {
                String lat = data.getStringExtra("lat");
                String lon = data.getStringExtra("long");

                Double dlat = Double.valueOf(lat);
                Double dlon = Double.valueOf(lon);
                LatLng deliverLocation = new LatLng(dlat, dlon);
                getAddressByLatlong(deliverLocation);

            }
        } catch (Exception e) {
            Toast.makeText(NewSubscriptionActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClickDelivery(DeliveryAddress item, int position) {

        // Row 0 opens the map picker at the location from the launching intent, row 1 uses the
        // current GPS position, and any other row is a saved address. Its coordinates are rounded
        // to six decimals before plans reload: 25.2048493 becomes 25.204849.
        if (position == 0) {
            Intent intent = new Intent(NewSubscriptionActivity.this, MapAddressActivity.class);
            intent.putExtra("lat", "" + mLatLng.latitude);
            intent.putExtra("long", "" + mLatLng.longitude);
            startActivityForResult(intent, 22);
        } else if (position == 1) {
            getFullAddress();
        } else {
            tvAddress.setText(item.getAddress());
            decimalFormat.applyPattern("#.######");
            objLatLng = new LatLng(Double.valueOf(decimalFormat.format(item.getLatitude())), Double.valueOf(decimalFormat.format(item.getLongitude())));
            getSubsPlans(objLatLng);
        }

        // The dialog closes after each choice; for row 0 the reload waits until onActivityResult.
        if (mSelectLocanDialog.isShowing())
            mSelectLocanDialog.dismiss();
    }

    /**
     * Loads plans for the given location with the stored bearer token, the profile fields and the
     * saved language. On success it replaces mainList, rebuilds the filter choices and ranges,
     * then reapplies the static filter or shows all plans; the search box text is not reapplied.
     * The progress dialog is dismissed on success, on error replies, on parse exceptions and on
     * network failure.
     */
    private void getSubsPlans(LatLng latLng) {

        if (!progressDialog.isShowing()) {

            progressDialog.setMessage(getResources().getString(R.string.please_wait_));
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
        final String token = SharedPreferenceUtility.getInstance(NewSubscriptionActivity.this).getString("token1");

        Call<ResponseBody> call = apiInterface.getSubsPlans("Bearer " + token, "1", String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), weight, height, age, weightGoal, gender, activityLevelId, SharedPreferenceUtility.getInstance(NewSubscriptionActivity.this).getString("KEY_LANGUAGE"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {


                // Retrofit leaves body() null for non-2xx replies, and those are read from
                // errorBody() instead.
                if (response.body() != null) {

                    try {
                        String object = response.body().string();

                        JSONObject responseObject = new JSONObject(object);


                        Log.d("getSubsPlan", object);

                        subsPlan = new Gson().fromJson(responseObject.toString(), SubsPlan.class);

                        // mainList is cleared and refilled rather than replaced, so the same list
                        // object stays in use by every refresh path.
                        mainList.clear();
                        mainList.addAll(subsPlan.getSubscriptions());
                        rebuildFilterData();

                        if (fromFilter) {
                            checkResume();
                        }

                        else {
                            notifyAdapter();


                        }


                        progressDialog.dismiss();


                    } catch (Exception e) {
                        progressDialog.dismiss();

                        e.printStackTrace();
                    }
                } else {
                    try {
                        // An error reply is expected to carry meta.message, which is shown in a
                        // toast; a body without it throws and is only logged.
                        String object = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(object);

                        Log.d("error_login", "" + jsonObject);


                        JSONObject meta = jsonObject.getJSONObject("meta");


                        String errorCategory = meta.getString("errorCategory");
                        String message = meta.getString("message");
                        progressDialog.dismiss();
                        Toast.makeText(NewSubscriptionActivity.this, message, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        progressDialog.dismiss();

                        e.printStackTrace();
                    }


                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();


            }
        });

    }

    /**
     * Collections.max keeps its current best and takes the next element only when compare(next,
     * best) is positive. With this comparator it returns the first plan with the highest total.
     * It is rounded up, so the filter's upper bound still holds a total with a fraction.
     */
    private static int getMaxPrice(ArrayList<Subscription> itemList) {

        // Example: totals 12.5, 20.4 and 9.75 select 20.4, and Math.ceil makes the bound 21.
        return (int) Math.ceil(Collections.max(itemList, new Comparator<Subscription>() {
            @Override
            public int compare(Subscription o1, Subscription o2) {


                if (o1.getPrice().getTotal() > o2.getPrice().getTotal())
                    return 1;
                else
                    return 0;


            }

        }).getPrice().getTotal());

    }

    /**
     * The comparator is reversed (1 when o1 is cheaper), so Collections.max returns the first
     * cheapest plan. The cast then truncates: totals 12.5, 9.75 and 20 give 9.75 and then 9, which
     * stays at or below the cheapest positive total.
     */
    private static int getMinPrice(ArrayList<Subscription> itemList) {
        return (int) Collections.max(itemList, new Comparator<Subscription>() {
            @Override
            public int compare(Subscription o1, Subscription o2) {


                if (o1.getPrice().getTotal() < o2.getPrice().getTotal())
                    return 1;
                else
                    return 0;


            }

        }).getPrice().getTotal();

    }

    /**
     * Same reversed comparator applied to the daily calorie averages, so the lowest value is
     * returned; it is returned as int without rounding.
     */
    private static int getMinCalories(ArrayList<Subscription> itemList) {

        return Collections.max(itemList, new Comparator<Subscription>() {
            @Override
            public int compare(Subscription o1, Subscription o2) {


                if (o1.getAverageDailyCalories() < o2.getAverageDailyCalories())
                    return 1;
                else
                    return 0;


            }

        }).getAverageDailyCalories();
    }


    /**
     * Forward comparator, so the first plan with the highest daily calorie average wins.
     */
    private static int getMaxCalories(ArrayList<Subscription> itemList) {

        return Collections.max(itemList, new Comparator<Subscription>() {
            @Override
            public int compare(Subscription o1, Subscription o2) {


                if (o1.getAverageDailyCalories() > o2.getAverageDailyCalories())
                    return 1;
                else
                    return 0;


            }

        }).getAverageDailyCalories();

    }

    /**
     * Resets the screen to every loaded plan and ignores both the search text and the filter
     * bounds. Its empty check looks only at planArrayList, which covers the recommended list
     * because that list is taken from it.
     */
    private void notifyAdapter() {
        planArrayList.clear();
        planArrayList.addAll(mainList);

        subscriptions.clear();
        for (int i = 0; i < planArrayList.size(); i++) {

            if (planArrayList.get(i).getRecommended() != null) {

                if (planArrayList.get(i).getRecommended()) {

                    subscriptions.add(planArrayList.get(i));
                }

            }


        }


        int finalCount = planArrayList.size() + subscriptions.size();

        tvTotalRestFound.setText(finalCount + " healthy meal plans found");

        categories.clear();

        HashMap<String, String> hashMap = new HashMap<String, String>();


        for (int i = 0; i < planArrayList.size(); i++) {

            hashMap.put(planArrayList.get(i).getCategory().getName(), planArrayList.get(i).getCategory().getName());
        }


        categories.addAll(hashMap.values());


        if (planArrayList.size() > 0) {

            rlModifySearch.setVisibility(View.GONE);

            scrollView.setVisibility(View.VISIBLE);


            if (newSubsPlanAdapter != null) {

                newSubsPlanAdapter.notifyDataSetChanged();
            } else {
                setAdapter();
            }


            if (subsRecommendedAdapter != null) {
                subsRecommendedAdapter.notifyDataSetChanged();
            } else {
                setRecommendedAdapter();
            }

        }

        else {

            scrollView.setVisibility(View.GONE);
            rlModifySearch.setVisibility(View.VISIBLE);


        }

    }

    /**
     * Uses the current GPS fix as the delivery location. It reverse-geocodes the fix in English to
     * get the first address line, which stays empty if the lookup fails or finds nothing. It then
     * rounds the coordinates to six decimals, clears the selected saved address and reloads plans.
     */
    private void getFullAddress() {
        GPSTracker gpsTracker = new GPSTracker(NewSubscriptionActivity.this);
        dLatitude = gpsTracker.getLatitude();
        dLongitude = gpsTracker.getLongitude();
        objLatLng = new LatLng(dLatitude, dLongitude);
        String strAdd = "";
        Geocoder geocoder = new Geocoder(NewSubscriptionActivity.this, Locale.ENGLISH);
        try {
            List<Address> addresses = geocoder.getFromLocation(dLatitude, dLongitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address returnedAddress = addresses.get(0);
                strAdd = returnedAddress.getAddressLine(0);

                String cityName = returnedAddress.getLocality();
                String stateName = returnedAddress.getAdminArea();
                String countryName = returnedAddress.getCountryName();
                String postalCode = returnedAddress.getPostalCode();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        tvAddress.setText(strAdd);
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        decimalFormat.applyPattern("#.######");
        objLatLng = new LatLng(Double.valueOf(decimalFormat.format(objLatLng.latitude)), Double.valueOf(decimalFormat.format(objLatLng.longitude)));
        // An empty DeliveryAddress replaces the app-wide selection, and the dialog adapter is
        // notified so its rows redraw.
        ApplicationAkly.isSelectedDeliveryAddress = new DeliveryAddress();
        mLocDelivAdapter.notifyDataSetChanged();

        getSubsPlans(objLatLng);

    }

    /**
     * Used for a point chosen on the map: it stores the point as the current location,
     * reverse-geocodes a display line and reloads plans. Unlike the other two location choices,
     * these coordinates are not rounded.
     */
    private void getAddressByLatlong(LatLng objLatLng) {
        String strAdd = "";
        if (!progressDialog.isShowing())
            progressDialog.show();
        dLatitude = objLatLng.latitude;
        dLongitude = objLatLng.longitude;
        this.objLatLng = new LatLng(dLatitude, dLongitude);
        Geocoder geocoder = new Geocoder(NewSubscriptionActivity.this, Locale.ENGLISH);
        try {
            List<Address> addresses = geocoder.getFromLocation(dLatitude, dLongitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address returnedAddress = addresses.get(0);
                strAdd = returnedAddress.getAddressLine(0);

                String cityName = returnedAddress.getLocality();
                String stateName = returnedAddress.getAdminArea();
                String subAdminArea = returnedAddress.getSubAdminArea();
                String countryName = returnedAddress.getCountryName();
                String postalCode = returnedAddress.getPostalCode();
                String featureName = returnedAddress.getSubLocality();
                // Removes the ", <state> <postal code>" part from the address line; split takes a
                // regular expression, so the text is matched as a pattern. Example: "1 Park Rd,
                // Dover, State 1000, Country" splits into "1 Park Rd, Dover" and ", Country",
                // joined as "1 Park Rd, Dover , Country"; with no match the whole line gets a
                // trailing space.
                String[] splited = strAdd.split(", " + stateName + " " + postalCode);
                if (splited.length > 1)
                    strAdd = splited[0] + " " + splited[1];
                else
                    strAdd = splited[0] + " ";

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        tvAddress.setText(strAdd);
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        ApplicationAkly.isSelectedDeliveryAddress = new DeliveryAddress();
        mLocDelivAdapter.notifyDataSetChanged();
        getSubsPlans(this.objLatLng);


    }

    /**
     * Recomputes the category choices and the price and calorie ranges in the same way getIntents
     * does at creation. It reads mainList, so it runs only after the reload has refilled that
     * list.
     */
    private void rebuildFilterData() {
        categoryHashSetList.clear();
        for (int i = 0; i < mainList.size(); i++) {
            categoryHashSetList.add(mainList.get(i).getCategory().getName());
        }
        categoryList.clear();
        categoryList.addAll(categoryHashSetList);
        categoryFilterList.clear();
        for (int i = 0; i < categoryList.size(); i++) {
            // A category is selected only on an exact, case-sensitive match with the static
            // category; a null or empty category selects nothing.
            boolean selected = category != null && !category.isEmpty() && category.equals(categoryList.get(i));
            categoryFilterList.add(new SubscriptionFilterCategory(selected, categoryList.get(i)));
        }
        if (!mainList.isEmpty()) {
            Constants.minimumCalories = getMinCalories(mainList);
            Constants.maximumCalories = getMaxCalories(mainList);
            Constants.minimumPrice = getMinPrice(mainList);
            Constants.maximumPrice = getMaxPrice(mainList);
        }
    }

    public static void getFilterData(String newPriceMin, String newPriceMax, String newCalMax,
                                     String newCalMin, String newCategory) {
    }

    /**
     * Fetches one plan by id and parses its "subscription" object into CategorySubscriptionPlan.
     * The schedule is kept as raw JSON text and the restaurant is parsed separately. It then opens
     * SubscriptionActivity with the plan and the current location.
     */
    @Override
    public void clickHeaderItem(String id) {
        if (!progressDialog.isShowing()) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.please_wait_));
            progressDialog.show();
        }
        final String token = SharedPreferenceUtility.getInstance(NewSubscriptionActivity.this).getString("token1");

        Call<ResponseBody> call = apiInterface.getSubscriptionById("Bearer " + token, id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {


                if (response.body() != null) {
                    try {
                        String object = response.body().string();

                        JSONObject responseObject = new JSONObject(object);


                        Log.d("getSubsPlanById", object);
                        // optJSONObject gives null when "subscription" is absent; the toString
                        // call below then throws, and the catch only dismisses the dialog.
                        JSONObject subsJsonObject = responseObject.optJSONObject("subscription");

                        CategorySubscriptionPlan planData = new Gson().fromJson(subsJsonObject.toString(), CategorySubscriptionPlan.class);
                        // get throws JSONException when "schedule" or "restaurant" is missing, and
                        // that also ends in the catch below.
                        planData.setScheduleData(subsJsonObject.get("schedule").toString());

                        CategorySubscriptionPlan.RestaurantBean parsedRestaurant = new Gson().fromJson(subsJsonObject.get("restaurant").toString(), CategorySubscriptionPlan.RestaurantBean.class);

                        planData.setRestaurantBean(parsedRestaurant);

                        // restaurantBean is static, so it stays readable after the new screen
                        // starts and is overwritten by each plan that is opened.
                        restaurantBean = planData.getRestaurantBean();

                        progressDialog.dismiss();

                        Intent intent = new Intent(NewSubscriptionActivity.this, SubscriptionActivity.class);


                        Bundle bundle = new Bundle();
                        bundle.putSerializable("planData", planData);
                        intent.putExtras(bundle);

                        // objLatLng is the location last set by a choice or by the initial GPS
                        // fix.
                        intent.putExtra("lat_long", objLatLng);
                        startActivity(intent);


                    } catch (Exception e) {
                        progressDialog.dismiss();

                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Here the dialog is dismissed before the error is parsed, so it closes
                        // even when the body has no meta.message.
                        progressDialog.dismiss();
                        String object = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(object);

                        Log.d("error_login", "" + jsonObject);


                        JSONObject meta = jsonObject.getJSONObject("meta");


                        String errorCategory = meta.getString("errorCategory");
                        String message = meta.getString("message");
                        Toast.makeText(NewSubscriptionActivity.this, message, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        progressDialog.dismiss();

                        e.printStackTrace();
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


    private void setSubscriptionFilter(String filterName) {
        try {
            // Initializing filters JSONObject
            final JSONObject obj = new JSONObject();
            // Called from onTextChanged, so each typed character sends one event with the text so
            // far.
            obj.put("name", filterName);
            ApplicationAkly.mixpanel.track("Filter Plans by Name", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mixPanelOpenFilter() {
        try {
            final JSONObject obj = new JSONObject();

            ApplicationAkly.mixpanel.track("Open Subscription Plan Filter", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getIntents calls this after filling mainList, so the plan count covers the plans passed in;
     * the profile values are the ones read from the intent.
     */
    private void mixPanelViewSubscriptionPlan(String bmi, String gender, String height, String weight, String age, String activityLevelId, String weightGoal) {
        try {
            final JSONObject obj = new JSONObject();

            obj.put("no_of_plans ", mainList.size());
            obj.put("bmi", bmi);
            obj.put("gender", gender);
            obj.put("height", height);
            obj.put("weight", weight);
            obj.put("age", age);
            obj.put("activity_level", activityLevelId);
            obj.put("weight_goal", weightGoal);

            ApplicationAkly.mixpanel.track("View Subscription Plans", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
