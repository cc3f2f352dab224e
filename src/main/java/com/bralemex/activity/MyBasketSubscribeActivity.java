/*
 * Shows a checkout basket for a single subscription plan passed in by intent, lets the user switch
 * between delivery and collection and apply a coupon, then hands everything to
 * CompleteOrderActivity. init fills the labels from the plan's own prices, and updateTotalValue
 * later recomputes them from the subtotal, delivery fee, delivery mode in isCheck and the static
 * coupon fields. checkCouponCode validates a code over the network, stores the result in those
 * static fields and refreshes the totals. Messages go through one reusable dialog that is shown
 * only while the activity is started, and the coupon state is cleared in onDestroy.
 */
package com.bralemex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.MyBasketSubscribeAdapter;
import com.bralemex.modal.CategorySubscriptionPlan;
import com.bralemex.modal.MealSchdule;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyBasketSubscribeActivity extends BaseDiloagActivity implements View.OnClickListener {

    /**
     * The plan whose prices, restaurant and id drive every label, request and analytics event
     * here; it must be set by onCreate before init runs.
     */
    CategorySubscriptionPlan categorySubscriptionPlan;

    private RadioButton rbDelivery, rbCollection;
    private RecyclerView recyclerView;
    private MyBasketSubscribeAdapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private ImageView imvBack;
    private RelativeLayout relCollection, rlDialogOk, relDelivery;
    private MealSchdule mealSchdule;
    private TextView tv_sub_total_quanty,tv_total_quanty, tv_delivery_fee_quanty,
            tvCheckOut, restaurant_name, tv_bucket_value, tv_price, tvCollectionTime, tvDeliveryTime;
    private EditText edtCouponCode;
    private TextView tvApply;
    private ApiInterface apiInterface;
    private String strCoupanCode = "";
    private Dialog mMessageDialog;
    private TextView tvErrorMessage;
    /**
     * Static, so it is shared by every instance of this activity: it is true between onStart and
     * onStop and gates whether showmDialog actually displays anything.
     */
    private static boolean isActive;
    private double subTotalAmount, deliveryFeeAmount;
    // "d" for delivery, "c" for collection
    private String isCheck = "";
    /**
     * Starts false in init and gates both delivery-mode rows; while false, the collection row is
     * dimmed and labelled unavailable, and the mode stays "d".
     */
    private boolean isCollectionEnabled = false;

    private final float ALPHA_CHECKED = 1.0f;
    private final float ALPHA_UNCHECKED = 0.5f;
    private LatLng mLatLng;

    /**
     * The intent must carry a serializable "planData" extra; getExtras() or the cast fails
     * otherwise. The "lat_long" extra is later read field by field in checkCouponCode and
     * forwarded to checkout, so it must also be present before a coupon is applied.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_my_basket_subscription);


        categorySubscriptionPlan = (CategorySubscriptionPlan) getIntent().getExtras().getSerializable("planData");
        mLatLng = getIntent().getParcelableExtra("lat_long");

        // init must run before initMessageDialog only because it builds the views; the dialog is
        // independent, but both must exist before any click can reach onClick.
        init();
        initMessageDialog();
    }

    private void init() {
        // The API client is built with the stored language key, so the coupon request uses
        // whatever language was saved in preferences at creation time.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).
                getString("KEY_LANGUAGE")).create(ApiInterface.class);
        recyclerView = findViewById(R.id.recycleViewBasket);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new MyBasketSubscribeAdapter(MyBasketSubscribeActivity.this, categorySubscriptionPlan);

        recyclerView.setAdapter(mAdapter);

        imvBack = findViewById(R.id.imv_back);
        tv_delivery_fee_quanty = findViewById(R.id.tv_delivery_fee_quanty);
        tvCheckOut = findViewById(R.id.tv_check_out);
        restaurant_name = findViewById(R.id.restaurant_name);
        tvCheckOut.setOnClickListener(this);
        tv_bucket_value = findViewById(R.id.tv_bucket_value);
        tv_price = findViewById(R.id.tv_price);
        tv_sub_total_quanty = findViewById(R.id.tv_sub_total_quanty);
        tv_total_quanty = findViewById(R.id.tv_total_quanty);
        edtCouponCode = findViewById(R.id.edt_coupon_code);
        tvApply = findViewById(R.id.tv_apply);
        rbDelivery = findViewById(R.id.rb_delivery);
        rbCollection = findViewById(R.id.rb_collection);
        relCollection = findViewById(R.id.rel_collection);
        relDelivery = findViewById(R.id.rel_delivery);
        tvCollectionTime = findViewById(R.id.tv_collection_time);
        tvDeliveryTime = findViewById(R.id.tv_delivery_time);

        // Delivery is the default, matching isCheck = "d", so the first updateTotalValue call
        // includes the delivery fee.
        rbDelivery.setChecked(true);
        isCheck = "d";
        isCollectionEnabled = false;
        tvApply.setOnClickListener(this);
        imvBack.setOnClickListener(this);
        relCollection.setOnClickListener(this);
        relDelivery.setOnClickListener(this);
        tvCollectionTime.setOnClickListener(this);
        tvDeliveryTime.setOnClickListener(this);



        restaurant_name.setText(categorySubscriptionPlan.getRestaurantBean().getBrand());

        // These first labels show the plan's own subtotal, fee and total as given; only after a
        // mode change or coupon does updateTotalValue replace them with locally computed sums.
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        tv_delivery_fee_quanty.setText(String.format("%.2f", categorySubscriptionPlan.getPrice().getDeliveryFee())
                + " " + categorySubscriptionPlan.getPrice().getCurrency());

        tv_sub_total_quanty.setText(String.format("%.2f", categorySubscriptionPlan.getPrice().getSubTotal())
                + " " + categorySubscriptionPlan.getPrice().getCurrency());

        tv_total_quanty.setText(String.format("%.2f", categorySubscriptionPlan.getPrice().getTotal())
                + " " + categorySubscriptionPlan.getPrice().getCurrency());
        // The basket always holds exactly one plan, so the item count is fixed at 1 and is
        // forwarded as-is to checkout and analytics.
        tv_bucket_value.setText(String.valueOf(1));
        tv_price.setText( String.format("%.2f", categorySubscriptionPlan.getPrice().getTotal())
                + " " + categorySubscriptionPlan.getPrice().getCurrency());

        if (!isCollectionEnabled) {
            relCollection.setAlpha(0.5f);
            tvCollectionTime.setText(getString(R.string.is_unavailable));
        }
    }

    @Override
    public void onClick(View v) {

        // Each click case either toggles the delivery mode, starts checkout, validates a coupon or
        // closes the message dialog; rl_dialog_ok lives inside mMessageDialog and is routed here
        // by initMessageDialog.
        switch (v.getId()) {
            case R.id.imv_back:
                finish();
                break;
            case R.id.rel_collection:
                // When collection is enabled, tapping this row flips between collection and
                // delivery rather than only selecting collection; isCheck and both radio buttons
                // are changed together so updateTotalValue sees a consistent mode. When disabled,
                // only an explanatory message is shown.
                if (isCollectionEnabled){
                if(rbCollection.isChecked()) {
                    isCheck = "d";
                    rbCollection.setChecked(false);
                    rbDelivery.setChecked(true);
                    updateTotalValue();
                }
                else{
                    isCheck = "c";
                    rbCollection.setChecked(true);
                    rbDelivery.setChecked(false);
                    updateTotalValue();
                }}else {
                    showmDialog(getResources().getString(R.string.this_restaurant_doednot_provide_a_collection_service));

                }
                break;
            case R.id.rel_delivery:
                // Mirror of the collection row: a tap toggles the mode when collection is enabled,
                // and does nothing at all when it is not.
                if (isCollectionEnabled) {
                    if (rbDelivery.isChecked()) {
                        isCheck = "c";
                        rbCollection.setChecked(true);
                        rbDelivery.setChecked(false);
                        updateTotalValue();
                    } else {
                        isCheck = "d";
                        rbCollection.setChecked(false);
                        rbDelivery.setChecked(true);
                        updateTotalValue();
                    }
                }
                break;
            case R.id.tv_check_out:
                // Analytics are sent before the intent is built, using the labels' current text.
                viewBasketMixpanel();
                Intent intent2 = new Intent(MyBasketSubscribeActivity.this, CompleteOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("categorySubscriptionPlan",categorySubscriptionPlan);
                intent2.putExtras(bundle);
                intent2.putExtra("card_payment",categorySubscriptionPlan.getRestaurantBean().isCardPayment());
                intent2.putExtra("restaurant_name", restaurant_name.getText().toString()+"");
                intent2.putExtra("restaurant_modal",categorySubscriptionPlan.getRestaurantBean());
                intent2.putExtra("lat_long", mLatLng);
                intent2.putExtra("from", "s");
                // The price forwarded is the plan's original total, not the coupon- or
                // mode-adjusted value shown on screen; the coupon itself reaches the next screen
                // only through the public static fields.
                intent2.putExtra("basket_price", categorySubscriptionPlan.getPrice().getTotal()+"");
                intent2.putExtra("basket_total", tv_bucket_value.getText().toString());
                // Tells the next screen the chosen mode as "d" for delivery or "c" for collection.
                intent2.putExtra("customerCollect",isCheck);
                startActivity(intent2);
                break;
            case R.id.tv_apply:
                // Three checks in order: a non-empty code, a logged-in user, and no coupon already
                // applied in this basket; each failure shows its own message and no request is
                // made.
                if (isValidCoupanCode()) {
                    if (SharedPreferenceUtility.getInstance(this).getBoolean("is_login")) {
                        if (!couponAppliedSubsc) {
                            checkCouponCode(strCoupanCode);
                        } else
                            showmDialog(getResources().getString(R.string.coupon_is_already_applied));
                    }
                    else
                        showmDialog(getResources().getString(R.string.please_fill_email_id_field));
                }
                break;
            case R.id.rl_dialog_ok:
                if (mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();
                }
                break;
        }
    }

    private boolean isValidCoupanCode() {

        // getText().toString() returns a non-null string, so in practice only an empty field
        // fails; a code made only of spaces passes and is sent as typed.
        strCoupanCode = edtCouponCode.getText().toString();
        if (strCoupanCode == null || strCoupanCode.equalsIgnoreCase("")) {
            showmDialog(getResources().getString(R.string.please_enter_coupon_code));
            return false;
        }
        return true;
    }

    private void initMessageDialog() {
        // Built once and reused for every message; it is not cancelable, so the only way to close
        // it is the OK view wired to onClick.
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        rlDialogOk = mMessageDialog.findViewById(R.id.rl_dialog_ok);
        tvErrorMessage = mMessageDialog.findViewById(R.id.tv_error_message);
        rlDialogOk.setOnClickListener(this);
    }

    /**
     * The text is always updated, but the dialog is only displayed through BlurAsyncTask while
     * isActive is true; a message raised after onStop is silently dropped.
     */
    private void showmDialog(String strErroMessage) {
        tvErrorMessage.setText(strErroMessage);
        if (isActive) {
            new BlurAsyncTask(mMessageDialog, MyBasketSubscribeActivity.this).execute();
        }
    }

    /**
     * Coupon state is public and static so other screens can read the applied coupon; it outlives
     * the activity instance until onDestroy resets it.
     */
    public static double couponAmountSubsc;
    public static String couponTypeSubsc = "";
    public static String couponCodeSubsc = "";
    public static boolean couponAppliedSubsc = false;
    public static boolean couponCalculatedSubsc = false;

    private void checkCouponCode(String couponCode) {
        // The progress dialog is shown here and dismissed in every path of the callback: the
        // finally blocks of both response branches and onFailure.
        prgDialogCouponCode.show();
        String token = SharedPreferenceUtility.getInstance(MyBasketSubscribeActivity.this).getString("token1");
        HashMap<String, String> couponCodeMap = new HashMap<>();
        couponCodeMap.put("couponId", couponCode);
        couponCodeMap.put("email", SharedPreferenceUtility.getInstance(this).getString("email"));
        couponCodeMap.put("restaurantId", categorySubscriptionPlan.getRestaurantBean().getId());
        couponCodeMap.put("mode",SharedPreferenceUtility.getInstance(this).getString("selectedTab"));
        // mLatLng must be non-null here or reading latitude throws before the request is sent.
        couponCodeMap.put("latitude", String.valueOf(mLatLng.latitude));
        couponCodeMap.put("longitude", String.valueOf(mLatLng.longitude));

        // The token stored under "token1" is sent as a Bearer authorization header. The restaurant
        // id sent is the plan's restaurant.
        apiInterface.validateCoupons("Bearer " + token,couponCodeMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {
                    try {
                        // A body is present only for successful responses; a missing "meta" or
                        // "coupon" object throws into the catch, leaving the coupon unapplied and
                        // no message shown.
                        String newsData = response.body().string();
                        JSONObject jsonObject = new JSONObject(newsData);
                        Log.d("login_response", jsonObject + "");
                        JSONObject metaObject = jsonObject.getJSONObject("meta");
                        metaObject.getString("requestId");
                        JSONObject couponJson = jsonObject.getJSONObject("coupon");
                        // The applied flag is set before the fields are read, so if "code",
                        // "amount" or "type" is missing, couponAppliedSubsc stays true with
                        // partially updated values and later taps report the coupon as already
                        // applied.
                        couponAppliedSubsc = true;
                        couponCodeSubsc = couponJson.getString("code");
                        couponAmountSubsc = couponJson.getDouble("amount");
                        couponTypeSubsc = couponJson.getString("type");
                        edtCouponCode.setText("");
                        // Only a coupon that came back is applied.
                        showmDialog(getResources().getString(R.string.coupon_applied_successfully));
                        updateTotalValue();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether or not parsing succeeded, reporting the code stored so far
                        // and the totals from the last updateTotalValue call.
                        applyCouponMixpanel(couponCodeSubsc);
                        prgDialogCouponCode.dismiss();
                    }
                } else {

                    try {
                        // A non-2xx response arrives here; the server's meta.message is shown
                        // verbatim, and any unexpected shape is only logged.
                        String errorBody = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBody);
                        Log.d("error_login", jsonObject + "");
                        JSONObject metaObject = jsonObject.getJSONObject("meta");
                        metaObject.getString("errorCategory");
                        String errorMessage = metaObject.getString("message");
                        showmDialog(errorMessage);


                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        prgDialogCouponCode.dismiss();

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                prgDialogCouponCode.dismiss();

            }
        });
    }

    private void updateTotalValue() {
            // Always restarts from the plan's prices, so repeated calls never apply the coupon
            // twice.
            subTotalAmount = categorySubscriptionPlan.getPrice().getSubTotal();

            deliveryFeeAmount = categorySubscriptionPlan.getPrice().getDeliveryFee();

        // A percentage coupon takes a share off the subtotal; any other type subtracts a flat
        // amount. For example, a subtotal of 40.00 with a 25 percentage coupon gives 40 - 25 * 40
        // / 100 = 30.00, while a flat 5 gives 35.00.
        if (couponAppliedSubsc) {
            if (couponTypeSubsc.equalsIgnoreCase("percentage")) {
                subTotalAmount = subTotalAmount - couponAmountSubsc * subTotalAmount / 100;

            } else {
                subTotalAmount = subTotalAmount - couponAmountSubsc;
            }
        }

        // In delivery mode the total is subtotal plus fee, for example 30.00 + 5.00 = 35.00; any
        // other isCheck value is treated as collection, where the fee is displayed as 0.00 and the
        // total equals the discounted subtotal.
        if (isCheck.equalsIgnoreCase("d")) {
           tv_sub_total_quanty.setText(String.format("%.2f", subTotalAmount)
                    + " " + categorySubscriptionPlan.getPrice().getCurrency());
            tv_total_quanty.setText(String.format("%.2f", (subTotalAmount + deliveryFeeAmount))
                    + " " + categorySubscriptionPlan.getPrice().getCurrency());
            tv_price.setText(String.format("%.2f", (subTotalAmount + deliveryFeeAmount))
                    + " " + categorySubscriptionPlan.getPrice().getCurrency());
            tv_delivery_fee_quanty.setText(String.format("%.2f", categorySubscriptionPlan.getPrice().getDeliveryFee())
                    + " " + categorySubscriptionPlan.getPrice().getCurrency());
        } else {
           tv_sub_total_quanty.setText(String.format("%.2f", subTotalAmount)
                    + " " + categorySubscriptionPlan.getPrice().getCurrency());
            tv_total_quanty.setText(String.format("%.2f", subTotalAmount)
                    + " " + categorySubscriptionPlan.getPrice().getCurrency());
            tv_price.setText(String.format("%.2f", subTotalAmount)
                    + " " + categorySubscriptionPlan.getPrice().getCurrency());
            tv_delivery_fee_quanty.setText(String.format("%.2f", 0.0)
                    + " " + categorySubscriptionPlan.getPrice().getCurrency());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static coupon state here means the next basket opened starts with no coupon
        // and allows a new one to be applied.
        couponAmountSubsc = 0;
        couponTypeSubsc="";
        couponCodeSubsc = "";
        couponAppliedSubsc = false;
        couponCalculatedSubsc = false;
    }

    /**
     * The two events are sent in separate try blocks so that a failure building the first does not
     * stop the second from being logged.
     */
    private void viewBasketMixpanel() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Reads the displayed total, so the value includes the currency suffix and any coupon
            // or mode adjustment made so far.
            jsonObject.put("basket_total", tv_price.getText().toString());
            jsonObject.put("items_in_basket", tv_bucket_value.getText().toString());
            jsonObject.put("mode", FindRestaurantsActivity.selectedTab);
            jsonObject.put("restaurant name", categorySubscriptionPlan.getRestaurantBean().getName());
            jsonObject.put("restaurant id", categorySubscriptionPlan.getId());
            ApplicationAkly.mixpanel.track("View Basket", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            Bundle params = new Bundle();
            params.putString("price", tv_price.getText().toString() );
            params.putString("item_brand", categorySubscriptionPlan.getRestaurantBean().getName() );
            params.putString("total_items", tv_bucket_value.getText().toString() );
            JSONArray jsonArrayItems = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_name", categorySubscriptionPlan.getName() );
            jsonObject.put("quantity", 1  );
            jsonObject.put("item_category", "subscription details");
            jsonObject.put("item_id", categorySubscriptionPlan.getId() );
            // Item price uses the plan's base amount, while the event value below uses the
            // displayed total, so the two can differ after a discount or in collection mode.
            jsonObject.put("price", categorySubscriptionPlan.getPrice().getAmount());
            jsonArrayItems.put(jsonObject);
            params.putString("items", jsonArrayItems.toString() );
            // No coupon is ever reported on this event, even when one has been applied.
            params.putString("coupon","" );
            params.putString("currency", categorySubscriptionPlan.getPrice().getCurrency() );
            params.putString("value", tv_price.getText().toString() );
            FirebaseAnalytics.getInstance(this).logEvent("begin_checkout", params);

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    private void applyCouponMixpanel(String couponCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("coupon_code", couponCode);
            jsonObject.put("items_in_basket", tv_bucket_value.getText().toString());
            // Sent as a number, unlike viewBasketMixpanel, which sends the label text with its
            // currency suffix.
            jsonObject.put("basket_total", subTotalAmount+deliveryFeeAmount);

            ApplicationAkly.mixpanel.track("Apply Coupon", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the activity visible so showmDialog may display; onStop clears it again.
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }
}
