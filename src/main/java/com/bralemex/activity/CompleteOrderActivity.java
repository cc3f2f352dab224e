/*
 * Runs checkout for one of three purchases, chosen by the "from" extra: a restaurant basket, a
 * subscription plan or a custom meal plan. onCreate reads the extras, builds the views and the
 * summary, then loads the saved addresses (delivery only), the phones and, when cards are
 * accepted, the saved cards. Place order checks the choices; cash calls placeOrder at once, while
 * a card first gets an SDK token and waits for the PayFort callback. placeOrder builds the request
 * body for the purchase kind, and orderPlaced opens the next screens in a fresh task; for a basket
 * it first fills the static ordersModalList and clears the basket statics shared with the
 * restaurant screens. The base class's progress dialog and this class's message dialog report work
 * and errors from the network callbacks.
 */
package com.bralemex.activity;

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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.CheckOutSavedCardsAdapter;
import com.bralemex.adapters.OrderSummaryAdapter;
import com.bralemex.interfaces.CardInterace;
import com.bralemex.modal.AddressPhoneModal;
import com.bralemex.modal.Card.Card;
import com.bralemex.modal.Card.CardModel;
import com.bralemex.modal.CardItemModel;
import com.bralemex.modal.CategorySubscriptionPlan;
import com.bralemex.modal.MealSchdule;
import com.bralemex.modal.OptionItem;
import com.bralemex.modal.OrdersModal;
import com.bralemex.modal.Orders.OrderRequestBody;
import com.bralemex.modal.Orders.Payment;
import com.bralemex.modal.Orders.Phone;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.SubscriptionOrders.SubscriptionsRequestBody;
import com.bralemex.modal.customMealPlan.CustomMealCustomer;
import com.bralemex.modal.customMealPlan.CustomMealDish;
import com.bralemex.modal.customMealPlan.CustomMealRequest;
import com.bralemex.modal.eventbus.EventBusUpdateDish;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.AppUtils;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.Constants;
import com.bralemex.utills.DateUtilsHelper;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.payfort.fort.android.sdk.base.FortSdk;
import com.payfort.fort.android.sdk.base.callbacks.FortCallBackManager;
import com.payfort.sdk.android.dependancies.base.FortInterfaces;
import com.payfort.sdk.android.dependancies.models.FortRequest;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checkout. Started with "from" = "r" by MyBasketActivity (the stored basket), "s" by
 * MyBasketSubscribeActivity (extra "categorySubscriptionPlan") and "custom_meals" by
 * ViewPlanActivity (extra "viewPlan"), each with "card_payment", "restaurant_name",
 * "restaurant_modal", "lat_long", "basket_price", "basket_total" and "customerCollect" ("d"
 * delivery, "c" collection). The user picks a saved address and phone and pays cash or with a saved
 * card (PayFort); the order goes to POST orders, POST subscriptions or POST custom_subscriptions.
 * A placed order is kept in ordersModalList and shown by the confirmation in MainActivity; a
 * subscription opens My Subscriptions.
 */
public class CompleteOrderActivity extends BaseDiloagActivity implements View.OnClickListener, CardInterace {

    /**
     * The order just placed; the confirmation fragments show element 0.
     */
    public static List<OrdersModal> ordersModalList = new ArrayList<>();

    /**
     * Given to the SDK's registerCallback; the SDK's result comes back through onActivityResult,
     * which passes it to fortCallback.
     */
    private static final int PAYFORT_REQUEST_CODE = 1010;
    /**
     * Request code for MapAddAddressActivity; onActivityResult reloads addresses only when that
     * screen also answers with result code 44.
     */
    private static final int ADD_ADDRESS_REQUEST_CODE = 44;
    /**
     * Request code for SelectCountryActivity; phones are reloaded only when that screen answers
     * with result code 55.
     */
    private static final int ADD_PHONE_REQUEST_CODE = 55;

