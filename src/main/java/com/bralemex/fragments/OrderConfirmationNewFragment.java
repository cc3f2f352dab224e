/*
 * Shows the confirmation and live status of the first order in CompleteOrderActivity's static
 * order list. onActivityCreated builds the dialogs and click listeners, then setData fills in the
 * dishes, prices, tags and payment fields and calls changeOrderStatus. Status updates arrive
 * through onReceive and updateOrderItem. Both skip other order ids, turn "Being Prepared" into
 * "cooking", store the result in orderStatus and rerun changeOrderStatus on the UI thread.
 * changeOrderStatus picks which Lottie animation, progress colours and background image match each
 * status string. The help links open a phone-call dialog, which needs the CALL_PHONE permission,
 * or a chat screen, which needs a network connection.
 */
package com.bralemex.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.activity.AddReviewActivity;
import com.bralemex.activity.ChatAgentActivity;
import com.bralemex.activity.CompleteOrderActivity;
import com.bralemex.activity.TrackDriverActivity;
import com.bralemex.adapters.ManageOrderNewAdapter;
import com.bralemex.fcm.AklyFirebaseMessagingService;
import com.bralemex.interfaces.MakeACallPhoneListener;
import com.bralemex.interfaces.OrderUpdateListener;
import com.bralemex.modal.OrdersModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.AppUtils;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.DateUtilsHelper;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bumptech.glide.Glide;
import com.pusher.pushnotifications.PushNotifications;
import com.survicate.surveys.Survicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the Firebase message receiver while resumed and as the order-update listener. Any of
 * these callbacks may arrive off the UI thread, so the ones that touch views post their work
 * through runOnUiThread.
 */
public class OrderConfirmationNewFragment extends Fragment implements AklyFirebaseMessagingService.MessageReceiver, OrderUpdateListener, MakeACallPhoneListener {
    /**
     * Built from the runtime class name and used only as the Log.d tag in
     * onRequestPermissionsResult.
     */
    private final String TAG = getClass().getName();
    private RecyclerView rvOrderDish;
    private ManageOrderNewAdapter manageOrderNewAdapter;
    private ConstraintLayout clPendingOrder, clViewLine, clOrderDetails, clOrderNotFound;
    private LottieAnimationView lottieCookingAnimation, lottieOnTheWayAnimation, lottieReadyAnimation, lottieCompleteAnimation, lottiePendingAnimation, lottieCancelledAnimation, lottieAnimationDeliveryTime;
    private AppCompatImageView imgBack, imgRestaurantLogo, imgOrderBg, imgCardLogo;
    private AppCompatTextView txtLeaveReview, txtToolbarTitle, txtOrderStatus, txtOrderNumber, txtRestaurantName, txtDiscountPrice, txtDeliveryFeePrice, txtTotalPrice, txtContactRestaurant, txtContactAkly, txtExpectedTime, txtAddress, txtNeedHelp, txtSpecialRequest, txtNoOrderFound, txtCardNo, txtTag;
    private Dialog mPhoneCallDialog, mMessageDialog, mNeedHelpDialog, nwDialog;
    private TextView tvMessage, tvErrorMessage;
    private View view1, view2, view3, view4;
    private ApiInterface apiInterface;
    /**
     * Starts as an empty model, so the id checks in the push callbacks and the dishes check in
     * OrderCompletedMixpanel have an object to call even when CompleteOrderActivity's list is
     * empty.
     */
    private OrdersModal ordersModal = new OrdersModal();
    /**
     * deliveryTime is built in setData as the delivery date and expected time joined by one space.
     * orderStatus holds the latest status and is overwritten by every matching push.
     */
    public String deliveryTime = "", orderStatus = "";
    /**
     * Assigned only by deliveryCounter; onDestroy cancels whichever timer was assigned last.
     */
    CountDownTimer countDownTimer;
    private String myOrdersModalId = "";
    /**
     * The adapter's backing list. It is final so the reference handed to ManageOrderNewAdapter
     * never changes, and setData appends into it in place.
     */
    private final ArrayList<OrdersModal.DishesBean> manageOrdersList = new ArrayList<>();
    private int screenHeight = 0;
    /**
     * Records the id of the last push that matched this order.
     */
    private int orderNumber = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, as Fragment.onCreateView requires, since the fragment
        // manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_order_confirmation_new, container, false);
        // Every view field is bound here, so onActivityCreated, which uses them all, must run
        // after this.
        findViewBIds(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. The dialogs are built before clickListener, so its lambdas find
        // non-null dialogs. initMessageDialog assigns tvMessage, which showDialog writes to, and
        // setManageOrderAdapter must create the adapter before setData appends dishes and notifies
        // it.
        addUnderline();
        checkNotificationEnable();
        needHelpDialog();
        initMessageDialog();
        networkDialog();
        setManageOrderAdapter();
        clickListener();
        // Only the first entry is shown. With an empty list, setData never runs, the views keep
        // their layout defaults and the status text is never set.
        if (CompleteOrderActivity.ordersModalList.size() > 0) {
            ordersModal = CompleteOrderActivity.ordersModalList.get(0);
            setData(ordersModal);
        }
        // Runs even when no order was loaded; the placeholder model then goes through the
        // getDishes check in OrderCompletedMixpanel.
        OrderCompletedMixpanel();
        // Sets a process-wide flag on ApplicationAkly every time this fragment's activity is
        // created.
        ApplicationAkly.isCompleted = true;
    }

