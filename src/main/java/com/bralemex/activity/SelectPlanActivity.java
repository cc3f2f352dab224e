/*
 * Shows the subscription plans of the restaurant picked on the category screen as a swipeable
 * pager, with a dot indicator and a "current of total" counter. onCreate reads the category id,
 * location and optional body measurements from the launching intent, then init caches the
 * restaurant's id, name and phone, loads its logo and, when online, requests the plans. A
 * non-empty weight selects the full-day endpoint, which also sends the measurements; otherwise the
 * plain category endpoint is used. Both callbacks parse the "subscriptions" array into
 * fullDayCategoryList, attach the adapter using the margin that checkDeviceResolution set earlier,
 * and send an analytics event. Nothing is requested when
 * SelectCategoryActivity.restaurantModalFormCategory is null.
 */
package com.bralemex.activity;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.PlanPagerAdapter;
import com.bralemex.modal.CategorySubscriptionPlan;
import com.bralemex.modal.UsersModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectPlanActivity extends BaseDiloagActivity implements View.OnClickListener {
    /**
     * Index the pager is moved to each time a freshly built adapter is attached.
     */
    public static final int FIRST_PAGE = 0;
    private ImageView imvBack, imvRestaurant;
    /**
     * tv_from shows the 1-based position of the selected plan and tv_to shows how many plans were
     * loaded.
     */
    private TextView tvRestaurantName, tv_from, tv_to;
    /**
     * Static, so it is shared by every instance. It is true between onStart and onStop.
     */
    private static boolean isActive = false;
    public ViewPager mViewPager;
    public PlanPagerAdapter mAdapter;
    /**
     * Both request callbacks append to this list without clearing it first. The adapter, the total
     * counter and the analytics event all read from it.
     */
    List<CategorySubscriptionPlan> fullDayCategoryList = new ArrayList<>();
    private ApiInterface apiInterface;
    private boolean isLogin;
    /**
     * These start as empty strings, but getStringExtra returns null for an extra that is missing,
     * so after onCreate any of them may be null. The weight check in init allows for both null and
     * empty.
     */
    private String categoryID = "", weight = "", height = "", age = "", weight_goal = "", gender = "", activity_level_id = "";
    private LatLng mLatLng;
    /**
     * Page margin in pixels, set by checkDeviceResolution. It stays 0 when the screen size class
     * is none of small, normal or large, for example on an xlarge screen.
     */
    private int margin = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_plan);

        // This block is kept apart from the one below, so an exception here does not stop the
        // measurement extras from being read.
        try {
            categoryID = getIntent().getStringExtra("categoryId");
            mLatLng = getIntent().getParcelableExtra("latlong");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These extras are the measurements that init forwards to the full-day endpoint; only a
        // non-empty weight switches to that endpoint.
        try {
            weight = getIntent().getStringExtra("weight");
            height = getIntent().getStringExtra("height");
            age = getIntent().getStringExtra("age");
            weight_goal = getIntent().getStringExtra("weight_goal");
            gender = getIntent().getStringExtra("gender");
            activity_level_id = getIntent().getStringExtra("activity_level_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    private void init() {
        // Read once here; only getSubscriptionPlansOfFullDay uses it, to decide whether to reload
        // the stored user.
        isLogin = SharedPreferenceUtility.getInstance(SelectPlanActivity.this).getBoolean("is_login");
        // Must run before any request is sent, because both response callbacks read margin when
        // they set up the pager.
        checkDeviceResolution();

        // The client is built for the saved language, and the same language value is also passed
        // as an argument on every plan request.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(SelectPlanActivity.this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        imvBack = findViewById(R.id.imv_back);
        imvRestaurant = findViewById(R.id.restaurant_img);
        tvRestaurantName = findViewById(R.id.tv_restaurant_name);
        tv_from = findViewById(R.id.tv_from);
        tv_to = findViewById(R.id.tv_to);
        imvBack.setOnClickListener(this);
        mViewPager = findViewById(R.id.activity_main_view_pager);

        // Without a restaurant from the category screen, the header, the cached preferences, the
        // logo and the plan request are all skipped, so the pager stays empty.
        if (SelectCategoryActivity.restaurantModalFormCategory != null) {
            tvRestaurantName.setText(SelectCategoryActivity.restaurantModalFormCategory.getBrand());


            // The restaurant's id, name and phone number are saved to shared preferences here, so
            // later screens can read them without this object.
            SharedPreferenceUtility.getInstance(SelectPlanActivity.this).putString(getString(R.string.restaurant_id), SelectCategoryActivity.restaurantModalFormCategory.getId());
            SharedPreferenceUtility.getInstance(SelectPlanActivity.this).putString(getString(R.string.restaurant_name), SelectCategoryActivity.restaurantModalFormCategory.getBrand());
            SharedPreferenceUtility.getInstance(SelectPlanActivity.this).putString("restaurant_phone", SelectCategoryActivity.restaurantModalFormCategory.getPhone().getNumber());

            try {

                // The logo is loaded only for a non-null, non-empty URL; otherwise the image view
                // keeps whatever the layout gives it. Glide caches it on disk.
                if (SelectCategoryActivity.restaurantModalFormCategory.getLogo() != null && !SelectCategoryActivity.restaurantModalFormCategory.getLogo().equalsIgnoreCase("")) {
                    Glide.with(SelectPlanActivity.this).load(SelectCategoryActivity.restaurantModalFormCategory.getLogo())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imvRestaurant);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // When offline, the blurred network dialog is shown only if it is not already up and
            // the activity is not finishing.
            if (weight != null && !weight.equalsIgnoreCase("")) {
                // Measurements were passed, so the plans are requested through the full-day
                // endpoint together with weight, height, age, goal, gender and activity level.
                if (NetworkRecognizer.isNetworkAvailable(SelectPlanActivity.this)) {
                    getSubscriptionPlansOfFullDay();
                } else {
                    if (!nwDialog.isShowing() && !isFinishing())
                        new BlurAsyncTask(nwDialog, SelectPlanActivity.this, true).execute();
                }
            } else {
                // No weight was given, so only the restaurant and category filter the plans.
                if (NetworkRecognizer.isNetworkAvailable(SelectPlanActivity.this)) {
                    getSubscriptionPlans();
                } else {
                    if (!nwDialog.isShowing() && !isFinishing())
                        new BlurAsyncTask(nwDialog, SelectPlanActivity.this, true).execute();
                }
            }
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // ViewPager positions start at 0, so page 0 reads "1". With 5 plans the counter
                // runs from 1 to 5, while tv_to shows 5.
                tv_from.setText(String.valueOf(i + 1));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Requests the plans for the cached restaurant and categoryID, sending the stored "token1" as
     * a Bearer header. progressDilgPlans stays up until one of the callback paths dismisses it. On
     * success the pager is filled; on an error body the server's meta.message is shown in a toast.
     */
    private void getSubscriptionPlans() {

        progressDilgPlans.show();
        String header = SharedPreferenceUtility.getInstance(SelectPlanActivity.this).getString("token1");
        apiInterface.getSubscriptionPlansByCategoryId(SelectCategoryActivity.restaurantModalFormCategory.getId(), categoryID, "Bearer " + header, SharedPreferenceUtility.getInstance(SelectPlanActivity.this).getString("KEY_LANGUAGE")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit sets body only for a successful HTTP status. For other statuses the
                // payload is in errorBody instead.
                if (response.body() != null) {
                    try {
                        // string() reads the response stream to its end, so the body can only be
                        // read once.
                        String jsonData = response.body().string();
                        JSONObject jsObj = new JSONObject(jsonData);
                        JSONArray jsonArray = jsObj.getJSONArray("subscriptions");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Log.d("SelectPlanActivity", "onResponse: " + jsonObject);
                            CategorySubscriptionPlan subscriptionPlan = new Gson().fromJson(jsonObject.toString(), CategorySubscriptionPlan.class);
                            // The raw "schedule" value is stored on the plan as its JSON text, in
                            // addition to the fields Gson mapped.
                            subscriptionPlan.setScheduleData(jsonObject.get("schedule").toString());
                            fullDayCategoryList.add(subscriptionPlan);
                        }
                        // The adapter is also registered as the page transformer just below, so it
                        // controls how pages are drawn while scrolling.
                        mAdapter = new PlanPagerAdapter(SelectPlanActivity.this, getSupportFragmentManager(), fullDayCategoryList, mLatLng);
                        mViewPager.setAdapter(mAdapter);
                        mViewPager.setPageTransformer(false, mAdapter);
                        mViewPager.setCurrentItem(FIRST_PAGE);
                        // The offscreen limit equals the plan count, so every plan page is kept in
                        // memory rather than only the neighbours of the current one.
                        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
                        mViewPager.setPageMargin(margin);
                        CircleIndicator indicator = findViewById(R.id.indicator);
                        indicator.setViewPager(mViewPager);
                        // Registering the indicator's observer lets the dots follow any later
                        // change to the adapter's data.
                        mAdapter.registerDataSetObserver(indicator.getDataSetObserver());
                        tv_to.setText(String.valueOf(fullDayCategoryList.size()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Because this runs in finally, the analytics event is sent even when
                        // parsing stopped part way, reporting whatever plans had already been
                        // added.
                        viewSubscriptionPlans();
                        progressDilgPlans.dismiss();
                    }
                } else if (response.errorBody() != null) {
                    try {
                        String message = response.errorBody().string();
                        JSONObject jObj = new JSONObject(message);
                        Log.d("error_login", "" + jObj);
                        JSONObject errorObj = jObj.getJSONObject("meta");
                        // The result is unused, but the call throws when "errorCategory" is
                        // missing. That sends control to the catch, which then shows the
                        // exception's message instead of the server's.
                        errorObj.getString("errorCategory");
                        message = errorObj.getString("message");
                        Toast.makeText(SelectPlanActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(SelectPlanActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } finally {
                        progressDilgPlans.dismiss();
                    }
                } else {
                    // Neither a body nor an error body is present, so the progress dialog is only
                    // dismissed.
                    progressDilgPlans.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                progressDilgPlans.dismiss();
            }
        });


    }

    /**
     * Works like getSubscriptionPlans, but also sends the measurement fields read in onCreate.
     * When logged in, it first rebuilds LoginActivity.usersDataModal from the user JSON saved in
     * shared preferences.
     */
    private void getSubscriptionPlansOfFullDay() {

        progressDilgPlans.show();
        if (isLogin) {
            String userjson = SharedPreferenceUtility.getInstance(SelectPlanActivity.this).getString("usersDataModal");
            // This overwrites the static user model shared with LoginActivity, using the stored
            // JSON string.
            LoginActivity.usersDataModal = new Gson().fromJson(userjson.toString(), UsersModal.class);
            if (LoginActivity.usersDataModal != null && LoginActivity.usersDataModal.getId() != null) {
                Log.d("usersDataModal", "setUserData: " + LoginActivity.usersDataModal);
            }
        }
        String header = SharedPreferenceUtility.getInstance(SelectPlanActivity.this).getString("token1");
        apiInterface.getSubscriptionPlansOfFullDay(SelectCategoryActivity.restaurantModalFormCategory.getId(), categoryID, "Bearer " + header
                , weight, height, age, weight_goal, gender, activity_level_id
                , SharedPreferenceUtility.getInstance(SelectPlanActivity.this).getString("KEY_LANGUAGE")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String jsonData = response.body().string();
                        JSONObject jsObj = new JSONObject(jsonData);
                        JSONArray jsonArray = jsObj.getJSONArray("subscriptions");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Log.d("SelectPlanActivity", "onResponse: " + jsonObject);
                            CategorySubscriptionPlan subscriptionPlan = new Gson().fromJson(jsonObject.toString(), CategorySubscriptionPlan.class);
                            subscriptionPlan.setScheduleData(jsonObject.get("schedule").toString());
                            fullDayCategoryList.add(subscriptionPlan);
                        }
                        mAdapter = new PlanPagerAdapter(SelectPlanActivity.this, getSupportFragmentManager(), fullDayCategoryList, mLatLng);
                        mViewPager.setAdapter(mAdapter);
                        mViewPager.setPageTransformer(false, mAdapter);
                        mViewPager.setCurrentItem(FIRST_PAGE);
                        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
                        mViewPager.setPageMargin(margin);
                        CircleIndicator indicator = findViewById(R.id.indicator);
                        indicator.setViewPager(mViewPager);
                        mAdapter.registerDataSetObserver(indicator.getDataSetObserver());
                        tv_to.setText(String.valueOf(fullDayCategoryList.size()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        viewSubscriptionPlans();
                        progressDilgPlans.dismiss();
                    }
                } else {
                    try {
                        String message = response.errorBody().string();
                        JSONObject jObj = new JSONObject(message);
                        Log.d("error_login", "" + jObj);
                        JSONObject errorObj = jObj.getJSONObject("meta");
                        errorObj.getString("errorCategory");
                        message = errorObj.getString("message");
                        Toast.makeText(SelectPlanActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(SelectPlanActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } finally {
                        progressDilgPlans.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                progressDilgPlans.dismiss();
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it simply closes the screen.
        switch (v.getId()) {
            case R.id.imv_back:
                finish();
                break;
        }
    }

    /**
     * Chooses the pager's page margin from the screen size class. For normal screens the pixel
     * width also counts.
     */
    private void checkDeviceResolution() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        Log.e("Width", "" + width);
        Log.e("height", "" + height);

        // Masking screenLayout keeps only the size bits, which hold one of the small, normal,
        // large or xlarge constants.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // Negative page margin so neighbouring plans peek in, sized by screen class
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                margin = -400;

                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                // For example, a normal-size screen 720 px wide gets -240, and one 1080 px wide
                // gets -350.
                if (width <= 800)
                    margin = -240;
                else
                    margin = -350;

                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                margin = -200;

                break;

        }
    }

    /**
     * Sends a "View Subscription Plans" analytics event. It carries the names of every loaded
     * plan, the restaurant's name and id, and the category name of the first plan.
     */
    private void viewSubscriptionPlans() {

        List<String> total_plans = new ArrayList<>();
        for (int i = 0; i < fullDayCategoryList.size(); i++) {
            total_plans.add(fullDayCategoryList.get(i).getName());
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("total_plans", total_plans);
            jsonObject.put("restaurant name", SelectCategoryActivity.restaurantModalFormCategory.getName());
            jsonObject.put("restaurant id", SelectCategoryActivity.restaurantModalFormCategory.getId());
            // With an empty list, get(0) throws IndexOutOfBoundsException. The catch below handles
            // it, so no event is sent when no plans were loaded.
            jsonObject.put("selected_category", fullDayCategoryList.get(0).getCategory().getName());

            ApplicationAkly.mixpanel.track("View Subscription Plans", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set here and cleared in onStop. Because the flag is static, every instance of this
        // screen sees the same value.
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }
}
