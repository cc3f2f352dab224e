/*
 * Shows the basket for the current restaurant order and recomputes the subtotal, coupon discount,
 * delivery fee and total whenever items, mode or coupon change, then hands off to
 * CompleteOrderActivity. The cart lives in static lists shared with other screens: init copies
 * Constants.mStoreCartItemList into DetailRestaurantsActivity.preparedCartItemList, and refresh
 * copies it back. updateBottomBar sums the lines, applies any coupon held in
 * DetailRestaurantsActivity's static fields, then calls checkDeliveryFee to fill the fee and total
 * views. A Retrofit call validates coupons and stores the result in those static fields. The
 * static isrunning flag, true from onStart to onStop, decides whether dialogs are shown.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.MyBasketRecyclerAdapter;
import com.bralemex.fragments.restaurantDetail.menu.MenuFragment;
import com.bralemex.interfaces.RefreshListener;
import com.bralemex.modal.CardItemModel;
import com.bralemex.modal.OptionItem;
import com.bralemex.modal.UsersModal;
import com.bralemex.modal.eventbus.BasketQuantity;
import com.bralemex.modal.eventbus.EventBusUpdateDish;
import com.bralemex.modal.eventbus.RefreshCartCount;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.AppUtils;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.Constants;
import com.bralemex.utills.SharedPreferenceUtility;
import com.appsflyer.AppsFlyerLib;
import com.bugsnag.android.Bugsnag;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself with the adapter as its RefreshListener and handles every click on the basket's
 * views, including the shared message dialog's OK button.
 */
public class MyBasketActivity extends BaseDiloagActivity implements View.OnClickListener, RefreshListener {

    private RecyclerView.LayoutManager layoutManager;
    private MyBasketRecyclerAdapter mAdapter;
    private RecyclerView recyclerView;
    private TextView tv_check_out, tv_bucket_value, tv_price, tv_total_quanty, tv_sub_total_quanty,
            tv_delivery_fee_quanty, restaurant_name;
    private EditText edtCouponCode;
    private TextView tvApply;
    private RadioButton rbDelivery;
    private RadioButton rbCollection;
    private RelativeLayout relCollection;
    private RelativeLayout relDelivery;
    private TextView tvCollectionTime;
    private TextView tvDeliveryTime;
    private RelativeLayout rlDialogOk;
    private TextView tvErrorMessage;
    /**
     * Scratch value for one cart line inside updateBottomBar; after the loop it holds only the
     * last line's total.
     */
    double totalAmount = 0;
    /**
     * Static, so it is shared by every instance; onStart sets it and onStop and onDestroy clear
     * it.
     */
    private static boolean isrunning = false;
    private String strCoupanCode = "";
    /**
     * "d" for delivery and "c" for collection; checkDeliveryFee uses it for the fee, and checkout
     * receives it as customerCollect.
     */
    private String isCheck = "";
    /**
     * Subtotal after any coupon discount and before the delivery fee; it is compared against the
     * minimum order value.
     */
    double totalSum = 0;
    private boolean isCollectionEnabled = false;
    private final float ALPHA_CHECKED = 1.0F;
    /**
     * Applied to the collection row when the restaurant does not offer collection.
     */
    private final float ALPHA_UNCHECKED = 0.5F;
    private Dialog mMessageDialog;
    private ApiInterface apiInterface;
    private String email = "", password = "";
    private String currency = "";
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and pans the layout instead of resizing it when the
        // coupon field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_my_basket);