    private ImageView ivBack;
    private TextView tvRestaurantName, tvPlanSummary, tvBasketItems, tvBasketPrice, tvDeliveryTitle,
            tvCollectionAddress, tvAddAddress, tvAddPhone, tvPlaceOrder;
    private RecyclerView rvOrderSummary, rvSavedCards;
    private RadioGroup rgAddresses, rgPhones, rgPayment;
    private RadioButton rbCard;
    private EditText edtSpecialRequest;
    /**
     * One dialog is reused for every message; tvErrorMessage holds its text, so a new message
     * replaces the old one.
     */
    private Dialog mMessageDialog;
    private TextView tvErrorMessage;

    /**
     * Built in onCreate for the saved language; every request below goes through it.
     */
    private ApiInterface apiInterface;
    /**
     * token already carries the "Bearer " prefix that each request's header takes as it is.
     */
    private String token, userID;
    /**
     * from picks the branch everywhere: "s" and "custom_meals" are tested by name, and placeOrder
     * sends any other value as a basket order. customerCollect is "d" or "c".
     */
    private String from, restaurantName, basketPrice, basketTotal, customerCollect;
    /**
     * Shows the card radio button and makes onCreate fetch the saved cards.
     */
    private boolean cardPayment;
    /**
     * A RestaurantModal for "r" and "custom_meals", a CategorySubscriptionPlan.RestaurantBean for
     * "s".
     */
    private Serializable restaurantModal;
    private LatLng mLatLng;
    /**
     * Read only when from is "s"; it is null for the other kinds.
     */
    private CategorySubscriptionPlan categorySubscriptionPlan;
    /**
     * Stays empty unless the intent sets "viewPlanData", so the summary and the custom-meal
     * request then have no meals.
     */
    private ArrayList<MealSchdule> viewPlanList = new ArrayList<>();

    /**
     * Each row here is also the tag of its radio button, which is how getChecked turns the checked
     * button back into a modal.
     */
    private final ArrayList<AddressPhoneModal> addressList = new ArrayList<>();
    private final ArrayList<AddressPhoneModal> phoneList = new ArrayList<>();
    /**
     * The adapter is built over this same list object, so getCards refills it in place and
     * notifies the adapter instead of replacing it.
     */
    private final ArrayList<CardModel> cardModelArrayList = new ArrayList<>();
    private CheckOutSavedCardsAdapter checkOutSavedCardsAdapter;
    /**
     * Set by the adapter through selectCard; null until a card is tapped, and isValid refuses card
     * payment while it is null.
     */
    private Card selectedCard;
    /**
     * Created in onCreate, before any activity result can arrive, because onActivityResult passes
     * every result to it.
     */
    private FortCallBackManager fortCallback = null;

    /**
     * The order matters: the extras are read before init because init uses cardPayment, and the
     * message dialog exists before any request can fail and show an error in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_order);

        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        token = "Bearer " + SharedPreferenceUtility.getInstance(this).getString("token1");
        userID = SharedPreferenceUtility.getInstance(this).getString("uid");
        fortCallback = FortCallBackManager.Factory.create();

        getDataFromIntent();
        init();
        initMessageDialog();
        setSummary();

        // Network is checked once here; without it no lists load, and the user can only retry
        // through place order, which checks again.
        if (NetworkRecognizer.isNetworkAvailable(this)) {
            // Collection orders need no address, so none are loaded.
            if (customerCollect.equalsIgnoreCase("d")) {
                getAddresses();
            }
            getPhones();
            if (cardPayment) {
                getCards();
            }
        } else {
            showNetworkDialog();
        }
    }

    /**
     * The cast of "viewPlan" is unchecked; the list must have been put in as an ArrayList of
     * MealSchdule.
     */
    @SuppressWarnings("unchecked")
    private void getDataFromIntent() {
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        cardPayment = intent.getBooleanExtra("card_payment", false);
        restaurantName = intent.getStringExtra("restaurant_name");
        // Its class differs by kind, so later code casts it only where the kind is known.
        restaurantModal = intent.getSerializableExtra("restaurant_modal");
        mLatLng = intent.getParcelableExtra("lat_long");
        // MyBasketActivity's price keeps a trailing space.
        basketPrice = intent.getStringExtra("basket_price").trim();
        basketTotal = intent.getStringExtra("basket_total");
        customerCollect = intent.getStringExtra("customerCollect");
        categorySubscriptionPlan = (CategorySubscriptionPlan) intent.getSerializableExtra("categorySubscriptionPlan");
        // "viewPlan" is read only when this flag is true, else viewPlanList keeps its empty
        // default.
        if (intent.getBooleanExtra("viewPlanData", false)) {
            viewPlanList = (ArrayList<MealSchdule>) intent.getSerializableExtra("viewPlan");
        }
    }

