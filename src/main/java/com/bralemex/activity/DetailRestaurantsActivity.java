/*
 * Shows one restaurant's menu, reviews and info in three lists the user switches between, and
 * builds a basket before opening MyBasketActivity. With no "from" extra, the adapters are built at
 * once and dishes, reviews, info and opening hours are requested. With "from" equal to "splash",
 * only the details are requested first; their callback builds the restaurant and starts the other
 * requests, and each of those creates its adapter if it is missing. Dish responses fill master,
 * search and working lists, which filter, sort and search turn into sectioned rows. Basket lines
 * live in a static list that is copied into Constants and tied to one restaurant.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.activity.RestaurantDetails.DishDetailDescriptionActivity;
import com.bralemex.adapters.InfoAdapter;
import com.bralemex.adapters.MenuRestaurantAdapter;
import com.bralemex.adapters.ReviewAdapter;
import com.bralemex.interfaces.DishItemAddListener;
import com.bralemex.interfaces.DishItemClickListener;
import com.bralemex.interfaces.HeadetItemClickListener;
import com.bralemex.interfaces.InfoItemClickListener;
import com.bralemex.interfaces.ItemHeaderListener;
import com.bralemex.interfaces.ReviewItemListener;
import com.bralemex.interfaces.SectionInfo;
import com.bralemex.interfaces.SectionMenu;
import com.bralemex.interfaces.SectionReview;
import com.bralemex.modal.CardItemModel;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.InfoCustomHeader;
import com.bralemex.modal.InfoRestaurantLatLong;
import com.bralemex.modal.MenuCustomHeader;
import com.bralemex.modal.OpeningHour;
import com.bralemex.modal.OptionItem;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.ReviewCustomHeader;
import com.bralemex.modal.ReviewModal;
import com.bralemex.modal.SectionInfoHeader;
import com.bralemex.modal.SectionInfoItem;
import com.bralemex.modal.SectionMenuHeader;
import com.bralemex.modal.SectionMenuItem;
import com.bralemex.modal.SectionReviewHeader;
import com.bralemex.modal.SectionReviewItem;
import com.bralemex.modal.eventbus.EventBusUpdateDish;
import com.bralemex.modal.eventbus.RefreshCartCount;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.AppUtils;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.Constants;
import com.bralemex.utills.DateUtilsHelper;
import com.bralemex.utills.SharedPreferenceUtility;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.shuhart.stickyheader.StickyHeaderItemDecorator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The menu, review and info adapters receive this activity as their listeners. Switching between
 * the three lists is driven by the index values those adapters pass to its callbacks.
 */
public class DetailRestaurantsActivity extends BaseDiloagActivity implements View.OnClickListener, HeadetItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, DishItemClickListener, ReviewItemListener, InfoItemClickListener, DishItemAddListener, ItemHeaderListener {
    public static List<CardItemModel> preparedCart;
    /**
     * Basket lines for the restaurant on screen. The field is public and static, so it outlives
     * one instance. onCreate replaces it with a new list and refills it from
     * Constants.mStoreCartItemList only when the stored cart belongs to the same restaurant.
     */
    public static List<CardItemModel> preparedCartItemList = new ArrayList<>();
    /**
     * Set to -1 after a search with matches, after opening the filter screen and after a menu
     * reset. Set to 0 after a search that matched nothing.
     */
    public static int searchCount = -1;
    /**
     * Coupon state kept as statics across screens. onDestroy resets these five fields, so the next
     * restaurant screen starts without a coupon.
     */
    public static double couponAmount = 0;
    public static String couponType = "";
    public static String couponCode = "";
    public static boolean couponApplied = false, couponCalculated = false;
    /**
     * Dish-type names used as menu sections. Every menu rebuild clears and refills it, and
     * getHeader returns this same list object.
     */
    public static List<String> headerList = new ArrayList<>();
    /**
     * Cleared together with the carts when the user accepts switching restaurants in
     * initAddNewItemDialog.
     */
    public List<CardItemModel> thingsToBeAdd = new ArrayList<>();
    public List<CardItemModel> thingsToBeRemove = new ArrayList<>();
    /**
     * Scratch value for updateBottomBar that holds one basket line's cost at a time inside its
     * loop.
     */
    double totalAmount = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvHeader, tvPrice, tvBucketValue, tvMenu, tvCheckOut;
    private ImageView imvBack, imv_filter, imv_sort;
    private RecyclerView recylReview, recylInfo, recylDishHeader, recycleViewDishes;
    private CardView cardviewBottom, cardViewSnackBar;
    private View viewShadow;
    private MenuRestaurantAdapter menuadapter;