        // init runs first because it finds the views that updateBottomBar needs; showmDialog
        // depends on tvErrorMessage, which initMessageDialog sets.
        init();
        initMessageDialog();
    }


    private void init() {
        // Read once here for checkCouponCode; the apply-button handler reads the preference again
        // on each click.
        isLogin = SharedPreferenceUtility.getInstance(this).getBoolean("is_login");
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).
                getString("KEY_LANGUAGE")).create(ApiInterface.class);
        recyclerView = findViewById(R.id.recycleViewBasket);
        tv_delivery_fee_quanty = findViewById(R.id.tv_delivery_fee_quanty);

        try {
            // If the extra is missing this gives null, and the amount views then show that value
            // after each number.
            currency = getIntent().getStringExtra("country_currency");
        } catch (Exception e) {
        }

        // Seeds preparedCartItemList only when the stored cart has items; otherwise
        // preparedCartItemList keeps whatever it already held.
        if (Constants.mStoreCartItemList != null && !Constants.mStoreCartItemList.isEmpty()) {
            DetailRestaurantsActivity.preparedCartItemList.clear();
            DetailRestaurantsActivity.preparedCartItemList.addAll(Constants.mStoreCartItemList);
        }

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds the Constants.mStoreCartItemList object itself, so the clear and
        // addAll in refresh change what it shows.
        mAdapter = new MyBasketRecyclerAdapter(Constants.mStoreCartItemList, this);
        mAdapter.setRefreshListener(this);
        recyclerView.setAdapter(mAdapter);
        tv_check_out = findViewById(R.id.tv_check_out);
        restaurant_name = findViewById(R.id.restaurant_name);
        tv_check_out.setOnClickListener(this);
        tv_bucket_value = findViewById(R.id.tv_bucket_value);
        tv_price = findViewById(R.id.tv_price);
        tv_sub_total_quanty = findViewById(R.id.tv_sub_total_quanty);
        tv_total_quanty = findViewById(R.id.tv_total_quanty);
        if (Constants.mStoredRestaurantModal != null && Constants.mStoredRestaurantModal.getBrand() != null && !Constants.mStoredRestaurantModal.getBrand().isEmpty()) {
            restaurant_name.setText(Constants.mStoredRestaurantModal.getBrand());
        }
        edtCouponCode = findViewById(R.id.edt_coupon_code);
        tvApply = findViewById(R.id.tv_apply);

        rbDelivery = findViewById(R.id.rb_delivery);
        rbCollection = findViewById(R.id.rb_collection);

        relCollection = findViewById(R.id.rel_collection);
        relDelivery = findViewById(R.id.rel_delivery);

        tvCollectionTime = findViewById(R.id.tv_collection_time);
        tvDeliveryTime = findViewById(R.id.tv_delivery_time);
        // Delivery is the default mode on every entry, so isCheck starts as "d" to match the
        // checked radio button.
        rbDelivery.setChecked(true);
        isCheck = "d";
        if (Constants.mStoredRestaurantModal != null) {
            isCollectionEnabled = Constants.mStoredRestaurantModal.getCollectionEnabled();
        }
        tvApply.setOnClickListener(this);
        relCollection.setOnClickListener(this);
        relDelivery.setOnClickListener(this);
        if (Constants.mStoredRestaurantModal != null && Constants.mStoredRestaurantModal.getDeliveryTimeInMinutes() != null) {
            tvDeliveryTime.setText(Constants.mStoredRestaurantModal.getDeliveryTimeInMinutes() + " " + getString(R.string.min));
        }

        if (Constants.mStoredRestaurantModal != null) {
            tvCollectionTime.setText(Constants.mStoredRestaurantModal.getPickupTimeInMinutes() + " " + getString(R.string.min));
        }

        // When collection is off, the pickup time set just above is replaced by an unavailable
        // message and the row is dimmed.
        if (!isCollectionEnabled) {
            relCollection.setAlpha(ALPHA_UNCHECKED);
            tvCollectionTime.setText(getString(R.string.is_unavailable));


        }
        // Runs last so the totals are computed from the cart just copied and written into views
        // that are already found.
        updateBottomBar();
    }

    /**
     * Stores the field text in strCoupanCode, which onClick then passes to checkCouponCode; empty
     * input shows a message and returns false.
     */
    private boolean isValidCoupanCode() {
        strCoupanCode = edtCouponCode.getText().toString();

        if (strCoupanCode == null || strCoupanCode.equalsIgnoreCase("")) {
            showmDialog(getResources().getString(R.string.please_enter_coupon_code));

            return false;


        }
        return true;
    }

    /**
     * Builds one reusable full-screen dialog with a transparent background. It cannot be
     * cancelled, so only rl_dialog_ok, handled in onClick, closes it.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);

        rlDialogOk = (RelativeLayout) mMessageDialog.findViewById(R.id.rl_dialog_ok);
        tvErrorMessage = (TextView) mMessageDialog.findViewById(R.id.tv_error_message);

        rlDialogOk.setOnClickListener(this);
    }

    /**
     * The text is always updated, but the dialog is shown through BlurAsyncTask only while
     * isrunning is true.
     */
    private void showmDialog(String errormessage) {
        tvErrorMessage.setText(errormessage);
        if (isrunning) {
            new BlurAsyncTask(mMessageDialog, this).execute();
        }
    }

    /**
     * Picks the fee by the restaurant's free-delivery type name. Example: with a minimum of 20 and
     * a fee of 2.50, a delivery basket of 15.00 shows fee 2.50 and total 17.50, and at exactly
     * 20.00 the fee is 0.00. A "never" type always charges the fee for delivery. Any other type
     * charges nothing, and collection never pays a fee.
     */
    private void checkDeliveryFee() {
        if (Constants.mStoredRestaurantModal.getFreeDeliveryType().getName().equalsIgnoreCase(getResources().getString(R.string.delivery_type_on_min_delivery_value))) {

            // Compares the discounted totalSum, so a coupon can push a basket back under the
            // free-delivery threshold.
            if (totalSum >= Constants.mStoredRestaurantModal.getMinFreeDeliveryValue()) {
                tv_delivery_fee_quanty.setText("0.00 "+currency);
                tv_total_quanty.setText(String.format("%.2f", totalSum) + " "+currency);
                // Overwrites the tv_price text that updateBottomBar set, so tv_price and getPrice
                // end up holding the fee-inclusive total.
                tv_price.setText(String.format("%.2f", totalSum) + " "+currency);
            } else {
                if (isCheck.equalsIgnoreCase("d")) {
                    tv_delivery_fee_quanty.setText(String.format("%.2f", Constants.mStoredRestaurantModal.getDeliveryFee()) + " "+currency);
                    tv_total_quanty.setText(String.format("%.2f", totalSum + Constants.mStoredRestaurantModal.getDeliveryFee()) + " "+currency);
                    tv_price.setText(String.format("%.2f", totalSum + Constants.mStoredRestaurantModal.getDeliveryFee()) + " "+currency);


                } else {

                    tv_delivery_fee_quanty.setText(String.format("%.2f", (double) 0) + " "+currency);
                    tv_total_quanty.setText(String.format("%.2f", totalSum) + " "+currency);
                    tv_price.setText(String.format("%.2f", totalSum) + " "+currency);
                }
            }


        } else if (Constants.mStoredRestaurantModal.getFreeDeliveryType().getName().equalsIgnoreCase("never")) {
            if (isCheck.equalsIgnoreCase("d")) {
                tv_delivery_fee_quanty.setText(String.format("%.2f", Constants.mStoredRestaurantModal.getDeliveryFee()) + " "+currency);
                tv_total_quanty.setText(String.format("%.2f", totalSum + Constants.mStoredRestaurantModal.getDeliveryFee()) + " "+currency);
                tv_price.setText(String.format("%.2f", totalSum + Constants.mStoredRestaurantModal.getDeliveryFee()) + " "+currency);

            } else {
                tv_delivery_fee_quanty.setText(String.format("%.2f", (double) 0) + " "+currency);
                tv_total_quanty.setText(String.format("%.2f", totalSum) + " "+currency);
                tv_price.setText(String.format("%.2f", totalSum) + " "+currency);
            }
        } else {
            tv_delivery_fee_quanty.setText("0.00 "+currency);
            tv_total_quanty.setText(String.format("%.2f", totalSum) + " "+currency);
            tv_price.setText(String.format("%.2f", totalSum) + " "+currency);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Later showmDialog calls on this instance then only set the text and do not show the
        // dialog.
        isrunning = false;

    }


    /**
     * Each line costs (dish amount plus every option extra fee) times its quantity. Example: a
     * dish of 8.00 with options of 1.00 and 0.50 at quantity 2 adds 19.00. The lines are summed
     * into totalSum, the coupon is applied, and then the views and the checkout button colour are
     * updated.
     */
    public void updateBottomBar() {


        try {


            totalAmount = 0;
            totalSum = 0;
            int total_quantity = 0;
            // Points preparedCart at the same list object as preparedCartItemList, but only when
            // it was already non-null.
            if (DetailRestaurantsActivity.preparedCart != null) {
                DetailRestaurantsActivity.preparedCart = DetailRestaurantsActivity.preparedCartItemList;
            }


            if (DetailRestaurantsActivity.preparedCartItemList != null) {
                for (CardItemModel mModel : DetailRestaurantsActivity.preparedCartItemList) {

                    // Reset per line so one line's price never carries into the next.
                    totalAmount = 0;

                    total_quantity = total_quantity + mModel.getQtyPro();

                    totalAmount = totalAmount + mModel.getDishesModal().getAmount();


                    if (mModel.getOptionList() != null && !mModel.getOptionList().isEmpty()) {

                        for (OptionItem mOptionModal : mModel.getOptionList()) {
                            totalAmount = totalAmount + mOptionModal.getExtraFee();
                        }
                    }


                    totalAmount = totalAmount * mModel.getQtyPro();

                    totalSum = totalSum + totalAmount;
                }
            }

            // With no items left, the shared cart and restaurant are cleared and the screen
            // closes. Execution continues past finish, so the post still sends 0.00 and a count of
            // "0" to the listeners.
            if (total_quantity < 1) {
                Constants.mStoreCartItemList.clear();
                Constants.mStoredRestaurantModal = null;
                finish();
                EventBus.getDefault().post(new BasketQuantity(String.format("%.2f", totalSum) + " " + MenuFragment.country_currency, String.valueOf(total_quantity)));
                return;
            }

            // A percentage coupon of 10 turns 40.00 into 36.00; any other type subtracts the
            // amount directly, so 40.00 minus 5 gives 35.00.
            if (DetailRestaurantsActivity.couponApplied) {
                if (DetailRestaurantsActivity.couponType.equalsIgnoreCase("percentage")) {
                    totalSum = totalSum - (DetailRestaurantsActivity.couponAmount * totalSum) / 100;
                } else {
                    totalSum = totalSum - DetailRestaurantsActivity.couponAmount;
                }
            }


            // Sub total shows the discounted sum without the fee; checkDeliveryFee then fills the
            // fee, the total and tv_price.
            tv_sub_total_quanty.setText(String.format("%.2f", totalSum) + " " + currency);
            tv_price.setText(String.format("%.2f", totalSum) + " " + currency);
            tv_bucket_value.setText(String.valueOf(total_quantity));


            checkDeliveryFee();

            if (total_quantity > 0) {
                // Strictly greater: with a minimum of 10.00 a basket of exactly 10.00 stays gray,
                // and onClick uses the same test to block checkout.
                if (totalSum > Constants.mStoredRestaurantModal.getMinOrderValue()) {
                    tv_check_out.setBackground(getResources().getDrawable(R.drawable.accent_oval_bg));
                } else {
                    tv_check_out.setBackground(getResources().getDrawable(R.drawable.gray_oval_bg));
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


    }


    /**
     * Takes a View so it matches the signature required for an android:onClick binding.
     */
    public void GoBack(View view) {
        onBackPressed();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_check_out: {
                // Same strict comparison as the button colour in updateBottomBar, so a gray button
                // always leads to the minimum-order dialog.
                if (totalSum > Constants.mStoredRestaurantModal.getMinOrderValue()) {

                    // Analytics runs before the activity starts, while tv_price still holds the
                    // fee-inclusive total it reports.
                    viewBasketMixpanel();
                    Intent intent = new Intent(this, CompleteOrderActivity.class);
                    intent.putExtra("card_payment", Constants.mStoredRestaurantModal.isCardPayment());
                    intent.putExtra("restaurant_name", "" + restaurant_name.getText().toString());
                    intent.putExtra("restaurant_modal", Constants.mStoredRestaurantModal);
                    intent.putExtra("lat_long", Constants.mStoreLatLng);
                    intent.putExtra("from", "r");
                    // The fee-inclusive total text with the currency split off by getPrice.
                    intent.putExtra("basket_price", "" + getPrice());
                    intent.putExtra("basket_total", tv_bucket_value.getText().toString());


                    intent.putExtra("customerCollect", isCheck);


                    startActivity(intent);
                } else {

                    // A new dialog is built on each blocked tap. Its message uses the currency
                    // from AppUtils.getCurrecny, not the intent's currency field.
                    final Dialog nwDialogs = new Dialog(this);
                    nwDialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    nwDialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    nwDialogs.setCancelable(false);
                    nwDialogs.setContentView(R.layout.network_dialog);

                    RelativeLayout rlOk = nwDialogs.findViewById(R.id.rl_dialog_netok);
                    TextView tv_net_message = nwDialogs.findViewById(R.id.tv_net_message);
                    String total_quantity = "";


                    total_quantity = String.format("%.2f", Constants.mStoredRestaurantModal.getMinOrderValue()) + " " + AppUtils.getCurrecny(this);
                    tv_net_message.setText(getResources().getString(R.string.please_exceed_the_minimum_order_value)+" "+total_quantity);
                    rlOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (nwDialogs.isShowing()) {
                                nwDialogs.dismiss();
                            }
                        }
                    });


                    try {
                        // Shows the dialog only while the activity is started and not already
                        // showing it; any exception is reported to Bugsnag and not rethrown.
                        if (isrunning && !nwDialogs.isShowing()) {
                            new BlurAsyncTask(nwDialogs, this).execute();
                        }
                    } catch (Exception e) {
                        Bugsnag.notify(e);
                    }
                }

                break;
            }
            case R.id.tv_apply: {
                // Both login branches act the same: validate the code unless a coupon is already
                // applied. couponApplied is static, so the limit of one coupon also holds across
                // screens.
                if (isValidCoupanCode()) {
                    if (SharedPreferenceUtility.getInstance(this).getBoolean("is_login")) {
                        if (!DetailRestaurantsActivity.couponApplied) {
                            checkCouponCode(strCoupanCode);
                        } else {
                            showmDialog(getResources().getString(R.string.coupon_is_already_applied));
                        }
                    } else {
                        if (!DetailRestaurantsActivity.couponApplied) {
                            checkCouponCode(strCoupanCode);
                        } else {
                            showmDialog(getResources().getString(R.string.coupon_is_already_applied));
                        }
                    }

                }
                break;
            }
            // While collection is available, tapping this row flips between the two modes and
            // recomputes the totals for the new fee.
            case R.id.rel_collection: {
                if (isCollectionEnabled) {
                    if (rbCollection.isChecked()) {
                        isCheck = "d";
                        rbCollection.setChecked(false);
                        rbDelivery.setChecked(true);
                        updateBottomBar();
                    } else {
                        isCheck = "c";
                        rbCollection.setChecked(true);
                        rbDelivery.setChecked(false);
                        updateBottomBar();
                    }
                } else {
                    showmDialog(getResources().getString(R.string.this_restaurant_doednot_provide_a_collection_service));
                }
                break;
            }
            // Also flips the mode; when collection is unavailable the tap does nothing and
            // delivery stays selected.
            case R.id.rel_delivery: {
                if (isCollectionEnabled) {
                    if (rbDelivery.isChecked()) {
                        isCheck = "c";
                        rbCollection.setChecked(true);
                        rbDelivery.setChecked(false);

                        updateBottomBar();
                    } else {
                        isCheck = "d";
                        rbCollection.setChecked(false);
                        rbDelivery.setChecked(true);
                        updateBottomBar();
                    }
                }
                break;
            }
            // OK button of the shared message dialog built in initMessageDialog.
            case R.id.rl_dialog_ok: {
                if (mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();
                }
                break;
            }
        }
    }


    /**
     * Builds an HTTP Basic header from "username:password" encoded as UTF-8 and then Base64
     * without line breaks; for example, "a" and "b" give "Basic YTpi". Below KitKat the byte array
     * stays empty, so only the prefix remains.
     */
    public static String getAuthToken(String username, String password) {
        byte[] data = new byte[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            data = (username + ":" + password).getBytes(StandardCharsets.UTF_8);
        }
        return "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);
    }


    /**
     * Logged-in users send the email from the stored user JSON; guests send an empty email. The
     * request also carries the restaurant id, the stored location and the "selectedTab" mode, with
     * token1 sent as a bearer token.
     */
    private void checkCouponCode(String strCouponCode) {

        if (isLogin) {
            final String s = SharedPreferenceUtility.getInstance(MyBasketActivity.this).getString("usersDataModal");
            Gson gson = new Gson();
            // Replaces the static LoginActivity.usersDataModal with the stored copy each time a
            // coupon is checked.
            LoginActivity.usersDataModal = gson.fromJson(s.toString(), UsersModal.class);
            if (LoginActivity.usersDataModal != null) {
                if (LoginActivity.usersDataModal.getId() != null) {
                    Log.d("usersDataModal", "setUserData: " + LoginActivity.usersDataModal);
                    email = LoginActivity.usersDataModal.getEmail();
                }
            }
        } else {
            email = "";
        }

        // Every callback path dismisses this dialog: both branches of onResponse in their finally
        // blocks and onFailure directly.
        prgDialogCouponCode.show();
        String mode = SharedPreferenceUtility.getInstance(this).getString("selectedTab");
        String token1 = SharedPreferenceUtility.getInstance(this).getString("token1");
        final HashMap<String, String> params = new HashMap<>();
        params.put("couponId", strCouponCode);
        params.put("email", email);
        params.put("restaurantId", Constants.mStoredRestaurantModal.getId());
        // Constants.mStoreLatLng must be non-null here, or building the params throws before the
        // request is sent.
        params.put("latitude", String.valueOf(Constants.mStoreLatLng.latitude));
        params.put("longitude", String.valueOf(Constants.mStoreLatLng.longitude));
        params.put("mode", mode);


        Call<ResponseBody> call1 = apiInterface.validateCoupons("Bearer " + token1, params);
        call1.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit leaves body null for unsuccessful responses, so the else branch reads
                // the server's error JSON from errorBody instead.
                if (response.body() != null) {
                    try {
                        String responseBodyReader = response.body().string();
                        JSONObject jObjError = new JSONObject(responseBodyReader);
                        Log.d("login_response", "" + jObjError);
                        // The value is discarded. getString throws if "meta" or "requestId" is
                        // absent, which skips setting the coupon fields and the "applied" message
                        // below.
                        jObjError.getJSONObject("meta").getString("requestId");
                        JSONObject jsonObject = jObjError.getJSONObject("coupon");
                        // These static fields are what updateBottomBar reads to apply the
                        // discount.
                        DetailRestaurantsActivity.couponApplied = true;
                        DetailRestaurantsActivity.couponCode = jsonObject.getString("code");
                        DetailRestaurantsActivity.couponAmount = jsonObject.getDouble("amount");
                        DetailRestaurantsActivity.couponType = jsonObject.getString("type");

                        edtCouponCode.setText("");
                        showmDialog(getResources().getString(R.string.coupon_applied_successfully));
                        // Runs before updateBottomBar in the finally block, so the basket_total it
                        // reports is still the price before the discount.
                        applyCouponMixpanel(DetailRestaurantsActivity.couponCode);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (prgDialogCouponCode.isShowing()) {
                            prgDialogCouponCode.dismiss();
                        }
                        // Runs whether or not parsing succeeded, so the discount shows as soon as
                        // the coupon fields are set.
                        updateBottomBar();
                    }
                } else {
                    try {
                        String responseBodyReader = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(responseBodyReader);
                        Log.d("error_login", "" + jObjError);
                        JSONObject jsonObject = jObjError.getJSONObject("meta");
                        // The value is discarded; if "errorCategory" is absent, getString throws
                        // and the server message below is not shown.
                        jsonObject.getString("errorCategory");
                        String strErrorMessage = jsonObject.getString("message");
                        showmDialog(strErrorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (prgDialogCouponCode.isShowing()) {
                            prgDialogCouponCode.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();

                // On a network failure only the progress dialog closes; no message is shown to the
                // user.
                prgDialogCouponCode.dismiss();
            }
        });

    }


    @Override
    public void refresh() {
        try {
            Constants.mStoreCartItemList.clear();
            Constants.mStoreCartItemList.addAll(DetailRestaurantsActivity.preparedCartItemList);
            EventBus.getDefault().post(new RefreshCartCount(true,false));
            updateBottomBar();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends three checkout events: a Mixpanel "View Basket", a Firebase BEGIN_CHECKOUT with the
     * line items, and an AppsFlyer af_initiated_checkout. The first two have their own try blocks,
     * so a failure in one does not stop the others.
     */
    private void viewBasketMixpanel() {
        try {
            JSONObject mixPannelObj = new JSONObject();
            mixPannelObj.put("basket_total", "" + getPrice());
            mixPannelObj.put("items_in_basket", tv_bucket_value.getText().toString());
            mixPannelObj.put("mode", FindRestaurantsActivity.selectedTab);
            mixPannelObj.put("restaurant name", Constants.mStoredRestaurantModal.getName());
            mixPannelObj.put("Restaurant id", Constants.mStoredRestaurantModal.getId());
            ApplicationAkly.mixpanel.track("View Basket", mixPannelObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            Bundle mfirebaseBundle = new Bundle();
            mfirebaseBundle.putString(FirebaseAnalytics.Param.PRICE, "" + getPrice());
            mfirebaseBundle.putString("item_brand", Constants.mStoredRestaurantModal.getName());
            mfirebaseBundle.putString("total_items", tv_bucket_value.getText().toString());



                // Each line is reported with its name, quantity, category, product id and unit
                // dish amount; option fees are left out.
                JSONArray jsonArray = new JSONArray();
                for (CardItemModel storeCart : DetailRestaurantsActivity.preparedCartItemList) {
                    JSONObject object = new JSONObject();
                    object.put(FirebaseAnalytics.Param.ITEM_NAME, storeCart.getDishesModal().getName());
                    object.put(FirebaseAnalytics.Param.QUANTITY, storeCart.getQtyPro());
                    object.put(FirebaseAnalytics.Param.ITEM_CATEGORY, storeCart.getDishesModal().getType().getName());
                    object.put(FirebaseAnalytics.Param.ITEM_ID, storeCart.getProductId());
                    object.put(FirebaseAnalytics.Param.PRICE, storeCart.getDishesModal().getAmount());
                    jsonArray.put(object);
                }
                mfirebaseBundle.putString("items", jsonArray.toString());

            mfirebaseBundle.putString("coupon", "");
            mfirebaseBundle.putString("currency", Constants.mStoredRestaurantModal.getCurrency());
            mfirebaseBundle.putString(FirebaseAnalytics.Param.VALUE, "" + getPrice());
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, mfirebaseBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> eventvalue = new HashMap<>();
        eventvalue.put("af_price", getPrice());
        eventvalue.put("af_currency", currency);
        eventvalue.put("af_quantity", tv_bucket_value.getText().toString());
        AppsFlyerLib.getInstance().logEvent(this, "af_initiated_checkout", eventvalue);
    }

    /**
     * Splits the tv_price text on the currency and keeps the part before it, so "17.50 EUR" gives
     * "17.50 " with its trailing space. split treats the currency as a regex, and when the
     * currency is not found the whole text is returned.
     */
    private String getPrice() {
        String[] splitCurrency = tv_price.getText().toString().split(AppUtils.getCurrecny(this));
        return splitCurrency[0];
    }

    /**
     * Reports the coupon code, the item count and the current tv_price amount to Mixpanel; JSON
     * errors are only printed.
     */
    private void applyCouponMixpanel(String coupanCode) {
        try {
            JSONObject mixPannelObj = new JSONObject();
            mixPannelObj.put("coupon_code", coupanCode);
            mixPannelObj.put("items_in_basket", tv_bucket_value.getText().toString());
            mixPannelObj.put("basket_total", "" + getPrice());
            ApplicationAkly.mixpanel.track("Apply Coupon", mixPannelObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isrunning = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Unregistering here means EventBusUpdateDish events reach this screen only while it is
        // started.
        super.onStop();
        isrunning =false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen when Constants.maxMinuteReached is set, meaning not -1, and is at or
        // above Constants.Minutes.
        if (Constants.maxMinuteReached != -1 && Constants.maxMinuteReached >= Constants.Minutes) {
            finish();
        }
    }
    /**
     * Delivered on the main thread, and the screen closes when the event's refresh flag is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusUpdateDish updatedDish) {
        if (updatedDish.getRefresh()) {
                finish();

        }
    }

}
