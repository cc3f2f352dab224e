/*
 * Shows the signed-in user's subscriptions as a paged, sortable list and opens the schedule screen
 * for a chosen one. onCreate builds the views and, when a network is available, asks for the first
 * page. Each response appends up to ten parsed rows to categorySubscriptionPlansList, which the
 * adapter shows. The scroll listener asks for the next page, using the adapter's item count as the
 * offset, until totalSubscriptions rows are loaded. A row tap, or a splash launch with a
 * subscription_id, fetches the full plan into the static categorySubscriptionPlan and
 * restaurantModalFormMySubscription fields and then starts ScheduleSubscriptionActivity, while the
 * sort screen's result reorders the rows already loaded.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralemex.R;
import com.bralemex.adapters.MySubscriptionsAdapter;
import com.bralemex.interfaces.SubscriptionItemListener;
import com.bralemex.modal.MySubscriptionModal;
import com.bralemex.modal.SubscriptionPlanData;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.AsyncBitmapFromUrl;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.survicate.surveys.Survicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the back and sort views, and as the adapter's
 * SubscriptionItemListener, so row taps arrive in itemClickSubscription.
 */
public class MySubscriptionsActivity extends BaseDiloagActivity implements View.OnClickListener, SubscriptionItemListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageView ivBackmySubcs;

    private TextView tvNumberOfSubcs;

    private RelativeLayout rlSort;

    /**
     * Rows from every loaded page, in arrival order until a sort reorders them; it is handed to
     * the adapter at construction, and each change to it is followed by notifyDataSetChanged.
     */
    private List<MySubscriptionModal> categorySubscriptionPlansList = new ArrayList<>();

    private RecyclerView relcyleviewMySubcs;

    LinearLayoutManager mLayoutManager;

    private static final int PAGE_START = 0;
    /**
     * Static, so its value is shared by every instance of this activity. It is true only between
     * onStart and onStop.
     */
    private static boolean isActive;
    /**
     * Keeps the scroll listener from asking for another page while one is outstanding; it is set
     * before each getSubscriptions call and cleared on every way that call ends: a body, an error
     * body or a failure.
     */
    private boolean isLoading = false;

    private MySubscriptionsAdapter mySubscriptionsAdapter;
    /**
     * Layout metrics refreshed on each downward scroll and read only inside the scroll listener.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private RelativeLayout rlMainSort;
    /**
     * Server-reported total from the last page's meta; it is shown in tvNumberOfSubcs and caps
     * scroll paging. It stays 0 until a first response parses, so scrolling asks for no page
     * before that.
     */
    private int totalSubscriptions;

    /**
     * Static, so the last fetched plan outlives this instance; each parsed plan response
     * overwrites it, while a response that fails before parsing leaves the earlier value, or null,
     * in place.
     */
    public static SubscriptionPlanData categorySubscriptionPlan;
    /**
     * Restaurant of categorySubscriptionPlan, assigned right after it in the same fetch.
     */
    public static SubscriptionPlanData.RestaurantBean restaurantModalFormMySubscription;
    private RelativeLayout rlNoSubscriptionsFound;
    /**
     * Boxed and null until the first row tap; only itemClickSubscription sets it, and the splash
     * path never reads it.
     */
    Boolean isCustomPlan;

    /**
     * Created only in shareImageFacebook; onActivityResult forwards results to it once it exists,
     * so the share dialog's callback can fire.
     */
    CallbackManager callbackManager;
    /**
     * Image URLs from the launching intent's "imageList" extra. shareImageFacebook shares the
     * first six of them.
     */
    ArrayList<String> imageList = new ArrayList<>();
    ShareDialog shareDialog;

    /**
     * Built in init with the stored KEY_LANGUAGE, which every request below also sends as its last
     * argument.
     */
    private ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscription);
        init();
        // Without a network no page is asked for, and the network dialog is shown through
        // BlurAsyncTask instead, unless it is already showing or the activity is finishing.
        if (NetworkRecognizer.isNetworkAvailable(MySubscriptionsActivity.this)) {
            isLoading = true;
            // The first request uses offset 0, the newest subscription. Later pages pass the
            // adapter's item count as the offset, for example 10 once ten rows are loaded.
            getSubscriptions(PAGE_START);
        } else {
            if (!nwDialog.isShowing() && !isFinishing())
                new BlurAsyncTask(nwDialog, this, true).execute();
        }

        if (getIntent() != null) {
            try {
                String from = getIntent().getStringExtra("from");
                if (from != null && from.equalsIgnoreCase("splash")) {
                    // The splash launch carries the id as a string, so "42" becomes 42; a missing
                    // or non-numeric value throws into the catch below and only the list is shown.
                    int intt = Integer.parseInt(getIntent().getStringExtra("subscription_id"));
                    getSubscriptionPlan(intt);
                }
                // An app link brings no "imageList": addAll then throws into the catch below,
                // after the link's subscription is already asked for.
                imageList.addAll(getIntent().getStringArrayListExtra("imageList"));

            } catch (Exception e) {
                System.out.println("Exception" + e.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the Survicate screen that matches the event fired two seconds after each page
        // response.
        Survicate.leaveScreen("Subscription Completed");
    }

    private void init() {
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        ivBackmySubcs = findViewById(R.id.iv_back_my_subsc);
        tvNumberOfSubcs = findViewById(R.id.tv_number_of_subscriptions);
        relcyleviewMySubcs = findViewById(R.id.relcyleview_my_subscriptions);
        rlSort = findViewById(R.id.rl_sort);
        rlMainSort = findViewById(R.id.rl_main_sort);
        rlNoSubscriptionsFound = findViewById(R.id.rl_no_subscriptions_found);
        ivBackmySubcs.setOnClickListener(this);
        rlSort.setOnClickListener(this);

        // The activity is passed twice: once as the adapter's context and once as its item
        // listener.
        mySubscriptionsAdapter = new MySubscriptionsAdapter(MySubscriptionsActivity.this, this, categorySubscriptionPlansList);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        relcyleviewMySubcs.setLayoutManager(mLayoutManager);
        relcyleviewMySubcs.setItemAnimator(new DefaultItemAnimator());
        relcyleviewMySubcs.setAdapter(mySubscriptionsAdapter);


        // Added only after the layout manager and adapter are set, because the listener reads both
        // on every scroll.
        initScrollListener();
    }

    private void initScrollListener() {
        relcyleviewMySubcs.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (!isLoading) {
                        // Loads more only when the last row is on screen and fewer rows are loaded
                        // than the server reported. With 10 rows, 4 visible from position 6 and a
                        // total of 25, 4 + 6 >= 10 and 25 > 10, so offset 10 is asked for.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && totalSubscriptions > mySubscriptionsAdapter.getItemCount()) {
                            // Set before the call, so further scroll events are ignored until the
                            // response or the failure clears it.
                            isLoading = true;
                            getSubscriptions(mySubscriptionsAdapter.getItemCount());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.iv_back_my_subsc:
                MySubscriptionsActivity.this.finish();
                break;
            case R.id.rl_sort:
                Intent intent = new Intent(MySubscriptionsActivity.this, SortByOrderActivity.class);
                // Request code 151 is matched in onActivityResult, which sorts only when the
                // result code is 150 and a sort_type extra is present.
                startActivityForResult(intent, 151);
                break;
        }

    }

    /**
     * Fetches one page of up to ten subscriptions starting at offset and appends it, then
     * refreshes the count, the empty state and the adapter. Rows are only appended and never
     * cleared here, so each call must pass the number of rows already loaded as its offset.
     */
    private void getSubscriptions(int offset) {
        String urlCookie = SharedPreferenceUtility.getInstance(MySubscriptionsActivity.this).getString("auth_key");
        String auth1 = SharedPreferenceUtility.getInstance(MySubscriptionsActivity.this).getString("token1");
        // Shown before the request; each outcome below (body, error body, failure) dismisses it.
        progressDialog.show();
        // The Bearer token comes from the stored token1, and the page size is fixed at 10.
        apiInterface.getSubscriptions("Bearer " + auth1, offset, 10, SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Retrofit gives a null body for responses that are not successful, so this branch
                // handles success and the else branch reads errorBody.
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");
                        // The total is read before the rows, so if a later row fails to parse, the
                        // count shown below is still updated.
                        totalSubscriptions = jsonObjectMeta.getInt("totalSubscriptions");
                        JSONArray jsonArrayOrders = jsonObject.getJSONArray("subscriptions");
                        Log.d("categorySubscript", "onResponse: " + categorySubscriptionPlansList.size() + "  " + jsonObject.toString());
                        // Rows are parsed one at a time; a row that fails to parse ends the loop,
                        // and the rows of this page added before it stay in the list.
                        for (int i = 0; i < jsonArrayOrders.length(); i++) {
                            JSONObject jsonObjectOrder = jsonArrayOrders.getJSONObject(i);
                            Gson gson = new Gson();
                            MySubscriptionModal myOrdersModal = gson.fromJson(jsonObjectOrder.toString(), MySubscriptionModal.class);
                            categorySubscriptionPlansList.add(myOrdersModal);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether or not parsing succeeded. Visibility depends on all loaded
                        // rows, not just this page, so an empty later page keeps the list visible.
                        if (categorySubscriptionPlansList.size() > 0) {
                            rlMainSort.setVisibility(View.VISIBLE);
                            rlNoSubscriptionsFound.setVisibility(View.GONE);
                            relcyleviewMySubcs.setVisibility(View.VISIBLE);
                        } else {
                            rlMainSort.setVisibility(View.GONE);
                            rlNoSubscriptionsFound.setVisibility(View.VISIBLE);
                            relcyleviewMySubcs.setVisibility(View.GONE);

                        }
                        tvNumberOfSubcs.setText("" + totalSubscriptions);
                        if (imageList.isEmpty()) {
                            progressDialog.dismiss();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                        mySubscriptionsAdapter.notifyDataSetChanged();
                        // Cleared only after notifyDataSetChanged, so the next scroll sees the new
                        // item count when it computes the offset.
                        isLoading = false;
                        // Created on the main thread, where Retrofit delivers callbacks on
                        // Android, so the Survicate event fires two seconds after every page that
                        // returned a body, later pages included.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Survicate.invokeEvent("Subscription Completed");
                            }
                        }, 2000);
                    }
                } else {
                    // The error body is expected as {"meta":{"message":...}}. The message is
                    // toasted, and a body that fails to parse only skips the toast.
                    try {
                        String data = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(data);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");
                        String errorCategory = jsonObjectMeta.getString("errorCategory");
                        String errorMSG = jsonObjectMeta.getString("message");
                        Log.d("jsonArrayOrders", "" + errorMSG);

                        Toast.makeText(MySubscriptionsActivity.this, errorMSG, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Switches to the empty state even when earlier pages were already loaded
                        // and shown.
                        progressDialog.dismiss();
                        isLoading = false;
                        rlMainSort.setVisibility(View.GONE);
                        rlNoSubscriptionsFound.setVisibility(View.VISIBLE);
                        relcyleviewMySubcs.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure ends with the same empty state as an error
                // response.
                t.printStackTrace();
                progressDialog.dismiss();
                isLoading = false;
                rlMainSort.setVisibility(View.GONE);
                rlNoSubscriptionsFound.setVisibility(View.VISIBLE);
                relcyleviewMySubcs.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the Facebook callback manager first, so the share dialog's callback runs
        // whatever the request code.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // data is read without a check, so a result with code 150 must come with an intent.
        if (requestCode == 151) {
            if (resultCode == 150) {
                String sort_type = data.getStringExtra("sort_type");
                if (sort_type != null) {
                    if (sort_type.equalsIgnoreCase("")) {

                    }
                }

                // A null sort_type still reaches sortList; its equalsIgnoreCase call then throws
                // inside that method's try, and the order stays unchanged.
                sortList(sort_type);
            }

        }
    }

    /**
     * Reorders the loaded rows in place. The CtoF and FtoC keys compare getStart descending and
     * ascending; the AtoZ and ZtoA keys compare the restaurant brand, ignoring case. An unknown
     * key leaves the order as it is but still refreshes the adapter. Rows loaded later by
     * scrolling are appended after the sorted ones, not merged into the order.
     */
    public void sortList(String sort_type) {
        try {
            if (sort_type.equalsIgnoreCase("rl_order_CtoF")) {
                Collections.sort(categorySubscriptionPlansList, new Comparator<MySubscriptionModal>() {
                    @Override
                    public int compare(MySubscriptionModal o1, MySubscriptionModal o2) {
                        return o2.getStart().compareTo(o1.getStart());
                    }

                });
            } else if (sort_type.equalsIgnoreCase("rl_order_FtoC")) {
                Collections.sort(categorySubscriptionPlansList, new Comparator<MySubscriptionModal>() {
                    @Override
                    public int compare(MySubscriptionModal o1, MySubscriptionModal o2) {
                        return o1.getStart().compareTo(o2.getStart());
                    }

                });
            } else if (sort_type.equalsIgnoreCase("rl_name_AtoZ")) {
                Collections.sort(categorySubscriptionPlansList, new Comparator<MySubscriptionModal>() {
                    @Override
                    public int compare(MySubscriptionModal o1, MySubscriptionModal o2) {
                        return o1.getRestaurant().getBrand().compareToIgnoreCase(o2.getRestaurant().getBrand());
                    }

                });
            } else if (sort_type.equalsIgnoreCase("rl_name_ZtoA")) {
                Collections.sort(categorySubscriptionPlansList, new Comparator<MySubscriptionModal>() {
                    @Override
                    public int compare(MySubscriptionModal o1, MySubscriptionModal o2) {
                        return o2.getRestaurant().getBrand().compareToIgnoreCase(o1.getRestaurant().getBrand());
                    }

                });
            }
            mySubscriptionsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void itemClickSubscription(MySubscriptionModal mySubscriptionModal) {
        Log.e("TAG", "itemClickSubscription");
        // Matches the category name against "Custom Meal Plan" ignoring case; a null category or
        // name throws out of this method before any fetch starts.
        if (mySubscriptionModal.getCategory().getName().toLowerCase().equalsIgnoreCase("Custom Meal Plan".toLowerCase())) {
            this.isCustomPlan = true;
        } else {
            this.isCustomPlan = false;

        }
        // isCustomPlan must be set before this call, because the response handler passes it as the
        // isCustomMeal extra.
        getSubscriptionPlan(mySubscriptionModal);
    }

    /**
     * Fetches the full plan by the tapped row's number and stores it in the static fields. Once a
     * body arrives, the finally block starts ScheduleSubscriptionActivity even when parsing
     * failed, so the static fields may still hold an earlier plan.
     */
    private void getSubscriptionPlan(MySubscriptionModal mySubscriptionModal) {
        String urlCookie = SharedPreferenceUtility.getInstance(MySubscriptionsActivity.this).getString("auth_key");
        String auth1 = SharedPreferenceUtility.getInstance(MySubscriptionsActivity.this).getString("token1");
        // Non-cancelable, so the user waits for this fetch; the flag is not reset, so later page
        // loads in this instance also show a dialog that cannot be cancelled.
        progressDialog.setCancelable(false);
        progressDialog.show();
        apiInterface.getSubscriptionsById("Bearer " + auth1, mySubscriptionModal.getNumber(), SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject jsonObjectSubscription = jsonObject.getJSONObject("subscription");
                        Log.d("SelectPlanActivity", "onResponse: " + jsonObjectSubscription);

                        Gson gson = new Gson();
                        categorySubscriptionPlan = gson.fromJson(jsonObjectSubscription.toString(), SubscriptionPlanData.class);
                        // The schedule is read as a raw object and kept as JSON text, whatever its
                        // JSON type; a missing key throws before restaurantModalFormMySubscription
                        // is updated.
                        Object jsonObjeScheduleData = jsonObjectSubscription.get("schedule");
                        categorySubscriptionPlan.setScheduleData(jsonObjeScheduleData.toString());
                        restaurantModalFormMySubscription = categorySubscriptionPlan.getRestaurant();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (imageList.isEmpty()) {
                            progressDialog.dismiss();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                        Intent intent = new Intent(MySubscriptionsActivity.this, ScheduleSubscriptionActivity.class);
                        // Coordinates come from the tapped row's restaurant address, not from the
                        // fetched plan. LatLng is Parcelable, so it travels as an intent extra.
                        intent.putExtra("lat_long", new LatLng(mySubscriptionModal.getRestaurant().getAddress().getLatitude(), mySubscriptionModal.getRestaurant().getAddress().getLongitude()));
                        intent.putExtra("isCustomMeal", isCustomPlan);

                        startActivity(intent);
                    }
                } else {
                    // An error response only dismisses the dialog: no message is shown and no
                    // screen is opened.
                    try {
                        String data = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(data);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");
                        String errorCategory = jsonObjectMeta.getString("errorCategory");
                        String errorMSG = jsonObjectMeta.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Splash-entry variant keyed by the numeric id. It sends the same request and parses the same
     * way, but it leaves the dialog's cancelability unchanged and opens the schedule screen
     * without the lat_long and isCustomMeal extras.
     */
    private void getSubscriptionPlan(int intt) {
        String urlCookie = SharedPreferenceUtility.getInstance(MySubscriptionsActivity.this).getString("auth_key");
        String auth1 = SharedPreferenceUtility.getInstance(MySubscriptionsActivity.this).getString("token1");
        progressDialog.show();
        apiInterface.getSubscriptionsById("Bearer " + auth1, intt, SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject jsonObjectSubscription = jsonObject.getJSONObject("subscription");
                        Log.d("SelectPlanActivity", "onResponse: " + jsonObjectSubscription);

                        Gson gson = new Gson();
                        categorySubscriptionPlan = gson.fromJson(jsonObjectSubscription.toString(), SubscriptionPlanData.class);
                        Object jsonObjeScheduleData = jsonObjectSubscription.get("schedule");
                        categorySubscriptionPlan.setScheduleData(jsonObjeScheduleData.toString());
                        restaurantModalFormMySubscription = categorySubscriptionPlan.getRestaurant();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (imageList.isEmpty()) {
                            progressDialog.dismiss();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                        Intent intent = new Intent(MySubscriptionsActivity.this, ScheduleSubscriptionActivity.class);
                        startActivity(intent);

                    }
                } else {
                    try {
                        String data = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(data);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");
                        String errorCategory = jsonObjectMeta.getString("errorCategory");
                        String errorMSG = jsonObjectMeta.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Shares the launching intent's images through the Facebook share dialog. It registers the
     * callback, turns up to six URLs into SharePhoto objects, and shows the dialog. The
     * AsyncTask's get() blocks the calling thread until the downloads finish. If the download
     * throws, the dialog still opens with whatever photos were added, possibly none.
     */
    private void shareImageFacebook() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(MySubscriptionsActivity.this);
        // The callback only logs on success and cancel; on error it also dismisses the progress
        // dialog if it is showing.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e("TAG", "onSuccess");
            }

            @Override
            public void onCancel() {
                Log.e("TAG", "onCancel");

            }

            @Override
            public void onError(FacebookException error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.e("TAG", "onError --->" + error.getMessage());
            }
        });


        List<SharePhoto> sharePhotos = new ArrayList<>();

        try {
            ArrayList<String> listUrl = new ArrayList<>();
            // at most six photos are shared
            if (imageList.size() > 6) {
                // Keeps the first six URLs in intent order; with 9 URLs, indices 0 to 5 are
                // shared.
                for (int i = 0; i < 6; i++) {
                    listUrl.add(imageList.get(i));
                }
                sharePhotos.addAll(new AsyncBitmapFromUrl().execute(listUrl).get());
            } else {
                sharePhotos.addAll(new AsyncBitmapFromUrl().execute(imageList).get());
            }
            // Reached only when the download finished without throwing; otherwise the dialog is
            // left for the error callback or for a later dismiss.
            progressDialog.dismiss();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .addPhotos(sharePhotos)
                .build();
        shareDialog.show(sharePhotoContent);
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
