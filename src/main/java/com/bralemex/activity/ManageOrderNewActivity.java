/*
 * Shows one order's details and keeps its status current. onCreate reads the order id from the
 * intent, binds the views and builds the dialogs, then fetches the order over Retrofit. getOrder
 * parses the response with org.json and Gson into ordersModal and the dish list; setData fills
 * prices, restaurant, tags and payment, and changeOrderStatus switches the status animations,
 * background and bar colours. Status pushes arrive later through onReceive, which rewrites the
 * shared orderStatus field and reruns changeOrderStatus on the UI thread. Help actions lead to a
 * phone call once CALL_PHONE is granted, to an agent chat when online, or to a review or tracking
 * screen depending on orderStatus.
 */
package com.bralemex.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bralemex.R;
import com.bralemex.adapters.ManageOrderNewAdapter;
import com.bralemex.fcm.AklyFirebaseMessagingService;
import com.bralemex.modal.OrdersModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.AppUtils;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.DateUtilsHelper;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pusher.pushnotifications.PushNotifications;

import java.util.ArrayList;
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
 * Registers itself as the message receiver in onResume so that pushes reach onReceive; nwDialog,
 * progressDialog and mPermisDilaog are inherited from the base activity.
 */
public class ManageOrderNewActivity extends BaseDiloagActivity implements AklyFirebaseMessagingService.MessageReceiver {

    /**
     * Log tag, the runtime class's full name, used by the permission-result logging.
     */
    private final String TAG = getClass().getName();
    AppCompatTextView txtToolbarTitle;

