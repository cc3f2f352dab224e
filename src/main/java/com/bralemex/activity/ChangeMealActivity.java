/*
 * Lets a user swap one scheduled meal for a substitute. The meal to replace, the order number, the
 * day and a custom-meal flag arrive as intent extras. onCreate reads them, and init picks one of
 * three endpoints to fill mealScheduleList: plan substitutions when there is no order, custom
 * meals, or subscription substitutions. Tapping a meal runs exchangeMeals, which opens a
 * confirmation dialog showing the price difference. Confirming sends the change request, records
 * an analytics event, reloads the subscription, rebuilds the week-grouped schedule held in
 * ScheduleSubscriptionActivity's static lists, and finishes the activity.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.ChangeMealAdapter;
import com.bralemex.adapters.subscription.CustomChangeMealAdapter;
import com.bralemex.interfaces.ChangeMealDescriptionListener;
import com.bralemex.interfaces.ExchangeMealListeners;
import com.bralemex.interfaces.SectionWeek;
import com.bralemex.modal.MealSchdule;
import com.bralemex.modal.ScheduleDateItem;
import com.bralemex.modal.SectionWeekHeader;
import com.bralemex.modal.SectionWeekItem;
import com.bralemex.modal.SubscriptionPlanData;
import com.bralemex.modal.WeekListSubScriptionData;
import com.bralemex.modal.customMealPlan.mealsList.CustomMealListResponse;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.AppUtils;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.gson.Gson;
import com.shuhart.stickyheader.StickyHeaderItemDecorator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives meal taps from both adapters through ExchangeMealListeners and
 * ChangeMealDescriptionListener. Receives back-button and dialog-button taps through the single
 * onClick switch.
 */
