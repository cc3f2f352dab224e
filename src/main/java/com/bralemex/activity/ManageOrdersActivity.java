/*
 * Loads one order by the id from the launching intent, fills the header, price and delivery views
 * from it, and lists its items through ManageOrdersModalAdapter. onCreate builds the views and
 * both dialogs, then starts getOrder when a network is available. The asynchronous response sets
 * ordersModal, runs setData (which also sets currency) and only then builds the adapter. Status
 * pushes arrive through onReceive, which stores the values and posts a runnable that recolours the
 * header only when the pushed order id equals the loaded order's id. Clicks open the review or
 * driver-tracking screen, the support chat, or a call dialog guarded by the CALL_PHONE runtime
 * permission.
 */
package com.bralemex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.adapters.ManageOrdersModalAdapter;
import com.bralemex.fcm.AklyFirebaseMessagingService;
import com.bralemex.modal.DeviceBeanModal;
import com.bralemex.modal.OrdersModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.AppUtils;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the screen and both dialogs, so onClick dispatches on view
 * ids. It is also the receiver for order status pushes once onResume registers it.
 */
public class ManageOrdersActivity extends BaseDiloagActivity implements View.OnClickListener, AklyFirebaseMessagingService.MessageReceiver {

    /**
     * This is set in onStart and cleared in onStop. The dialogs shown after the first load are
     * gated on it, so they are not shown while the screen is stopped; the first load, which starts
     * in onCreate before onStart, checks isFinishing instead. It is static, so all instances of
     * this activity share one flag.
     */
    private static boolean isActive = false;
    private final String TAG = getClass().getName();
    private ImageView ivBackManageOrder, ivOrderLogo, imgQuestion;
    private RelativeLayout rlLeaveReview, rlOrderNotFound, rlContactAklySuuport, rlContactRestaurant, rlBackToHome, rlMain, rlErrorDialogOk;
    private RecyclerView reclyViewOrders;
    private TextView tvYourOrderIsPending, tvOrderId, tvLeaveReview, tvSubTotal, tvDeliveryFee, tvTotal, tvDiscount, tvDeliveryAddress, tvExpectedDelivery, tvDelivAddress, tvExpectDelivery, tvErrrrorMessage;
    private TextView tvCancel, tvCall, tvMessage;
    private LinearLayoutManager linearLayoutManager;
    private ApiInterface apiInterface;
    public List<DeviceBeanModal> deviceBeanModalList = new ArrayList<>();
    /**
     * Starts as an empty instance and is replaced on each load by the last order in the response's
     * orders array. setData, onClick, makeACall and the push runnable all read this one object.
     */
    private OrdersModal ordersModal = new OrdersModal();
    /**
     * Order id from the launching intent's myOrdersModalId extra; an empty string means no request
     * is made.
     */
    private String myOrdersModalId = "";
    private String fromReview = "";
    private HashMap<String, DeviceBeanModal> stringDeviceBeanModalHashMap = new HashMap<>();
    /**
     * Items of the current load, passed to the adapter and cleared at the start of each response.
     */
    private List<OrdersModal> manageOrdersModalList = new ArrayList<>();
    protected ManageOrdersModalAdapter manageOrdersModalAdapter;
    /**
     * Confirmation dialog that shows the restaurant number with Call and Cancel buttons.
     */
    private Dialog mPhoneCallDialog;
    /**
     * Dialog used both for the review confirmation and for the rejection reason.
     */
    private Dialog mMessageDialog;
    /**
     * Created while the activity is constructed on the main thread, so it is tied to that thread's
     * looper; posting to it moves push updates onto the UI thread.
     */
    private Handler handlerApi = new Handler();
    /**
     * strMsg, rejectedReason and orderNumber are written by onReceive and read later by the posted
     * runnable, so the latest push wins if several arrive before it runs. rejectedReason is also
     * set by setData and shown by the question icon.
     */
    private String strMsg = "";
    private String rejectedReason = "";
    /**
     * Currency code from the loaded price; setData fills it, and it must be set before the adapter
     * is built.
     */
    private String currency = "";
    private int orderNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_orders);
        // The extra must be present, because init calls equalsIgnoreCase on this value.
        myOrdersModalId = getIntent().getStringExtra("myOrdersModalId");
        init();
        // Builds both dialogs here so they exist before onClick or makeACall can use
        // mPhoneCallDialog or mMessageDialog.
        initMessageDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the push receiver each time it comes to the foreground, so a
        // status message for the shown order updates the header live.
        AklyFirebaseMessagingService.setOnMessageReceiver(this);
    }

    @SuppressLint("WrongConstant")
    private void init() {
        // The Retrofit client is built with the stored language, and getOrder passes the same
        // language again with each request.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(ManageOrdersActivity.this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        ivBackManageOrder = findViewById(R.id.iv_back_manage_order);
        ivOrderLogo = findViewById(R.id.iv_order_logo);
        tvYourOrderIsPending = findViewById(R.id.tv_your_order_is_pending);
        tvOrderId = findViewById(R.id.tv_order_id);
        rlLeaveReview = findViewById(R.id.rl_leave_review);
        tvLeaveReview = findViewById(R.id.tv_leave_review);
        rlOrderNotFound = findViewById(R.id.rl_order_not_found);
        rlContactAklySuuport = findViewById(R.id.rl_contact_akly_suuport);
        rlContactRestaurant = findViewById(R.id.rl_contact_restaurant);
        tvSubTotal = findViewById(R.id.tv_sub_total);
        tvDeliveryFee = findViewById(R.id.tv_delivery_fee);
        tvTotal = findViewById(R.id.tv_total);
        imgQuestion = findViewById(R.id.img_question);
        if (imgQuestion != null)
            imgQuestion.setVisibility(View.GONE);
        tvDeliveryAddress = findViewById(R.id.tv_delivery_address);
        tvExpectedDelivery = findViewById(R.id.tv_expected_delivery);
        tvDiscount = findViewById(R.id.tv_discount);
        tvDelivAddress = findViewById(R.id.tv_deliv_address);
        tvExpectDelivery = findViewById(R.id.tv_expect_delivery);
        rlMain = findViewById(R.id.rl_main);

        reclyViewOrders = findViewById(R.id.recly_view_orders);
        linearLayoutManager = new LinearLayoutManager(this);
        reclyViewOrders.setLayoutManager(linearLayoutManager);
        reclyViewOrders.setItemAnimator(new DefaultItemAnimator());

        rlContactAklySuuport.setOnClickListener(this);
        rlContactRestaurant.setOnClickListener(this);
        if (ivBackManageOrder != null)
            ivBackManageOrder.setOnClickListener(this);
        rlLeaveReview.setOnClickListener(this);
        // Without an order id there is nothing to load, so the screen keeps its layout defaults.
        if (!myOrdersModalId.equalsIgnoreCase("")) {
            try {
                if (NetworkRecognizer.isNetworkAvailable(ManageOrdersActivity.this)) {
                    getOrder();
                } else {
                    // Offline, the base class's network dialog is handed to BlurAsyncTask unless
                    // it is already showing, and no request is made.
                    if (!nwDialog.isShowing()) {
                        if (!isFinishing())
                            new BlurAsyncTask(nwDialog, ManageOrdersActivity.this, true).execute();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (imgQuestion != null)
            imgQuestion.setOnClickListener(v -> {
                initMessageDialog();
                showmDialogMessage(rejectedReason);
            });
        // Assigned after getOrder is enqueued, yet before any use: its only reader is the response
        // callback, which is delivered later on the main thread after init has returned.
        rlBackToHome = findViewById(R.id.rl_back_to_home);


    }

    /**
     * Renders ordersModal into the header, price and address views. The header starts with the raw
     * server status; each known status, matched ignoring case, then overrides it with a localized
     * word, icon and colour. An unknown status keeps the raw text and the previous colours.
     */
    private void setData() {
        tvOrderId.setText("#" + ordersModal.getId());
        tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + ordersModal.getStatus());

        if (ordersModal.getStatus().equalsIgnoreCase("ready")) {

            rlLeaveReview.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
            ivOrderLogo.setImageResource(R.drawable.ready);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.ready));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_clock_green));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_clock_green));

        } else if (ordersModal.getStatus().equalsIgnoreCase("pending")) {
            rlLeaveReview.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
            ivOrderLogo.setImageResource(R.drawable.pending);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.pending));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_clock_orange));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_clock_orange));

        } else if (ordersModal.getStatus().equalsIgnoreCase("completed")) {

            // A completed order offers the review button only while it has no review. For orders
            // on the way, the same button becomes the track-driver button, and onClick tells the
            // two apart by status.
            if (ordersModal.isHasReview()) {
                rlLeaveReview.setVisibility(View.GONE);
            } else {
                rlLeaveReview.setVisibility(View.VISIBLE);
                tvLeaveReview.setText(getResources().getString(R.string.leave_review));
            }
            // Passes the order id as a string to AppUtils.completeDriverStatus each time a
            // completed order is rendered.
            AppUtils.completeDriverStatus(ManageOrdersActivity.this, ordersModal.getId() + "");

            ivOrderLogo.setImageResource(R.drawable.ic_completed);
            imgQuestion.setVisibility(View.GONE);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.completed));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_clock_green));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_clock_green));

        } else if (ordersModal.getStatus().equalsIgnoreCase("on the way")) {

            // driver tracking is only offered to this one account
            if (SharedPreferenceUtility.getInstance(this).getString("email").equalsIgnoreCase("tracking.tester@mail.example")) {
                rlLeaveReview.setVisibility(View.VISIBLE);
                tvLeaveReview.setText(getResources().getString(R.string.track_driver));
            } else
                rlLeaveReview.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
            ivOrderLogo.setImageResource(R.drawable.on_the_way);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.on_the_way));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_on_the_way));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_on_the_way));

        } else if (ordersModal.getStatus().equalsIgnoreCase("archived")) {

            rlLeaveReview.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
            ivOrderLogo.setImageResource(R.drawable.archieved);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.archived));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_archived));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_archived));

        } else if (ordersModal.getStatus().equalsIgnoreCase("cooking")) {

            rlLeaveReview.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
            ivOrderLogo.setImageResource(R.drawable.cooking);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.cooking));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_pink));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_pink));

        } else if (ordersModal.getStatus().equalsIgnoreCase("rejected")) {
            rlLeaveReview.setVisibility(View.GONE);
            ivOrderLogo.setImageResource(R.mipmap.order_cancel);
            // The rejection category name is kept for the question icon, which is shown only for
            // rejected orders. Cancelled orders store the name too but keep the icon hidden.
            rejectedReason = ordersModal.getRejectionCategory().getName();
            imgQuestion.setVisibility(View.VISIBLE);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.rejected));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_rejected));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_rejected));

        } else if (ordersModal.getStatus().equalsIgnoreCase("cancelled")) {
            rlLeaveReview.setVisibility(View.GONE);
            ivOrderLogo.setImageResource(R.mipmap.order_cancel);
            rejectedReason = ordersModal.getRejectionCategory().getName();
            imgQuestion.setVisibility(View.GONE);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.cancelled));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_cancelled));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_cancelled));

        }
        OrdersModal.PriceBean price = ordersModal.getPrice();
        OrdersModal.CustomerBean.AddressBean customerAddress = ordersModal.getCustomer().getAddress();

        currency = price.getCurrency();
        // Each amount is formatted with two decimals and followed by the currency code; a subtotal
        // of 12.5 with EUR reads 12.50 EUR. String.format uses the default locale, so the decimal
        // separator follows the device.
        tvSubTotal.setText(String.format("%.2f", (price.getSubTotal())) + " " + price.getCurrency());
        tvDeliveryFee.setText(String.format("%.2f", (price.getDeliveryFee())) + " " + price.getCurrency());
        tvTotal.setText(String.format("%.2f", (price.getTotal())) + " " + price.getCurrency());
        tvDiscount.setText(String.format("%.2f", (price.getDiscount())) + " " + price.getCurrency());

        if (customerAddress.getCity() != null) {
            String city = customerAddress.getCity();

        }
        if (customerAddress.getPostcode() != null) {
            String postcode = customerAddress.getPostcode();

        }
        if (customerAddress.getCountry() != null) {
            String country = customerAddress.getCountry();
        }

        // The customer address is the default; the collection branch below replaces it with the
        // restaurant's address.
        tvDeliveryAddress.setText(customerAddress.getAddress());

        OrdersModal.DeliveryBean delivery = ordersModal.getDelivery();
        // Shows the reformatted delivery date followed by the expected time text as sent by the
        // server. If the date does not parse, getDate returns an empty string, leaving only a
        // leading space and the time.
        tvExpectedDelivery.setText(getDate(delivery.getDate()) + " " + delivery.getExpectedTime());
        // Collection is detected by comparing the delivery method with the customer_collect string
        // resource. The server value must therefore equal that resource's text in the current
        // language, ignoring case.
        if (delivery.getBy().equalsIgnoreCase(getResources().getString(R.string.customer_collect))) {
            OrdersModal.RestaurantBean restaurant = ordersModal.getRestaurant();
            OrdersModal.RestaurantBean.AddressBeanX restaurentAddress = restaurant.getAddress();
            tvDelivAddress.setText(R.string.collection_address);
            tvExpectDelivery.setText(R.string.expected_ready_for_collection);
            tvDeliveryAddress.setText(restaurentAddress.getAddress());

        }

    }

    @Override
    public void onClick(View view) {
        // Handles clicks on the screen's views and on both dialogs' buttons, which
        // initMessageDialog registers with this listener.
        switch (view.getId()) {
            case R.id.iv_back_manage_order:
                Intent returnIntentBack = new Intent();
                // Result code 21 tells the caller this screen was left by back; onBackPressed
                // sends the same code.
                setResult(21, returnIntentBack);
                finish();
                break;

            case R.id.rl_leave_review:
                // Branches on the status from the last load. A push only changes views, so
                // ordersModal can still hold an earlier status here.
                if (this.ordersModal.getStatus().equalsIgnoreCase("completed")) {

                    Intent intent = new Intent(ManageOrdersActivity.this, AddReviewActivity.class);
                    intent.putExtra("resturantID", ordersModal.getRestaurant().getId());
                    intent.putExtra("orderID", ordersModal.getId() + "");
                    // Request code 125 is matched in onActivityResult to show the review
                    // confirmation.
                    startActivityForResult(intent, 125);

                } else if (this.ordersModal.getStatus().equalsIgnoreCase("on the way")) {
                    Intent trackDriverIntent = new Intent(ManageOrdersActivity.this, TrackDriverActivity.class);
                    // The whole order is passed as an extra, which requires OrdersModal to be a
                    // Parcelable or Serializable type.
                    trackDriverIntent.putExtra("order_model", ordersModal);
                    startActivity(trackDriverIntent);
                }
                break;

            case R.id.rl_contact_akly_suuport:
                if (NetworkRecognizer.isNetworkAvailable(ManageOrdersActivity.this)) {
                    startActivity(new Intent(ManageOrdersActivity.this, ChatAgentActivity.class));
                } else {

                    if (!nwDialog.isShowing())
                        if (isActive)
                            new BlurAsyncTask(nwDialog, ManageOrdersActivity.this, isActive).execute();
                }
                break;

            case R.id.rl_contact_restaurant:
                // The call dialog opens only when CALL_PHONE is already granted. Otherwise the
                // permission is requested, and after a grant the user must tap again, since the
                // grant result only logs.
                if (this.checkAndRequestPermissions()) {
                    if (ordersModal != null && ordersModal.getRestaurant() != null && ordersModal.getRestaurant().getPhone() != null && !ordersModal.getRestaurant().getPhone().isEmpty()) {
                        String phoneNumber = ordersModal.getRestaurant().getPhone();
                        showmDialog(phoneNumber);
                    }
                }
                break;

            case R.id.tv_call:
                // The Call button in the confirmation dialog places the call.
                makeACall();
                break;

            case R.id.tv_cancel:
                rlContactRestaurant.setEnabled(true);
                if (mPhoneCallDialog.isShowing()) {
                    mPhoneCallDialog.dismiss();
                }
                break;

            case R.id.rl_error_dialog_ok:
                if (mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();
                }
                // Closing the message dialog always hides the review button, whether it showed a
                // review confirmation or a rejection reason.
                rlLeaveReview.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent returnIntentBack = new Intent();
        setResult(21, returnIntentBack);
        finish();
    }

    /**
     * Returns true only when CALL_PHONE is already granted. Otherwise it starts the system request
     * with code 15, answered in onRequestPermissionsResult, and returns false.
     */
    public boolean checkAndRequestPermissions() {
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 15);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 15) {
            // The map starts with CALL_PHONE marked granted and is then overwritten by the actual
            // results. An empty grantResults array, which the platform sends when the request is
            // cancelled, skips the whole block.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "permission granted");
                } else {
                    Log.d(TAG, "Some permissions are not granted ask again ");
                    //permission is denied and "never ask again" is not checked, so ask again
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        checkAndRequestPermissions();

                    } else {
                        if (!mPermisDilaog.isShowing())
                            if (isActive)
                                new BlurAsyncTask(mPermisDilaog, ManageOrdersActivity.this, isActive).execute();
                    }

                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The confirmation is shown only for the review screen's result code 521 with a reviews
        // extra of yes, in any case; other codes and a null extra are ignored.
        if (requestCode == 125 && resultCode == 521) {
            fromReview = data.getStringExtra("reviews");
            if (fromReview != null) {
                if (fromReview.equalsIgnoreCase("yes")) {
                    showmDialogMessage(getResources().getString(R.string.review_has_been_submitted_successfully));
                }
            }
        }

    }

    /**
     * Places the call with ACTION_CALL, which needs the CALL_PHONE permission checked before the
     * dialog opened. Without a number a toast is shown instead. Either way the call dialog is
     * dismissed.
     */
    private void makeACall() {
        rlContactRestaurant.setEnabled(true);
        String phoneNumber = "";
        if (this.ordersModal != null && this.ordersModal.getRestaurant() != null && this.ordersModal.getRestaurant().getPhone() != null
                && !this.ordersModal.getRestaurant().getPhone().equalsIgnoreCase("")) {
            phoneNumber = this.ordersModal.getRestaurant().getPhone();
            Log.d("makeACall", "makeACall: " + phoneNumber);
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(callIntent);
        } else {
            Toast.makeText(ManageOrdersActivity.this, getResources().getString(R.string.restaurant_not_provided_no), Toast.LENGTH_SHORT).show();
        }
        if (mPhoneCallDialog.isShowing()) {
            mPhoneCallDialog.dismiss();
        }


    }

    /**
     * Reformats a yyyy-MM-dd date into yyyy/MM/d: the month keeps two digits and the day loses any
     * leading zero, so day 05 becomes 5. On a parse failure it prints the trace and returns an
     * empty string.
     */
    private String getDate(String dateToConvert) {
        String outPutDate = "";
        try {
            SimpleDateFormat df_input = new SimpleDateFormat("yyyy-MM-dd");
            Date finalDateOld = df_input.parse(dateToConvert);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat df_output = new SimpleDateFormat("yyyy/MM/d");
            outPutDate = df_output.format(finalDateOld);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outPutDate;
    }

    /**
     * Builds both dialogs from scratch, full screen with a transparent background and not
     * cancelable by back or an outside touch, so each closes only through its own buttons. Calling
     * it again replaces both Dialog objects and the views held in tvCancel, tvCall, tvMessage,
     * rlErrorDialogOk and tvErrrrorMessage.
     */
    private void initMessageDialog() {
        mPhoneCallDialog = new Dialog(ManageOrdersActivity.this);
        mPhoneCallDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPhoneCallDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPhoneCallDialog.setContentView(R.layout.make_a_call_dialog);
        mPhoneCallDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPhoneCallDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPhoneCallDialog.setCancelable(false);
        tvCancel = mPhoneCallDialog.findViewById(R.id.tv_cancel);
        tvCall = mPhoneCallDialog.findViewById(R.id.tv_call);
        tvMessage = mPhoneCallDialog.findViewById(R.id.tv_message);
        tvCancel.setOnClickListener(ManageOrdersActivity.this);
        tvCall.setOnClickListener(ManageOrdersActivity.this);

        mMessageDialog = new Dialog(ManageOrdersActivity.this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        rlErrorDialogOk = mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        tvErrrrorMessage = mMessageDialog.findViewById(R.id.tv_eerror_message);
        rlErrorDialogOk.setOnClickListener(ManageOrdersActivity.this);
    }

    /**
     * Puts the phone number in the call dialog, keeping the previous text when the number is null
     * or empty. The dialog is shown only while the activity is started and not finishing.
     */
    private void showmDialog(String message) {
        if (message != null && !message.isEmpty())
            tvMessage.setText(message);
        if (!isFinishing())
            if (isActive)
                new BlurAsyncTask(mPhoneCallDialog, ManageOrdersActivity.this, isActive).execute();
    }

    /**
     * Rebuilds the dialogs first, so tvErrrrorMessage belongs to the dialog being shown; this also
     * replaces the call dialog object.
     */
    private void showmDialogMessage(String message) {
        initMessageDialog();
        tvErrrrorMessage.setText(message);
        if (!isFinishing())
            if (isActive)
                new BlurAsyncTask(mMessageDialog, ManageOrdersActivity.this, isActive).execute();
    }

    /**
     * Fetches the order with the stored bearer token and language, and shows the base class's
     * progress dialog until the call ends. Every path in the callback dismisses it: both response
     * branches in finally blocks, and onFailure directly.
     */
    private void getOrder() {
        SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");
        Log.d("MyOrdersActivity", "Bearer <hidden>");
        if (!isFinishing())
            progressDialog.show();

        apiInterface.getManageOrder("Bearer " + token, myOrdersModalId, SharedPreferenceUtility.getInstance(ManageOrdersActivity.this)
                .getString("KEY_LANGUAGE")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // The list is cleared first so a repeated load does not keep earlier orders.
                manageOrdersModalList.clear();
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        JSONObject jsonObject = new JSONObject(data);
                        Log.d("login_response", jsonObject + "");
                        // meta and its requestId must exist, like orders. If any is missing, a
                        // JSONException skips the rendering and only the progress dialog is
                        // dismissed.
                        JSONObject metaJson = jsonObject.getJSONObject("meta");
                        metaJson.getString("requestId");
                        JSONArray jsonArray = jsonObject.getJSONArray("orders");
                        // Each array element becomes an OrdersModal through Gson, and ordersModal
                        // ends as the last element. With several orders, the header shows the last
                        // one while the adapter gets the full list. An empty array leaves the
                        // screen unfilled.
                        if (jsonArray.length() > 0) {
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(index);
                                Gson gson = new Gson();
                                ordersModal = gson.fromJson(jsonObject2.toString(), OrdersModal.class);
                                manageOrdersModalList.add(ordersModal);
                            }
                            Log.d(TAG, "onResponse: " + manageOrdersModalList);
                            // setData runs before the adapter is built because it sets currency,
                            // which the adapter receives.
                            setData();
                            manageOrdersModalAdapter = new ManageOrdersModalAdapter(ManageOrdersActivity.this, ordersModal, manageOrdersModalList, currency);
                            reclyViewOrders.setAdapter(manageOrdersModalAdapter);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                } else {
                    // A null body, as Retrofit gives for an unsuccessful response, means the
                    // message comes from the error body. Only the Validation Error category
                    // changes the screen, swapping the main panel for the not-found panel.
                    try {
                        String errorBodyData = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBodyData);
                        Log.d("error_login", jsonObject + "");
                        JSONObject metaJson = jsonObject.getJSONObject("meta");
                        String errorCategory = metaJson.getString("errorCategory");
                        metaJson.getString("message");
                        if (errorCategory.equalsIgnoreCase("Validation Error")) {
                            rlOrderNotFound.setVisibility(View.VISIBLE);
                            rlMain.setVisibility(View.GONE);
                            rlBackToHome.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                    Intent intent = new Intent(ManageOrdersActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });

    }

    @Override
    public void onReceive(String strMsg, String orderId, String rejectedReason) {
        this.strMsg = strMsg;
        this.rejectedReason = rejectedReason;
        this.orderNumber = Integer.valueOf(orderId);
        handlerApi.post(runnable);
    }

    /**
     * Applies the stored push only when its order number equals the loaded order's id, so pushes
     * for other orders are ignored.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (orderNumber == ordersModal.getId()) {
                onDataUpdate();
            }
        }
    };

    /**
     * Recolours the header from the pushed status using the same localized words and colours as
     * setData, matching ignoring case. Only the views change, not ordersModal. For completed, the
     * review button is shown whatever the order's review flag; rejected uses a different icon from
     * setData; cancelled and unknown statuses change nothing.
     */
    private void onDataUpdate() {
        if (strMsg.equalsIgnoreCase("ready")) {
            rlLeaveReview.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
            ivOrderLogo.setImageResource(R.drawable.ready);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.ready));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_clock_green));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_clock_green));
        } else if (strMsg.equalsIgnoreCase("pending")) {
            rlLeaveReview.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
            ivOrderLogo.setImageResource(R.drawable.pending);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.pending));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_clock_orange));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_clock_orange));
        } else if (strMsg.equalsIgnoreCase("completed")) {
            rlLeaveReview.setVisibility(View.VISIBLE);
            imgQuestion.setVisibility(View.GONE);
            ivOrderLogo.setImageResource(R.drawable.ic_completed);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.completed));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_clock_green));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_clock_green));
        } else if (strMsg.equalsIgnoreCase("on the way")) {
            rlLeaveReview.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
            ivOrderLogo.setImageResource(R.drawable.on_the_way);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.on_the_way));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_on_the_way));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_on_the_way));
        } else if (strMsg.equalsIgnoreCase("archived")) {
            rlLeaveReview.setVisibility(View.GONE);
            ivOrderLogo.setImageResource(R.drawable.archieved);
            imgQuestion.setVisibility(View.GONE);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.archived));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_archived));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_archived));
        } else if (strMsg.equalsIgnoreCase("cooking")) {
            rlLeaveReview.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
            ivOrderLogo.setImageResource(R.drawable.cooking);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.cooking));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_pink));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_pink));
        } else if (strMsg.equalsIgnoreCase("rejected")) {
            rlLeaveReview.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.VISIBLE);
            ivOrderLogo.setImageResource(R.mipmap.rejected_big);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.rejected));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_rejected));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_rejected));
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