    AppCompatImageView imgBack;
    AppCompatTextView txtOrderStatus;
    AppCompatTextView txtOrderNumber;
    AppCompatImageView imgRestaurantLogo;
    AppCompatTextView txtRestaurantName;
    AppCompatImageView imgOrderBg;
    AppCompatTextView txtDiscountPrice;
    AppCompatTextView txtDeliveryFeePrice;
    AppCompatTextView txtTotalPrice;
    AppCompatTextView txtContactRestaurant;
    AppCompatTextView txtContactAkly;
    RecyclerView rvOrderDish;
    private ConstraintLayout clPendingOrder;
    private LottieAnimationView lottieCookingAnimation;
    private LottieAnimationView lottieOnTheWayAnimation;
    private ConstraintLayout clOrderDetails;
    AppCompatTextView txtNoOrderFound;
    private ConstraintLayout clOrderNotFound;
    private LottieAnimationView lottieCompleteAnimation;
    private LottieAnimationView lottieReadyAnimation;
    AppCompatTextView txtExpectedTime;
    AppCompatTextView txtAddress;
    AppCompatTextView txtNeedHelp;
    private LottieAnimationView lottiePendingAnimation;
    private LottieAnimationView lottieCancelledAnimation;
    private ConstraintLayout clViewLine;
    private LottieAnimationView lottieAnimationDeliveryTime;
    AppCompatTextView txtSpecialRequest;
    AppCompatImageView imgCardLogo;
    AppCompatTextView txtCardNo;
    /**
     * Assigned only by deliveryCounter; onDestroy cancels it when it exists.
     */
    CountDownTimer countDownTimer;
    private Dialog mNeedHelpDialog;
    AppCompatTextView txtLeaveReview;
    AppCompatTextView txtTag;
    private ApiInterface apiInterface;
    /**
     * Starts as an empty model so that onReceive and the click handlers have an object before the
     * fetch returns; getOrder replaces it with the last order it parses.
     */
    private OrdersModal ordersModal = new OrdersModal();
    /**
     * Order id from the launching intent; getOrderDetails fetches nothing when it is null or
     * empty.
     */
    private String myOrdersModalId = "";
    private ManageOrderNewAdapter manageOrderNewAdapter;
    /**
     * Final, so it stays the list handed to the adapter at creation; getOrder clears and refills
     * it instead of replacing it.
     */
    private final ArrayList<OrdersModal.DishesBean> manageOrdersList = new ArrayList<>();
    private Dialog mPhoneCallDialog;
    /**
     * Phone number text inside the call dialog, bound by initMessageDialog and written by
     * showDialog.
     */
    private TextView tvMessage;
    private Dialog mMessageDialog;
    /**
     * Message text inside the message dialog, bound by initMessageDialog and written by
     * showDialogMessage.
     */
    private TextView tvErrorMessage;
    /**
     * Date and expected time joined with one space by setData; changeOrderStatus formats it for
     * the expected-time label, so setData has to run first.
     */
    public String deliveryTime = "";
    /**
     * Current status, first taken from the fetched order in setData and later from pushes in
     * onReceive; the review link and the countdown compare it case-insensitively.
     */
    public String orderStatus = "";
    /**
     * Four status bars that are recoloured together for cancelled, rejected and completed orders.
     */
    private View statusView, statusView1, statusView2, statusView3;
    private int screenHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_order_new);
        // The client is built with the stored language, which getOrder also sends with each
        // request.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        // Null when the extra is absent; getOrderDetails guards against that.
        myOrdersModalId = getIntent().getStringExtra("myOrdersModalId");
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // Views are bound first, because the dialog setup, adapter, spans and listeners that
        // follow all read these fields.
        findViewBIds();
        needHelpDialog();
        initMessageDialog();
        setManageOrderAdapter();
        addUnderline();
        // The fetch is asynchronous, so the adapter set above is already in place when a response
        // fills the list. The listeners are attached right after the request is sent, so until
        // data arrives they see the placeholder ordersModal.
        getOrderDetails();
        clickListener();
    }

    private void deliveryCounter(String expectedTime) {

        // The sign of the difference chooses the animation: zero or more plays the normal delivery
        // animation, a negative value plays the red one. Both loop.
        long time = DateUtilsHelper.findDifferenceOrderInMinute(expectedTime);
        if (time >= 0) {
            lottieAnimationDeliveryTime.setAnimation(R.raw.delivery_time);
            lottieAnimationDeliveryTime.playAnimation();
            lottieAnimationDeliveryTime.setRepeatCount(LottieDrawable.INFINITE);

        }else {
            lottieAnimationDeliveryTime.setAnimation(R.raw.delivery_time_red);
            lottieAnimationDeliveryTime.playAnimation();
            lottieAnimationDeliveryTime.setRepeatCount(LottieDrawable.INFINITE);
        }
        // The formatted time is written to the label before the timer starts, so the label is set
        // even if onFinish never runs.
        String expctedDeliveryTime = DateUtilsHelper.changeDateFormat(expectedTime);
        txtExpectedTime.setText(getResources().getString(R.string.expected_delivery_time)+" "+expctedDeliveryTime);
         // The timer runs for the difference computed above, with a one-second interval. Ticks do
         // nothing; only onFinish acts, and it uses orderStatus as it stands when the timer ends.
         countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                // Any status other than completed, rejected or cancelled counts as still open: the
                // animation view is hidden, the line view is shown, and the red animation and the
                // label are set again.
                if (!orderStatus.equalsIgnoreCase("completed") && !orderStatus.equalsIgnoreCase("rejected") && !orderStatus.equalsIgnoreCase("cancelled")) {
                    lottieAnimationDeliveryTime.setVisibility(View.GONE);
                    clViewLine.setVisibility(View.VISIBLE);
                    lottieAnimationDeliveryTime.setAnimation(R.raw.delivery_time_red);
                    lottieAnimationDeliveryTime.playAnimation();
                    lottieAnimationDeliveryTime.setRepeatCount(LottieDrawable.INFINITE);
                    txtExpectedTime.setText(getResources().getString(R.string.expected_delivery_time)+" "+expctedDeliveryTime);
                }else if (orderStatus.equalsIgnoreCase("completed")) {

                    // Completed, rejected and cancelled each do the same thing. INVISIBLE keeps
                    // the animation's space in the layout while the line view is shown.
                    lottieAnimationDeliveryTime.setVisibility(View.INVISIBLE);
                    clViewLine.setVisibility(View.VISIBLE);
                }else if (orderStatus.equalsIgnoreCase("rejected")) {
                    lottieAnimationDeliveryTime.setVisibility(View.INVISIBLE);
                    clViewLine.setVisibility(View.VISIBLE);
                }else if (orderStatus.equalsIgnoreCase("cancelled")) {
                    lottieAnimationDeliveryTime.setVisibility(View.INVISIBLE);
                    clViewLine.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    private void findViewBIds() {
        imgBack = findViewById(R.id.img_manage_order_back);
        txtToolbarTitle = findViewById(R.id.txt_manage_order);
        txtOrderStatus = findViewById(R.id.txt_order_status);
        txtOrderNumber = findViewById(R.id.txt_order_number);
        imgRestaurantLogo = findViewById(R.id.img_restaurant_logo);
        txtRestaurantName = findViewById(R.id.txt_restaurant_name);
        imgOrderBg = findViewById(R.id.img_pending_order_bg);
        txtDiscountPrice = findViewById(R.id.txt_discount_price);
        txtDeliveryFeePrice = findViewById(R.id.txt_delivery_fee_price);
        txtTotalPrice = findViewById(R.id.txt_total_amount);
        txtContactRestaurant = findViewById(R.id.txt_contact_restaurant);
        txtContactAkly = findViewById(R.id.txt_contact_akly);
        rvOrderDish = findViewById(R.id.rv_order_dish);
        clPendingOrder = findViewById(R.id.cl_pending_order);
        lottieCookingAnimation = findViewById(R.id.lottie_animation_cooking);
        lottieOnTheWayAnimation = findViewById(R.id.lottie_animation_on_the_way);
        txtLeaveReview = findViewById(R.id.txt_leave_review);
        clOrderDetails = findViewById(R.id.cl_order_details);
        txtNoOrderFound = findViewById(R.id.txt_find_rest);
        clOrderNotFound = findViewById(R.id.cl_no_order_found);
        lottieCompleteAnimation = findViewById(R.id.lottie_animation_complete_order);
        lottieReadyAnimation = findViewById(R.id.lottie_animation_ready);
        txtExpectedTime = findViewById(R.id.txt_expected_delivery_time);
        txtAddress = findViewById(R.id.txt_address);
        txtNeedHelp = findViewById(R.id.txt_need_help);
        lottiePendingAnimation = findViewById(R.id.lottie_animation_pending);
        lottieCancelledAnimation = findViewById(R.id.lottie_animation_cancelled);
        lottieAnimationDeliveryTime = findViewById(R.id.lottieAnimationDeliveryTime);
        txtSpecialRequest = findViewById(R.id.txt_special_request_);
        clViewLine = findViewById(R.id.cl_reject_view);
        imgCardLogo = findViewById(R.id.img_card_logo);
        txtCardNo = findViewById(R.id.txt_card_number);
        txtTag = findViewById(R.id.txt_restaurant_tag);
        statusView = findViewById(R.id.view_status);
        statusView1 = findViewById(R.id.view_status_1);
        statusView2 = findViewById(R.id.view_status_2);
        statusView3 = findViewById(R.id.view_status_3);
        // Starts hidden but keeps its space; changeOrderStatus shows it for pending, ready, on the
        // way, cooking and archived.
        lottieAnimationDeliveryTime.setVisibility(View.INVISIBLE);
    }

    private void getOrderDetails() {
        // Fetches only for a non-null, non-empty id. Online, the details block is hidden until the
        // response fills it. Offline, the inherited network dialog is shown through BlurAsyncTask
        // unless it is already up, and nothing is fetched.
        if (myOrdersModalId != null) {
            if (!myOrdersModalId.isEmpty()) {
                if (NetworkRecognizer.isNetworkAvailable(this)) {
                    clOrderDetails.setVisibility(View.GONE);
                    getOrder();
                } else {
                    if (!nwDialog.isShowing()) {
                        BlurAsyncTask blurAsyncTask = new BlurAsyncTask(nwDialog, this, true);
                        blurAsyncTask.execute();
                    }
                }
            }
        }
    }

    private void setData(OrdersModal modal) {
        // A null modal changes nothing. Delivery, restaurant, price and address are read without
        // checks, so a missing part throws inside getOrder's try, and that catch absorbs it.
        if (modal != null) {
            // Produces the date-space-time form that changeOrderStatus passes to changeDateFormat.
            deliveryTime = (modal.getDelivery().getDate() + " " + modal.getDelivery().getExpectedTime());
            // Sets the shared status that the click handlers and the countdown read;
            // changeOrderStatus gets the same value as its argument.
            orderStatus = modal.getStatus();
            clOrderDetails.setVisibility(View.VISIBLE);
            txtOrderNumber.setText(("#" + modal.getId()));
            txtRestaurantName.setText(modal.getRestaurant().getName());
            Glide.with(this).load(modal.getRestaurant().getLogo()).into(imgRestaurantLogo);
            // Each amount is formatted to two decimals in the default locale and then followed by
            // the currency; for example, 4.5 with currency X gives "4.50 X".
            txtDiscountPrice.setText((String.format("%.2f", modal.getPrice().getDiscount())) + " " + modal.getPrice().getCurrency());
            txtDeliveryFeePrice.setText((String.format("%.2f", modal.getPrice().getDeliveryFee())) + " " + modal.getPrice().getCurrency());
            txtTotalPrice.setText((String.format("%.2f", modal.getPrice().getTotal())) + " " + modal.getPrice().getCurrency());
            txtAddress.setText(modal.getRestaurant().getAddress().getAddress());
            txtSpecialRequest.setText(modal.getSpecialRequests());
            // Starts the normal delivery animation on a loop; whether it is visible is decided by
            // changeOrderStatus.
            lottieAnimationDeliveryTime.setAnimation(R.raw.delivery_time);
            lottieAnimationDeliveryTime.playAnimation();
            lottieAnimationDeliveryTime.setRepeatCount(LottieDrawable.INFINITE);
            // Tags are joined with ", ", and then the whole string is lower-cased except its first
            // character: ["pizza", "BURGER"] becomes "pizza, BURGER" and then "Pizza, burger".
            // With no tags, the tag view is removed from the layout.
            if (modal.getRestaurant().getTags() != null && !modal.getRestaurant().getTags().isEmpty()) {
                String name = "";
                for (int j = 0; j < modal.getRestaurant().getTags().size(); j++) {
                    if (j == 0) {
                        name += modal.getRestaurant().getTags().get(j);
                    } else {
                        name += ", " + modal.getRestaurant().getTags().get(j);
                    }
                }
                name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
                txtTag.setText(name);
                txtTag.setVisibility(View.VISIBLE);
            } else {
                txtTag.setVisibility(View.GONE);
            }
            // Logo and label are each set only when present and non-empty; otherwise the views
            // keep what the layout gave them.
            if (modal.getPaymentMethod() != null) {
                if (modal.getPaymentMethod().getLogo() != null && !modal.getPaymentMethod().getLogo().isEmpty()) {
                    Glide.with(this).load(modal.getPaymentMethod().getLogo()).into(imgCardLogo);
                }
                if (modal.getPaymentMethod().getLabel() != null && !modal.getPaymentMethod().getLabel().isEmpty()) {
                    txtCardNo.setText(modal.getPaymentMethod().getLabel());
                }
            }
        }
    }

    private void changeOrderStatus(String orderStatus) {
        // The parameter shadows the orderStatus field. Before the switch, every call writes the
        // status text, hides the review link and rewrites the expected-time label from
        // deliveryTime. The switch is case-sensitive, so only these exact lower-case strings
        // change the animations; any other value leaves them as they were.
        txtOrderStatus.setText(orderStatus);
        txtLeaveReview.setVisibility(View.GONE);
        String expctedDeliveryTime = DateUtilsHelper.changeDateFormat(deliveryTime);
        txtExpectedTime.setText(getResources().getString(R.string.expected_delivery_time)+" "+expctedDeliveryTime);
        switch (orderStatus) {
            // Pending, ready, on the way and cooking show the delivery-time animation, hide the
            // line view, and show only their own status animation and background image.
            case "pending":
                clViewLine.setVisibility(View.GONE);
                lottieAnimationDeliveryTime.setVisibility(View.VISIBLE);
                lottieCancelledAnimation.setVisibility(View.GONE);
                lottieReadyAnimation.setVisibility(View.GONE);
                lottiePendingAnimation.setVisibility(View.VISIBLE);
                lottieCompleteAnimation.setVisibility(View.GONE);
                lottieCookingAnimation.setVisibility(View.GONE);
                lottieOnTheWayAnimation.setVisibility(View.GONE);
                imgOrderBg.setImageResource(R.drawable.ic_pending_order);
                break;

            case "ready":
                lottieAnimationDeliveryTime.setVisibility(View.VISIBLE);
                clViewLine.setVisibility(View.GONE);
                lottieCancelledAnimation.setVisibility(View.GONE);
                lottiePendingAnimation.setVisibility(View.GONE);
                lottieReadyAnimation.setVisibility(View.VISIBLE);
                lottieCompleteAnimation.setVisibility(View.GONE);
                lottieCookingAnimation.setVisibility(View.GONE);
                lottieOnTheWayAnimation.setVisibility(View.GONE);
                imgOrderBg.setImageResource(R.drawable.ic_ready_order);
                break;

            case "on the way":
                lottieAnimationDeliveryTime.setVisibility(View.VISIBLE);
                clViewLine.setVisibility(View.GONE);
                lottieCancelledAnimation.setVisibility(View.GONE);
                lottieReadyAnimation.setVisibility(View.GONE);
                lottieCompleteAnimation.setVisibility(View.GONE);
                lottiePendingAnimation.setVisibility(View.GONE);
                lottieCookingAnimation.setVisibility(View.GONE);
                lottieOnTheWayAnimation.setVisibility(View.VISIBLE);
                imgOrderBg.setImageResource(R.drawable.ic_on_the_way_bg);
                break;

            case "cooking":
                clViewLine.setVisibility(View.GONE);
                lottieAnimationDeliveryTime.setVisibility(View.VISIBLE);
                lottieCancelledAnimation.setVisibility(View.GONE);
                lottieReadyAnimation.setVisibility(View.GONE);
                lottiePendingAnimation.setVisibility(View.GONE);
                lottieCookingAnimation.setVisibility(View.VISIBLE);
                lottieOnTheWayAnimation.setVisibility(View.GONE);
                lottieCompleteAnimation.setVisibility(View.GONE);
                imgOrderBg.setImageResource(R.drawable.ic_cooking_bg);
                break;
            // Rejected and cancelled share one branch: the bars take the cancel colour, the
            // cancelled animation shows, and the expected time is removed from the layout.
            case "rejected":
            case "cancelled":
                statusView.setBackground(ContextCompat.getDrawable(this, R.color.color_manage_order_cancel));
                statusView1.setBackground(ContextCompat.getDrawable(this, R.color.color_manage_order_cancel));
                statusView2.setBackground(ContextCompat.getDrawable(this, R.color.color_manage_order_cancel));
                statusView3.setBackground(ContextCompat.getDrawable(this, R.color.color_manage_order_cancel));
                lottieAnimationDeliveryTime.setVisibility(View.INVISIBLE);
                clViewLine.setVisibility(View.VISIBLE);
                lottieCancelledAnimation.setVisibility(View.VISIBLE);
                lottieReadyAnimation.setVisibility(View.GONE);
                lottiePendingAnimation.setVisibility(View.GONE);
                lottieCookingAnimation.setVisibility(View.GONE);
                lottieOnTheWayAnimation.setVisibility(View.GONE);
                lottieCompleteAnimation.setVisibility(View.GONE);
                imgOrderBg.setImageResource(R.drawable.ic_cancelled_rejected_order);
                txtExpectedTime.setVisibility(View.GONE);
                break;
            case "completed":
                // Completed turns the bars green, shows the complete animation and removes the
                // expected time.
                statusView.setBackground(ContextCompat.getDrawable(this, R.color.delivery_time_green));
                statusView1.setBackground(ContextCompat.getDrawable(this, R.color.delivery_time_green));
                statusView2.setBackground(ContextCompat.getDrawable(this, R.color.delivery_time_green));
                statusView3.setBackground(ContextCompat.getDrawable(this, R.color.delivery_time_green));
                clViewLine.setVisibility(View.VISIBLE);
                lottieAnimationDeliveryTime.setVisibility(View.INVISIBLE);
                lottieCancelledAnimation.setVisibility(View.GONE);
                lottieReadyAnimation.setVisibility(View.GONE);
                lottieCompleteAnimation.setVisibility(View.VISIBLE);
                lottiePendingAnimation.setVisibility(View.GONE);
                lottieCookingAnimation.setVisibility(View.GONE);
                lottieOnTheWayAnimation.setVisibility(View.GONE);
                imgOrderBg.setImageResource(R.drawable.ic_complete_order_bg);
                // Uses the fetched ordersModal, so a push that reaches completed acts on that
                // order's id, passed as a string, and on its review flag.
                AppUtils.completeDriverStatus(this, ordersModal.getId()+"");
                // The review link hidden at the top comes back only when the order has no review
                // yet.
                if (ordersModal.isHasReview()) {
                    txtLeaveReview.setVisibility(View.GONE);
                } else {
                    txtLeaveReview.setVisibility(View.VISIBLE);
                    txtLeaveReview.setText(getResources().getString(R.string.leave_review));
                }
                txtExpectedTime.setVisibility(View.GONE);
                break;
            case "archived":
                // Archived touches only these two views; the status animations and background stay
                // as they were.
                lottieAnimationDeliveryTime.setVisibility(View.VISIBLE);
                clViewLine.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * used for setAdapter in recycler view.
     */
    private void setManageOrderAdapter() {
        // Starts with an empty currency string; getOrder sets the real currency from the order
        // price once it loads.
        manageOrderNewAdapter = new ManageOrderNewAdapter(manageOrdersList,"");
        rvOrderDish.setLayoutManager(new LinearLayoutManager(this));
        rvOrderDish.setAdapter(manageOrderNewAdapter);

    }

    /**
     * used for addUnderLine in textView.
     */
    private void addUnderline() {
        // Both contact labels are coloured black and the help label uses progress_calories. Each
        // span runs from 0 to the string's length, so the whole text is coloured and underlined.
        SpannableString contactRestaurant = new SpannableString(getResources().getString(R.string.contact_restaurant));
        contactRestaurant.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_black)), 0, contactRestaurant.length(), 0); // set color
        contactRestaurant.setSpan(new UnderlineSpan(), 0, contactRestaurant.length(), 0); // set Underline
        txtContactRestaurant.setMovementMethod(LinkMovementMethod.getInstance());
        txtContactRestaurant.setText(contactRestaurant, TextView.BufferType.SPANNABLE);

        SpannableString contactAkly = new SpannableString(getResources().getString(R.string.contact_akly)); // word to Underline
        contactAkly.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_black)), 0, contactAkly.length(), 0); // set color
        contactAkly.setSpan(new UnderlineSpan(), 0, contactAkly.length(), 0); // set Underline
        txtContactAkly.setMovementMethod(LinkMovementMethod.getInstance());
        txtContactAkly.setText(contactAkly, TextView.BufferType.SPANNABLE);

        SpannableString needHelp = new SpannableString(getResources().getString(R.string.need_help)); // word to Underline
        needHelp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.progress_calories)), 0, needHelp.length(), 0); // set color
        needHelp.setSpan(new UnderlineSpan(), 0, needHelp.length(), 0); // set Underline
        txtNeedHelp.setMovementMethod(LinkMovementMethod.getInstance());
        txtNeedHelp.setText(needHelp, TextView.BufferType.SPANNABLE);
    }

    /*
     used for clickListener.
     */
    private void clickListener() {
        txtNeedHelp.setOnClickListener(v -> {
            // The help dialog is built in onCreate; it is shown only when it exists and is not
            // already up.
            if (mNeedHelpDialog != null && !mNeedHelpDialog.isShowing()) {
                mNeedHelpDialog.show();
            }
        });
        imgBack.setOnClickListener(v -> {
            // Both back paths return result code 21 with an empty intent to the caller.
            setResult(21,new Intent());
            finish();
        });

        txtContactAkly.setOnClickListener(v -> {
            // Chat opens only when online; offline, the inherited network dialog is shown unless
            // it is already up.
            if (NetworkRecognizer.isNetworkAvailable(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), ChatAgentActivity.class);
                startActivity(intent);
            } else {
                if (nwDialog != null && !nwDialog.isShowing()) {
                    BlurAsyncTask blurAsyncTask = new BlurAsyncTask(nwDialog, this, true);
                    blurAsyncTask.execute();
                }
            }
        });

        txtContactRestaurant.setOnClickListener(v -> {
            // When CALL_PHONE is missing, this requests the permission and returns false, so that
            // tap only asks; the phone dialog opens on a later tap once the permission is granted.
            if (checkAndRequestPermissions()) {
                // The link stays disabled while the phone dialog is up. Call and Cancel enable it
                // again.
                txtContactRestaurant.setEnabled(false);
                // The restaurant is read without a check, so the order has to be loaded with a
                // restaurant before this tap.
                showDialog(ordersModal.getRestaurant().getPhone());
            }
        });
        txtLeaveReview.setOnClickListener(v -> {
            // Completed orders open the review screen with request code 125, which
            // onActivityResult checks. Orders "on the way" open driver tracking with the whole
            // model. orderStatus is the status pushes update too.
            if (orderStatus.equalsIgnoreCase("completed")) {
                Intent intent = new Intent(this, AddReviewActivity.class);
                intent.putExtra("resturantID", ordersModal.getRestaurant().getId());
                intent.putExtra("orderID", ordersModal.getId()+"");
                startActivityForResult(intent, 125);
            } else if (orderStatus.equalsIgnoreCase("on the way")) {
                Intent intent = new Intent(this, TrackDriverActivity.class);
                intent.putExtra("order_model", ordersModal);
                startActivity(intent);
            }
        });
    }

    /*
    used  for getting result from Add Review activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the review request 125 with result 521 is handled, and the message shows only when
        // the returned "reviews" extra equals yes, ignoring case.
        if (requestCode == 125 && resultCode == 521) {
            String review = data.getStringExtra("reviews");
            if (review != null && review.equalsIgnoreCase("yes"))
                showDialogMessage(getResources().getString(R.string.review_has_been_submitted_successfully));
        }
    }

    /*
       get order  Api Call.
     */
    private void getOrder() {
        SharedPreferenceUtility.getInstance(this).getString("auth_key");
        // The stored token is sent as a Bearer header together with the order id and the language.
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");
        // The inherited progress dialog stays up until the response or failure callback dismisses
        // it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        Call<ResponseBody> call = apiInterface.getManageOrder("Bearer " + token, myOrdersModalId, SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dish list is cleared on every response, error responses included, before
                // anything is parsed.
                manageOrdersList.clear();
                if (response.body() != null) {
                    try {
                        // An OkHttp body can be read only once, so it is first read into a string
                        // and parsed from there.
                        String response1 = response.body().string();
                        JSONObject jsonObject = new JSONObject(response1);
                        // meta and requestId must both be present; a missing key throws
                        // JSONException, which the catch below logs, and the details stay hidden.
                        JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");
                        jsonObjectMeta.getString("requestId");
                        JSONArray ordersArray = jsonObject.getJSONArray("orders");
                        // An empty orders array leaves the screen as it was, apart from the
                        // cleared list.
                        if (ordersArray.length() > 0) {
                            // Every entry adds its dishes, but ordersModal keeps only the last
                            // entry: two orders with 2 and 3 dishes give 5 rows and the second
                            // order's header.
                            for (int i = 0; i < ordersArray.length(); i++) {
                                JSONObject jsonObject1 = ordersArray.getJSONObject(i);
                                Gson gson = new Gson();
                                ordersModal = gson.fromJson(jsonObject1.toString(), OrdersModal.class);
                                manageOrdersList.addAll(ordersModal.getDishes());
                            }
                            // The adapter's currency comes from the last order's price.
                            manageOrderNewAdapter.setCurrency(ordersModal.getPrice().getCurrency());
                            // Orders not yet rejected, cancelled or completed subscribe the device
                            // to a Pusher interest named by the order id as a string.
                            if (!(ordersModal.getStatus().equalsIgnoreCase("rejected") || ordersModal.getStatus().equalsIgnoreCase("cancelled") || ordersModal.getStatus().equalsIgnoreCase("completed"))) {
                                PushNotifications.addDeviceInterest(ordersModal.getId() + "");
                            }
                            // setData has to run before changeOrderStatus, because it sets
                            // deliveryTime, which the status method formats for the expected-time
                            // label.
                            setData(ordersModal);
                            changeOrderStatus(ordersModal.getStatus());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The progress dialog is dismissed in finally, so a parse failure does not
                        // leave it up.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    try {
                        // Non-success responses carry their JSON in the error body. Only the
                        // "Validation Error" category, compared ignoring case, switches to the
                        // not-found layout; any other category leaves the screen as it was.
                        String response1 = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(response1);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject jsonObjectClientMessage = jsonObject.getJSONObject("meta");
                        String category = jsonObjectClientMessage.getString("errorCategory");
                        if (category.equalsIgnoreCase("Validation Error")) {
                            clOrderNotFound.setVisibility(View.VISIBLE);
                            clOrderDetails.setVisibility(View.GONE);
                            // The not-found text closes this screen and opens MainActivity.
                            txtNoOrderFound.setOnClickListener(v -> {
                                finish();
                                Intent intent = new Intent(ManageOrderNewActivity.this, MainActivity.class);
                                startActivity(intent);
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only logs and dismisses the progress dialog; the details
                // stay hidden.
                t.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /*
   check and Request Permissions for calling
    */
    public boolean checkAndRequestPermissions() {
        // Returns true only when CALL_PHONE is already granted. Otherwise it requests the
        // permission with code 15, which onRequestPermissionsResult handles, and returns false.
        int permissionCAll = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCAll != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 15);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 15 is handled. The map starts with CALL_PHONE marked as granted, and each
        // returned result overwrites that entry. An empty grantResults, as when the request is
        // interrupted, does nothing.
        if (requestCode == 15) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // A grant is only logged; the user taps the contact link again to reach the phone
                // dialog.
                if (perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "permission granted");
                } else {
                    Log.d(TAG, "Some permissions are not granted ask again ");
                    // permission is denied (when "never ask again" is not checked) so ask again
                    // shouldShowRequestPermissionRationale will return true
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        checkAndRequestPermissions();
                    } else {
                        //permission is denied (and never ask again is  checked)
                        //shouldShowRequestPermissionRationale will return false
                        if (mPermisDilaog != null && !mPermisDilaog.isShowing()) {
                            // The inherited permission dialog is shown through BlurAsyncTask when
                            // it exists and is not already up.
                            BlurAsyncTask blurAsyncTask = new BlurAsyncTask(mPermisDilaog, this, true);
                            blurAsyncTask.execute();
                        }
                    }
                }
            }
        }
    }

    /*
      dialog to show the phone number for the call
     */
    private void showDialog(String phone) {
        // A null or empty number leaves the message text as it was.
        if (phone != null && !phone.isEmpty()) {
            tvMessage.setText(phone);
        }
        // Shown through BlurAsyncTask whenever the dialog exists, without an isShowing check.
        if (mPhoneCallDialog != null) {
            BlurAsyncTask blurAsyncTask = new BlurAsyncTask(mPhoneCallDialog, this, true);
            blurAsyncTask.execute();
        }
    }

    /*
    shows a message in the message dialog.
     */
    private void showDialogMessage(String error) {
        // The text is set even while the dialog is showing, so an open dialog shows the new
        // message without being opened again.
        tvErrorMessage.setText(error);
        if (mMessageDialog != null && !mMessageDialog.isShowing()) {
            BlurAsyncTask blurAsyncTask = new BlurAsyncTask(mMessageDialog, this, true);
            blurAsyncTask.execute();
        }
    }

    /*
    dialogs for phone call and messages.
     */
    private void initMessageDialog() {
        // Both dialogs have no title, fill the screen with a transparent background and are not
        // cancellable, so only their own buttons close them.
        mPhoneCallDialog = new Dialog(this);
        mPhoneCallDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPhoneCallDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPhoneCallDialog.setContentView(R.layout.make_a_call_dialog);
        mPhoneCallDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPhoneCallDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPhoneCallDialog.setCancelable(false);
        TextView cancel = mPhoneCallDialog.findViewById(R.id.tv_cancel);
        TextView call = mPhoneCallDialog.findViewById(R.id.tv_call);
        tvMessage = mPhoneCallDialog.findViewById(R.id.tv_message);
        cancel.setOnClickListener(view -> {
            // Re-enables the contact link that was disabled when the dialog opened.
            txtContactRestaurant.setEnabled(true);
            if (mPhoneCallDialog != null && mPhoneCallDialog.isShowing()) {
                mPhoneCallDialog.dismiss();
            }
        });
        // Call hands off to makeACall, which also re-enables the link and dismisses this dialog.
        call.setOnClickListener(view -> makeACall());
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        RelativeLayout ok = mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        tvErrorMessage = mMessageDialog.findViewById(R.id.tv_eerror_message);
        ok.setOnClickListener(v -> {
            if (mMessageDialog.isShowing()) {
                mMessageDialog.dismiss();
            }
        });
    }

    private void needHelpDialog() {
        // Built with the DialogAnimation style; tapping the outer layout closes it.
        mNeedHelpDialog = new Dialog(this, R.style.DialogAnimation);
        mNeedHelpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mNeedHelpDialog.setContentView(R.layout.dialog_need_help);
        ConstraintLayout clMain = (ConstraintLayout) mNeedHelpDialog.findViewById(R.id.cl_manage_order_main);
        ConstraintLayout clCall = (ConstraintLayout) mNeedHelpDialog.findViewById(R.id.cl_manage_order_call_restaurant);
        ConstraintLayout clChat = (ConstraintLayout) mNeedHelpDialog.findViewById(R.id.cl_manage_order_chat_with_us);
        mNeedHelpDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        clMain.setOnClickListener(v -> {
            mNeedHelpDialog.dismiss();
        });
        clCall.setOnClickListener(v -> {
            // Same path as tapping the contact link: the call dialog opens only when CALL_PHONE is
            // granted, and the help dialog closes either way.
            if (checkAndRequestPermissions()) {
                txtContactRestaurant.setEnabled(false);
                showDialog(ordersModal.getRestaurant().getPhone());
            }
            mNeedHelpDialog.dismiss();
        });
        clChat.setOnClickListener(v -> {
            // Chat follows the same online check as the contact link; the help dialog closes
            // either way.
            if (NetworkRecognizer.isNetworkAvailable(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), ChatAgentActivity.class);
                startActivity(intent);
            } else {
                if (nwDialog != null && !nwDialog.isShowing()) {
                    BlurAsyncTask blurAsyncTask = new BlurAsyncTask(nwDialog, this, true);
                    blurAsyncTask.execute();
                }
            }
            mNeedHelpDialog.dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        // Same result code 21 as the back arrow.
        setResult(21,new Intent());
        finish();
    }

    /*
     this method will call when we click on call icon
      */
    private void makeACall() {
        // Re-enables the contact link first, whether or not a call is placed. ACTION_CALL dials
        // straight away and needs CALL_PHONE, which callers confirm before the dialog opens; a
        // null or empty number shows a toast instead.
        txtContactRestaurant.setEnabled(true);
        if (ordersModal != null && ordersModal.getRestaurant() != null && ordersModal.getRestaurant().getPhone() != null && !ordersModal.getRestaurant().getPhone().equalsIgnoreCase("")) {
            Intent i = new Intent(Intent.ACTION_CALL);
            i.setData(Uri.parse("tel:" + ordersModal.getRestaurant().getPhone()));
            startActivity(i);
        } else
            Toast.makeText(this, getResources().getString(R.string.restaurant_not_provided_no), Toast.LENGTH_SHORT).show();
        // The call dialog is dismissed in both cases.
        if (mPhoneCallDialog.isShowing()) {
            mPhoneCallDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the status receiver each time it resumes.
        AklyFirebaseMessagingService.setOnMessageReceiver(this);
    }

    /*
     receives order status updates from the messaging service
      */
    @Override
    public void onReceive(String orderStatus, String myOrderId, String driverLatlngLiveLocation) {
        // myOrderId must parse as an int, or Integer.valueOf throws NumberFormatException; pushes
        // for any other order are ignored. Before the fetch returns, the comparison is made
        // against the placeholder model.
        if (Integer.valueOf(myOrderId).intValue() == ordersModal.getId()) {
            // "Being Prepared" is mapped to "cooking" so that the case-sensitive switch in
            // changeOrderStatus matches it; other values pass through as received, so "ready"
            // shows the ready animation.
            if (orderStatus.equalsIgnoreCase("Being Prepared")) {
                this.orderStatus = "cooking";
            } else {
                this.orderStatus = orderStatus;
            }
            // The view change is posted to the UI thread with runOnUiThread, and the field set
            // above is what it passes.
            runOnUiThread(() -> changeOrderStatus(this.orderStatus));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after deliveryCounter has run, hence the null check; cancelling it
        // stops onFinish from touching the views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