    private ReviewAdapter reviewAdapter;
    private InfoAdapter infoAdapter;
    private Dialog mMessageDialog;
    private TextView tvErrorMessage;
    private RelativeLayout rl_dish_desc, rlErrorDialogOk;
    private ProgressDialog mprogressDialog;
    private PopupWindow popupWindow;
    private Dialog mDialog;
    private ApiInterface apiInterface;
    /**
     * Working list the menu is built from; filter, sort, search and reset all change it.
     * disheslistMain keeps the full server list for restoring and filtering, and dishesForSearch
     * is the full list searched by name. All three hold the same DishesModal objects.
     */
    private List<DishesModal> disheslist = new ArrayList<>();
    private List<DishesModal> dishesForSearch = new ArrayList<>();
    /**
     * Matches from the latest non-empty name search. It is cleared and refilled on each such
     * search.
     */
    public List<DishesModal> dishesListSearchResult = new ArrayList<>();
    private List<DishesModal> disheslistMain = new ArrayList<>();
    /**
     * Distinct dish-type, meal-type and cuisine names from the last dish response. LinkedHashSet
     * keeps first-seen order, which fixes the section order in setAdapterData and the group
     * contents passed to the filter screen.
     */
    private LinkedHashSet<String> dishTypeHashSet = new LinkedHashSet<>();
    private LinkedHashSet<String> mealTypeHashSet = new LinkedHashSet<>();
    private LinkedHashSet<String> cusinesHashSet = new LinkedHashSet<>();
    /**
     * Basket total last computed by updateBottomBar. Check-out compares it with the restaurant's
     * minimum order value, so it must be current before the check-out tap is handled.
     */
    double totalSum = 0;
    private RestaurantModal restaurantModal;
    /**
     * Restaurant detail and location from getDishInfoData, passed into the info rows. It starts as
     * an empty object so info rows can be built before the response arrives.
     */
    private InfoRestaurantLatLong infoRestaurantModal = new InfoRestaurantLatLong();
    private List<ReviewModal> reviewlist = new ArrayList<>();
    /**
     * Opening times from getOpeningHourData. The same list object is handed to the info rows and
     * refilled in place.
     */
    private List<OpeningHour> mOpeningHourList = new ArrayList<>();
    private int totalPrice = 0, ItemQuantity = 0, totalDishes = 0;
    String country_currency = "";
    String restid = "", restName = "";
    private LinearLayoutManager linearLayoutManager;
    /**
     * Location from the lat_long extra, forwarded to MyBasketActivity at check-out.
     */
    private LatLng mLatLng;
    /**
     * Scroller that snaps a target row to the top; clickHeaderItem uses it to jump to a section.
     */
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * Value of the "from" extra. Null means a normal entry with its own setup and requests;
     * "splash" means the restaurant details are loaded first by id.
     */
    private String splashFrom = "";
    /**
     * When the opening intent asks for it, the added-to-basket snackbar is shown once the dishes
     * load.
     */
    private boolean showToast = false;
    /**
     * Static flag, set true in onStart and false in onStop. Dialogs are only started while it is
     * true, so none opens over a stopped screen.
     */
    private static boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishes_list);
        // A fresh list each time, so lines from a previous restaurant screen do not carry over.
        // The matching stored cart is copied in below.
        preparedCartItemList = new ArrayList<>();
        try {
            showToast = getIntent().getBooleanExtra("showToast", false);
            // The restaurant model is published to Constants first, because addItemInCart and the
            // cart-switch dialog copy Constants.mCurrentRestaurantModal into the stored
            // restaurant.
            Constants.mCurrentRestaurantModal = (RestaurantModal) getIntent().getSerializableExtra("modal");
            if (Constants.mCurrentRestaurantModal != null) {
                restaurantModal = Constants.mCurrentRestaurantModal;

            }
            // Constants.mCurrentLatLng must be set here, because getDishInfoData reads its
            // latitude and longitude directly.
            Constants.mCurrentLatLng = getIntent().getParcelableExtra("lat_long");
            mLatLng = getIntent().getParcelableExtra("lat_long");

            // The stored cart is restored only when it is non-empty and its restaurant id matches,
            // ignoring case, the current model's id or, with no model, the restaurant_id extra.
            // For example, a cart stored for restaurant A is left out when restaurant B is opened,
            // and the bottom bar starts at zero.
            if (Constants.mStoreCartItemList != null && !Constants.mStoreCartItemList.isEmpty() && Constants.mStoredRestaurantModal != null &&
                    Constants.mStoredRestaurantModal.getId().equalsIgnoreCase(Constants.mCurrentRestaurantModal != null ? Constants.mCurrentRestaurantModal.getId() : getIntent().getStringExtra("restaurant_id"))) {
                preparedCartItemList.clear();
                preparedCartItemList.addAll(Constants.mStoreCartItemList);
            }
        } catch (Exception ee) {
            String a = ee.toString();
            System.out.println(a);
        }
        // Views must be bound before the request and adapter code below, which writes to them.
        init();

        try {
            if (getIntent() != null) {
                String strVal = getIntent().getStringExtra("from");
                splashFrom = getIntent().getStringExtra("from");
                // The id extra is used only when no model was passed; a model's id and brand take
                // priority.
                restid = getIntent().getStringExtra("restaurant_id");
                if (restaurantModal != null) {
                    restid = restaurantModal.getId();
                    restName = restaurantModal.getBrand();
                }
                // Splash path: the restaurant details are fetched first, and their callback builds
                // restaurantModal and starts the dish, review and opening-hour requests.
                if (splashFrom != null && splashFrom.equalsIgnoreCase("splash")) {
                    getDishInfoData(restid, true);
                }
            }
        } catch (Exception exception) {

        }

        initMessageDialog();

        // Adapters are built up front only for a normal entry. On the splash path, each response
        // creates its own adapter while it is still null.
        if (splashFrom == null) {
            setData();
            setInfoData();
            setReviewData();
        }


        // Starts the data requests after the adapters exist, so their callbacks have adapters to
        // fill.
        initData();
    }

    /**
     * Binds views and click handlers and creates the API client with the language stored under
     * KEY_LANGUAGE; most requests also send that language.
     */
    private void init() {
        mprogressDialog = new ProgressDialog(DetailRestaurantsActivity.this);
        mprogressDialog.setMessage(getResources().getString(R.string.loading_dishes_));
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(DetailRestaurantsActivity.this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        imvBack = (ImageView) findViewById(R.id.imv_back);
        tvHeader = (TextView) findViewById(R.id.tv_header);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvBucketValue = (TextView) findViewById(R.id.tv_bucket_value);

        recycleViewDishes = (RecyclerView) findViewById(R.id.recyl_dishes);
        cardviewBottom = (CardView) findViewById(R.id.cardview_bottom);
        viewShadow = (View) findViewById(R.id.view_shadow);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_menudish);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        recylReview = (RecyclerView) findViewById(R.id.recyl_review);
        recylInfo = (RecyclerView) findViewById(R.id.recyl_info);
        rl_dish_desc = (RelativeLayout) findViewById(R.id.rl_dish_desc);
        tvCheckOut = (TextView) findViewById(R.id.tv_check_out_dishes);
        imv_filter = (ImageView) findViewById(R.id.imv_filter);
        imv_sort = (ImageView) findViewById(R.id.imv_sort);
        imv_filter.setOnClickListener(this);
        imv_sort.setOnClickListener(this);

        imvBack.setOnClickListener(this);
        tvCheckOut.setOnClickListener(this);
    }

    /**
     * Fires the dish, review, info and opening-hour requests on a normal entry, guarded by the
     * dish or review list still being empty. The header shows restName until the details response
     * replaces it with the brand.
     */
    private void initData() {
        try {
            if (disheslist.size() == 0) {
                tvHeader.setText(restName);
                if (splashFrom == null)
                    getRestaurantDishes(restid, false);

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            if (reviewlist.size() == 0) {
                tvHeader.setText(restName);
                if (splashFrom == null)
                    getRestaurantReviews(restid, false);

            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            if (reviewlist.size() == 0) {
                tvHeader.setText(restName);
                if (splashFrom == null) {
                    getDishInfoData(restid, false);
                    getOpeningHourData(restid, false);
                }

            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Creates the menu adapter with this activity as every listener and attaches a
     * StickyHeaderItemDecorator built over it. linearLayoutManager and smoothScroller are only set
     * here, so clickHeaderItem depends on this having run.
     */
    private void setData() {
        linearLayoutManager = new LinearLayoutManager(this);
        recycleViewDishes.setLayoutManager(linearLayoutManager);
        menuadapter = new MenuRestaurantAdapter(this, this, this, this, restaurantModal, this, restid, restName);
        recycleViewDishes.setAdapter(menuadapter);
        StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(menuadapter);
        decorator.attachToRecyclerView(recycleViewDishes);

        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START puts the target row at the top of the list rather than at the
                // nearest edge.
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }

    /**
     * The review list gets its own layout manager and decorator; setReviewsAdapterData fills its
     * rows later.
     */
    private void setReviewData() {
        reviewAdapter = new ReviewAdapter(this, this, restaurantModal);
        recylReview.setLayoutManager(new LinearLayoutManager(this));
        recylReview.setAdapter(reviewAdapter);
        StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(reviewAdapter);
        decorator.attachToRecyclerView(recylReview);
    }

    /**
     * Sets up the info list. setInfoAdapterData fills its rows once the details or the opening
     * hours arrive.
     */
    private void setInfoData() {
        infoAdapter = new InfoAdapter(this, this, this, restaurantModal);
        recylInfo.setLayoutManager(new LinearLayoutManager(this));
        recylInfo.setAdapter(infoAdapter);
        StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(infoAdapter);
        decorator.attachToRecyclerView(recylInfo);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back:
                finish();
                break;
            case R.id.tv_check_out_dishes:
                // Disabled at once so repeated taps do nothing. It is enabled again before the
                // basket opens, or when the OK button of the dialog shown is pressed.
                tvCheckOut.setEnabled(false);

                // Counts units, not lines: two lines with quantities 2 and 1 give 3.
                int totalCount=0;
                for (CardItemModel model : preparedCartItemList) {
                    totalCount = totalCount + model.getQtyPro();
                }
                if (totalCount>0){
                    // The basket total must strictly exceed the minimum. With a minimum of 10.00,
                    // a total of exactly 10.00 still shows the dialog.
                    if (totalSum>restaurantModal.getMinOrderValue()){
                        tvCheckOut.setEnabled(true);
                        Intent intent1 = new Intent(DetailRestaurantsActivity.this, MyBasketActivity.class);
                        intent1.putExtra("restaurant_model", restaurantModal).putExtra("lat_long",mLatLng);
                        intent1.putExtra("country_currency", country_currency);
                        // The view named nameRestaurant, the header title, is the shared element
                        // of the transition into the basket screen.
                        startActivity(intent1, ActivityOptionsCompat.makeSceneTransitionAnimation(DetailRestaurantsActivity.this, tvHeader, "nameRestaurant").toBundle());

                    }else {
                        final Dialog nwDialogs = new Dialog(DetailRestaurantsActivity.this);
                        nwDialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        nwDialogs.getWindow().setBackgroundDrawable(new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));
                        nwDialogs.setCancelable(false);
                        nwDialogs.setContentView(R.layout.network_dialog);
                        RelativeLayout btn_netOkay = (RelativeLayout) nwDialogs.findViewById(R.id.rl_dialog_netok);
                        TextView textView = (TextView) nwDialogs.findViewById(R.id.tv_net_message);
                        // Formats the minimum with two decimals in the default locale, followed by
                        // the restaurant currency; for example, 10 becomes 10.00 and then the
                        // currency.
                        String amount= String.format("%.2f", restaurantModal.getMinOrderValue())+" "+restaurantModal.getCurrency();
                        textView.setText(getResources().getString(R.string.please_exceed_the_minimum_order_value)+" "+amount);
                        btn_netOkay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tvCheckOut.setEnabled(true);
                                if (nwDialogs.isShowing()) {
                                    nwDialogs.dismiss();
                                }
                            }
                        });
                        // The dialog is started through BlurAsyncTask, and only while the activity
                        // is in the foreground.
                        if (!nwDialogs.isShowing() && isActive) {
                            new BlurAsyncTask(nwDialogs, DetailRestaurantsActivity.this, isActive).execute();
                        }
                        break;

                    }
                }else {
                    // Empty basket: the same dialog layout is used, with a fixed message instead.
                    final Dialog nwDialogs = new Dialog(DetailRestaurantsActivity.this);
                    nwDialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    nwDialogs.getWindow().setBackgroundDrawable(new ColorDrawable(
                            android.graphics.Color.TRANSPARENT));
                    nwDialogs.setCancelable(false);
                    nwDialogs.setContentView(R.layout.network_dialog);
                    RelativeLayout btn_netOkay = (RelativeLayout) nwDialogs.findViewById(R.id.rl_dialog_netok);
                    TextView textView = (TextView) nwDialogs.findViewById(R.id.tv_net_message);
                    String amount= "Please Select Dish";
                    textView.setText(amount);
                    btn_netOkay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tvCheckOut.setEnabled(true);
                            if (nwDialogs.isShowing()) {
                                nwDialogs.dismiss();
                            }
                        }
                    });
                    if (!nwDialogs.isShowing() && isActive) {
                        new BlurAsyncTask(nwDialogs, DetailRestaurantsActivity.this, isActive).execute();
                    }
                    break;
                }


                break;

            case R.id.imv_filter:
                // Opens the filter screen. searchCount returns to -1 because the filter result
                // replaces any search.
                setFilterMenuData();
                searchCount = -1;

                break;

            case R.id.imv_sort:
                Intent intentSort = new Intent(DetailRestaurantsActivity.this,
                        SortMenuActivity.class);
                // Request 121. onActivityResult sorts only when the sort screen returns result
                // code 123 with a sort_type.
                intentSort.putExtra("oldUIShort", true);
                startActivityForResult(intentSort, 121);
                break;


            // OK button of the shared message dialog from initMessageDialog. It also re-enables
            // check-out.
            case R.id.rl_error_dialog_ok:
                tvCheckOut.setEnabled(true);
                if (mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();

                }
                break;


        }
    }

    /**
     * Fetches the menu and rebuilds every dish collection from it. isFromSwipe is passed to
     * setAdapterData, so a pull-to-refresh leaves the bottom bar's visibility alone. A successful
     * response always ends with the view-dishes analytics event; every outcome hides the progress
     * dialog and the refresh spinner.
     */
    private void getRestaurantDishes(String resid, boolean isFromSwipe) {

        mprogressDialog.show();
        String tokenBearer = SharedPreferenceUtility.getInstance(this).getString("token1");
        // The token saved under token1 is sent as a Bearer header, and currency and language come
        // from app settings.
        final Call<ResponseBody> dishes = apiInterface.getByRestaurantDishes(resid, "Bearer " + tokenBearer, "1", "10", AppUtils.getCurrecny(this), "1", "1",
                SharedPreferenceUtility.getInstance(DetailRestaurantsActivity.this).getString("KEY_LANGUAGE"));
        dishes.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {

                    try {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        String strResponse = response.body().string();
                        JSONObject jsonResp = new JSONObject(strResponse);
                        Log.d("restau_response", "" + jsonResp);
                        JSONObject jsonObjectMeta = jsonResp.getJSONObject("meta");
                        String requestId = jsonObjectMeta.getString("requestId");
                        String currency = jsonObjectMeta.getString("currency");
                        JSONArray jarrayDishes = jsonResp.getJSONArray("dishes");
                        // All six collections are cleared before parsing. A response that fails
                        // part way therefore leaves only the dishes parsed before the failure.
                        disheslist.clear();
                        disheslistMain.clear();
                        dishesForSearch.clear();
                        dishTypeHashSet.clear();
                        cusinesHashSet.clear();
                        mealTypeHashSet.clear();
                        if (jarrayDishes.length() > 0) {
                            totalDishes = jarrayDishes.length();
                            for (int i = 0; i < jarrayDishes.length(); i++) {
                                JSONObject jobjDishes = jarrayDishes.getJSONObject(i);
                                Gson gson = new Gson();
                                // One DishesModal instance goes into all three lists, so a change
                                // to a dish object shows in each of them.
                                DishesModal dishesModal = gson.fromJson(jobjDishes.toString(), DishesModal.class);
                                disheslist.add(dishesModal);
                                disheslistMain.add(dishesModal);
                                dishesForSearch.add(dishesModal);
                                // type, mealType and cuisine must each be an object with a name. A
                                // missing one throws and stops parsing at that dish.
                                JSONObject dishTypeJson = jobjDishes.getJSONObject("type");
                                String dishType = dishTypeJson.getString("name");
                                dishTypeHashSet.add(dishType);
                                JSONObject mealTypeJson = jobjDishes.getJSONObject("mealType");
                                String mealType = mealTypeJson.getString("name");
                                mealTypeHashSet.add(mealType);
                                JSONObject cusinesTypeJson = jobjDishes.getJSONObject("cuisine");
                                String CusineType = cusinesTypeJson.getString("name");
                                cusinesHashSet.add(CusineType);
                            }

                            // Splash path: the menu adapter is created here, on the first
                            // non-empty response.
                            if (splashFrom != null && splashFrom.equalsIgnoreCase("splash") && menuadapter == null) {
                                setData();
                            }

                            setAdapterData(isFromSwipe);

                            menuadapter.notifyDataSetChanged();

                            // Shows the totalSum that updateBottomBar last computed.
                            // country_currency is then taken from the first dish and used by later
                            // bottom-bar updates.
                            tvPrice.setText(String.format("%.2f", totalSum) + " " + currency);
                            country_currency = disheslist.get(0).getCurrency();

                            // Filter selections are reset because the dish set they refer to has
                            // just been replaced.
                            FilterMenuActivity.itemMainStateArrayForMenu = new SparseBooleanArray();

                            if (showToast) {
                                showSnakeBar();
                            }
                        } else if (menuadapter != null) {
                            // Empty menu: the rows are rebuilt so the list shows only the top
                            // header. This needs an adapter from an earlier setup.
                            setAdapterData(isFromSwipe);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        // Runs in finally, so the event is logged whether parsing succeeded or
                        // not.
                        ViewRestaurantDishesEvent();
                        mprogressDialog.dismiss();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                } else {
                    // The error body's meta is parsed and logged; nothing is shown to the user.
                    try {
                        String strErrorResponse = response.errorBody().string();
                        JSONObject jsonErrorResp = new JSONObject(strErrorResponse);
                        Log.d("error_dishes", "" + jsonErrorResp);
                        JSONObject jsonObjectMetaError = jsonErrorResp.getJSONObject("meta");
                        String category = jsonObjectMetaError.getString("errorCategory");
                        String message = jsonObjectMetaError.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        mprogressDialog.dismiss();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                    }


                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                mprogressDialog.dismiss();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * Rebuilds the menu rows from disheslist: one top header, then, for each dish type in
     * first-seen order, a section header followed by that type's dishes. Dishes whose type matches
     * no name in dishTypeHashSet are left out. With isRefresh false, the bottom bar is shown when
     * there are dishes and hidden when there are none.
     */
    private void setAdapterData(boolean isRefresh) {
        ArrayList<String> dishesChioce = new ArrayList<>();
        if (dishTypeHashSet.size() > 0) {
            dishesChioce.addAll(dishTypeHashSet);
        }
        DishesModal dishesModal = new DishesModal();
        // Double-brace initialisation: an anonymous ArrayList subclass whose initializer adds the
        // rows, so the adapter gets a new list rather than one edited in place.
        menuadapter.items = new ArrayList<SectionMenu>() {{
            add(new MenuCustomHeader());

            if (disheslist.size() > 0) {
                if (!isRefresh) {
                    cardviewBottom.setVisibility(View.VISIBLE);
                    viewShadow.setVisibility(View.VISIBLE);
                }

                int sectionIndex = 1;
                for (int k = 0; k < dishesChioce.size(); k++) {
                    add(new SectionMenuHeader(sectionIndex, dishesChioce.get(k), dishesModal));
                    // all items of a section share the header's index
                    int nextIndex = sectionIndex;
                    for (int i = 0; i < disheslist.size(); i++) {
                        DishesModal modal = disheslist.get(i);
                        if (dishesChioce.get(k).equalsIgnoreCase(modal.getType().getName())) {
                            add(new SectionMenuItem(sectionIndex, modal.getName(), modal));
                            nextIndex++;
                        }
                    }
                    // Section indexes leave room for the section's items. Type A with 2 dishes and
                    // type B with 1 give header A index 1 and nextIndex 3, so header B gets 4 and
                    // a third header would get 6.
                    sectionIndex = nextIndex + 1;

                }
            } else {
                if (!isRefresh) {
                    cardviewBottom.setVisibility(View.GONE);
                    viewShadow.setVisibility(View.GONE);
                }

            }

        }};

        // headerList follows dishTypeHashSet even when disheslist is filtered or empty.
        headerList.clear();
        headerList.addAll(dishTypeHashSet);

        menuadapter.notifyDataSetChanged();
    }

    /**
     * Shows a filter result: the old working list is cleared, and disheslist then refers to the
     * list from the filter screen. Sections come from the types in that list, collected in a
     * HashSet, so their order is the set's iteration order rather than server order. headerList
     * receives the same names.
     */
    private void filterDataSet(List<DishesModal> disheslist1) {
        disheslist.clear();
        disheslist = disheslist1;

        Set<String> set = new HashSet<>();
        for (int i = 0; i < disheslist1.size(); i++) {
            DishesModal modal = disheslist1.get(i);
            set.add(modal.getType().getName());
        }
        ArrayList<String> dishesChioce = new ArrayList<>();
        dishesChioce.addAll(set);
        DishesModal dishesModal = new DishesModal();

        menuadapter.items = new ArrayList<SectionMenu>() {{
            add(new MenuCustomHeader());

            int sectionIndex = 1;
            for (int k = 0; k < dishesChioce.size(); k++) {
                add(new SectionMenuHeader(sectionIndex, dishesChioce.get(k), dishesModal));
                int nextIndex = sectionIndex;
                for (int i = 0; i < disheslist.size(); i++) {
                    DishesModal modal = disheslist.get(i);
                    if (dishesChioce.get(k).equalsIgnoreCase(modal.getType().getName())) {
                        add(new SectionMenuItem(sectionIndex, modal.getName(), modal));
                        nextIndex++;
                    }

                }
                sectionIndex = nextIndex + 1;
            }

        }};

        headerList.clear();
        headerList.addAll(set);
        menuadapter.notifyDataSetChanged();
    }


    //implementation of headeritemintrerface
    @Override
    public void onHeaderClick(int index) {

        // Index values from the menu header: 2 shows reviews, 3 shows info, 5 restores the full
        // menu and 6 reloads the dishes from the server. Any other value does nothing.
        if (index != 2 && index != 3 && index != 5

        ) {
            if (index == 6) {
                // A reload also drops the filter selections and runs only online. Offline, the
                // network dialog is started if the activity is active.
                FilterMenuActivity.itemMainStateArrayForMenu = new SparseBooleanArray();

                if (NetworkRecognizer.isNetworkAvailable(this)) {
                    getRestaurantDishes(restid, false);
                } else {
                    if (!nwDialog.isShowing() && isActive) {
                        new BlurAsyncTask(nwDialog, this, isActive).execute();
                    }
                }
            }
        } else if (index == 5) {
            // Restores the full list from disheslistMain and ends any search.
            searchCount = -1;
            disheslist.clear();
            disheslist.addAll(disheslistMain);
            setAdapterData(false);
        } else if (index == 3) {


            // All three lists scroll to the top before the switch, so a tab always opens at its
            // start.
            recylInfo.scrollToPosition(0);
            recylReview.scrollToPosition(0);
            recycleViewDishes.scrollToPosition(0);

            recycleViewDishes.setVisibility(View.GONE);
            cardviewBottom.setVisibility(View.GONE);
            viewShadow.setVisibility(View.GONE);
            recylReview.setVisibility(View.GONE);
            recylInfo.setVisibility(View.VISIBLE);
            // The info adapter is set again before notifying, which makes the list bind its rows
            // afresh.
            recylInfo.setAdapter(infoAdapter);
            infoAdapter.notifyDataSetChanged();
            imv_filter.setVisibility(View.GONE);
            imv_sort.setVisibility(View.GONE);
        } else if (index == 2) {
            recylInfo.scrollToPosition(0);
            recylReview.scrollToPosition(0);
            recycleViewDishes.scrollToPosition(0);
            recylReview.setVisibility(View.VISIBLE);
            recycleViewDishes.setVisibility(View.GONE);
            cardviewBottom.setVisibility(View.GONE);
            viewShadow.setVisibility(View.GONE);
            recylInfo.setVisibility(View.GONE);
            imv_filter.setVisibility(View.GONE);
            imv_sort.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one flat list for the filter screen: a group label followed by its names, for
     * cuisines, meal types and dish types in that order, skipping empty groups. For example,
     * cuisines {Thai} and dish types {Soup, Main} with no meal types give [cuisines label, Thai,
     * dish types label, Soup, Main]. The full menu is sent as well, so filtering starts from all
     * dishes.
     */
    private void setFilterMenuData() {
        ArrayList<String> filterList = new ArrayList<>();
        if (cusinesHashSet.size() > 0) {
            filterList.add(getResources().getString(R.string.cusines));
            filterList.addAll(cusinesHashSet);
        }
        if (mealTypeHashSet.size() > 0) {
            filterList.add(getResources().getString(R.string.meal_types));
            filterList.addAll(mealTypeHashSet);
        }

        if (dishTypeHashSet.size() > 0) {
            filterList.add(getResources().getString(R.string.dish_types));
            filterList.addAll(dishTypeHashSet);
        }
        Intent intent = new Intent(this, FilterMenuActivity.class);
        intent.putExtra("menu_filter_list", filterList).putExtra("menuDishes_list", (Serializable) disheslistMain);
        startActivityForResult(intent, 14);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the option-selection screen started by addItemInCart; its request for a snackbar
        // is honoured here.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (Boolean.valueOf(data.getBooleanExtra("showToast", false))) {
                showSnakeBar();
            }

        }

        // Sort result: only result code 123 with a non-empty sort_type is applied.
        if (requestCode == 121) {
            if (resultCode == 123) {
                String sortType = data.getStringExtra("sort_type");
                if (sortType != null && !sortType.equalsIgnoreCase("")) {
                    sortList(sortType);
                }
            }
        } else if (requestCode == 14) {
            // Filter result code 141 has three cases. An empty list with clear set to "clear"
            // restores the full menu. A non-empty list is shown as the filter result. Any other
            // empty list empties the menu down to its top header.
            if (resultCode == 141) {
                ArrayList<DishesModal> filterList = new ArrayList<>();
                filterList = (ArrayList<DishesModal>) data.getSerializableExtra("filter_list");
                String stringClear = data.getStringExtra("clear");
                if (filterList.size() == 0 && stringClear.equalsIgnoreCase("clear")) {
                    disheslist.clear();
                    disheslist.addAll(disheslistMain);
                    setAdapterData(false);
                    menuadapter.notifyDataSetChanged();
                } else if (filterList.size() > 0) {
                    filterDataSet(filterList);
                } else {
                    disheslist.clear();
                    setAdapterData(false);
                    menuadapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 11) {
            // 11 is the dish description screen. Any returned intent refreshes the totals, which
            // shows the snackbar when the basket is not empty.
            if (data != null) {
                updateBottomBar("add");
            }
        }
    }

    /**
     * Sorts disheslist in place by price or calories in either direction, then flattens the menu
     * so each dish gets its own header and the order holds across types. An unknown type leaves
     * the order as it was but still flattens the rows.
     */
    public void sortList(String type) {
        try {
            if (type.equalsIgnoreCase("rl_price_LtoH")) {
                Collections.sort(disheslist, new Comparator<DishesModal>() {
                    @Override
                    public int compare(DishesModal lhs, DishesModal rhs) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            return Double.compare(lhs.getAmount(), rhs.getAmount());
                        } else {
                            return 0;
                        }

                        // -1 - less than, 1 - greater than, 0 - equal, all inversed for descending
                    }
                });
            } else if (type.equalsIgnoreCase("rl_price_HtoL")) {
                Collections.sort(disheslist, new Comparator<DishesModal>() {
                    @Override
                    public int compare(DishesModal lhs, DishesModal rhs) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            return Double.compare(rhs.getAmount(), lhs.getAmount());
                        } else {
                            return 0;
                        }
                        // -1 - less than, 1 - greater than, 0 - equal, all inversed for descending
                    }
                });
            } else if (type.equalsIgnoreCase("rl_calories_LtoH")) {
                Collections.sort(disheslist, new Comparator<DishesModal>() {
                    @Override
                    public int compare(DishesModal lhs, DishesModal rhs) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            return Double.compare(lhs.getTotalCalories(), rhs.getTotalCalories());
                        } else {
                            return 0;
                        }
                        // -1 - less than, 1 - greater than, 0 - equal, all inversed for descending
                    }
                });
            } else if (type.equalsIgnoreCase("rl_calories_HtoL")) {
                Collections.sort(disheslist, new Comparator<DishesModal>() {
                    @Override
                    public int compare(DishesModal lhs, DishesModal rhs) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            return Double.compare(rhs.getTotalCalories(), lhs.getTotalCalories());
                        } else {
                            return 0;
                        }
                        // -1 - less than, 1 - greater than, 0 - equal, all inversed for descending
                    }
                });
            }
            setAdapterDataBySort();
            menuadapter.notifyDataSetChanged();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        // Static state outlives this instance, so coupons, filter selections and headerList are
        // reset here. preparedCartItemList is replaced in the next onCreate instead.
        super.onDestroy();
        FilterMenuActivity.itemMainStateArrayForMenu = new SparseBooleanArray();
        couponAmount = 0;
        couponType = "";
        couponCode = "";
        couponApplied = false;
        couponCalculated = false;
        headerList = new ArrayList<>();

    }

    /**
     * One header per dish, named after its type and followed directly by that dish. Indexes go 1,
     * 3, 5, so a type appears as many times as it has dishes.
     */
    private void setAdapterDataBySort() {
        try {

            menuadapter.items = new ArrayList<SectionMenu>() {{
                add(new MenuCustomHeader());

                int sectionIndex1 = 1;
                for (int i = 0; i < disheslist.size(); i++) {
                    DishesModal modal = disheslist.get(i);
                    add(new SectionMenuHeader(sectionIndex1, disheslist.get(i).getType().getName(), modal));
                    add(new SectionMenuItem(sectionIndex1, modal.getName(), modal));
                    sectionIndex1 += 2;
                }

            }};
            menuadapter.notifyDataSetChanged();
        } catch (Exception a) {
            a.printStackTrace();
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the dishes, opening hours and reviews with the refresh flag set,
        // which keeps the current tab's visibility. Details are reloaded only on the splash path.
        // Offline, the spinner stops and the network dialog is shown.
        if (NetworkRecognizer.isNetworkAvailable(this)) {
            getRestaurantDishes(restid, true);
            if (splashFrom != null && splashFrom.equalsIgnoreCase("splash")) {
                getDishInfoData(restid, true);
            }
            getOpeningHourData(restid, true);
            getRestaurantReviews(restid, true);

        } else {
            if (!nwDialog.isShowing()) {
                nwDialog.show();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }

    }

    /**
     * Fetches review snippets into reviewlist and rebuilds the review rows. The list is cleared
     * only when the reviews object is non-empty, so an empty object keeps the previous reviews.
     */
    private void getRestaurantReviews(String restId, boolean isRefresh) {
        mprogressDialog.show();
        String tokenBearer = SharedPreferenceUtility.getInstance(this).getString("token1");
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("deliveryRating", 2.5);
        jsonParams.put("foodRating", 3.0);
        final Call<ResponseBody> dishes = apiInterface.getByRestaurantReviews(restId, "Bearer " + tokenBearer, SharedPreferenceUtility.getInstance(DetailRestaurantsActivity.this).getString("KEY_LANGUAGE"));
        dishes.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {

                    try {
                        String strResponse = response.body().string();
                        JSONObject jsonResp = new JSONObject(strResponse);
                        Log.d("reataurant_reviews", "" + jsonResp);
                        JSONObject jsonObjectMeta = jsonResp.getJSONObject("meta");
                        String requestId = jsonObjectMeta.getString("requestId");
                        JSONObject jsonsnippets = jsonResp.getJSONObject("reviews");
                        if (jsonsnippets != null && jsonsnippets.length() > 0) {
                            String average = jsonsnippets.getString("average");
                            String outOf = jsonsnippets.getString("outOf");
                            JSONArray jarraysnippets = jsonsnippets.getJSONArray("snippets");
                            reviewlist.clear();

                            if (jarraysnippets.length() > 0) {
                                for (int i = 0; i < jarraysnippets.length(); i++) {
                                    JSONObject jobjsnippets = jarraysnippets.getJSONObject(i);
                                    Gson gson = new Gson();
                                    ReviewModal reviewModal = gson.fromJson(jobjsnippets.toString(), ReviewModal.class);
                                    reviewlist.add(reviewModal);

                                }
                            }
                        }
                        // Splash path: the review adapter is created on the first response.
                        if (splashFrom != null && splashFrom.equalsIgnoreCase("splash") && reviewAdapter == null) {
                            setReviewData();
                        }
                        setReviewsAdapterData(isRefresh);
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        mprogressDialog.dismiss();
                    }

                } else {
                    try {
                        String strErrorResponse = response.errorBody().string();
                        JSONObject jsonErrorResp = new JSONObject(strErrorResponse);
                        Log.d("error_dishes", "" + jsonErrorResp);
                        JSONObject jsonObjectMetaError = jsonErrorResp.getJSONObject("meta");
                        String category = jsonObjectMetaError.getString("errorCategory");
                        String message = jsonObjectMetaError.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        mprogressDialog.dismiss();
                    }


                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                mprogressDialog.dismiss();
            }
        });
    }

    /**
     * Review rows are a top header, one section header and every review, all in section 1. On
     * first load the review list is hidden so the menu stays in front; a refresh leaves its
     * visibility alone.
     */
    private void setReviewsAdapterData(boolean isRefresh) {


        reviewAdapter.items = new ArrayList<SectionReview>() {{
            ReviewModal reviewModal = new ReviewModal();
            add(new ReviewCustomHeader());
            SectionReviewHeader sectionReviewHeader = new SectionReviewHeader(1, "header", reviewModal);
            add(sectionReviewHeader);
            for (int i = 0; i < reviewlist.size(); i++) {

                ReviewModal modal = reviewlist.get(i);

                add(new SectionReviewItem(1, "item", modal));

            }
        }};
        reviewAdapter.notifyDataSetChanged();
        if (!isRefresh) {
            recylReview.setVisibility(View.GONE);
        }

    }

    /**
     * Info rows are a top header, one section header and one item; the header and item both hold
     * the opening-hour list and the restaurant info. Both the details and the opening-hour
     * responses call this, so the rows reflect the latest of each.
     */
    private void setInfoAdapterData(boolean isRefresh) {
        infoAdapter.items = new ArrayList<SectionInfo>() {{
            ReviewModal reviewModal = new ReviewModal();
            add(new InfoCustomHeader());
            SectionInfoHeader sectionReviewHeader = new SectionInfoHeader(1, "header", mOpeningHourList, infoRestaurantModal);
            add(sectionReviewHeader);

            add(new SectionInfoItem(1, "item", mOpeningHourList, infoRestaurantModal));
        }};
        infoAdapter.notifyDataSetChanged();
        // On first load, the review and info lists are both hidden, leaving the menu in front.
        if (!isRefresh) {
            recylReview.setVisibility(View.GONE);
            recylInfo.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches restaurant details for the current location. The shared progress dialog is shown
     * only if it is not already showing.
     */
    private void getDishInfoData(String restId, boolean isRefreshApi) {

        if (mprogressDialog != null && !mprogressDialog.isShowing()) {
            mprogressDialog.show();
        }
        String tokenBearer = SharedPreferenceUtility.getInstance(this).getString("token1");
        // Needs Constants.mCurrentLatLng, which onCreate sets from the lat_long extra.
        final Call<ResponseBody> dishes = apiInterface.getRestaurantDetails(restId, "Bearer " + tokenBearer, String.valueOf(Constants.mCurrentLatLng.latitude), String.valueOf(Constants.mCurrentLatLng.longitude));
        dishes.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {

                    try {
                        String strResponse = response.body().string();
                        JSONObject jsonResp = new JSONObject(strResponse);
                        Log.d("dishes_Info", "" + jsonResp);
                        JSONObject jsonObjectMeta = jsonResp.getJSONObject("meta");
                        String requestId = jsonObjectMeta.getString("requestId");
                        JSONObject jsonRestaurants = jsonResp.getJSONObject("restaurant");
                        if (jsonRestaurants != null) {

                            Gson gson = new Gson();
                            infoRestaurantModal = gson.fromJson(jsonRestaurants.toString(), InfoRestaurantLatLong.class);
                            // The header title switches to the brand from this response.
                            tvHeader.setText(infoRestaurantModal.getBrand());
                            // Splash path: with no model passed, one is built from the same JSON
                            // and published to Constants, and the dish, opening-hour and review
                            // requests start from its id. Here restName comes from getName, while
                            // onCreate uses getBrand.
                            if (restaurantModal == null) {
                                restaurantModal = gson.fromJson(jsonRestaurants.toString(), RestaurantModal.class);
                                Constants.mCurrentRestaurantModal = restaurantModal;
                                restid = restaurantModal.getId();
                                restName = restaurantModal.getName();
                                getRestaurantDishes(restid, false);
                                getOpeningHourData(restid, false);
                                getRestaurantReviews(restid, false);
                            }

                        }
                        // Runs whether or not restaurantModal was just built, so the info rows are
                        // rebuilt on every parsed details response.
                        setInfoAdapterData(isRefreshApi);
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        if (mprogressDialog != null && mprogressDialog.isShowing()) {
                            mprogressDialog.dismiss();
                        }
                    }

                } else {
                    try {
                        String strErrorResponse = response.errorBody().string();
                        JSONObject jsonErrorResp = new JSONObject(strErrorResponse);
                        Log.d("error_dishes", "" + jsonErrorResp);
                        JSONObject jsonObjectMetaError = jsonErrorResp.getJSONObject("meta");
                        String category = jsonObjectMetaError.getString("errorCategory");
                        String message = jsonObjectMetaError.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        mprogressDialog.dismiss();
                    }


                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                mprogressDialog.dismiss();
            }
        });


    }

    /**
     * Replaces the contents of mOpeningHourList with the openingTimes entries and rebuilds the
     * info rows. The list is cleared before the body is read, so a failed parse leaves it empty or
     * partly filled.
     */
    private void getOpeningHourData(String locationId, boolean isRefresh) {
        mprogressDialog.show();
        String tokenBearer = SharedPreferenceUtility.getInstance(this).getString("token1");
        final Call<ResponseBody> dishes = apiInterface.getOpeningHour(locationId, "Bearer " + tokenBearer, SharedPreferenceUtility.getInstance(DetailRestaurantsActivity.this).getString("KEY_LANGUAGE"));
        dishes.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {

                    try {
                        mOpeningHourList.clear();
                        String strResponse = response.body().string();
                        JSONObject jsonResp = new JSONObject(strResponse);
                        Log.d("opening_hour", "" + jsonResp);
                        JSONObject jsonObjectMeta = jsonResp.getJSONObject("meta");
                        String requestId = jsonObjectMeta.getString("requestId");
                        JSONArray jsonDishTypes = jsonResp.getJSONArray("openingTimes");
                        for (int i = 0; i < jsonDishTypes.length(); i++) {
                            JSONObject jsonObjects = jsonDishTypes.getJSONObject(i);
                            Gson gson = new Gson();
                            OpeningHour openingHour = gson.fromJson(jsonObjects.toString(), OpeningHour.class);
                            mOpeningHourList.add(openingHour);

                        }

                        // Splash path: the info adapter is created on the first opening-hour
                        // response.
                        if (splashFrom != null && splashFrom.equalsIgnoreCase("splash") && infoAdapter == null) {
                            setInfoData();
                        }

                        setInfoAdapterData(isRefresh);
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        if (mprogressDialog != null && mprogressDialog.isShowing()) {
                            mprogressDialog.dismiss();
                        }
                    }

                } else {
                    try {
                        String strErrorResponse = response.errorBody().string();
                        JSONObject jsonErrorResp = new JSONObject(strErrorResponse);
                        Log.d("error_dishes", "" + jsonErrorResp);
                        JSONObject jsonObjectMetaError = jsonErrorResp.getJSONObject("meta");
                        String category = jsonObjectMetaError.getString("errorCategory");
                        String message = jsonObjectMetaError.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        if (mprogressDialog != null && mprogressDialog.isShowing()) {
                            mprogressDialog.dismiss();
                        }
                    }


                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (mprogressDialog != null && mprogressDialog.isShowing()) {
                    mprogressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void disItemListener(DishesModal dishesModal) {
        // Saves restName under a key taken from a string resource, then opens the dish description
        // screen with request 11. The restaurant's phone, open flag and delivery time go along, so
        // restaurantModal must already be loaded.
        SharedPreferenceUtility.getInstance(DetailRestaurantsActivity.this).putString(getResources().getString(R.string.restaurant_name), restName);
        Intent intent = new Intent(this, DishDescriptionActivity.class);
        intent.putExtra("restaurant_phone", restaurantModal.getPhone().getNumber());
        intent.putExtra("restaurentID", restid);
        intent.putExtra("dishesModal", dishesModal);
        intent.putExtra("open", restaurantModal.getOpen());
        intent.putExtra("restName", restName);
        intent.putExtra("deliveryFrom", restaurantModal.getDeliveringFrom());
        intent.putExtra("from", "r");
        startActivityForResult(intent, 11);
    }

    //implementation of reviewitemclistener
    @Override
    public void reviewItemClickListener(int index) {
        // Index values from the review list: 1 shows the menu and 3 shows info. 0, 2 and any other
        // value do nothing.
        if (index != 2 && index != 0 && index != 3) {
            if (index == 1) {
                recylInfo.scrollToPosition(0);
                recylReview.scrollToPosition(0);
                recycleViewDishes.scrollToPosition(0);
                recycleViewDishes.setVisibility(View.VISIBLE);

                // The bottom bar comes back only when there are dishes to order.
                if (disheslist.size() > 0) {
                    cardviewBottom.setVisibility(View.VISIBLE);
                    viewShadow.setVisibility(View.VISIBLE);
                } else {
                    cardviewBottom.setVisibility(View.GONE);
                    viewShadow.setVisibility(View.GONE);
                }

                recylReview.setVisibility(View.GONE);
                recylInfo.setVisibility(View.GONE);
                imv_filter.setVisibility(View.VISIBLE);
                imv_sort.setVisibility(View.VISIBLE);
            }
        } else if (index == 3) {
            recylInfo.scrollToPosition(0);
            recylReview.scrollToPosition(0);
            recycleViewDishes.scrollToPosition(0);
            recycleViewDishes.setVisibility(View.GONE);
            cardviewBottom.setVisibility(View.GONE);
            viewShadow.setVisibility(View.GONE);
            recylReview.setVisibility(View.GONE);

            recylInfo.setVisibility(View.VISIBLE);
            recylInfo.setAdapter(infoAdapter);
            infoAdapter.notifyDataSetChanged();
            imv_filter.setVisibility(View.GONE);
            imv_sort.setVisibility(View.GONE);
        }
    }

    @Override
    public void infoItemListener(int index) {
        // Index values from the info list: 1 shows the menu and 2 shows reviews; anything else
        // does nothing.
        if (index == 1) {
            recylInfo.scrollToPosition(0);
            recylReview.scrollToPosition(0);
            recycleViewDishes.scrollToPosition(0);
            recycleViewDishes.setVisibility(View.VISIBLE);
            if (disheslist.size() > 0) {
                cardviewBottom.setVisibility(View.VISIBLE);
                viewShadow.setVisibility(View.VISIBLE);
            } else {
                cardviewBottom.setVisibility(View.GONE);
                viewShadow.setVisibility(View.GONE);
            }
            recylReview.setVisibility(View.GONE);
            recylInfo.setVisibility(View.GONE);
            imv_filter.setVisibility(View.VISIBLE);
            imv_sort.setVisibility(View.VISIBLE);


        } else if (index == 2) {
            recylInfo.scrollToPosition(0);
            recylReview.scrollToPosition(0);
            recycleViewDishes.scrollToPosition(0);
            recycleViewDishes.setVisibility(View.GONE);
            cardviewBottom.setVisibility(View.GONE);
            viewShadow.setVisibility(View.GONE);
            recylReview.setVisibility(View.VISIBLE);
            recylInfo.setVisibility(View.GONE);
            imv_filter.setVisibility(View.GONE);
            imv_sort.setVisibility(View.GONE);
        }
    }


    @Override
    public void addItem(DishesModal item) {
        // A basket belongs to one restaurant. If a stored cart exists for another id, the user
        // must confirm clearing it first; otherwise the dish is added directly. This id comparison
        // is case-sensitive, unlike the one in onCreate.
        if (Constants.mStoredRestaurantModal != null) {
            if (!Constants.mStoredRestaurantModal.getId().equals(restid)) {
                initAddNewItemDialog(item);

            } else {

                addItemInCart(item);
            }
        } else {
            addItemInCart(item);
        }

    }


    private void initAddNewItemDialog(final DishesModal item) {

        // Full-screen confirmation that cannot be cancelled and names the stored restaurant.
        // Cancel only closes it, so nothing is added.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.dialog_add_new_item);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        AppCompatTextView subTitle = dialog.findViewById(R.id.txt_sub_title);
        AppCompatTextView txtCancel = dialog.findViewById(R.id.txt_cancel);
        AppCompatTextView tvOk = dialog.findViewById(R.id.txt_yes);


        String text = getResources().getString(R.string.this_will_clear_your_basket_with_la_cantine_and_create_a_new_basket, Constants.mStoredRestaurantModal.getName());
        // The string resource is rendered through Html.fromHtml, so any markup in it takes effect.
        Spanned testString = Html.fromHtml(text);
        subTitle.setText(testString);


        txtCancel.setOnClickListener(v -> dialog.dismiss());
        tvOk.setOnClickListener(v -> {
            dialog.dismiss();
            // Every cart copy is cleared, including the static lists in
            // DishDetailDescriptionActivity. The current restaurant and location then become the
            // stored ones before the dish is added.
            preparedCartItemList.clear();
            Constants.mStoreCartItemList.clear();
            DishDetailDescriptionActivity.dishCartItemList.clear();
            DishDetailDescriptionActivity.dishoptionsList.clear();
            thingsToBeAdd.clear();

            Constants.mStoredRestaurantModal = Constants.mCurrentRestaurantModal;
            Constants.mStoreLatLng = Constants.mCurrentLatLng;
            addItemInCart(item);
        });
        dialog.show();
    }


    private void addItemInCart(final DishesModal item) {
        // A dish can be added only when the restaurant's open flag is true. Null counts as closed
        // and shows the message dialog with the delivery start time.
        if (restaurantModal.getOpen() != null && restaurantModal.getOpen()) {
            // Dishes with options go to the option screen with request 1001, and adding them is
            // left to that screen.
            if (item.isHasOptions()) {
                Intent intent1 = new Intent(getApplicationContext(), SelectOptionActivity.class);
                intent1.putExtra("id", restid).putExtra("dish_id", item.getId()).putExtra("dish_item", item).putExtra("restaurant_name", restName);
                startActivityForResult(intent1, 1001);
            } else {
                StringBuilder cartID = new StringBuilder(item.getId());
                if (preparedCartItemList != null && preparedCartItemList.size() > 0) {
                    for (CardItemModel cardItemModel : preparedCartItemList) {
                        // A plain dish merges into an existing line whose cart id equals the dish
                        // id and that has no special request. For example, tapping the same dish
                        // twice gives one line with quantity 2, while a dish whose only line has a
                        // special request gets a new line beside it.
                        if (cardItemModel.getCartId().equalsIgnoreCase(cartID.toString()) && cardItemModel.getSpecialRequest().equalsIgnoreCase("")) {
                            int i = cardItemModel.getQtyPro();
                            cardItemModel.setQtyPro(i + 1);
                            updateBottomBar("add");
                            addDishtoBasketEvent(item, cardItemModel.getQtyPro());
                            // Returns early, skipping the Constants sync and the cart-count event
                            // below; those run only when a new line is added.
                            return;

                        }
                    }

                }
                // New line with quantity 1, a cart id equal to the dish id, no options and an
                // empty special request, so later taps merge into it.
                CardItemModel model = new CardItemModel();
                model.setDishesModal(item);
                model.setQtyPro(1);
                model.setCartId(cartID.toString());
                model.setProductId(item.getId());
                model.setOptionList(new ArrayList<>());
                model.setSpecialRequest("");

                DateUtilsHelper.getCurrentDateTime(this);
                preparedCartItemList.add(model);
                addDishtoBasketEvent(item, model.getQtyPro());

                updateBottomBar("add");
                // The stored cart is replaced by a copy of the current lines and tied to this
                // restaurant and location. A RefreshCartCount event is then posted to subscribers.
                Constants.mStoreCartItemList.clear();
                Constants.mStoredRestaurantModal = Constants.mCurrentRestaurantModal;
                Constants.mStoreLatLng = Constants.mCurrentLatLng;
                Constants.mStoreCartItemList.addAll(preparedCartItemList);
                EventBus.getDefault().post(new RefreshCartCount(true, true));
            }
        } else {
            showmDialog(getResources().getString(R.string.you_can_not_add) + " " + restName + " " + getResources().getString(R.string.is_currently_closed_it_will_open_at) + " " + restaurantModal.getDeliveringFrom());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the totals on return from other screens without showing the snackbar. When
        // Constants.maxMinuteReached is not -1 and is at least Constants.Minutes, the screen
        // closes.
        updateBottomBar("onResume");
        if (Constants.maxMinuteReached!=-1 && Constants.maxMinuteReached>=Constants.Minutes){
            finish();
        }
    }


    /**
     * Recomputes the basket total and unit count from preparedCartItemList and writes them to the
     * bottom bar. Each line costs the dish amount plus each option's extra fee taken by intValue,
     * times the quantity. For example, amount 12.50, fees 1.75 and 2.00 and quantity 2 give (12.50
     * + 1 + 2) x 2 = 31.00. The snackbar appears when the basket is not empty, except when
     * comeFrom is onResume.
     */
    public void updateBottomBar(String comeFrom) {
        totalAmount = 0;
        totalSum = 0;
        int totalCount = 0;
        if (preparedCartItemList != null) {
            for (CardItemModel model : preparedCartItemList) {
                // Reset for each line, so totalAmount holds only that line's cost before it is
                // added to totalSum.
                totalAmount = 0;
                totalCount = totalCount + model.getQtyPro();
                totalAmount = totalAmount + model.getDishesModal().getAmount();
                if (model.getOptionList() != null) {
                    for (OptionItem optionItem : model.getOptionList()) {
                        totalAmount = totalAmount + optionItem.getExtraFee().intValue();
                    }
                }
                totalAmount = totalAmount * model.getQtyPro();
                totalSum = totalSum + totalAmount;
            }
        }
        // country_currency stays empty until the first dish response sets it.
        tvPrice.setText(String.format("%.2f", totalSum) + " " + country_currency);

        tvBucketValue.setText(String.valueOf(totalCount));
        // The check-out background is set to the accent shape whatever the count.
        tvCheckOut.setBackground(getResources().getDrawable(R.drawable.accent_oval_bg));
        if (totalCount > 0) {
            if (!comeFrom.equalsIgnoreCase("onResume")) {
                showSnakeBar();
            }
        }
    }

    /**
     * Reports an add-to-basket to three analytics services, with the dish's id, name, type, price
     * and currency; totalCount is the line's quantity after the add. The first two reports sit in
     * their own try blocks, so a failure in one does not stop the next.
     */
    private void addDishtoBasketEvent(DishesModal dishesModal, int totalCount) {
        try {

            // For Mix Panel
            JSONObject properties = new JSONObject();
            properties.put("restaurant name", restName);
            properties.put("restaurant id", restid);
            if (dishesModal.getId() != null) {
                properties.put("id", dishesModal.getId());
            }
            if (dishesModal.getName() != null) {
                properties.put("Name", dishesModal.getName());
            }
            if (dishesModal.getType() != null) {
                if (dishesModal.getType().getName() != null) {
                    properties.put("type", dishesModal.getType().getName());
                }

            }
            if (dishesModal.getMealType() != null) {
                properties.put("meal_type", dishesModal.getMealType());
            }
            if (dishesModal.getCuisine() != null) {
                properties.put("cuisine", dishesModal.getCuisine());
            }

            properties.put("calories", dishesModal.getTotalCalories());
            properties.put("price", dishesModal.getAmount());
            if (dishesModal.getCurrency() != null) {
                properties.put("Currency", dishesModal.getCurrency());
            }

            if (dishesModal.getRecommendationId() != null && !dishesModal.getRecommendationId().isEmpty())
                properties.put("recommendationId", dishesModal.getRecommendationId());

            ApplicationAkly.mixpanel.track("Add Dish to Basket", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // For Firebase
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, dishesModal.getName());
            params.putString(FirebaseAnalytics.Param.CURRENCY, dishesModal.getCurrency());
            // getType() is not null-checked here; a dish without a type loses only this report,
            // through the catch.
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, dishesModal.getType().getName());
            params.putInt(FirebaseAnalytics.Param.QUANTITY, totalCount);
            params.putDouble(FirebaseAnalytics.Param.PRICE, dishesModal.getAmount());
            params.putString(FirebaseAnalytics.Param.ITEM_ID, dishesModal.getId());
            params.putDouble(FirebaseAnalytics.Param.VALUE, dishesModal.getAmount());
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.ADD_TO_CART, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For AppFlyer
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_type", dishesModal.getType());
        eventValue.put("af_content_id", restid);
        eventValue.put("af_currency", dishesModal.getCurrency());
        eventValue.put("af_price", dishesModal.getAmount());
        eventValue.put("af_quantity", totalCount);
        AppsFlyerLib.getInstance().logEvent(this, "af_add_to_cart", eventValue);
    }

    /**
     * Shows a short green added-to-basket snackbar on rl_dish_desc, anchored to the bottom card so
     * it appears above the bar rather than over it. Its X action dismisses it.
     */
    private void showSnakeBar() {
        cardviewBottom.measure(0, 0);
        int yOffset = cardviewBottom.getMeasuredWidth();
        int margin1 = cardviewBottom.getMeasuredHeight();
        final Snackbar mSnackBar = Snackbar.make(rl_dish_desc, getResources().getString(R.string.dish_added_to_basket), Snackbar.LENGTH_SHORT);


        View sbView = mSnackBar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.color_green_snake_bar));

        TextView textView = (TextView) mSnackBar.getView().findViewById(R.id.snackbar_text);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
        mSnackBar.setAnchorView(cardviewBottom);
        // setTextAlignment exists from JELLY_BEAN_MR1 on; older releases fall back to gravity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        mSnackBar.setAction("X", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSnackBar.dismiss();
            }
        });
        mSnackBar.setActionTextColor(getResources().getColor(R.color.colorWhite));
        mSnackBar.show();
    }

    /**
     * Builds the reusable message dialog once, from onCreate; showmDialog only changes its text.
     * Its OK button reaches onClick through rl_error_dialog_ok.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(DetailRestaurantsActivity.this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);

        tvErrorMessage = (TextView) mMessageDialog.findViewById(R.id.tv_eerror_message);
        rlErrorDialogOk = (RelativeLayout) mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        rlErrorDialogOk.setOnClickListener(this);
    }

    /**
     * The text is set first, so the dialog does not open with a previous message. Nothing is shown
     * while the activity is finishing or stopped.
     */
    private void showmDialog(String message) {
        tvErrorMessage.setText(message);
        if (!DetailRestaurantsActivity.this.isFinishing() && isActive) {
            new BlurAsyncTask(mMessageDialog, DetailRestaurantsActivity.this, isActive).execute();
        }
    }


    /**
     * Scrolls the menu to the first row whose type() is 0 and whose name matches the header,
     * ignoring case, and snaps that row to the top. With no match the list stays where it is. An
     * exception, such as one raised before setData has run, is caught and logged.
     */
    @Override
    public void clickHeaderItem(String header) {

        List<String> head = new ArrayList<>();
        head.addAll(dishTypeHashSet);
        try {
            for (int i = 0; i < menuadapter.items.size(); i++) {
                if (menuadapter.items.get(i).type() == 0) {
                    if (menuadapter.items.get(i).getName().equalsIgnoreCase(header)) {
                        smoothScroller.setTargetPosition(i);
                        linearLayoutManager.startSmoothScroll(smoothScroller);
                        break;

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the shared headerList from every dish type of the last response and returns that
     * same static list, so callers also see later rebuilds.
     */
    public List<String> getHeader(){
        for (int i=0;i<menuadapter.items.size();i++){

        }

        headerList.clear();
        headerList.addAll(dishTypeHashSet);
        return headerList;

    }

    /**
     * Logs that the menu was viewed, with restaurant id, dish count, list position, rank and
     * sponsorship. It then sends a view-item-list report with meal types, currency, the selected
     * tab and the first cuisine. Each report has its own try, so a restaurant with no cuisines
     * loses only the second one.
     */
    private void ViewRestaurantDishesEvent() {
        try {

            // For Mix Panel
            JSONObject properties = new JSONObject();
            properties.put("restaurant name", restName);
            properties.put("restaurant id", restid);
            properties.put("total_dishes", totalDishes);
            properties.put("list position", restaurantModal.getRestaurantPosition());
            properties.put("rank", restaurantModal.getRank());
            properties.put("sponsored", restaurantModal.getSponsored());
            properties.put("total_dishes", totalDishes);
            ApplicationAkly.mixpanel.track("View Restaurant Dishes", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // For Firebase
            Bundle params = new Bundle();
            params.putString("restaurant_id", restid);
            params.putSerializable("type", restaurantModal.getMealTypes().toString());
            params.putString(FirebaseAnalytics.Param.CURRENCY, restaurantModal.getCurrency());
            params.putString("mode", FindRestaurantsActivity.selectedTab);
            params.putString(FirebaseAnalytics.Param.ITEM_BRAND, restaurantModal.getName());
            params.putString("cuisine", (String) restaurantModal.getCuisines().get(0));
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive substring search over dish names in dishesForSearch, the full list, so
     * filters do not narrow it. Empty text, or no loaded dishes, leaves the menu unchanged. No
     * match empties disheslist and sets searchCount to 0, so only the top header remains. Any
     * match rebuilds the menu from the matches, logs the search and sets searchCount to -1. For
     * example, "sou" matches both "Soup" and "Mushroom Soup".
     */
    @Override
    public void dishItemSearch(String searchText) {


        if (dishesForSearch.size() > 0) {
            if (!searchText.equalsIgnoreCase("")) {


                dishesListSearchResult.clear();
                for (int i = 0; i < dishesForSearch.size(); i++) {


                    DishesModal modal = dishesForSearch.get(i);
                    String item = modal.getName();
                    if (item.toLowerCase().contains(searchText.toLowerCase())) {
                        Log.d("disheslistMainItem", item + " size :" + i);
                        dishesListSearchResult.add(modal);

                    }
                }
                if (dishesListSearchResult.size() == 0 && !searchText.equalsIgnoreCase("")) {

                    disheslist.clear();
                    searchCount = 0;
                    refreshSearchItemList(dishesListSearchResult);
                } else if (dishesListSearchResult.size() > 0) {

                    refreshSearchItemList(dishesListSearchResult);
                    searchDishEvent(searchText);
                    searchCount = -1;
                }
            }

        }
    }

    /**
     * With matches, builds sections from the types present in the list, in HashSet order, using
     * the same index scheme as setAdapterData. With an empty list, it rebuilds from
     * dishTypeHashSet and disheslist instead; after a search with no match disheslist is empty,
     * which leaves only the top header.
     */
    public void refreshSearchItemList(List<DishesModal> disheslist1) {

        if (disheslist1.size() > 0) {
            Set<String> set = new HashSet<>();
            for (int i = 0; i < disheslist1.size(); i++) {
                DishesModal modal = disheslist1.get(i);
                set.add(modal.getType().getName());
            }
            ArrayList<String> dishesChioce = new ArrayList<>();
            dishesChioce.addAll(set);
            DishesModal dishesModal = new DishesModal();

            menuadapter.items = new ArrayList<SectionMenu>() {{
                add(new MenuCustomHeader());
                int sectionIndex = 1;
                for (int k = 0; k < dishesChioce.size(); k++) {
                    add(new SectionMenuHeader(sectionIndex, dishesChioce.get(k), dishesModal));
                    int nextIndex = sectionIndex;
                    for (int i = 0; i < disheslist1.size(); i++) {
                        DishesModal modal = disheslist1.get(i);
                        if (dishesChioce.get(k).equalsIgnoreCase(modal.getType().getName())) {
                            add(new SectionMenuItem(sectionIndex, modal.getName(), modal));
                            nextIndex++;
                        }

                    }
                    sectionIndex = nextIndex + 1;
                }

            }};

            headerList.clear();
            headerList.addAll(set);
            menuadapter.notifyDataSetChanged();
        } else {

            ArrayList<String> dishesChioce = new ArrayList<>();
            if (dishTypeHashSet.size() > 0) {
                dishesChioce.addAll(dishTypeHashSet);
            }
            DishesModal dishesModal = new DishesModal();
            menuadapter.items = new ArrayList<SectionMenu>() {{
                add(new MenuCustomHeader());

                if (disheslist.size() > 0) {


                    int sectionIndex = 1;
                    for (int k = 0; k < dishesChioce.size(); k++) {
                        add(new SectionMenuHeader(sectionIndex, dishesChioce.get(k), dishesModal));
                        int nextIndex = sectionIndex;
                        for (int i = 0; i < disheslist.size(); i++) {
                            DishesModal modal = disheslist.get(i);
                            if (dishesChioce.get(k).equalsIgnoreCase(modal.getType().getName())) {
                                add(new SectionMenuItem(sectionIndex, modal.getName(), modal));
                                nextIndex++;
                            }

                        }
                        sectionIndex = nextIndex + 1;
                    }
                }
            }};

            headerList.clear();
            headerList.addAll(dishTypeHashSet);

            menuadapter.notifyDataSetChanged();
        }
    }


    /**
     * Reports the search text with the restaurant id. It is called only for searches that matched.
     */
    private void searchDishEvent(String searchData) {
        try {

            // For Mix Panel
            JSONObject properties = new JSONObject();
            properties.put("restaurant id", restid);
            properties.put("dishName", searchData);
            ApplicationAkly.mixpanel.track("Search Dishes", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread while this activity is registered, between onStart and onStop.
     * A refresh flag closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusUpdateDish eventBusUpdateDish) {
        if (eventBusUpdateDish.getRefresh()) {
            finish();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // isActive becomes true here, so dialogs may be started from now on. The registration
        // check matters because onStart runs on every return to the screen, and EventBus rejects
        // registering the same subscriber twice.
        isActive = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // No events arrive while the activity is stopped, and isActive false stops new dialogs
        // from starting.
        isActive = false;
        EventBus.getDefault().unregister(this);
    }
}