    private void init() {
        ivBack = findViewById(R.id.iv_back_complete_order);
        tvRestaurantName = findViewById(R.id.tv_complete_restaurant_name);
        rvOrderSummary = findViewById(R.id.rv_order_summary);
        tvPlanSummary = findViewById(R.id.tv_plan_summary);
        tvBasketItems = findViewById(R.id.tv_basket_items);
        tvBasketPrice = findViewById(R.id.tv_basket_price);
        tvDeliveryTitle = findViewById(R.id.tv_delivery_title);
        rgAddresses = findViewById(R.id.rg_addresses);
        tvCollectionAddress = findViewById(R.id.tv_collection_address);
        tvAddAddress = findViewById(R.id.tv_add_address);
        rgPhones = findViewById(R.id.rg_phones);
        tvAddPhone = findViewById(R.id.tv_add_phone);
        edtSpecialRequest = findViewById(R.id.edt_special_request);
        rgPayment = findViewById(R.id.rg_payment);
        rbCard = findViewById(R.id.rb_card);
        rvSavedCards = findViewById(R.id.rv_saved_cards);
        tvPlaceOrder = findViewById(R.id.tv_place_order);

        ivBack.setOnClickListener(this);
        tvAddAddress.setOnClickListener(this);
        tvAddPhone.setOnClickListener(this);
        tvPlaceOrder.setOnClickListener(this);

        // Card payment is offered only where the restaurant takes cards; the saved cards show
        // while it is chosen.
        rbCard.setVisibility(cardPayment ? View.VISIBLE : View.GONE);
        // Switching away from card hides the list, but selectedCard keeps its value; it only
        // matters while card is checked.
        rgPayment.setOnCheckedChangeListener((group, checkedId) ->
                rvSavedCards.setVisibility(checkedId == R.id.rb_card ? View.VISIBLE : View.GONE));
        rvSavedCards.setLayoutManager(new LinearLayoutManager(this));
        // The activity is the listener, so a tapped card lands in selectCard.
        checkOutSavedCardsAdapter = new CheckOutSavedCardsAdapter(this, cardModelArrayList);
        checkOutSavedCardsAdapter.setListener(this);
        rvSavedCards.setAdapter(checkOutSavedCardsAdapter);
    }

