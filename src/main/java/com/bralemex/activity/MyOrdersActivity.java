/*
 * Shows the signed-in user's orders as a paged list, loaded ten at a time from the orders API and
 * appended to one shared list that backs the adapter. The first page loads on create, and further
 * pages load when a downward scroll reaches the end while the server total is larger than the
 * loaded count. An isLoading flag keeps one request in flight at a time. The list is re-sorted
 * locally from a choice returned by the sort screen and reloaded from offset 0 after order
 * management reports a change. Order status notifications are posted to a main-thread handler,
 * which patches the matching item's status.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralemex.R;
import com.bralemex.adapters.MyOrdersAdapter;
import com.bralemex.fcm.AklyFirebaseMessagingService;
import com.bralemex.interfaces.MyOrderItemListener;
import com.bralemex.modal.MyOrdersModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrdersActivity extends BaseDiloagActivity implements View.OnClickListener, MyOrderItemListener, AklyFirebaseMessagingService.MessageReceiver {
    public ApiInterface apiInterface;
    private ImageView ivBackmyorder;
    private TextView tvNumberOfOrders;
    private RecyclerView relcyleviewMyOrder;
    private RelativeLayout rlSort;
    private RelativeLayout rlMainSort;
    private RelativeLayout rlNoOrdersFound;
    private SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayoutManager mLinearLayoutManager;
    private MyOrdersAdapter myOrdersAdapter;
    /**
     * Scratch values written by the scroll listener on each downward scroll; they are read only
     * inside that callback.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Server-reported total taken from the response "meta"; a further page is requested only while
     * it exceeds the number of items the adapter holds.
     */
    private int totalOrders;
    public List<MyOrdersModal> ordersModalList = new ArrayList<>();
    private static final int PAGE_START = 0;
    /**
     * Set before every getOrders call and cleared on every callback path (success, error body,
     * failure), so scrolling cannot start a second overlapping request.
     */
    private boolean isLoading = false;
    /**
     * Static, so it is shared by every instance of this screen; it is true only between onStart
     * and onStop, and gates the network dialog.
     */
    private static boolean isActive = false;
    /**
     * Order id from the launching intent; once the first response has items it opens that order
     * and is reset to "", so later pages do not open it again.
     */
    private String reservationNumber = "";

    /**
     * Created while the activity is constructed on the main thread, so posts from onReceive run on
     * that thread's looper, where the list and adapter are touched.
     */
    private Handler handlerApi = new Handler();

    /**
     * Status and order id from the latest notification, held until the posted runnable applies
     * them.
     */
    private String strmsg = "";
    private int orderNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        try {
            // getStringExtra yields null when the extra is absent; the null check before opening
            // the order handles that. A recreation does not read it, so the order is not reopened.
            if (savedInstanceState == null)
                reservationNumber = getIntent().getStringExtra("reservationNumber");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // init must run before the scroll listener and the first request, because both use the
        // layout manager, adapter and API client it creates.
        init();
        initScrollListener();
        // With no network nothing is requested; the dialog is posted to the decor view so it opens
        // after the window is set up, and only while isActive is true.
        if (NetworkRecognizer.isNetworkAvailable(this)) {
            isLoading = true;
            // "from" is an offset: the first page starts at 0, later pages at the item count.
            getOrders(0, "");

        } else {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (!nwDialog.isShowing() && isActive) {
                        new BlurAsyncTask(nwDialog, MyOrdersActivity.this, isActive).execute();
                    }
                }
            });
        }
    }

    /**
     * Registers this activity to receive order status updates from notifications.
     */

    @Override
    protected void onResume() {
        super.onResume();
        AklyFirebaseMessagingService
                .setOnMessageReceiver(this);
    }

    private void init() {
        // The stored language picks the client here and is also sent on every orders request.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        ivBackmyorder = findViewById(R.id.iv_back_my_order);
        tvNumberOfOrders = findViewById(R.id.tv_number_of_orders);
        relcyleviewMyOrder = findViewById(R.id.relcyleview_my_order);
        rlSort = findViewById(R.id.rl_sort);
        rlMainSort = findViewById(R.id.rl_main_sort);
        rlNoOrdersFound = findViewById(R.id.rl_no_orders_found);
        if (ivBackmyorder != null) {
            ivBackmyorder.setOnClickListener(this);
        }
        rlSort.setOnClickListener(this);
        myOrdersAdapter = new MyOrdersAdapter(this, ordersModalList, this);
        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        relcyleviewMyOrder.setLayoutManager(mLinearLayoutManager);
        relcyleviewMyOrder.setItemAnimator(new DefaultItemAnimator());
        relcyleviewMyOrder.setAdapter(myOrdersAdapter);
    }

    private void initScrollListener() {
        relcyleviewMyOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load. Example: with 10 items loaded, 5
                // visible and the first visible at 5, 5 + 5 >= 10, so if totalOrders is 25 the
                // next page is requested at offset 10.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLinearLayoutManager.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    pastVisiblesItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (!isLoading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            if (totalOrders > myOrdersAdapter.getItemCount()) {
                                isLoading = true;
                                getOrders(myOrdersAdapter.getItemCount(), "");
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_my_order:
                finish();
                break;
            case R.id.rl_sort:
                Intent intent = new Intent(this, SortByOrderActivity.class);
                // Request code 151 is matched with result code 150 in onActivityResult.
                startActivityForResult(intent, 151);
                break;
        }
    }

    /**
     * Requests one page of up to 10 orders starting at offset and appends it to ordersModalList;
     * passing "back" as from clears the list first, so the reply replaces what was loaded.
     */
    private void getOrders(final int offset, final String from) {
        String auth_key = SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");
        // Every dismiss below checks that the dialog is showing.
        if (!isFinishing()) {
            progressDialog.show();
        }
        Call<ResponseBody> call = apiInterface.getOrders("Bearer " + token, offset, 10, SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {

                        // The body stream can be read only once, so its text is kept and parsed
                        // from the string.
                        String responseValue = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseValue);
                        JSONObject metaObject = jsonObject.getJSONObject("meta");
                        Log.d("getOrders", "onResponse: " +metaObject);
                        totalOrders = metaObject.getInt("totalOrders");
                        JSONArray ordersArray = jsonObject.getJSONArray("orders");
                        MyOrdersModal ordersModal = new MyOrdersModal();
                        if (from.equalsIgnoreCase("back"))
                            ordersModalList.clear();
                        if (ordersArray.length() > 0) {
                            for (int i = 0; i < ordersArray.length(); i++) {
                                JSONObject goundObj = ordersArray.getJSONObject(i);
                                ordersModal = new Gson().fromJson(goundObj.toString(), MyOrdersModal.class);
                                ordersModalList.add(ordersModal);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This runs even when parsing throws, so the spinner is always dismissed,
                        // isLoading is reset and the views match whatever the list holds.
                        if (ordersModalList.size() > 0) {
                            relcyleviewMyOrder.setVisibility(View.VISIBLE);
                            rlMainSort.setVisibility(View.VISIBLE);
                            rlNoOrdersFound.setVisibility(View.GONE);
                        } else {
                            relcyleviewMyOrder.setVisibility(View.GONE);
                            rlMainSort.setVisibility(View.GONE);
                            rlNoOrdersFound.setVisibility(View.VISIBLE);
                        }
                        // Shows the server total, not the number loaded; it stays 0 until a
                        // response carries "meta".
                        tvNumberOfOrders.setText("" + totalOrders);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        myOrdersAdapter.notifyDataSetChanged();
                        isLoading = false;
                        // The pending order opens only after at least one order has loaded.
                        if (ordersModalList.size() > 0 && reservationNumber != null && !reservationNumber.equalsIgnoreCase("")) {
                            Intent intent = new Intent(MyOrdersActivity.this, ManageOrderNewActivity.class);
                            intent.putExtra("myOrdersModalId", "" + reservationNumber);
                            startActivity(intent);
                            reservationNumber="";
                        }
                    }
                } else {
                    // The error fields are read only for logging. An error reply shows the empty
                    // state only when no earlier page had loaded.
                    try {
                        String jsonError = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(jsonError);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject errorObject = jsonObject.getJSONObject("meta");
                        String errorType = errorObject.getString("errorCategory");
                        String errorMessage = errorObject.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (ordersModalList.isEmpty()) {
                            relcyleviewMyOrder.setVisibility(View.GONE);
                            rlMainSort.setVisibility(View.GONE);
                            rlNoOrdersFound.setVisibility(View.VISIBLE);
                        }
                        isLoading = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Orders already shown stay when a later page fails.
                if (ordersModalList.isEmpty()) {
                    relcyleviewMyOrder.setVisibility(View.GONE);
                    rlMainSort.setVisibility(View.GONE);
                    rlNoOrdersFound.setVisibility(View.VISIBLE);
                }
                isLoading = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 151 && resultCode == 150) {
            String sortType = data.getStringExtra("sort_type");
            if (sortType != null && !sortType.equalsIgnoreCase("")) {
                sortList(sortType);
            }
        } else if (requestCode == 22 && resultCode == 21) {
            if (NetworkRecognizer.isNetworkAvailable(this)) {
                isLoading = true;
                getOrders(0, "back");

            } else {
                if (!nwDialog.isShowing() && isActive) {
                    new BlurAsyncTask(nwDialog, MyOrdersActivity.this, isActive).execute();
                }
            }
        }
    }

    /**
     * Sorts only the orders loaded so far, in place; later pages are appended in server order.
     * "CtoF" puts the newest createdAt first and "FtoC" the oldest, while the name keys compare
     * restaurant brands ignoring case. An unknown key leaves the order unchanged but still
     * refreshes the adapter, and any exception thrown while comparing is caught and logged.
     */
    public void sortList(String order_number) {
        try {
            if (order_number.equalsIgnoreCase("rl_order_CtoF")) {
                Collections.sort(ordersModalList, new Comparator<MyOrdersModal>() {
                    @Override
                    public int compare(MyOrdersModal lhs, MyOrdersModal rhs) {
                        return rhs.getCreatedAt().compareTo(lhs.getCreatedAt());
                    }
                });
            } else if (order_number.equalsIgnoreCase("rl_order_FtoC")) {
                Collections.sort(ordersModalList, new Comparator<MyOrdersModal>() {
                    @Override
                    public int compare(MyOrdersModal lhs, MyOrdersModal rhs) {
                        return lhs.getCreatedAt().compareTo(rhs.getCreatedAt());
                    }
                });
            } else if (order_number.equalsIgnoreCase("rl_name_AtoZ")) {
                Collections.sort(ordersModalList, new Comparator<MyOrdersModal>() {
                    @Override
                    public int compare(MyOrdersModal lhs, MyOrdersModal rhs) {
                        return lhs.getRestaurant().getBrand().compareToIgnoreCase(rhs.getRestaurant().getBrand());
                    }
                });
            } else if (order_number.equalsIgnoreCase("rl_name_ZtoA")) {
                Collections.sort(ordersModalList, new Comparator<MyOrdersModal>() {
                    @Override
                    public int compare(MyOrdersModal lhs, MyOrdersModal rhs) {
                        return rhs.getRestaurant().getBrand().compareToIgnoreCase(lhs.getRestaurant().getBrand());
                    }
                });
            }
            myOrdersAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void itemClick(MyOrdersModal myOrdersModal) {
        Intent intent = new Intent(this, ManageOrderNewActivity.class);
        intent.putExtra("myOrdersModalId", "" + myOrdersModal.getId());
        // Request code 22 lets a 21 result reload the list.
        startActivityForResult(intent, 22);
    }

    @Override
    public void onReceive(String orderStatus, String orderNumberReceived, String restaurantName) {
        strmsg = orderStatus;
        orderNumber = Integer.valueOf(orderNumberReceived);
        handlerApi.post(runnable);
    }

    /**
     * Applies the status received in a notification to the matching order.
     */

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            onDataUpdate();

        }
    };

    /**
     * Walks the loaded orders and updates only the first one whose id equals orderNumber; if that
     * order is not loaded yet, nothing changes.
     */
    private void onDataUpdate() {

        for (int x= 0; x < ordersModalList.size(); x++){
            if (ordersModalList.get(x).getId() == orderNumber){
                MyOrdersModal myOrdersModal = ordersModalList.get(x);
                myOrdersModal.setStatus(strmsg);
                myOrdersAdapter.notifyItemChanged(x, myOrdersModal);
                myOrdersAdapter.notifyDataSetChanged();
                break;
            }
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