    /**
     * Checked on every onActivityCreated, so the prompt reappears each time the screen is rebuilt
     * while notifications stay off.
     */
    private void checkNotificationEnable(){
        if(!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()){
            notificationEnableDialog();
        }
    }

    /**
     * Builds a full-screen dialog with a transparent background that the back button cannot close,
     * so only Cancel or Yes dismisses it. Yes opens this app's system details page, where
     * notifications can be turned on.
     */
    private void notificationEnableDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.dialog_notification_disable);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        final AppCompatTextView txtTitle = dialog.findViewById(R.id.txt_title);
        final AppCompatTextView txtSubTitle = dialog.findViewById(R.id.txt_sub_title);
        final AppCompatTextView txtCancel = dialog.findViewById(R.id.txt_cancel);
        final AppCompatTextView txtYes = dialog.findViewById(R.id.txt_yes);
        txtTitle.setText(getResources().getString(R.string.want_to_track_your_order));
        txtSubTitle.setText(getResources().getString(R.string.enable_push_notifications_to_journey));
        txtCancel.setOnClickListener(v -> dialog.dismiss());
        txtYes.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:" URI naming the app;
            // getPackageName supplies this app's own package.
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            dialog.dismiss();
        });
        dialog.show();
    }

    private void findViewBIds(View view) {
        // Pairs with Survicate.leaveScreen in onDestroyView, so every view creation is matched by
        // one leave call.
        Survicate.enterScreen("Order Confirmation Screen");
        imgBack = view.findViewById(R.id.img_manage_order_back);
        txtToolbarTitle = view.findViewById(R.id.txt_manage_order);
        txtOrderStatus = view.findViewById(R.id.txt_order_status);
        txtOrderNumber = view.findViewById(R.id.txt_order_number);
        imgRestaurantLogo = view.findViewById(R.id.img_restaurant_logo);
        txtRestaurantName = view.findViewById(R.id.txt_restaurant_name);
        imgOrderBg = view.findViewById(R.id.img_pending_order_bg);
        txtDiscountPrice = view.findViewById(R.id.txt_discount_price);
        txtDeliveryFeePrice = view.findViewById(R.id.txt_delivery_fee_price);
        txtTotalPrice = view.findViewById(R.id.txt_total_amount);
        txtContactRestaurant = view.findViewById(R.id.txt_contact_restaurant);
        txtContactAkly = view.findViewById(R.id.txt_contact_akly);
        rvOrderDish = view.findViewById(R.id.rv_order_dish);
        clPendingOrder = view.findViewById(R.id.cl_pending_order);
        lottieCookingAnimation = view.findViewById(R.id.lottie_animation_cooking);
        lottieOnTheWayAnimation = view.findViewById(R.id.lottie_animation_on_the_way);
        txtLeaveReview = view.findViewById(R.id.txt_leave_review);
        clOrderDetails = view.findViewById(R.id.cl_order_details);
        txtNoOrderFound = view.findViewById(R.id.txt_find_rest);
        clOrderNotFound = view.findViewById(R.id.cl_no_order_found);
        lottieCompleteAnimation = view.findViewById(R.id.lottie_animation_complete_order);
        lottieReadyAnimation = view.findViewById(R.id.lottie_animation_ready);
        txtExpectedTime = view.findViewById(R.id.txt_expected_delivery_time);
        txtAddress = view.findViewById(R.id.txt_address);
        txtNeedHelp = view.findViewById(R.id.txt_need_help);
        lottiePendingAnimation = view.findViewById(R.id.lottie_animation_pending);
        lottieCancelledAnimation = view.findViewById(R.id.lottie_animation_cancelled);
        lottieAnimationDeliveryTime = view.findViewById(R.id.lottieAnimationDeliveryTime);
        txtSpecialRequest = view.findViewById(R.id.txt_special_request_);
        clViewLine = view.findViewById(R.id.cl_reject_view);
        imgCardLogo = view.findViewById(R.id.img_card_logo);
        txtCardNo = view.findViewById(R.id.txt_card_number);
        txtTag = view.findViewById(R.id.txt_restaurant_tag);
        view1 = view.findViewById(R.id.view_status);
        view2 = view.findViewById(R.id.view_status_1);
        view3 = view.findViewById(R.id.view_status_2);
        view4 = view.findViewById(R.id.view_status_3);

        // Hidden until changeOrderStatus shows it for an active status. INVISIBLE keeps its layout
        // space so the views around it do not shift.
        lottieAnimationDeliveryTime.setVisibility(View.INVISIBLE);
    }

    private void setManageOrderAdapter() {
        // The adapter keeps a reference to manageOrdersList, so dishes added later appear after
        // notifyDataSetChanged.
        manageOrderNewAdapter = new ManageOrderNewAdapter(manageOrdersList, "");
        rvOrderDish.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvOrderDish.setAdapter(manageOrderNewAdapter);
    }


    /**
     * Does nothing for a null model. Otherwise it subscribes to pushes, loads the dishes, sets the
     * status and fills every text and image field from the model.
     */
    private void setData(OrdersModal myOrdersDetails) {
        if (myOrdersDetails != null) {
            // Subscribes this device to a Pusher interest named after the order id, so an order
            // with id 1234 listens on interest "1234".
            PushNotifications.addDeviceInterest(myOrdersDetails.getId() + "");

            // The looping delivery-time animation starts here regardless of status;
            // changeOrderStatus only decides whether it is visible.
            lottieAnimationDeliveryTime.setAnimation(R.raw.delivery_time);
            lottieAnimationDeliveryTime.playAnimation();
            lottieAnimationDeliveryTime.setRepeatCount(Animation.INFINITE);
            // Appends rather than replaces, so each call adds the dishes again. It reads the
            // ordersModal field, which onActivityCreated set to this same object just before
            // calling.
            manageOrdersList.addAll(ordersModal.getDishes());
            // The adapter receives a currency only when both the price block and its currency are
            // present; otherwise it keeps whatever it had.
            if (myOrdersDetails.getPrice() != null && myOrdersDetails.getPrice().getCurrency() != null) {
                manageOrderNewAdapter.setCurrency(myOrdersDetails.getPrice().getCurrency());
            }
            manageOrderNewAdapter.notifyDataSetChanged();
            // Must be set before changeOrderStatus, which formats deliveryTime into the
            // expected-time text.
            deliveryTime = myOrdersDetails.getDelivery().getDate() + " " + myOrdersDetails.getDelivery().getExpectedTime();
            // The model's status goes through unchanged. "Being Prepared" is turned into "cooking"
            // only for push updates, and orderStatus is assigned just after this call.
            changeOrderStatus(ordersModal.getStatus());
            orderStatus = myOrdersDetails.getStatus();

            clOrderDetails.setVisibility(View.VISIBLE);
            txtOrderNumber.setText("#" + myOrdersDetails.getId());
            txtRestaurantName.setText(myOrdersDetails.getRestaurant().getName());
            Glide.with(getActivity()).load(myOrdersDetails.getRestaurant().getLogo())
                    .into(imgRestaurantLogo);
            // "%.2f" rounds to two decimals in the default locale, so a discount of 12.5 with
            // currency QAR shows as "12.50 QAR".
            txtDiscountPrice.setText(String.format("%.2f", myOrdersDetails.getPrice().getDiscount()) + " " +
                    myOrdersDetails.getPrice().getCurrency());
            txtDeliveryFeePrice.setText(String.format("%.2f", myOrdersDetails.getPrice().getDeliveryFee()) + " " +
                    myOrdersDetails.getPrice().getCurrency());
            txtTotalPrice.setText(String.format("%.2f", myOrdersDetails.getPrice().getTotal()) + " " +
                    myOrdersDetails.getPrice().getCurrency());
            txtAddress.setText(myOrdersDetails.getRestaurant().getAddress().getAddress());
            txtSpecialRequest.setText(myOrdersDetails.getSpecialRequests());

            // The check ignores case and calls AppUtils.completeDriverStatus with the order id as
            // text. changeOrderStatus's "completed" case makes the same call, but only for the
            // exact lowercase string.
            if (myOrdersDetails.getStatus().equalsIgnoreCase("completed")) {
                AppUtils.completeDriverStatus(getActivity(), ordersModal.getId() + "");
            }
            // Joins all tags with ", ", then capitalises the first character and lowercases the
            // rest. For example, ["PIZZA", "Burgers"] becomes "PIZZA, Burgers" and then "Pizza,
            // burgers". With no tags, or a null tag list, the tag view is removed from the layout.
            if (myOrdersDetails.getRestaurant().getTags() != null && !myOrdersDetails.getRestaurant().getTags().isEmpty()) {
                StringBuilder tagString = new StringBuilder();
                for (int m = 0; m < myOrdersDetails.getRestaurant().getTags().size(); m++) {
                    if (m == 0) {
                        tagString.append(myOrdersDetails.getRestaurant().getTags().get(m));
                    } else {
                        tagString.append(", ").append(myOrdersDetails.getRestaurant().getTags().get(m));
                    }
                }
                String finalString = tagString.substring(0, 1).toUpperCase() + tagString.substring(1).toLowerCase();
                txtTag.setText(finalString);
                txtTag.setVisibility(View.VISIBLE);
            } else {
                txtTag.setVisibility(View.GONE);
            }
            // The logo and label are each set only when non-null and non-empty, so a missing value
            // leaves the layout's default image or text.
            if (myOrdersDetails.getPaymentMethod() != null) {
                if (myOrdersDetails.getPaymentMethod().getLogo() != null && !myOrdersDetails.getPaymentMethod().getLogo().isEmpty()) {
                    // This Glide request is bound to the fragment's lifecycle, unlike the
                    // restaurant logo above, which is bound to the activity.
                    Glide.with(this).load(myOrdersDetails.getPaymentMethod().getLogo()).into(imgCardLogo);
                }
                if (myOrdersDetails.getPaymentMethod().getLabel() != null && !myOrdersDetails.getPaymentMethod().getLabel().isEmpty()) {
                    txtCardNo.setText(myOrdersDetails.getPaymentMethod().getLabel());
                }
            }
        }
    }

    @Override
    public void updateOrderItem(String status, int orderId) {
        if (orderId == ordersModal.getId()) {
            if (status.equalsIgnoreCase("Being Prepared")) {
                orderStatus = "cooking";
            } else {
                orderStatus = status;
            }
            orderNumber = orderId;
            // runOnUiThread runs at once when already on the UI thread and otherwise posts to it.
            // Views may only be changed there.
            getActivity().runOnUiThread(() -> changeOrderStatus(orderStatus));
        }
    }

    @Override
    public void onReceive(String status, String orderId, String name) {
        if (Integer.parseInt(orderId) != ordersModal.getId()) {
            return;
        }
        // Parsed a second time rather than reusing the comparison above; both parses read the same
        // string.
        orderNumber = Integer.parseInt(orderId);
        if (status.equalsIgnoreCase("Being Prepared")) {
            orderStatus = "cooking";
        } else {
            orderStatus = status;
        }
        // This passes the mapped value, so "Being Prepared" is shown as the cooking state.
        // Messages for any order other than ordersModal's id are ignored.
        getActivity().runOnUiThread(() -> changeOrderStatus(orderStatus));
    }

    /**
     * Sends one "Order Completed" Mixpanel event per onActivityCreated. It carries the item count,
     * dish names, currency, total, customer name and email, and order number, and is skipped
     * entirely when the model has no dish list.
     */
    private void OrderCompletedMixpanel() {
        if (ordersModal.getDishes() != null) {
            List<String> dishNames = new ArrayList<>();
            for (int j = 0; j < ordersModal.getDishes().size(); j++) {
                dishNames.add(ordersModal.getDishes().get(j).getName());
            }
            try {
                JSONObject properties = new JSONObject();
                properties.put("total_items", ordersModal.getQuantity());
                properties.put("dishes", dishNames);
                String languageValue = SharedPreferenceUtility.getInstance(getContext()).getString("KEY_LANGUAGE");
                // When the saved KEY_LANGUAGE is "ar", the currency code QAR is replaced by an
                // Arabic-script label, and any other code is sent unchanged. For every other
                // language, the code from AppUtils is sent as it is.
                if(languageValue.equalsIgnoreCase("ar")){
                    String currency = AppUtils.getCurrecny(getContext());
                    String arCurrency = "";
                    if(currency.equalsIgnoreCase("QAR")){
                        arCurrency = "ر.ق";
                    }else{
                        arCurrency = currency;
                    }
                    properties.put("Currency", arCurrency);
                }else{
                    properties.put("Currency", AppUtils.getCurrecny(getContext()));
                }
                properties.put("total_price", ordersModal.getPrice().getTotal());
                // First and last name are joined with nothing between them, so the event gets one
                // unbroken string.
                properties.put("customer name", ordersModal.getCustomer().getFirstName()+""+ordersModal.getCustomer().getLastName());
                properties.put("customer email", ordersModal.getCustomer().getEmail());
                properties.put("order number", ordersModal.getId());
                ApplicationAkly.mixpanel.track("Order Completed", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always writes the raw status text, hides the review link and shows the expected-time line.
     * The switch then adjusts the views for each known status. A status with no case, such as
     * "Being Prepared" passed raw from setData, changes only that text and time line and leaves
     * the previous animations in place.
     */
    private void changeOrderStatus(String status) {

        txtOrderStatus.setText(status);
        txtLeaveReview.setVisibility(View.GONE);
        txtExpectedTime.setVisibility(View.VISIBLE);
        // Formats deliveryTime, which setData built, so the expected-time line is only meaningful
        // after setData has run.
        String time = DateUtilsHelper.changeDateFormat(deliveryTime);
        txtExpectedTime.setText(getResources().getString(R.string.expected_delivery_time) + " " + time);
        // The String switch matches exact, case-sensitive lowercase values, unlike the
        // equalsIgnoreCase checks used elsewhere.
        switch (status) {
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
            case "rejected":
            // Rejected and cancelled share one branch. It paints all four progress views in the
            // cancel colour, shows only the cancelled animation, hides the delivery-time animation
            // while keeping its space, and removes the expected-time line.
            case "cancelled":
                view1.setBackground(ContextCompat.getDrawable(getActivity(), R.color.color_manage_order_cancel));
                view2.setBackground(ContextCompat.getDrawable(getActivity(), R.color.color_manage_order_cancel));
                view3.setBackground(ContextCompat.getDrawable(getActivity(), R.color.color_manage_order_cancel));
                view4.setBackground(ContextCompat.getDrawable(getActivity(), R.color.color_manage_order_cancel));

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
            case "completed":
                // Paints the four progress views green, shows only the completed animation and
                // marks the driver status complete. The review link is shown unless the model
                // already has a review. This case is the only place txtLeaveReview becomes
                // visible.
                view1.setBackground(ContextCompat.getDrawable(getActivity(), R.color.delivery_time_green));
                view2.setBackground(ContextCompat.getDrawable(getActivity(), R.color.delivery_time_green));
                view3.setBackground(ContextCompat.getDrawable(getActivity(), R.color.delivery_time_green));
                view4.setBackground(ContextCompat.getDrawable(getActivity(), R.color.delivery_time_green));

                clViewLine.setVisibility(View.VISIBLE);
                lottieAnimationDeliveryTime.setVisibility(View.INVISIBLE);
                lottieCancelledAnimation.setVisibility(View.GONE);
                lottieReadyAnimation.setVisibility(View.GONE);
                lottieCompleteAnimation.setVisibility(View.VISIBLE);
                lottiePendingAnimation.setVisibility(View.GONE);
                lottieCookingAnimation.setVisibility(View.GONE);
                lottieOnTheWayAnimation.setVisibility(View.GONE);
                imgOrderBg.setImageResource(R.drawable.ic_complete_order_bg);
                AppUtils.completeDriverStatus(getActivity(), ordersModal.getId() + "");

                if (ordersModal.isHasReview()) {
                    txtLeaveReview.setVisibility(View.GONE);
                } else {
                    txtLeaveReview.setVisibility(View.VISIBLE);
                    txtLeaveReview.setText(getResources().getString(R.string.leave_review));
                }
                txtExpectedTime.setVisibility(View.GONE);

                break;
            // "on the way" is the status for which the review link's listener would open driver
            // tracking instead.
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
            // "archived" touches only these two views, so the status animations and background
            // stay as the previous status left them.
            case "archived":
                lottieAnimationDeliveryTime.setVisibility(View.VISIBLE);
                clViewLine.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Gives each help link a text colour and an underline over its full length. The click
     * behaviour itself comes from the listeners set in clickListener.
     */
    private void addUnderline() {
        SpannableString contactRestaurant = new SpannableString(getResources().getString(R.string.contact_restaurant));
        contactRestaurant.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_black)), 0,
                contactRestaurant.length(), 0);
        contactRestaurant.setSpan(new UnderlineSpan(), 0, contactRestaurant.length(), 0);
        txtContactRestaurant.setMovementMethod(LinkMovementMethod.getInstance());
        txtContactRestaurant.setText(contactRestaurant, TextView.BufferType.SPANNABLE);
        SpannableString contactAkly = new SpannableString(getResources().getString(R.string.contact_akly));
        contactAkly.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_black)), 0,
                contactAkly.length(), 0);
        contactAkly.setSpan(new UnderlineSpan(), 0, contactAkly.length(), 0);
        txtContactAkly.setMovementMethod(LinkMovementMethod.getInstance());
        txtContactAkly.setText(contactAkly, TextView.BufferType.SPANNABLE);
        SpannableString needHelp = new SpannableString(getResources().getString(R.string.need_help));
        // The need-help link uses the progress_calories colour, while the two contact links use
        // black.
        needHelp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.progress_calories)), 0,
                needHelp.length(), 0);
        needHelp.setSpan(new UnderlineSpan(), 0, needHelp.length(), 0);
        txtNeedHelp.setMovementMethod(LinkMovementMethod.getInstance());
        txtNeedHelp.setText(needHelp, TextView.BufferType.SPANNABLE);
    }

    private void clickListener() {
        // The null and isShowing checks stop a second tap from showing the need-help dialog again
        // while it is open.
        txtNeedHelp.setOnClickListener(view -> {
            if (mNeedHelpDialog != null && !mNeedHelpDialog.isShowing()) {
                mNeedHelpDialog.show();
            }
        });
        txtContactAkly.setOnClickListener(view -> {
            // With a network connection, it opens the chat screen and dismisses the need-help
            // dialog; dismissing a dialog that is not showing has no effect. Without one, the
            // network dialog is passed to BlurAsyncTask, unless it is already up.
            if (NetworkRecognizer.isNetworkAvailable(getActivity())) {
                final Intent chatIntent = new Intent(getActivity(), ChatAgentActivity.class);
                getActivity().startActivity(chatIntent);
                mNeedHelpDialog.dismiss();
            } else {
                if (nwDialog != null && !nwDialog.isShowing()) {
                    new BlurAsyncTask(nwDialog, getActivity(), true).execute();
                }
            }
        });
        txtContactRestaurant.setOnClickListener(v -> {
            // When the permission is missing, this only fires the system request, so the user must
            // tap again after granting it.
            if (!checkAndRequestPermissions()) {
            } else {
                // The link stays disabled while the call dialog is up, which stops repeated taps
                // from stacking call dialogs; Call and Cancel enable it again.
                txtContactRestaurant.setEnabled(false);
                showDialog(ordersModal.getRestaurant().getPhone());
            }
        });
        txtLeaveReview.setOnClickListener(v -> {
            // orderStatus is the status pushes update (ordersModal keeps the one of the checkout).
            // The link shows for a completed order, which it opens the review of.
            if (orderStatus.equalsIgnoreCase("completed")) {
                Intent intent = new Intent(getActivity(), AddReviewActivity.class);
                intent.putExtra("resturantID", ordersModal.getRestaurant().getId());
                intent.putExtra("orderID", ordersModal.getId() + "");
                startActivity(intent);
            } else if (orderStatus.equalsIgnoreCase("on the way")) {
                Intent intent = new Intent(getActivity(), TrackDriverActivity.class);
                // The whole model is passed as the "order_model" extra for TrackDriverActivity to
                // read.
                intent.putExtra("order_model",ordersModal);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Returns true only when CALL_PHONE is already granted. Otherwise it starts a system request
     * with code 15 and returns false, and the result arrives in onRequestPermissionsResult.
     */
    public boolean checkAndRequestPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 15);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 15) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
            if (grantResults.length > 0) {
                // Indexing grantResults by permissions.length works because Android returns both
                // arrays with the same length.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "permission granted");
                } else {
                    Log.d(TAG, "Some permissions are not granted ask again ");
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                        checkAndRequestPermissions();
                    }
                }
            }
        }
    }

    /**
     * A null or empty number leaves the dialog's previous text. Whatever number is shown,
     * makeACall dials the number read from the model.
     */
    private void showDialog(String phoneNumber) {
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            tvMessage.setText(phoneNumber);
        }
        if (mPhoneCallDialog != null) {
            new BlurAsyncTask(mPhoneCallDialog, getActivity(), true).execute();
        }
    }


    /**
     * Sets the error text before showing, and skips the show if the message dialog is already up.
     */
    private void showDialogMessage(String message) {
        tvErrorMessage.setText(message);
        if (mMessageDialog != null && !mMessageDialog.isShowing()) {
            new BlurAsyncTask(mMessageDialog, getActivity(), true).execute();
        }
    }

    /**
     * Picks the normal or red animation by the sign of the difference from DateUtilsHelper: zero
     * or more plays delivery_time, a negative value plays delivery_time_red. It then refreshes the
     * expected-time text and starts a timer for that difference.
     */
    private void deliveryCounter(String deliveryTime) {
        long timeLeft = DateUtilsHelper.findDifferenceOrderInMinute(deliveryTime);
        if (timeLeft >= 0) {
            lottieAnimationDeliveryTime.setAnimation(R.raw.delivery_time);
            lottieAnimationDeliveryTime.playAnimation();
            lottieAnimationDeliveryTime.setRepeatCount(Animation.INFINITE);
        } else {
            lottieAnimationDeliveryTime.setAnimation(R.raw.delivery_time_red);
            lottieAnimationDeliveryTime.playAnimation();
            lottieAnimationDeliveryTime.setRepeatCount(Animation.INFINITE);
        }

        String time = DateUtilsHelper.changeDateFormat(deliveryTime);
        txtExpectedTime.setText(getResources().getString(R.string.expected_delivery_time) + " " + time);
        // onTick is empty, so only onFinish acts. CountDownTimer.start calls onFinish at once when
        // the duration is zero or negative, so an overdue order finishes immediately.
        countDownTimer = new CountDownTimer(timeLeft, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {

                // For the three final statuses, the animation is hidden and the line view is
                // shown. For any other status, the view is removed from the layout, switched to
                // the red animation and the expected-time text is rewritten.
                if (orderStatus.equalsIgnoreCase("completed") ||
                        orderStatus.equalsIgnoreCase("rejected") ||
                        orderStatus.equalsIgnoreCase("cancelled")) {
                    lottieAnimationDeliveryTime.setVisibility(View.INVISIBLE);
                    clViewLine.setVisibility(View.VISIBLE);
                } else {
                    lottieAnimationDeliveryTime.setVisibility(View.GONE);
                    clViewLine.setVisibility(View.VISIBLE);
                    lottieAnimationDeliveryTime.setAnimation(R.raw.delivery_time_red);
                    lottieAnimationDeliveryTime.playAnimation();
                    lottieAnimationDeliveryTime.setRepeatCount(Animation.INFINITE);
                    txtExpectedTime.setText(getResources().getString(R.string.expected_delivery_time) + " " + time);


                }
            }
        }.start();
    }

    /**
     * Builds the call-confirmation dialog and the error dialog once. Their message views are kept
     * in fields so showDialog and showDialogMessage can change the text later. Neither dialog can
     * be closed with back.
     */
    private void initMessageDialog() {
        mPhoneCallDialog = new Dialog(getActivity());
        mPhoneCallDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPhoneCallDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPhoneCallDialog.setContentView(R.layout.make_a_call_dialog);
        mPhoneCallDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mPhoneCallDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPhoneCallDialog.setCancelable(false);

        TextView tvCancel = mPhoneCallDialog.findViewById(R.id.tv_cancel);
        TextView tvCallNow = mPhoneCallDialog.findViewById(R.id.tv_call);
        tvMessage = mPhoneCallDialog.findViewById(R.id.tv_message);
        // Cancel re-enables the contact link that the click handlers disabled before opening this
        // dialog.
        tvCancel.setOnClickListener(v -> {
            txtContactRestaurant.setEnabled(true);
            if (mPhoneCallDialog != null && mPhoneCallDialog.isShowing()) {
                mPhoneCallDialog.dismiss();
            }
        });
        // Call goes through makeACall, which also re-enables the link and closes this dialog.
        tvCallNow.setOnClickListener(v -> {
            makeACall();
        });

        // error dialog
        mMessageDialog = new Dialog(getActivity());
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);

        RelativeLayout btnSave = mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        tvErrorMessage = mMessageDialog.findViewById(R.id.tv_eerror_message);

        // OK only dismisses; the text stays until the next showDialogMessage.
        btnSave.setOnClickListener(view -> {
            if (mMessageDialog.isShowing()) {
                mMessageDialog.dismiss();
            }
        });
    }

    @Override
    public void makePhone() {
    }

    /**
     * Builds a full-screen, animated bottom menu. Tapping the background area closes it. The call
     * and chat rows repeat what the contact links do, and both close the menu afterwards whatever
     * the outcome.
     */
    private void needHelpDialog() {
        mNeedHelpDialog = new Dialog(getActivity(), R.style.DialogAnimation);
        mNeedHelpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mNeedHelpDialog.setContentView(R.layout.dialog_need_help);
        ConstraintLayout llManageOrderMain = mNeedHelpDialog.findViewById(R.id.cl_manage_order_main);
        ConstraintLayout llCallRestaurantMain = mNeedHelpDialog.findViewById(R.id.cl_manage_order_call_restaurant);
        ConstraintLayout llChatMain = mNeedHelpDialog.findViewById(R.id.cl_manage_order_chat_with_us);

        mNeedHelpDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        llManageOrderMain.setOnClickListener(v -> {
            mNeedHelpDialog.dismiss();
        });
        llCallRestaurantMain.setOnClickListener(v -> {
            // Same permission gate as the contact link. The menu is dismissed after it even when
            // only the permission request was started.
            if (!checkAndRequestPermissions()) {
            } else {
                txtContactRestaurant.setEnabled(false);
                showDialog(ordersModal.getRestaurant().getPhone());
            }
            mNeedHelpDialog.dismiss();
        });
        llChatMain.setOnClickListener(v -> {
            if (NetworkRecognizer.isNetworkAvailable(getActivity())) {
                // Started from the fragment here, while the contact link starts the chat through
                // the activity; both open ChatAgentActivity.
                startActivity(new Intent(getContext(), ChatAgentActivity.class));
            } else {
                if (nwDialog != null && !nwDialog.isShowing()) {
                    new BlurAsyncTask(nwDialog, getActivity(), true).execute();
                }
            }
            mNeedHelpDialog.dismiss();
        });
    }

    /**
     * ACTION_CALL needs CALL_PHONE. The call dialog that leads here is opened only after
     * checkAndRequestPermissions returned true, which is why the lint check is suppressed.
     */
    @SuppressLint("MissingPermission")
    private void makeACall() {
        // Re-enabled first, so the contact link works again even when no number is available.
        txtContactRestaurant.setEnabled(true);
        // Dials only a non-null, non-empty restaurant phone from the model; otherwise it shows a
        // short toast. The call dialog is closed in both cases.
        if (ordersModal != null && ordersModal.getRestaurant() != null && ordersModal.getRestaurant().getPhone() != null && !ordersModal.getRestaurant().getPhone().equalsIgnoreCase("")) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // A "tel:" URI tells ACTION_CALL to dial that number directly, with no dialler
            // confirmation step.
            callIntent.setData(Uri.parse("tel:" + ordersModal.getRestaurant().getPhone()));
            startActivity(callIntent);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.restaurant_not_provided_no), Toast.LENGTH_SHORT).show();
        }
        if (mPhoneCallDialog.isShowing()) {
            mPhoneCallDialog.dismiss();
        }
    }

    private void networkDialog() {
        // A title-less network-error dialog that back cannot close; its OK button is the only way
        // to dismiss it.
        nwDialog = new Dialog(getActivity());
        nwDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nwDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        nwDialog.setCancelable(false);
        nwDialog.setContentView(R.layout.network_dialog);
        RelativeLayout btnSave = nwDialog.findViewById(R.id.rl_dialog_netok);
        btnSave.setOnClickListener(view -> {
            if (nwDialog.isShowing()) {
                nwDialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment through the service's static setter each time it resumes;
        // onDestroy clears it. Pushes can still arrive while paused, between onPause and
        // onDestroy.
        AklyFirebaseMessagingService.setOnMessageReceiver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the receiver registered in onResume and cancels the last countdown, so neither
        // calls into this fragment after it is destroyed.
        AklyFirebaseMessagingService.setOnMessageReceiver(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with Survicate.enterScreen in findViewBIds, since both follow the view's lifetime
        // rather than the fragment's.
        Survicate.leaveScreen("Order Confirmation Screen");
    }

}