    /**
     * Fills the header, item lines, count and price, then switches the address block to collection
     * mode when needed.
     */
    private void setSummary() {
        tvRestaurantName.setText(restaurantName);
        if (from.equalsIgnoreCase("r")) {
            // The basket lines come from DetailRestaurantsActivity.preparedCartItemList, less the
            // lines taken down to 0 that the basket leaves there and counts for nothing.
            for (Iterator<CardItemModel> lines = DetailRestaurantsActivity.preparedCartItemList.iterator(); lines.hasNext(); ) {
                if (lines.next().getQtyPro() == 0) {
                    lines.remove();
                }
            }
            // The adapter is given only the context, not a list.
            rvOrderSummary.setLayoutManager(new LinearLayoutManager(this));
            rvOrderSummary.setAdapter(new OrderSummaryAdapter(this));
        } else {
            rvOrderSummary.setVisibility(View.GONE);
            tvPlanSummary.setVisibility(View.VISIBLE);
            // A subscription is always shown as one plan.
            if (from.equalsIgnoreCase("s")) {
                tvPlanSummary.setText("1x " + categorySubscriptionPlan.getName());
            } else {
                // One line per meal, as "quantity x name (date, slot)", separated by newlines; the
                // check on length keeps a newline off the first line.
                StringBuilder meals = new StringBuilder();
                for (MealSchdule mealSchdule : viewPlanList) {
                    if (meals.length() > 0) {
                        meals.append("\n");
                    }
                    meals.append(mealSchdule.getDishQuantity()).append("x ").append(mealSchdule.getName())
                            .append(" (").append(mealSchdule.getMealsDate()).append(", ").append(mealSchdule.getMealsTime()).append(")");
                }
                tvPlanSummary.setText(meals.toString());
            }
        }
        tvBasketItems.setText("Items: " + basketTotal);
        // The price is shown as passed in, followed by the currency code from AppUtils.
        tvBasketPrice.setText(basketPrice + " " + AppUtils.getCurrecny(this));

        // Collection needs no address: the order is picked up at the restaurant.
        if (customerCollect.equalsIgnoreCase("c")) {
            tvDeliveryTitle.setText(getResources().getString(R.string.collection_address));
            rgAddresses.setVisibility(View.GONE);
            tvAddAddress.setVisibility(View.GONE);
            tvCollectionAddress.setVisibility(View.VISIBLE);
            // For "s" the extra is a RestaurantBean, so no collection address text is set.
            if (restaurantModal instanceof RestaurantModal) {
                tvCollectionAddress.setText(((RestaurantModal) restaurantModal).getAddress());
            }
        }
    }

    /**
     * Back closes checkout; the two add links open screens whose results come to onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_complete_order:
                finish();
                break;
            case R.id.tv_add_address:
                startActivityForResult(new Intent(this, MapAddAddressActivity.class), ADD_ADDRESS_REQUEST_CODE);
                break;
            case R.id.tv_add_phone:
                startActivityForResult(new Intent(this, SelectCountryActivity.class), ADD_PHONE_REQUEST_CODE);
                break;
            case R.id.tv_place_order:
                // Nothing is sent unless isValid passes, so the builders below may assume a
                // checked phone and, for delivery, a checked address.
                if (isValid()) {
                    if (NetworkRecognizer.isNetworkAvailable(this)) {
                        // Card payment is two steps (SDK token, then the SDK charge); cash places
                        // the order at once with no card id or reference.
                        if (rbCard.isChecked()) {
                            getPayFortToken();
                        } else {
                            placeOrder(createPayment("cash", null, null));
                        }
                    } else {
                        showNetworkDialog();
                    }
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so the user sees one message at a time:
     * address, then phone, then card.
     */
    private boolean isValid() {
        if (customerCollect.equalsIgnoreCase("d") && getChecked(rgAddresses) == null) {
            showmDialog(getResources().getString(R.string.please_fil_the_address_filed));
            return false;
        }
        if (getChecked(rgPhones) == null) {
            showmDialog(getResources().getString(R.string.please_provide_contact_number));
            return false;
        }
        // A card is needed only when card payment is checked; cash ignores selectedCard.
        if (rbCard.isChecked() && selectedCard == null) {
            showmDialog("Please select a card.");
            return false;
        }
        return true;
    }

    /**
     * Called by CheckOutSavedCardsAdapter; the last tap wins.
     */
    @Override
    public void selectCard(Card card) {
        selectedCard = card;
    }