public class ChangeMealActivity extends BaseDiloagActivity implements View.OnClickListener, ExchangeMealListeners, ChangeMealDescriptionListener {
    private ImageView imvBack;
    private RecyclerView recyclerViewChangeMeal;
    private ApiInterface apiInterface;
    private ChangeMealAdapter changeMealAdapter;
    /**
     * Substitute meals from the latest load. Each load clears it before refilling, and the change
     * requests clear it too once they get a response body.
     */
    private List<MealSchdule> mealScheduleList = new ArrayList<>();
    /**
     * Distinct meal-type names, used only while setAdapterData builds section headers.
     */
    private HashSet<String> hashSetList = new HashSet<>();
    /**
     * Day index from the "day" extra, default 0, passed unchanged to both substitution endpoints.
     */
    private int day;
    /**
     * Zero means no subscription exists. It then selects the plan-substitution endpoint, blocks
     * exchanges, and changes how the description screen is filled.
     */
    private int orderNumber;
    /**
     * The meal being replaced. Its id goes into the change request and its price is the baseline
     * for the price difference.
     */
    private MealSchdule orignalMealScehdule;
    private Dialog mMessageDialog, mMessageRescheduleDialog;
    private RelativeLayout rlErrorDialogOk;
    private TextView tvErrrrorMessage, tvMessage, tvRescheduleDelivery, tvReschedule, tvCancel;
    SimpleDateFormat dateFormat, dayFormatWeek, dateFormatWeek;
    /**
     * Static, so it is shared by every instance. onStart and onStop toggle it, and dialogs are
     * only handed to BlurAsyncTask while it is true.
     */
    private static boolean isActive = false;
    /**
     * Set by exchangeMeals before the confirmation dialog appears, then read by changeMealMixpanel
     * after the change succeeds.
     */
    private MealSchdule newMealScehdule;
    private String restaurant_phone;
    /**
     * Chooses between CustomChangeMealAdapter and the sticky-header ChangeMealAdapter, and between
     * the two change endpoints.
     */
    private boolean isCustomMeal = false;
    private CustomChangeMealAdapter customChangeMealAdapter;
    /**
     * substitutionMealId is set when a meal is tapped. restaurantId and subscriptionPlansId are
     * filled only by getViewSubstitutionsPlan, so they stay empty on the order-number path.
     */
    private String substitutionMealId="",subscriptionPlansId="",restaurantId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_meal);
        try {
            day = getIntent().getIntExtra("day",0);
            orignalMealScehdule = (MealSchdule) getIntent().getSerializableExtra("mealScehdule");
            // Integer.parseInt throws NumberFormatException on a null or non-numeric extra. The
            // catch then leaves orderNumber at 0, and the restaurant_phone and isCustomMeal extras
            // after it are not read.
            orderNumber = Integer.parseInt(getIntent().getStringExtra("orderNumber"));
            restaurant_phone = getIntent().getStringExtra("restaurant_phone");
            isCustomMeal = getIntent().getBooleanExtra("isCustomMeal",false);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // All three formats use an English locale, so parsing and week labels do not depend on the
        // device language.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
        dayFormatWeek = new SimpleDateFormat("EEEE", new Locale("en"));
        dateFormatWeek = new SimpleDateFormat("dd MMM yyyy", new Locale("en"));
        // init must run before the dialog setup, but the dialogs exist before any network callback
        // can fire, because enqueue delivers results later on the main thread.
        init();
        initMessageDialog();
        initRescheduleMessageDialog();

    }

    /**
     * Starts the meal request only when NetworkRecognizer reports a connection; offline, the list
     * stays empty. The sticky-header adapter is built at once over the still-empty list and
     * refreshed when data arrives. In custom mode changeMealAdapter stays null, and the custom
     * adapter is created only after the response.
     */
    private void init() {
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        imvBack = findViewById(R.id.imv_back);
        recyclerViewChangeMeal = findViewById(R.id.reclyview_change_meal);
        imvBack.setOnClickListener(this);
        // With no order the plan-substitution endpoint is used whatever isCustomMeal says, and its
        // callback checks isCustomMeal itself.
        if (orderNumber == 0) {
            if (NetworkRecognizer.isNetworkAvailable(this)) {
                getViewSubstitutionsPlan(day);
            }
        } else {
            if (NetworkRecognizer.isNetworkAvailable(this)) {
                if (isCustomMeal){
                    getCustomMeals();
                }else {

                    getSubscriptionPlanMeals(orderNumber, day);
                }

            }
        }
        if (!isCustomMeal){
            recyclerViewChangeMeal.setLayoutManager(new LinearLayoutManager(this));
            changeMealAdapter = new ChangeMealAdapter(this, this, orignalMealScehdule,this,orderNumber,isCustomMeal);
            // Runs before any response arrives, so items starts as an empty list rather than null.
            setAdapterData();
            recyclerViewChangeMeal.setAdapter(changeMealAdapter);
            // The decorator takes the adapter itself, so it must be attached to the same instance
            // that items is later written to.
            final StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(changeMealAdapter);
            decorator.attachToRecyclerView(recyclerViewChangeMeal);
        }

    }

    /**
     * A new adapter is created on each call over the shared mealScheduleList. The
     * description-click callback is left empty, so only exchange taps have an effect in custom
     * mode.
     */
    private void setCustomMealAdapter() {
        recyclerViewChangeMeal.setLayoutManager(new LinearLayoutManager(this));
        customChangeMealAdapter = new CustomChangeMealAdapter(mealScheduleList, orderNumber, orignalMealScehdule, this, new CustomChangeMealAdapter.CustomChangeMealInterface() {
            @Override
            public void exchangeMealClick(MealSchdule model) {

                // The chosen dish's name, calories and image go into TestWeekPlanActivity's static
                // fields before the confirmation dialog. They keep this dish even if the user then
                // cancels.
                TestWeekPlanActivity.calenderDishName = model.getName();

                TestWeekPlanActivity.calenderCalories = String.valueOf(model.getCalories());

                TestWeekPlanActivity.calenderDishImage  = model.getImage();

                exchangeMeals(model);
            }

            @Override
            public void mealDescriptionItemClick(MealSchdule model) {

            }
        });
        recyclerViewChangeMeal.setAdapter(customChangeMealAdapter);
    }


    /**
     * Loads custom meals. Once a body arrives, it replaces mealScheduleList and builds the custom
     * adapter. Non-successful responses and failures only dismiss the progress dialog.
     */
    private void getCustomMeals() {
        progressDialog.show();
        apiInterface.getCustomMealList().enqueue(new Callback<CustomMealListResponse>() {
            @Override
            public void onResponse(Call<CustomMealListResponse> call, Response<CustomMealListResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {

                    if (response.body()!=null){

                        mealScheduleList.clear();

                        mealScheduleList.addAll(response.body().getMeals());

                        // Slots are appended to the static TestWeekPlanActivity.dateList without
                        // clearing it, so repeated loads add to what is already there.
                        TestWeekPlanActivity.dateList.addAll(response.body().getMeta().getSlots());

                        setCustomMealAdapter();


                    }
                }
            }

            @Override
            public void onFailure(Call<CustomMealListResponse> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Groups mealScheduleList by meal-type name into SectionWeek rows. Headers follow HashSet
     * iteration order, not response order. For meals A(Lunch), B(Dinner), C(Lunch) with the set
     * giving Lunch then Dinner, the rows are: header 0 Lunch, item 0 A, item 0 C, header 1 Dinner,
     * item 1 B.
     */
    private void setAdapterData() {
        hashSetList.clear();
        for (int i = 0; i < mealScheduleList.size(); i++) {
            hashSetList.add(mealScheduleList.get(i).getMealType().getName());
        }
        List<String> list = new ArrayList<>();
        if (hashSetList.size() > 0) {
            list.addAll(hashSetList);
        }

        // One header per meal type, followed by the meals of that type
        changeMealAdapter.items = new ArrayList<SectionWeek>() {
            {
                // num is the section index shared by a header and its items. The pre-increment
                // makes the first header 0.
                int num = -1;
                MealSchdule mealSchdule = new MealSchdule();
                if (mealScheduleList.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // The header's meal argument is whatever mealSchdule holds at that moment:
                        // the blank instance for the first header, then the last meal scanned in
                        // the previous pass.
                        add(new SectionWeekHeader(++num, list.get(i), mealSchdule));
                        for (int j = 0; j < mealScheduleList.size(); j++) {
                            mealSchdule = mealScheduleList.get(j);
                            // Matching ignores case. Types differing only in case get separate
                            // headers in the set, yet each header collects the meals of both.
                            if (list.get(i).equalsIgnoreCase(mealSchdule.getMealType().getName())) {
                                add(new SectionWeekItem(num, mealSchdule.getName(), mealSchdule));
                            }
                        }
                    }

                }
            }
        };

    }

    /**
     * The back arrow and the buttons of both dialogs all share this handler. Each dialog is
     * dismissed only when it is showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back:
                finish();
                break;
            case R.id.rl_error_dialog_ok:
                if (mMessageDialog.isShowing())
                    mMessageDialog.dismiss();
                break;
            case R.id.tv_cancel:
                if (mMessageRescheduleDialog.isShowing())
                    mMessageRescheduleDialog.dismiss();
                break;
            // Confirming uses the substitutionMealId stored by the last exchangeMeals call
            // together with the original meal's id.
            case R.id.tv_reschedule:
                if (mMessageRescheduleDialog.isShowing())
                    mMessageRescheduleDialog.dismiss();
                if (isCustomMeal){
                    changeCustomMeal(orderNumber, orignalMealScehdule.getId(),substitutionMealId);
                }else {
                    changeSubscriptionMeal(orderNumber, orignalMealScehdule.getId(),substitutionMealId);
                }

                break;
        }
    }


    /**
     * Loads substitutes for a subscription order and day, sending the stored "token1" value as a
     * Bearer token plus the saved language. The finally block rebuilds and refreshes the list even
     * if parsing stopped partway, so meals parsed before an error still show.
     */
    private void getSubscriptionPlanMeals(int orderNumber, int day) {
        String access_token = SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("token1");
        progressDialog.show();


        apiInterface.getSubscriptionPlanMeals("Bearer " + token, orderNumber, "substitution", day,SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("KEY_LANGUAGE")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null body stands for a non-successful response here, so that branch reads the
                // error body instead. The meta message read there is not shown to the user.
                if (response.body() != null) {
                    mealScheduleList.clear();
                    try {
                        String responseStr = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseStr);
                        Log.d("ChangeMealActivity", "onResponse: " + jsonObject);

                        JSONArray meals = jsonObject.getJSONArray("meals");

                        for (int i = 0; i < meals.length(); i++) {
                            JSONObject object = meals.getJSONObject(i);
                            // Each meal object is re-serialised and mapped onto MealSchdule with
                            // Gson, so meal fields follow MealSchdule's field names.
                            MealSchdule mealSchdule = new Gson().fromJson(object.toString(), MealSchdule.class);
                            mealScheduleList.add(mealSchdule);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                        setAdapterData();
                        changeMealAdapter.notifyDataSetChanged();
                    }
                } else {
                    try {
                        String errorResponse = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorResponse);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject jsonObjectError = jsonObject.getJSONObject("meta");
                        String errorCategory = jsonObjectError.getString("errorCategory");
                        String erormseessage = jsonObjectError.getString("message");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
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
     * Used when there is no order number. Reads the restaurant and plan ids from
     * SharedPreferenceUtility and stores them in fields. mealDescription reads restaurantId from
     * that field later.
     */
    private void getViewSubstitutionsPlan(int day) {


         restaurantId = SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString(getString(R.string.restaurant_id));
        // Overwrites any restaurant_phone extra with the stored value, since this path replaces
        // what onCreate read.
        restaurant_phone=SharedPreferenceUtility.getInstance(this).getString("restaurant_phone");
         subscriptionPlansId = SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString(getString(R.string.categorySubscriptionPlanId));
        String access_token = SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("token1");
        progressDialog.show();


        apiInterface.getViewSubstitutionsPlan("Bearer " + token, restaurantId, subscriptionPlansId, day, "substitution",SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("KEY_LANGUAGE")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    mealScheduleList.clear();
                    try {
                        String responseStr = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseStr);
                        Log.d("ChangeMealActivity", "onResponse: " + jsonObject);

                        JSONArray meals = jsonObject.getJSONArray("meals");

                        for (int i = 0; i < meals.length(); i++) {
                            JSONObject object = meals.getJSONObject(i);
                            MealSchdule mealSchdule = new Gson().fromJson(object.toString(), MealSchdule.class);
                            mealScheduleList.add(mealSchdule);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        progressDialog.dismiss();

                        // This callback can be reached in custom mode, where changeMealAdapter was
                        // never created, so the adapter choice is made again here.
                        if (isCustomMeal){
                            setCustomMealAdapter();
                        }else {
                            setAdapterData();
                            changeMealAdapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    try {
                        String errorResponse = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorResponse);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject jsonObjectError = jsonObject.getJSONObject("meta");
                        String errorCategory = jsonObjectError.getString("errorCategory");
                        String erormseessage = jsonObjectError.getString("message");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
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

    @Override
    public void exchangeMealClick(MealSchdule model) {
        exchangeMeals(model);
    }

    /**
     * Shows one of two dialogs. With no order it shows the message dialog saying dishes change
     * only after subscribing. Otherwise it stores the picked meal, builds the price-difference
     * text, and opens the confirmation dialog whose confirm button calls the change endpoint.
     */
    private void exchangeMeals(MealSchdule mealScehdule) {
        if (orderNumber == 0) {
            tvErrrrorMessage.setText(getResources().getString(R.string.dishes_can_only_be_changed_after_subscribing));
            if (!isFinishing() && isActive)
                new com.bralemex.utills.BlurAsyncTask(mMessageDialog, this, isActive).execute();
        } else {
            newMealScehdule = mealScehdule;
            substitutionMealId=mealScehdule.getId();
            // Difference between the new and the original price amounts. For a new price of 35.00
            // and an original of 30.00 it is 5.0, shown as "+5.00". For 25.00 against 30.00 it is
            // -5.0 and falls to the else branch, which shows a fixed "0.00".
            double balance = (mealScehdule.getPrice().getAmount() - orignalMealScehdule.getPrice().getAmount());
            // A difference of exactly zero takes this branch and appears as "+0.00".
            if (balance >= 0) {
                // In Arabic, the fixed symbol string is kept only when the currency code is QAR;
                // any other code replaces it. Other languages always show the code from
                // AppUtils.getCurrecny.
                if (SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("KEY_LANGUAGE").equalsIgnoreCase("ar")) {
                    String currancySymble = "\u0631.\u0642";
                    String currancy = AppUtils.getCurrecny(ChangeMealActivity.this);
                    if (!currancy.equalsIgnoreCase("QAR")) {
                        currancySymble = currancy;
                    }
                    // String.format uses the device's default locale, so the decimal separator can
                    // vary. The word "to" is hard-coded, not taken from resources.
                    tvMessage.setText(getResources().getString(R.string.are_you_sure_you_want_to_change) + " " + orignalMealScehdule.getName() + " to " + mealScehdule.getName() + getResources().getString(R.string.you_wiil_be_charged) + " +"
                            + String.format("%.2f", balance) + " " + currancySymble + " " + getResources().getString(R.string.extra));
                } else {
                    tvMessage.setText(getResources().getString(R.string.are_you_sure_you_want_to_change) + " " + orignalMealScehdule.getName() + " to " + mealScehdule.getName() + getResources().getString(R.string.you_wiil_be_charged) + " +"
                            + String.format("%.2f", balance) + " " + AppUtils.getCurrecny(ChangeMealActivity.this) + " " + getResources().getString(R.string.extra));
                }
            } else {
                if (SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("KEY_LANGUAGE").equalsIgnoreCase("ar")) {
                    String currancySymble = "\u0631.\u0642";
                    String currancy = AppUtils.getCurrecny(ChangeMealActivity.this);
                    if (!currancy.equalsIgnoreCase("QAR")) {
                        currancySymble = currancy;
                    }
                    tvMessage.setText(getResources().getString(R.string.are_you_sure_you_want_to_change) + " " + orignalMealScehdule.getName() + " to " + mealScehdule.getName() + getResources().getString(R.string.you_wiil_be_charged) + " 0.00"
                            + " " + currancySymble + " " + getResources().getString(R.string.extra));
                } else {
                    tvMessage.setText(getResources().getString(R.string.are_you_sure_you_want_to_change) + " " + orignalMealScehdule.getName() + " to " + mealScehdule.getName() + getResources().getString(R.string.you_wiil_be_charged) + " 0.00"
                            + " " + AppUtils.getCurrecny(ChangeMealActivity.this) + " " + getResources().getString(R.string.extra));
                }
            }
            // The dialog is handed to BlurAsyncTask only while this activity is started and not
            // finishing. Otherwise the tap has no visible effect, but the chosen meal stays
            // stored.
            if (!isFinishing() && isActive)
                new com.bralemex.utills.BlurAsyncTask(mMessageRescheduleDialog, this, isActive).execute();
        }
    }

    /**
     * Builds the confirmation dialog once per activity: full-screen, transparent background, not
     * cancellable. Cancel and confirm are routed to onClick, and the positive button's label is
     * set to the confirm string.
     */
    private void initRescheduleMessageDialog() {
        mMessageRescheduleDialog = new Dialog(this);
        mMessageRescheduleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageRescheduleDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageRescheduleDialog.setContentView(R.layout.reschedule_dialog);
        mMessageRescheduleDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMessageRescheduleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageRescheduleDialog.setCancelable(false);
        tvMessage = mMessageRescheduleDialog.findViewById(R.id.tv_message);
        tvReschedule = mMessageRescheduleDialog.findViewById(R.id.tv_reschedule);
        tvCancel = mMessageRescheduleDialog.findViewById(R.id.tv_cancel);
        tvReschedule.setText(getResources().getString(R.string.confirm));
        tvCancel.setOnClickListener(this);
        tvReschedule.setOnClickListener(this);
    }

    /**
     * Always writes into the message dialog's text view, whichever dialog is passed, so it only
     * fits dialogs that share that view.
     */
    private void showmDialog(String erormseessage, Dialog dialog) {
        tvErrrrorMessage.setText(erormseessage);
        if (isActive && !isFinishing())
            new com.bralemex.utills.BlurAsyncTask(dialog, this, isActive).execute();
    }

    /**
     * Builds the message dialog once per activity. Its OK button routes to onClick, and
     * setCancelable(false) means that button is the way to close it.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        rlErrorDialogOk = mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        tvErrrrorMessage = mMessageDialog.findViewById(R.id.tv_eerror_message);
        rlErrorDialogOk.setOnClickListener(this);
    }

    /**
     * Sends the custom-meal change, with the id in the request path and the olndId value as
     * substitutionMealId in the body map. When a body arrives, the finally block records the event
     * and reloads the subscription whether or not parsing succeeded. An error body's meta message
     * is shown in the message dialog.
     */
    private void changeCustomMeal(int orderNumber, String id, String olndId) {
        String access_token = SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("token1");
        progressDialog.show();

        HashMap<String, String> data = new HashMap<>();
        // Callers pass substitutionMealId here, so the body carries the new meal's id.
        data.put("substitutionMealId",olndId);

        apiInterface.changeCustomMeal("Bearer " + token, orderNumber,id,data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    mealScheduleList.clear();
                    try {
                        String responseStr = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseStr);
                        boolean success = jsonObject.getBoolean("success");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        // Order matters: analytics first, then the dismiss, then
                        // getSubscriptionPlan shows the progress dialog again for the reload.
                        changeMealMixpanel();
                        progressDialog.dismiss();
                        getSubscriptionPlan();

                    }
                } else {
                    try {
                        String errorResponse = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorResponse);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject jsonObjectError = jsonObject.getJSONObject("meta");
                        String errorCategory = jsonObjectError.getString("errorCategory");
                        String erormseessage = jsonObjectError.getString("message");
                        // A malformed error body throws before this line, and then no message is
                        // shown.
                        showmDialog(erormseessage, mMessageDialog);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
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
     * Same flow as changeCustomMeal, but against the subscription change endpoint.
     */
    private void changeSubscriptionMeal(int orderNumber, String id, String olndId) {
        String access_token = SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("token1");
        progressDialog.show();

        HashMap<String, String> data = new HashMap<>();
        data.put("substitutionMealId",olndId);

        apiInterface.changeSubscriptionMeal("Bearer " + token, orderNumber, id,data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    mealScheduleList.clear();
                    try {
                        String responseStr = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseStr);
                        boolean success = jsonObject.getBoolean("success");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        changeMealMixpanel();
                        progressDialog.dismiss();
                        getSubscriptionPlan();

                    }
                } else {
                    try {
                        String errorResponse = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorResponse);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject jsonObjectError = jsonObject.getJSONObject("meta");
                        String errorCategory = jsonObjectError.getString("errorCategory");
                        String erormseessage = jsonObjectError.getString("message");
                        showmDialog(erormseessage, mMessageDialog);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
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


    @Override
    public void mealDescrptionItemClick(MealSchdule model) {
        mealDescription(model);
    }

    /**
     * Both branches open DishDescriptionActivity with the meal and the marker "s". Without an
     * order, restaurant data comes from this activity's fields. With an order, it comes from the
     * static MySubscriptionsActivity.restaurantModalFormMySubscription, which must already be set.
     * That branch also saves the brand name and hides the bottom bar.
     */
    private void mealDescription(MealSchdule model) {
        if (orderNumber==0){
            Intent intent = new Intent(this, DishDescriptionActivity.class);
            intent.putExtra("restaurant_phone", restaurant_phone);
            intent.putExtra("restaurentID", restaurantId);
            intent.putExtra("mealSchdule", model);
            intent.putExtra("from", "s");
            startActivity(intent);
        } else {
            SharedPreferenceUtility.getInstance(this).putString(getResources().getString(R.string.restaurant_name), MySubscriptionsActivity.restaurantModalFormMySubscription.getBrand());
            Intent intent = new Intent(this, DishDescriptionActivity.class);
            intent.putExtra("restaurant_phone", MySubscriptionsActivity.restaurantModalFormMySubscription.getPhone());
            intent.putExtra("restaurentID", MySubscriptionsActivity.restaurantModalFormMySubscription.getId());
            intent.putExtra("mealSchdule", model);
            intent.putExtra("from", "s");
            intent.putExtra("hideBottomBar", true);
            startActivity(intent);
        }
    }


    /**
     * Reloads the subscription after a change. It stores the result in
     * MySubscriptionsActivity.categorySubscriptionPlan, rebuilds the shared schedule lists, and
     * finishes the activity. It finishes only when a body arrived; on an error response or a
     * network failure the activity stays open.
     */
    private void getSubscriptionPlan() {
        String access_token = SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("token1");
        progressDialog.show();
        apiInterface.getSubscriptionsById("Bearer "+token, orderNumber,SharedPreferenceUtility.getInstance(ChangeMealActivity.this).getString("KEY_LANGUAGE")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null)
                {
                    try {
                        String responseStr = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseStr);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("subscription");
                        Log.d("SelectPlanActivity", "onResponse: " + jsonObject1);
                        SubscriptionPlanData subscriptionPlanData = new Gson().fromJson(jsonObject1.toString(), SubscriptionPlanData.class);
                        // The raw "schedule" JSON is kept as a string so that
                        // updateDataAfterReschedule can walk its keys afterwards.
                        subscriptionPlanData.setScheduleData(jsonObject1.get("schedule").toString());

                        // Shared static state: other screens read this plan object after the
                        // change.
                        MySubscriptionsActivity.categorySubscriptionPlan = subscriptionPlanData;

                        updateDataAfterReschedule();

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                        // finish runs even if parsing or the schedule rebuild threw, so the screen
                        // always closes once a body is received.
                        finish();
                    }
                } else {
                    try {
                        String errorResponse = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorResponse);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject jsonObjectError = jsonObject.getJSONObject("meta");
                        String errorCategory = jsonObjectError.getString("errorCategory");
                        String erormseessage = jsonObjectError.getString("message");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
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
     * Rebuilds ScheduleSubscriptionActivity.list and listWeekWise from the stored schedule JSON.
     * Both lists are cleared first so that the old schedule is not mixed in. If the JSON fails to
     * parse, the loop stops early, and only items parsed before the error are grouped.
     */
    private void updateDataAfterReschedule() {
        ScheduleSubscriptionActivity.listWeekWise.clear();
        ScheduleSubscriptionActivity.list.clear();
        try {
            // The schedule object maps each key to an array of delivery items. Keys are dropped,
            // and all items are merged into one flat list.
            JSONObject scheduleData = new JSONObject(MySubscriptionsActivity.categorySubscriptionPlan.getScheduleData());
            Iterator<String> keys = scheduleData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray jsonArray = scheduleData.getJSONArray(key);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ScheduleDateItem scheduleDateItem = new Gson().fromJson(jsonObject.toString(), ScheduleDateItem.class);
                    ScheduleSubscriptionActivity.list.add(scheduleDateItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Group the delivery dates by their Monday-to-Sunday week
        for (ScheduleDateItem item : ScheduleSubscriptionActivity.list) {
            // If a delivery date fails to parse, date keeps the current time, so that item is
            // filed under the current week.
            Date date = new Date();
            try {
                date = dateFormat.parse(item.getDeliveryDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            // With Monday as the first day, setting DAY_OF_WEEK to MONDAY and then SUNDAY moves to
            // the bounds of the same week. A Wednesday delivery gets the Monday two days before
            // and the Sunday four days after.
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.setTime(date);
            int dow = cal.get(Calendar.DAY_OF_WEEK);
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            String weekStartDate = dateFormatWeek.format(cal.getTime());
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            String weekEndDate = dateFormatWeek.format(cal.getTime());
            // The week key is the formatted range "dd MMM yyyy - dd MMM yyyy", and it is also what
            // identifies a group.
            String startEnddate = weekStartDate + " - " + weekEndDate;
            // Stays true when no existing group has this week key, and then a new group is started
            // holding this item.
            boolean isAlreadyExist = true;
            for (WeekListSubScriptionData data : ScheduleSubscriptionActivity.listWeekWise) {
                if (startEnddate.equalsIgnoreCase(data.getWeekID())) {
                    data.getScheduleDateItems().add(item);
                    isAlreadyExist = false;
                    break;
                }
            }
            if (isAlreadyExist) {
                WeekListSubScriptionData data = new WeekListSubScriptionData(startEnddate);
                List<ScheduleDateItem> list = new ArrayList<>();
                list.add(item);
                data.setScheduleDateItems(list);
                ScheduleSubscriptionActivity.listWeekWise.add(data);
            }
        }
        // Delivery dates are "yyyy-MM-dd" strings, so plain string comparison orders them by date.
        for (int i = 0; i < ScheduleSubscriptionActivity.listWeekWise.size(); i++) {
            Collections.sort(ScheduleSubscriptionActivity.listWeekWise.get(i).getScheduleDateItems(), new Comparator<ScheduleDateItem>() {
                @Override
                public int compare(ScheduleDateItem lhs, ScheduleDateItem rhs) {
                    return lhs.getDeliveryDate().compareTo(rhs.getDeliveryDate());
                }
            });
        }
        // Weeks are ordered by their earliest delivery. Every group is created with one item, so
        // get(0) always exists.
        Collections.sort(ScheduleSubscriptionActivity.listWeekWise, new Comparator<WeekListSubScriptionData>() {
            @Override
            public int compare(WeekListSubScriptionData lhs, WeekListSubScriptionData rhs) {
                return lhs.getScheduleDateItems().get(0).getDeliveryDate().compareTo(rhs.getScheduleDateItems().get(0).getDeliveryDate());
            }
        });
    }

    /**
     * Tracks the completed change with the old and new meal names. The price difference here is
     * not clamped, so a cheaper swap records a negative value. "subscription number" is filled
     * with the new meal's id.
     */
    private void changeMealMixpanel() {
        try {
            double balance = (newMealScehdule.getPrice().getAmount() - orignalMealScehdule.getPrice().getAmount());
            JSONObject properties = new JSONObject();
            properties.put("old_meal", orignalMealScehdule.getName());
            properties.put("new_meal", newMealScehdule.getName());
            properties.put("price_difference", balance);
            properties.put("subscription number", newMealScehdule.getId());
            ApplicationAkly.mixpanel.track("" , properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }
}
