/*
 * Shows the first order in CompleteOrderActivity.ordersModalList as a confirmation screen, with
 * its status icon and colours, item list, price breakdown and delivery or collection details, plus
 * buttons for live chat, calling the restaurant and tracking the driver. onCreateView runs init,
 * then initMessageDialog, then the notification check. init sets up the views and the message
 * dialog, fills the data through setData and sends the analytics event; initMessageDialog builds
 * the call dialog. Status changes arrive through onReceive from the messaging service or through
 * updateOrderItem from OrderUpdateListener. Both store the status text and order number in fields
 * and post one shared Runnable, which repaints through onDataUpdate only when the number matches
 * the displayed order. The static isActive flag, set in onStart and cleared in onStop, gates every
 * dialog handed to BlurAsyncTask.
 */
package com.bralemex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.activity.CompleteOrderActivity;
import com.bralemex.activity.MainActivity;
import com.bralemex.activity.TrackDriverActivity;
import com.bralemex.adapters.OrdersAdapter;
import com.bralemex.fcm.AklyFirebaseMessagingService;
import com.bralemex.interfaces.MakeACallPhoneListener;
import com.bralemex.interfaces.OrderUpdateListener;
import com.bralemex.modal.OrdersModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.utills.AppUtils;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bugsnag.android.Bugsnag;
import com.google.android.gms.maps.model.LatLng;
import com.livechatinc.inappchat.ChatWindowActivity;
import com.pusher.pushnotifications.PushNotifications;
import com.survicate.surveys.Survicate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OrderConfirmationFragment extends Fragment implements View.OnClickListener, MakeACallPhoneListener, AklyFirebaseMessagingService.MessageReceiver, OrderUpdateListener {
    /**
     * Static, so every instance of this fragment shares it. It is true between onStart and onStop,
     * and each BlurAsyncTask launch checks it and also receives it.
     */
    private static boolean isActive;
    private TextView tvDiscount, tvOrderId, tvYourOrderIsPending, tvCancel, tvCall, tvMessage, tvSubTotal, tvDeliveryFee, tvTotal, tvDeliveryAddress, tvExpectedDelivery, tvErrrrorMessage, tv_expect_delivery, tv_deliv_address;
    private RelativeLayout rlContactAklySuuport, rlContactRestaurant, rlErrorDialogOk, rlTrackOrder;
    private ImageView ivOrderLogo, imgQuestion;
    /**
     * Starts as an empty model so the runnable and the click handlers always have an object to
     * read. init replaces it with the first entry of CompleteOrderActivity.ordersModalList when
     * that list is non-empty.
     */
    private OrdersModal ordersModal = new OrdersModal();
    private Dialog mMessageDialog, mPhoneCallDialog;
    private LinearLayoutManager linearLayoutManager;
    private OrdersAdapter ordersAdapter;
    private RecyclerView reclyViewOrders;
    private LatLng mLatLong;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the fragment. Both update paths use it to move the repaint onto that thread.
     */
    private Handler handlerApi = new Handler();
    public static String notificationOrderStatus = "";
    /**
     * Holds the latest status text from a push message or from OrderUpdateListener. onDataUpdate
     * reads it, and so does the track-order click, which opens tracking only when the text equals
     * "on the way", ignoring case.
     */
    private String strMsg = "";
    public static int notificationOrderNumber;
    /**
     * Holds the text shown by the question icon's dialog. setData fills it from the rejection
     * category, and every onReceive overwrites it.
     */
    private String rejectedReason = "";
    /**
     * Holds the order number carried by the latest update, and is 0 until the first update
     * arrives. The runnable compares it with the displayed order's id, so updates for other orders
     * change nothing on screen.
     */
    private int orderNumber = 0;
    /**
     * Shared by both update paths. The Runnable reads strMsg and orderNumber when it runs, not
     * when it was posted, so two quick posts both paint the newest status.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (orderNumber == ordersModal.getId()) {
                onDataUpdate();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_confirmation, container, false);
        init(view);
        // Builds the call dialog and binds tvMessage, tvCall and tvCancel. showmDialog and
        // makeACall read tvMessage, so this must run before the contact-restaurant button can be
        // used.
        initMessageDialog();
        checkNotificationEnable();
        return view;
    }

    /**
     * Shows the prompt only when NotificationManagerCompat reports notifications turned off for
     * this app; otherwise it does nothing.
     */
    private void checkNotificationEnable() {

        //It will return false if permission is disabled
        if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            notificationEnableDialog();
        }
    }

    private void notificationEnableDialog() {
        // Builds a new full-screen, transparent, non-cancelable dialog on every call, so back
        // presses do not close it and only its two buttons do.
        Dialog add_item = new Dialog(getActivity());
        add_item.requestWindowFeature(Window.FEATURE_NO_TITLE);
        add_item.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        add_item.setContentView(R.layout.dialog_notification_disable);
        add_item.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        add_item.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        add_item.setCancelable(false);

        AppCompatTextView cancel = add_item.findViewById(R.id.txt_cancel);
        AppCompatTextView yes = add_item.findViewById(R.id.txt_yes);

        AppCompatTextView txt_title = add_item.findViewById(R.id.txt_title);
        AppCompatTextView txt_sub_title = add_item.findViewById(R.id.txt_sub_title);

        txt_title.setText(getResources().getString(R.string.want_to_track_your_order));
        txt_sub_title.setText(getResources().getString(R.string.enable_push_notifications_to_journey));

        cancel.setOnClickListener(view ->
                add_item.dismiss()
        );

        yes.setOnClickListener(view -> {
            // Opens this app's own system details page, addressed by a package URI built from the
            // activity's package name. The dialog is dismissed after the settings screen is
            // launched.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            add_item.dismiss();
        });
        add_item.show();

    }

    private void init(View view) {
        // Reports entry to the survey SDK under a fixed screen name. onDestroyView leaves with the
        // same string, so the two must stay equal.
        Survicate.enterScreen("Order Confirmation Screen");
        tvDiscount = (TextView) view.findViewById(R.id.tv_discount);
        ivOrderLogo = (ImageView) view.findViewById(R.id.iv_order_logo);
        imgQuestion = view.findViewById(R.id.img_question);
        // The question icon stays hidden unless a rejected status is shown. The null checks let
        // layouts without this view work.
        if (imgQuestion != null)
            imgQuestion.setVisibility(View.GONE);
        tvYourOrderIsPending = (TextView) view.findViewById(R.id.tv_your_order_is_pending);
        tvOrderId = (TextView) view.findViewById(R.id.tv_order_id);
        rlContactAklySuuport = (RelativeLayout) view.findViewById(R.id.rl_contact_akly_suuport);
        rlContactRestaurant = (RelativeLayout) view.findViewById(R.id.rl_contact_restaurant);
        tvSubTotal = (TextView) view.findViewById(R.id.tv_sub_total);
        tvDeliveryFee = (TextView) view.findViewById(R.id.tv_delivery_fee);
        tvTotal = (TextView) view.findViewById(R.id.tv_total);
        tvDeliveryAddress = (TextView) view.findViewById(R.id.tv_delivery_address);
        tvExpectedDelivery = (TextView) view.findViewById(R.id.tv_expected_delivery);
        tv_expect_delivery = (TextView) view.findViewById(R.id.tv_expect_delivery);
        tv_deliv_address = (TextView) view.findViewById(R.id.tv_deliv_address);
        reclyViewOrders = (RecyclerView) view.findViewById(R.id.recly_view_orders);
        rlTrackOrder = (RelativeLayout) view.findViewById(R.id.rl_track_order);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rlContactAklySuuport.setOnClickListener(this);
        rlContactRestaurant.setOnClickListener(this);
        // Only the first list entry drives the header and the totals, while setData hands the
        // whole list to the adapter. If filling the views throws, the trace is printed and views
        // set before the failure keep their new values.
        if (CompleteOrderActivity.ordersModalList.size() > 0) {
            ordersModal = CompleteOrderActivity.ordersModalList.get(0);
            try {
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Builds the analytics event from ordersModal, so it must follow the assignment above.
        // With an empty list it runs against the default model instead.
        OrderCompletedMixpanel();
        ApplicationAkly.isCompleted = true;
        // This is the message dialog that showmDialogMessage fills and shows. It is built once
        // here, and its OK button is routed through onClick.
        mMessageDialog = new Dialog(getContext());
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //to make dialog not cancelable
        mMessageDialog.setCancelable(false);
        rlErrorDialogOk = (RelativeLayout) mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        tvErrrrorMessage = (TextView) mMessageDialog.findViewById(R.id.tv_eerror_message);
        rlErrorDialogOk.setOnClickListener(this);
        rlTrackOrder.setOnClickListener(this);
        if (imgQuestion != null) {
            // The reason is read when the icon is tapped, so a later rejection update changes the
            // text shown.
            imgQuestion.setOnClickListener(view1 -> {
                showmDialogMessage(rejectedReason);
            });
        }
    }

    private void setData() {
        // Amounts use two decimals in the default locale followed by the currency code; for
        // example, a discount of 5.5 in QAR prints "5.50 QAR".
        tvDiscount.setText(String.format("%.2f", ordersModal.getPrice().getDiscount()) + " " + ordersModal.getPrice().getCurrency());
        tvOrderId.setText("" + ordersModal.getId());
        // Registers the order id, as a string, as a push-notification interest through both
        // subscribe and addDeviceInterest.
        PushNotifications.subscribe("" + ordersModal.getId());
        PushNotifications.addDeviceInterest("" + ordersModal.getId());
        // The raw status text is shown first. The branches below replace it with a localized label
        // for every matched status except pending and completed.
        tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + ordersModal.getStatus());
        // Statuses are compared, ignoring case, with localized string resources, so the server
        // text must match the resource for the current language. A status that matches no branch
        // leaves the logo, the colours and the track button as laid out.
        if (ordersModal.getStatus().equalsIgnoreCase(getResources().getString(R.string.pending))) {
            ivOrderLogo.setImageResource(R.drawable.pending);
            // Only a pending order is also subscribed on the realtime pusher channel named after
            // its id.
            ApplicationAkly.pusher.subscribe(ordersModal.getId() + "");
            if (imgQuestion != null)
                imgQuestion.setVisibility(View.GONE);
            rlTrackOrder.setVisibility(View.GONE);
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_clock_orange));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_clock_orange));

        }
        else if (ordersModal.getStatus().equalsIgnoreCase(getResources().getString(R.string.completed))) {
            // A completed order also passes its id, as a string, to AppUtils.completeDriverStatus.
            AppUtils.completeDriverStatus(getActivity(), ordersModal.getId() + "");
            ivOrderLogo.setImageResource(R.drawable.ic_completed);
            if (imgQuestion != null)
                imgQuestion.setVisibility(View.GONE);
            rlTrackOrder.setVisibility(View.GONE);
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_clock_green));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_clock_green));
        } else if (ordersModal.getStatus().equalsIgnoreCase(getResources().getString(R.string.rejected))) {
            if (imgQuestion != null)
                imgQuestion.setVisibility(View.VISIBLE);
            // A rejected order exposes its rejection category name through the question icon.
            rejectedReason = ordersModal.getRejectionCategory().getName();
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.rejected));
            ivOrderLogo.setImageResource(R.mipmap.rejected_big);
            rlTrackOrder.setVisibility(View.GONE);
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_rejected));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_rejected));

        } else if (ordersModal.getStatus().equalsIgnoreCase(getResources().getString(R.string.ready))) {
            ivOrderLogo.setImageResource(R.drawable.ready);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.ready));
            if (imgQuestion != null)
                imgQuestion.setVisibility(View.GONE);
            rlTrackOrder.setVisibility(View.GONE);
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_clock_green));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_clock_green));
        } else if (ordersModal.getStatus().equalsIgnoreCase(getResources().getString(R.string.cooking))) {
            if (imgQuestion != null)
                imgQuestion.setVisibility(View.GONE);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.cooking));
            ivOrderLogo.setImageResource(R.drawable.cooking);
            rlTrackOrder.setVisibility(View.GONE);
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_pink));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_pink));

        } else if (ordersModal.getStatus().equalsIgnoreCase(getResources().getString(R.string.on_the_way))) {
            ivOrderLogo.setImageResource(R.drawable.on_the_way);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.on_the_way));
            if (imgQuestion != null)
                imgQuestion.setVisibility(View.GONE);
            // The track-order button becomes visible only when the stored email equals one fixed
            // account. For every other user it stays hidden even while the order is on the way.
            if (SharedPreferenceUtility.getInstance(getActivity()).getString("email").equalsIgnoreCase("tracking.tester@company.example")) {
                rlTrackOrder.setVisibility(View.VISIBLE);
            } else {
                rlTrackOrder.setVisibility(View.GONE);
            }
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_on_the_way));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_on_the_way));

        } else if (ordersModal.getStatus().equalsIgnoreCase(getResources().getString(R.string.archived))) {
            if (imgQuestion != null)
                imgQuestion.setVisibility(View.GONE);
            rlTrackOrder.setVisibility(View.GONE);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.archived));
            ivOrderLogo.setImageResource(R.drawable.archieved);
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_archived));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_archived));

        }
        // The adapter receives the whole shared order list together with the first order's
        // currency.
        OrdersModal.PriceBean priceBean = ordersModal.getPrice();
        reclyViewOrders.setLayoutManager(linearLayoutManager);
        reclyViewOrders.setItemAnimator(new DefaultItemAnimator());
        ordersAdapter = new OrdersAdapter(getContext(), CompleteOrderActivity.ordersModalList, priceBean.getCurrency());
        reclyViewOrders.setAdapter(ordersAdapter);
        tvSubTotal.setText(String.format("%.2f", priceBean.getSubTotal()) + " " + priceBean.getCurrency());
        tvDeliveryFee.setText(String.format("%.2f", priceBean.getDeliveryFee()) + " " + priceBean.getCurrency());
        tvTotal.setText(String.format("%.2f", priceBean.getTotal()) + " " + priceBean.getCurrency());
        OrdersModal.CustomerBean.AddressBean addressBean = ordersModal.getCustomer().getAddress();
        // The address is shown as address and city joined by a comma with no space.
        tvDeliveryAddress.setText(addressBean.getAddress() + "," + addressBean.getCity());
        OrdersModal.DeliveryBean dateBean = ordersModal.getDelivery();
        // getDate reformats the date and the expected time follows it. An unparsable date yields
        // an empty string, so only a leading space and the time remain.
        tvExpectedDelivery.setText(getDate(dateBean.getDate()) + " " + dateBean.getExpectedTime());
        // For customer collection the labels switch to collection wording, and the address becomes
        // the restaurant address alone, without a city.
        if (dateBean.getBy().equalsIgnoreCase(getResources().getString(R.string.customer_collect))) {
            OrdersModal.RestaurantBean.AddressBeanX adBeanX = ordersModal.getRestaurant().getAddress();
            tv_deliv_address.setText(R.string.collection_address);
            tv_expect_delivery.setText(R.string.expected_ready_for_collection);
            tvDeliveryAddress.setText(adBeanX.getAddress());
        }
    }

    /**
     * Parses yyyy-MM-dd and writes it back as yyyy/MM/d, so the month keeps its leading zero but
     * the day drops it; day 05 of month 03 ends in "/03/5". On a ParseException the trace is
     * printed and an empty string is returned.
     */
    private String getDate(String d) {
        String completeDate = "";
        Date convertedDate = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            convertedDate = format.parse(d);
            SimpleDateFormat sdfnewformat = new SimpleDateFormat("yyyy/MM/d");
            completeDate = sdfnewformat.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return completeDate;

    }

    private void showmDialogMessage(String msg) {
        // Calls initMessageDialog, which rebuilds the call dialog, then fills the message dialog's
        // text. The message dialog goes to BlurAsyncTask only if the host MainActivity is not
        // finishing and isActive is true. A host that is not a MainActivity throws
        // ClassCastException, which is caught and reported to Bugsnag.
        initMessageDialog();
        tvErrrrorMessage.setText(msg);
        try {
            if (!((MainActivity) getActivity()).isFinishing() && isActive) {
                new BlurAsyncTask(mMessageDialog, getActivity(), isActive).execute();
            }
        } catch (Exception e) {
            Bugsnag.notify(e);
        }
    }

    /**
     * handle view click listener
     */
    @Override
    public void onClick(View view) {
        // One listener serves views from the fragment layout and from both dialogs, told apart by
        // their ids.
        switch (view.getId()) {
            case R.id.rl_error_dialog_ok:
                if (mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();
                }
                break;
            case R.id.rl_track_order:
                // Tracking opens only when the last pushed status was "on the way". A screen that
                // reached that state through setData alone still has an empty strMsg, so the tap
                // does nothing.
                if (strMsg.equalsIgnoreCase("on the way")) {
                    Intent intent = new Intent(getActivity(), TrackDriverActivity.class);
                    // The whole order model travels as an extra, so OrdersModal must remain a type
                    // that an Intent can carry.
                    intent.putExtra("order_model", ordersModal);
                    startActivity(intent);
                }
                break;
            case R.id.tv_cancel:
                // Cancel belongs to the call dialog and dismisses it only if it is showing.
                if (mPhoneCallDialog.isShowing()) {
                    mPhoneCallDialog.dismiss();
                }
                break;
            case R.id.tv_call:
                makeACall();
                break;
            case R.id.rl_contact_akly_suuport:
                // With a network connection, this opens the chat window with group "0" and the
                // licence id from resources. Without one, it hands the host MainActivity's network
                // dialog to BlurAsyncTask, unless that dialog is already showing or the fragment
                // is stopped.
                if (NetworkRecognizer.isNetworkAvailable(getContext())) {
                    Intent livechatIntent = new Intent(getContext(), ChatWindowActivity.class);
                    livechatIntent.putExtra("KEY_GROUP_ID", "0");
                    livechatIntent.putExtra("KEY_LICENCE_NUMBER", getResources().getString(R.string.licenseID));
                    startActivity(livechatIntent);
                } else {
                    if (!((MainActivity) getActivity()).nwDialog.isShowing() && isActive) {
                        new BlurAsyncTask(((MainActivity) getActivity()).nwDialog, getActivity(), isActive).execute();
                    }
                }
                break;
            case R.id.rl_contact_restaurant:
                // The call dialog opens only when CALL_PHONE is already granted. Otherwise the
                // permission is requested and the tap ends there, so the user must tap again after
                // granting.
                if (checkAndRequestPermissions())
                    showmDialog(ordersModal.getRestaurant().getPhone());
                break;
            default:
                break;
        }
    }

    private void makeACall() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // dial the number shown in the call dialog
        intent.setData(Uri.parse("tel:" + tvMessage.getText()));
        startActivity(intent);
    }

    /**
     * check permissions
     *
     * @return boolean
     */
    public boolean checkAndRequestPermissions() {
        // Collects the missing permissions, which here can only be CALL_PHONE. When any are
        // missing it requests them with request code 15 and returns false; otherwise it returns
        // true.
        int callPermissionGranted = ContextCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.CALL_PHONE);
        List<String> listPermissionsNeeded = new ArrayList<String>();
        if (callPermissionGranted != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CALL_PHONE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The context is cast to Activity because requestPermissions needs an activity to
            // deliver the result to.
            ActivityCompat.requestPermissions(((Activity) getContext()), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 15);
            return false;
        }
        return true;
    }

    /**
     * initialize alert dialog
     */
    private void initMessageDialog() {
        // Creates a new call dialog on every call and rebinds tvMessage, tvCall and tvCancel to
        // it, so these fields always point at the newest instance.
        mPhoneCallDialog = new Dialog(getContext());
        mPhoneCallDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPhoneCallDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPhoneCallDialog.setContentView(R.layout.make_a_call_dialog);
        mPhoneCallDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPhoneCallDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //to make dialog not cancelable
        mPhoneCallDialog.setCancelable(false);
        tvCancel = (TextView) mPhoneCallDialog.findViewById(R.id.tv_cancel);
        tvCall = (TextView) mPhoneCallDialog.findViewById(R.id.tv_call);
        tvMessage = (TextView) mPhoneCallDialog.findViewById(R.id.tv_message);
        tvCancel.setOnClickListener(this);
        tvCall.setOnClickListener(this);
    }

    /**
     * dialog show method
     *
     * @param num phone number to show
     */
    private void showmDialog(String num) {
        // Sets the number first, so makeACall later dials exactly what was shown. The launch
        // conditions and the Bugsnag reporting match showmDialogMessage.
        tvMessage.setText(num);
        try {
            if (!((MainActivity) getActivity()).isFinishing() && isActive) {
                new BlurAsyncTask(mPhoneCallDialog, getActivity(), isActive).execute();
            }
        } catch (Exception e) {
            Bugsnag.notify(e);
        }
    }


    /**
     * request the call permission
     */
    @Override
    public void makePhone() {
        // Only checks or requests the permission. It neither opens the dialog nor places a call.
        checkAndRequestPermissions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with the messaging service on every resume. onDestroy clears the
        // registration by passing null.
        AklyFirebaseMessagingService.setOnMessageReceiver(this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AklyFirebaseMessagingService.setOnMessageReceiver(null);
    }

    @Override
    public void onReceive(String strMsg, String order_number, String r_reason) {
        this.strMsg = strMsg;
        rejectedReason = r_reason;
        orderNumber = Integer.valueOf(order_number);
        handlerApi.post(runnable);
    }

    private void onDataUpdate() {
        // Mirrors the status branches of setData, but matches fixed English keys, ignoring case,
        // instead of localized resources. Every matched branch writes the localized label, and
        // text matching no key changes nothing.
        if (strMsg.equalsIgnoreCase("ready")) {
            ivOrderLogo.setImageResource(R.drawable.ready);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.ready));
            if (imgQuestion != null)
                imgQuestion.setVisibility(View.GONE);
            rlTrackOrder.setVisibility(View.GONE);
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_clock_green));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_clock_green));
        } else if (strMsg.equalsIgnoreCase("pending")) {
            ivOrderLogo.setImageResource(R.drawable.pending);
            if (imgQuestion != null)
                imgQuestion.setVisibility(View.GONE);
            rlTrackOrder.setVisibility(View.GONE);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.pending));
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_clock_orange));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_clock_orange));

        } else if (strMsg.equalsIgnoreCase("completed")) {
            ivOrderLogo.setImageResource(R.drawable.ic_completed);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.completed));
            if (imgQuestion != null)
                imgQuestion.setVisibility(View.GONE);
            rlTrackOrder.setVisibility(View.GONE);
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_clock_green));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_clock_green));
        } else if (strMsg.equalsIgnoreCase("on the way")) {
            ivOrderLogo.setImageResource(R.drawable.on_the_way);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.on_the_way));
            if (imgQuestion != null)
                imgQuestion.setVisibility(View.GONE);
            // The same fixed-account check as in setData decides whether tracking is offered.
            if (SharedPreferenceUtility.getInstance(getActivity()).getString("email").equalsIgnoreCase("tracking.tester@company.example")) {
                rlTrackOrder.setVisibility(View.VISIBLE);
            } else {
                rlTrackOrder.setVisibility(View.GONE);
            }
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_on_the_way));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_on_the_way));

        } else if (strMsg.equalsIgnoreCase("archived")) {
            if (imgQuestion != null)
                imgQuestion.setVisibility(View.GONE);
            rlTrackOrder.setVisibility(View.GONE);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.archived));
            ivOrderLogo.setImageResource(R.drawable.archieved);
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_archived));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_archived));

        } else if (strMsg.equalsIgnoreCase("cooking")) {
            if (imgQuestion != null)
                imgQuestion.setVisibility(View.GONE);
            rlTrackOrder.setVisibility(View.GONE);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.cooking));
            ivOrderLogo.setImageResource(R.drawable.cooking);
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_pink));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_pink));

        } else if (strMsg.equalsIgnoreCase("rejected")) {
            // Rejected is the only status here that shows the question icon; its dialog then shows
            // the rejectedReason stored by the latest onReceive.
            if (imgQuestion != null)
                imgQuestion.setVisibility(View.VISIBLE);
            rlTrackOrder.setVisibility(View.GONE);
            tvYourOrderIsPending.setText(getResources().getString(R.string.your_order_is) + " " + getResources().getString(R.string.rejected));
            ivOrderLogo.setImageResource(R.mipmap.rejected_big);
            tvYourOrderIsPending.setTextColor(getResources().getColor(R.color.color_rejected));
            tvOrderId.setTextColor(getResources().getColor(R.color.color_rejected));
        }
    }

    @Override
    public void updateOrderItem(String msg, int orderNumber) {
        // Null or empty messages are ignored. Otherwise the status and number are stored even when
        // they belong to another order, but the repaint is posted only for the displayed order.
        if (msg != null && !msg.equalsIgnoreCase("")) {
            strMsg = msg;
            this.orderNumber = orderNumber;
            if (orderNumber == ordersModal.getId()) {
                handlerApi.post(runnable);
            }
        }
    }

    /**
     * OrderCompleted Analytics
     */
    private void OrderCompletedMixpanel() {
        // Sends nothing when the order has no dish list. Otherwise it collects the dish names and
        // sends them with the item count, currency, total, customer name, email and order id.
        if (ordersModal.getDishes() != null) {
            List<String> strings = new ArrayList<>();
            for (int i = 0; i < ordersModal.getDishes().size(); i++) {
                strings.add(ordersModal.getDishes().get(i).getName());
            }
            JSONObject props = new JSONObject();
            try {
                props.put("total_items", ordersModal.getQuantity());
                props.put("dishes", strings);
                // When the app language is "ar" and the currency is QAR, the currency property
                // becomes a fixed Arabic-script string. Every other combination sends the value
                // from AppUtils.getCurrecny unchanged.
                if (SharedPreferenceUtility.getInstance(getContext()).getString("KEY_LANGUAGE").equalsIgnoreCase("ar")) {
                    String currency = AppUtils.getCurrecny(getContext());
                    if (currency.equalsIgnoreCase("QAR")) {
                        props.put("Currency", "ر.ق");
                    } else {
                        props.put("Currency", currency);
                    }
                } else {
                    props.put("Currency", AppUtils.getCurrecny(getContext()));
                }
                props.put("total_price", ordersModal.getPrice().getTotal());
                // The first and last names are joined with no separator.
                props.put("customer name", ordersModal.getCustomer().getFirstName() + ordersModal.getCustomer().getLastName());
                props.put("customer email", ordersModal.getCustomer().getEmail());
                props.put("order number", ordersModal.getId());
                // The event is tracked only after every property is set, so any exception above,
                // such as a null price or customer, prints a trace and sends nothing.
                ApplicationAkly.mixpanel.track("Order Completed", props);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Enables dialog launches from the BlurAsyncTask paths while the fragment is started.
        isActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Blocks those launches once the fragment stops, including launches requested by late push
        // updates.
        isActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same screen name that init passed to enterScreen.
        Survicate.leaveScreen("Order Confirmation Screen");
    }

}