    /**
     * The superclass runs first and every result is then passed to fortCallback, whatever its
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The PayFort result reaches onTnxCallBack through the callback manager.
        fortCallback.onActivityResult(requestCode, resultCode, data);
        // A new address or phone was saved on the server: the lists are loaded again.
        if (requestCode == ADD_ADDRESS_REQUEST_CODE && resultCode == 44) {
            getAddresses();
        } else if (requestCode == ADD_PHONE_REQUEST_CODE && resultCode == 55) {
            getPhones();
        }
    }

    /**
     * One radio button per saved address or phone; the row at checkedIndex starts checked.
     */
    private void fillRadioGroup(RadioGroup radioGroup, List<AddressPhoneModal> list, int checkedIndex, boolean isPhone) {
        radioGroup.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            AddressPhoneModal item = list.get(i);
            RadioButton radioButton = new RadioButton(this);
            radioButton.setId(View.generateViewId());
            radioButton.setTag(item);
            if (isPhone) {
                radioButton.setText(item.getPhone());
            } else {
                radioButton.setText(item.getType() + ": " + item.getAptNo() + ", " + item.getAddress());
            }
            radioGroup.addView(radioButton);
            if (i == checkedIndex) {
                radioGroup.check(radioButton.getId());
            }
        }
    }

    /**
     * With nothing checked the id is View.NO_ID, findViewById then finds no view, and null is
     * returned, which isValid reads as no choice.
     */
    private AddressPhoneModal getChecked(RadioGroup radioGroup) {
        View view = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        return view == null ? null : (AddressPhoneModal) view.getTag();
    }

    /**
     * Addresses fill rgAddresses and may start on the address picked on Home.
     */
    private void getAddresses() {
        loadIntoGroup(apiInterface.getAddress(token, userID, SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")),
                "addresses", addressList, rgAddresses, false);
    }

    /**
     * Phones fill rgPhones; isPhone stops the Home address match, so the first phone starts
     * checked.
     */
    private void getPhones() {
        loadIntoGroup(apiInterface.getPhones(token, userID, SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")),
                "phones", phoneList, rgPhones, true);
    }

    /**
     * Loads the user's addresses or phones (the answer's array under key) into their radio group.
     * The address chosen on Home starts checked, else the first row.
     */
    private void loadIntoGroup(Call<ResponseBody> request, String key, List<AddressPhoneModal> list, RadioGroup radioGroup, boolean isPhone) {
        progressDialog.show();
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        // Cleared inside the try, so a body that fails to parse leaves the list
                        // empty and the radio group as it was.
                        list.clear();
                        JSONArray rows = new JSONObject(response.body().string()).getJSONArray(key);
                        // Example: Home picked id "a2" and the rows are a1, a2, a3, so
                        // checkedIndex becomes 1 and the second button starts checked. With no
                        // match it stays 0, the first row, and if ids repeat the last match wins.
                        int checkedIndex = 0;
                        for (int i = 0; i < rows.length(); i++) {
                            AddressPhoneModal modal = new Gson().fromJson(rows.getJSONObject(i).toString(), AddressPhoneModal.class);
                            if (!isPhone && ApplicationAkly.isSelectedDeliveryAddress != null && modal.getId() != null
                                    && modal.getId().equalsIgnoreCase(ApplicationAkly.isSelectedDeliveryAddress.getId())) {
                                checkedIndex = i;
                            }
                            list.add(modal);
                        }
                        fillRadioGroup(radioGroup, list, checkedIndex, isPhone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                    }
                } else {
                    showErrorBody(response);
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
     * Runs without the progress dialog; a failure only leaves the card list empty.
     */
    private void getCards() {
        apiInterface.getCardDetails(token, userID, SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.body() != null) {
                            try {
                                // The whole body is one CardModel ("cards"); the adapter shows
                                // the cards of the first model.
                                cardModelArrayList.clear();
                                cardModelArrayList.add(new Gson().fromJson(response.body().string(), CardModel.class));
                                checkOutSavedCardsAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showErrorBody(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * A card payment: a PayFort sdk token from the server, then the PayFort SDK charges the saved
     * card; the order is placed only when the SDK reports success.
     */
    private void getPayFortToken() {
        progressDialog.show();
        HashMap<String, String> queryMap = new HashMap<>();
        // The device id comes from the PayFort SDK and goes to the server as the deviceId query.
        queryMap.put("deviceId", FortSdk.getDeviceId(this));
        apiInterface.genratePayFortToken(token, queryMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        String fortToken = object.getJSONObject("data").getString("token");
                        FortRequest fortRequest = new FortRequest();
                        fortRequest.setRequestMap(collectRequestMap(fortToken));
                        // No SDK result page: success, cancel and failure go straight to
                        // onTnxCallBack.
                        fortRequest.setShowResponsePage(false);
                        FortSdk.getInstance().registerCallback(CompleteOrderActivity.this, fortRequest,
                                "https://checkout.payfort.com", PAYFORT_REQUEST_CODE, fortCallback, false, onTnxCallBack);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                } else {
                    showErrorBody(response);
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
     * PayFort takes the amount in the currency's minor unit: 45.50 QAR is "4550".
     */
    private Map<String, Object> collectRequestMap(String fortToken) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("amount", String.valueOf(Math.round(Double.valueOf(basketPrice) * 100)));
        requestMap.put("command", "PURCHASE");
        requestMap.put("currency", AppUtils.getCurrecny(this));
        requestMap.put("customer_email", LoginActivity.usersDataModal.getEmail());
        requestMap.put("language", "en");
        requestMap.put("merchant_reference", String.valueOf(UUID.randomUUID()));
        requestMap.put("sdk_token", fortToken);
        requestMap.put("token_name", selectedCard.getId());
        return requestMap;
    }

    /**
     * Only onSuccess leads to an order; on cancel the progress dialog closes and checkout stays as
     * it was.
     */
    public FortInterfaces.OnTnxProcessed onTnxCallBack = new FortInterfaces.OnTnxProcessed() {

        public void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
            progressDialog.dismiss();
        }

        public void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
            progressDialog.dismiss();
            // The merchant reference comes from the SDK's response and goes with the card id into
            // the order's payment.
            placeOrder(createPayment("card", selectedCard.getId(), (String) fortResponseMap.get("merchant_reference")));
        }

        public void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
            // The card was not charged: the order is not placed and the payment's message shows.
            progressDialog.dismiss();
            showmDialog(fortResponseMap.get("response_message").toString());
        }
    };

    /**
     * Sends the order to the create endpoint of its kind.
     */
    private void placeOrder(Payment payment) {
        Call<ResponseBody> call;
        try {
            if (from.equalsIgnoreCase("s")) {
                call = apiInterface.createSubscriptions(token, createSubscriptionsRequestBody(payment));
            } else if (from.equalsIgnoreCase("custom_meals")) {
                call = apiInterface.createCustomMealPlan(token, createCustomMealRequest(payment));
            } else {
                call = apiInterface.createOrders(token, createOrderRequestBody(payment));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        progressDialog.show();
        // On success the body is parsed and passed to orderPlaced; a parse failure only dismisses
        // the progress dialog.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        progressDialog.dismiss();
                        orderPlaced(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                } else {
                    showErrorBody(response);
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
     * An order ("orders", as GET orders/{id} answers) is shown by the confirmation in MainActivity
     * once the basket is emptied; a subscription opens My Subscriptions. Either goes over Home in a
     * new task, so the basket and restaurant screens close (their onDestroy resets the coupon).
     */
    private void orderPlaced(JSONObject jsonObject) throws Exception {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent nextIntent;
        if (from.equalsIgnoreCase("r")) {
            ordersModalList.clear();
            JSONArray ordersArray = jsonObject.getJSONArray("orders");
            for (int i = 0; i < ordersArray.length(); i++) {
                ordersModalList.add(new Gson().fromJson(ordersArray.getJSONObject(i).toString(), OrdersModal.class));
            }

            Constants.mStoreCartItemList.clear();
            DetailRestaurantsActivity.preparedCartItemList.clear();
            Constants.mStoredRestaurantModal = null;
            Constants.mStoreLatLng = null;
            Constants.storeDate = null;
            // -1 here resets the value along with the rest of the stored basket.
            Constants.maxMinuteReached = -1;
            EventBus.getDefault().post(new EventBusUpdateDish(true));

            nextIntent = new Intent(this, MainActivity.class);
            nextIntent.putExtra("whereTOGoFragment", MainActivity.ORDER_CONFIRMATION_NEW);
        } else {
            // My Subscriptions gets one image for a plan, or one per meal for a custom plan, in
            // the plan's order.
            ArrayList<String> imageList = new ArrayList<>();
            if (from.equalsIgnoreCase("s")) {
                imageList.add(categorySubscriptionPlan.getImage());
            } else {
                for (MealSchdule mealSchdule : viewPlanList) {
                    imageList.add(mealSchdule.getImage());
                }
            }
            nextIntent = new Intent(this, MySubscriptionsActivity.class);
            nextIntent.putExtra("imageList", imageList);
        }
        startActivities(new Intent[]{mainIntent, nextIntent});
        // Closes checkout; the cleared task leaves nothing behind it.
        finish();
    }

    /**
     * method "cash" or "card"; a card payment names the saved card and PayFort's merchant
     * reference.
     */
    private Payment createPayment(String method, String cardId, String merchantReference) {
        Payment payment = new Payment();
        payment.setMethod(method);
        payment.setCardId(cardId);
        payment.setMerchantReference(merchantReference);
        return payment;
    }

    /**
     * Relies on a checked phone, which isValid ensures before any order is built.
     */
    private Phone getCheckedPhone() {
        AddressPhoneModal phoneModal = getChecked(rgPhones);
        Phone phone = new Phone();
        phone.setDialCountry(phoneModal.getDialCountry());
        phone.setNumber(phoneModal.getPhone());
        return phone;
    }

    /**
     * The saved address to deliver to; null for collection.
     */
    private String getCheckedAddressId() {
        if (customerCollect.equalsIgnoreCase("c")) {
            return null;
        }
        return getChecked(rgAddresses).getId();
    }

    /**
     * POST orders: the basket lines (dish id, quantity, option ids, special request), delivery or
     * collection, the coupon applied in the basket, the customer's address and phone, and the
     * payment. Prices are the server's.
     */
    private OrderRequestBody createOrderRequestBody(Payment payment) {
        List<OrderRequestBody.Dish> dishes = new ArrayList<>();
        for (CardItemModel cardItemModel : DetailRestaurantsActivity.preparedCartItemList) {
            OrderRequestBody.Dish dish = new OrderRequestBody.Dish();
            dish.setId(cardItemModel.getDishesModal().getId());
            dish.setQuantity(cardItemModel.getQtyPro());
            List<String> options = new ArrayList<>();
            if (cardItemModel.getOptionList() != null) {
                for (OptionItem optionItem : cardItemModel.getOptionList()) {
                    options.add(optionItem.getId());
                }
            }
            dish.setOptions(options);
            dish.setSpecialRequests(cardItemModel.getSpecialRequest());
            dishes.add(dish);
        }

        OrderRequestBody orderRequestBody = new OrderRequestBody();
        orderRequestBody.setRestaurantId(((RestaurantModal) restaurantModal).getId());
        orderRequestBody.setDishes(dishes);
        // true only for "c", so "d" is sent as delivery.
        orderRequestBody.setCustomerCollect(customerCollect.equalsIgnoreCase("c"));
        // The code is sent only while the basket's applied flag is set.
        if (DetailRestaurantsActivity.couponApplied) {
            orderRequestBody.setCouponCode(DetailRestaurantsActivity.couponCode);
        }
        orderRequestBody.setSpecialRequests(edtSpecialRequest.getText().toString());
        orderRequestBody.setPayment(payment);
        orderRequestBody.setCustomer(getCheckedCustomer());
        return orderRequestBody;
    }

    /**
     * The checked delivery address and phone, as every create endpoint takes them.
     */
    private CustomMealCustomer getCheckedCustomer() {
        CustomMealCustomer customer = new CustomMealCustomer();
        customer.setAddressId(getCheckedAddressId());
        customer.setPhone(getCheckedPhone());
        return customer;
    }

    /**
     * POST subscriptions: the plan, the coupon applied in the plan basket, the customer's address
     * and phone, and the payment. The server starts it on the earliest date it can.
     */
    private SubscriptionsRequestBody createSubscriptionsRequestBody(Payment payment) {
        SubscriptionsRequestBody subscriptionsRequestBody = new SubscriptionsRequestBody();
        subscriptionsRequestBody.setSubscriptionPlanId(categorySubscriptionPlan.getId());
        if (MyBasketSubscribeActivity.couponAppliedSubsc) {
            subscriptionsRequestBody.setCouponCode(MyBasketSubscribeActivity.couponCodeSubsc);
        }
        subscriptionsRequestBody.setSpecialRequests(edtSpecialRequest.getText().toString());
        subscriptionsRequestBody.setPayment(payment);
        subscriptionsRequestBody.setCustomer(getCheckedCustomer());
        return subscriptionsRequestBody;
    }

    /**
     * POST custom_subscriptions: restaurantId is the custom-meal requestId; every meal of the plan
     * goes with its quantity, date (yyyy-MM-dd) and slot.
     */
    private CustomMealRequest createCustomMealRequest(Payment payment) throws ParseException {
        List<CustomMealDish> dishes = new ArrayList<>();
        for (MealSchdule mealSchdule : viewPlanList) {
            CustomMealDish customMealDish = new CustomMealDish();
            customMealDish.setId(mealSchdule.getId());
            customMealDish.setQuantity(mealSchdule.getDishQuantity());
            // The plan keeps its dates as SelectMealsActivity shows them.
            Date mealsDate = new SimpleDateFormat("EEE dd MMM yyyy", Locale.getDefault()).parse(mealSchdule.getMealsDate());
            customMealDish.setDate(DateUtilsHelper.convertDateYearFormat(mealsDate));
            customMealDish.setSlot(mealSchdule.getMealsTime());
            dishes.add(customMealDish);
        }

        CustomMealRequest customMealRequest = new CustomMealRequest();
        customMealRequest.setRestaurantId(((RestaurantModal) restaurantModal).getId());
        customMealRequest.setSpecialRequests(edtSpecialRequest.getText().toString());
        customMealRequest.setPayment(payment);
        customMealRequest.setCustomer(getCheckedCustomer());
        customMealRequest.setDishes(dishes);
        return customMealRequest;
    }

    /**
     * Error answers carry meta.message.
     */
    private void showErrorBody(Response<ResponseBody> response) {
        try {
            JSONObject jsonObject = new JSONObject(response.errorBody().string());
            Log.d("error_complete_order", "" + jsonObject);
            showmDialog(jsonObject.getJSONObject("meta").getString("message"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            progressDialog.dismiss();
        }
    }

    /**
     * nwDialog comes from BaseDiloagActivity; the isShowing check keeps a second blur task from
     * running over one already shown.
     */
    private void showNetworkDialog() {
        if (!nwDialog.isShowing()) {
            new BlurAsyncTask(nwDialog, this, true).execute();
        }
    }

    /**
     * Not cancelable, so only the OK button closes it; it fills the screen over a transparent
     * background.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.setContentView(R.layout.login_error_dialog);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        RelativeLayout rlDialogOk = mMessageDialog.findViewById(R.id.rl_dialog_ok);
        tvErrorMessage = mMessageDialog.findViewById(R.id.tv_error_message);
        rlDialogOk.setOnClickListener(v -> mMessageDialog.dismiss());
    }

    /**
     * The text is set even if the dialog is already up, so a newer message replaces the shown one.
     * A finishing activity shows no dialog.
     */
    private void showmDialog(String message) {
        tvErrorMessage.setText(message);
        if (!isFinishing() && !mMessageDialog.isShowing()) {
            new BlurAsyncTask(mMessageDialog, this, true).execute();
        }
    }
}
