/*
 * Shows the restaurants around one chosen point and lets the user sort, filter, change the
 * delivery location and open a restaurant or the basket. On start it reads coordinates, address
 * and tab from the launching intent, and either asks FindRestaurantPresenter for the list or, for
 * the subscription tab, hands off to another screen and closes. The presenter answers through the
 * View callbacks, and getRestaurantListResponse fills three lists: plain restaurants, restaurants
 * with carousel rows inserted, and the displayed list that the adapter reads. Sorting and category
 * filters rebuild the displayed list in place from those master lists. The basket bar reads the
 * cart kept in static fields of Constants and MenuFragment, which EventBus events and onResume
 * refresh or clear.
 */
package com.bralemex.activity.find_restaurant_new_variant;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.activity.DetailRestaurantsActivity;
import com.bralemex.activity.FilterByActivity;
import com.bralemex.activity.FindRestaurantSearchActivity;
import com.bralemex.activity.HowItWorksActivity;
import com.bralemex.activity.MapAddressActivity;
import com.bralemex.activity.MyBasketActivity;
import com.bralemex.activity.RestaurantDetails.RestaurantDetailsActivity;
import com.bralemex.activity.SelectCategoryActivity;
import com.bralemex.activity.SrotByActivity;
import com.bralemex.adapters.FeaturedAdapter;
import com.bralemex.adapters.FindRestaurantBannerViewPagerAdapter;
import com.bralemex.adapters.FindRestaurantNewAdapter;
import com.bralemex.adapters.LocationDeliveryAdapter;
import com.bralemex.fragments.HomeFragment;
import com.bralemex.fragments.restaurantDetail.menu.MenuFragment;
import com.bralemex.interfaces.OnMyLocationDeliveryListener;
import com.bralemex.location.GPSTracker;
import com.bralemex.modal.CardItemModel;
import com.bralemex.modal.Carousels;
import com.bralemex.modal.DeliveryAddress;
import com.bralemex.modal.FilterCategoryList;
import com.bralemex.modal.InAppBanner;
import com.bralemex.modal.OptionItem;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.SearchRestaurantFilterData;
import com.bralemex.modal.eventbus.EventBusUpdateDish;
import com.bralemex.modal.eventbus.EventRefreshCartItem;
import com.bralemex.modal.eventbus.RefreshCartCount;
import com.bralemex.modal.eventbus.SearchRestaurantFilter;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.Constants;
import com.bralemex.utills.DeepLink;
import com.bralemex.utills.SharedPreferenceUtility;
import com.appsflyer.AppsFlyerLib;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FindRestaurantNewActivity extends BaseDiloagActivity implements FindRestaurantContract.View,
        SwipeRefreshLayout.OnRefreshListener, OnMyLocationDeliveryListener {
    /**
     * Static, so it is shared by every instance and keeps its value between launches. setUI writes
     * "on_demand" or "Subscription" into it, and list requests, analytics and
     * moveToRestaurantDetailScreen read it.
     */
    public static String selectedTab = "on_demand";
    /**
     * Set in onPause and cleared in onResume. While it is true, the EventBusUpdateDish handler
     * leaves Constants.maxMinuteReached as it is.
     */
    boolean hasBeenPaused = false;
    private AppCompatTextView txtAddToCart, txtItemCount, txtItemAmount, txtAddress;
    private RecyclerView rvRestaurant;
    private AppCompatImageView imgBack, imgFilter;
    private CardView cardSort, cardFilter, cardSearch;
    private FindRestaurantPresenter findRestaurantPresenter;
    private String intentAddress = "";
    /**
     * "1" loads the on-demand list and "2" redirects to the subscription flow. The intent's "from"
     * extra replaces this default and can make it null.
     */
    private String turnOnTab = "1";
    /**
     * The adapter keeps a reference to this list, so every change clears and refills it in place
     * and then notifies the adapter. The field is final so it cannot be replaced.
     */
    private final ArrayList<RestaurantModal> mRestaurantList = new ArrayList<>();
    private final ArrayList<InAppBanner> inAppBannerList = new ArrayList<>();
    /**
     * Current filter selections. They are sent to the filter screen as JSON and replaced by each
     * list response or search-filter event.
     */
    public ArrayList<SearchRestaurantFilterData> restaurantFilterList = new ArrayList<>();
    private FindRestaurantNewAdapter findRestaurantNewAdapter;
    private ConstraintLayout clAddress, clViewBasket;
    /**
     * The point used for every list request and passed to the search, detail and basket-related
     * screens. It is set from the intent, the map picker, GPS or a saved address.
     */
    private LatLng objLatLng;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShimmerFrameLayout shimmerFrameLayout, shimmerFrameLayoutImage;
    private RelativeLayout rlNoRestaurantFound;
    private TextView txtModifySearch;
    private Double dLatitude;
    private Double dLongitude;
    private RelativeLayout rlDialog;
    private Dialog mSelectLocationDialog;
    private LocationDeliveryAdapter mLocationDeliveryAdapter;
    private Double d1, d2;
    /**
     * Raw display height in pixels. initLocationDialog needs it, so it must be read before that
     * call.
     */
    int screenHeight = 0;
    /**
     * How many carousels the last response counted. It is subtracted from the displayed size so
     * the adapter receives only the restaurant count.
     */
    int carouselsCount = 0;

    /**
     * A banner tap passes its URL to DeepLink for routing. Once a banner has loaded, the image
     * shimmer is stopped, because hideShimmerLoader does not stop it.
     */
    FindRestaurantBannerViewPagerAdapter.BannerItemClickInterface bannerItemClickInterface = new FindRestaurantBannerViewPagerAdapter.BannerItemClickInterface() {
        @Override
        public void bannerItemClick(String url) {
            Uri uri = Uri.parse(url);
            DeepLink deepLink = new DeepLink();
            deepLink.checkForDeepLink(uri, FindRestaurantNewActivity.this, false);
        }

        @Override
        public void bannerSuccessFullyLoaded() {
            shimmerFrameLayoutImage.setVisibility(View.GONE);
            shimmerFrameLayoutImage.stopShimmer();
        }
    };

    /**
     * A carousel item tap takes the same path as a tap on a restaurant row.
     */
    FeaturedAdapter.CarouselsItemInterface carouselsItemInterface = modal -> {
        moveToRestaurantDetailScreen(modal);
    };
    /**
     * Restaurants exactly as the last response gave them, with no carousel or header rows. Sorting
     * and every category filter start from this list.
     */
    private final ArrayList<RestaurantModal> masterRestaurantList = new ArrayList<>();
    /**
     * The same restaurants with carousel rows inserted at their positions. "no filter" and an
     * empty search-filter result restore the display from this list.
     */
    private final ArrayList<RestaurantModal> masterCarouselsRestaurantList = new ArrayList<>();
    private final ArrayList<FilterCategoryList> categoryList = new ArrayList<>();
    /**
     * Scratch list reused by categoryFilter. It is cleared on each call.
     */
    private final ArrayList<RestaurantModal> filteredList = new ArrayList<>();
    /**
     * The restaurant tapped last. The View Menu button of the closed-restaurant dialog opens this
     * one.
     */
    private RestaurantModal restaurantModalTemp;
    public static String unit = "km";
    private Dialog mMessageDialog;
    private TextView tvMessage, tvClose, tvViewMenu;
    /**
     * Fixed to Locale.US so that format() always writes '.' as the decimal separator, which
     * Double.parseDouble and Double.valueOf accept on any device locale.
     */
    DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);

    /**
     * Remote flag that picks the detail screen. True opens RestaurantDetailsActivity; the default
     * false opens DetailRestaurantsActivity.
     */
    private Tweak<Boolean> isMenuOldNewUI = MixpanelAPI.booleanTweak("AndroidNewMenuDishUI", false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_restaurant_new);

        // Created first because setUI may call restaurantListAPI, which uses the presenter.
        findRestaurantPresenter = new FindRestaurantPresenter(this, this);
        // Must run before setUI, which reads turnOnTab, intentAddress and objLatLng.
        getDataFromIntent();
        findViewByIds();
        // Must precede clickListener, which attaches listeners to tvClose and tvViewMenu taken
        // from this dialog.
        initMessageDialog();
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // May start the first list request, or start another screen and finish this one.
        setUI();
        updateBottomBar();
        initLocationDialog();

        clickListener();
        // The response handler calls findRestaurantNewAdapter without a null check, so it relies
        // on the presenter answering after this assignment.
        setRestaurantAdapter();

    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Precondition: "lat" and "long" must be decimal strings. Double.valueOf throws on a
            // missing or malformed value.
            Double lat = Double.valueOf(intent.getStringExtra("lat"));
            Double lan = Double.valueOf(intent.getStringExtra("long"));
            objLatLng = new LatLng(lat, lan);
            intentAddress = intent.getStringExtra("address");
            // Stays null if the intent has no "from" extra. setUI then starts no request.
            turnOnTab = intent.getStringExtra("from");
        }
    }

    private void setRestaurantAdapter() {
        rvRestaurant.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares categoryList, mRestaurantList and inAppBannerList by reference.
        // Category chips call categoryFilter, and rows and carousels call
        // moveToRestaurantDetailScreen.
        findRestaurantNewAdapter = new FindRestaurantNewAdapter(this, categoryList, mRestaurantList, inAppBannerList, category -> categoryFilter(category), restaurantModal -> moveToRestaurantDetailScreen(restaurantModal), bannerItemClickInterface, carouselsItemInterface);
        rvRestaurant.setAdapter(findRestaurantNewAdapter);
    }

    private void findViewByIds() {
        txtAddress = findViewById(R.id.txt_address_);
        imgBack = findViewById(R.id.img_find_restaurant_back);
        rvRestaurant = findViewById(R.id.rv_find_restaurant_list);
        cardSort = findViewById(R.id.card_find_restaurant_sort);
        cardFilter = findViewById(R.id.card_find_restaurant_filter);
        imgFilter = findViewById(R.id.img_filter_dot);
        cardSearch = findViewById(R.id.card_find_restaurant_search);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        shimmerFrameLayout = findViewById(R.id.shimmer_layout_find_restaurant_new);
        shimmerFrameLayoutImage = findViewById(R.id.shimmer_layout_image);
        rlNoRestaurantFound = findViewById(R.id.rl_modify_search);
        txtModifySearch = findViewById(R.id.tv_modify_search);
        clAddress = findViewById(R.id.cl_address);
        clViewBasket = findViewById(R.id.cl_view_basket);
        txtAddToCart = findViewById(R.id.txt_view_cart);
        txtItemAmount = findViewById(R.id.txt_item_amount);
        txtItemCount = findViewById(R.id.txt_cart_item_count);

        // Pull-to-refresh reaches onRefresh, which repeats the list request.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);


    }

    private void clickListener() {
        imgBack.setOnClickListener(v -> finish());
        // The empty-result panel's "modify search" link opens the same location chooser as the
        // address bar.
        txtModifySearch.setOnClickListener(v -> openLocationDialog());
        txtAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both the stored cart and its restaurant. The currency is set first because
                // moveItemsToCart forwards MenuFragment.country_currency to the basket.
                if (Constants.mStoreCartItemList != null && Constants.mStoredRestaurantModal != null) {
                    MenuFragment.country_currency = Constants.mStoredRestaurantModal.getCurrency();
                    moveItemsToCart();
                }
            }
        });

        clAddress.setOnClickListener(v -> {
            // Each analytics call has its own try, so a failure in one does not stop the other or
            // the opening of the location dialog.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mode", FindRestaurantNewActivity.selectedTab);
                ApplicationAkly.mixpanel.track("Open Search Filters", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Bundle bundle = new Bundle();
                bundle.putString("mode", FindRestaurantNewActivity.selectedTab);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                mFirebaseAnalytics.logEvent("view_search_results", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            openLocationDialog();
        });

        cardSearch.setOnClickListener(v -> {
            // Sends the label text rather than intentAddress. After a map pick the two can differ,
            // because only the label is updated then.
            startActivity(new Intent(FindRestaurantNewActivity.this, FindRestaurantSearchActivity.class)
                    .putExtra("lat_long", new LatLng(objLatLng.latitude, objLatLng.longitude))
                    .putExtra("intentAddress", txtAddress.getText().toString()));
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        cardSort.setOnClickListener(v -> {
            Intent intent = new Intent(FindRestaurantNewActivity.this, SrotByActivity.class);
            // The sort screen answers with result code 12 and a "sort_type" key, which
            // onActivityResult passes to sortList.
            startActivityForResult(intent, 12);
        });
        cardFilter.setOnClickListener(v -> {
            // "filter_list" is always an empty list. The actual selections travel as JSON in the
            // second extra.
            ArrayList<Object> filterLists = new ArrayList<>();
            Intent intent = new Intent(FindRestaurantNewActivity.this, FilterByActivity.class);
            intent.putExtra("filter_list", filterLists);
            intent.putExtra("search_restaurant_filter_list", new Gson().toJson(restaurantFilterList));
            // onActivityResult has no branch for request code 13.
            startActivityForResult(intent, 13);
        });

        // mMessageDialog is not cancelable, so this button and View Menu are the only ways to
        // close it.
        tvClose.setOnClickListener(v -> {
            if (mMessageDialog != null) {
                mMessageDialog.dismiss();
            }
        });
        // Lets the user open the menu of the closed restaurant named in the dialog. The flag
        // choice is the same as in moveToRestaurantDetailScreen.
        tvViewMenu.setOnClickListener(v -> {
            mMessageDialog.dismiss();
            if (restaurantModalTemp != null) {
                Intent intent;
                if (isMenuOldNewUI.get()) {
                    intent = new Intent(this, RestaurantDetailsActivity.class);
                } else {
                    intent = new Intent(this, DetailRestaurantsActivity.class);
                }
                intent.putExtra("modal", restaurantModalTemp);
                intent.putExtra("lat_long", new LatLng(objLatLng.latitude, objLatLng.longitude));
                startActivity(intent);
            }
        });
    }

    private void openLocationDialog() {
        if (NetworkRecognizer.isNetworkAvailable(FindRestaurantNewActivity.this)) {
            // Scrolls the list to the top before the chooser opens.
            rvRestaurant.scrollToPosition(0);
            if (!mSelectLocationDialog.isShowing()) {
                mSelectLocationDialog.show();
            }
        } else {
            // When offline, the network dialog is shown instead, and only if it is not already
            // showing.
            if (!nwDialog.isShowing()) {
                new BlurAsyncTask(nwDialog, this, true).execute();
            }
        }
    }

    private void setUI() {
        // For a null, empty or unknown value, no request is made and selectedTab keeps whatever
        // static value it already had.
        if (turnOnTab != null && !turnOnTab.isEmpty()) {
            if (turnOnTab.equalsIgnoreCase("1")) {
                selectedTab = "on_demand";
                restaurantListAPI();
            } else if (turnOnTab.equalsIgnoreCase("2")) {
                // The subscription path stores the tab in preferences, forwards the address and
                // coordinates, and finishes. This screen never loads a list in that case.
                selectedTab = "Subscription";
                Intent intent = new Intent(this, HowItWorksActivity.class);
                SharedPreferenceUtility sharedPreferenceUtility = SharedPreferenceUtility.getInstance(this);
                sharedPreferenceUtility.putString("selectedTab", selectedTab);
                intent.putExtra("address", intentAddress);
                intent.putExtra("lat_long", new LatLng(objLatLng.latitude, objLatLng.longitude));
                startActivity(intent);
                finish();
            }
        }
        // Runs in both branches, including after finish() was requested.
        txtAddress.setText(intentAddress);
    }

    /*This method is used to load stored items to cart*/
    private void updateBottomBar() {
        // The bar shows only when the cart list is non-null and non-empty and a stored restaurant
        // exists. Otherwise it is hidden.
        if (Constants.mStoreCartItemList != null && !Constants.mStoreCartItemList.isEmpty() && Constants.mStoredRestaurantModal != null) {
            clViewBasket.setVisibility(View.VISIBLE);
            // Both statics are reset because the loop below adds into them.
            MenuFragment.totalSum = 0;
            MenuFragment.cartQty = 0;
            MenuFragment.country_currency = Constants.mStoredRestaurantModal.getCurrency();
            // Option extra fees are cut to whole units by intValue before being added. Every line
            // adds to totalSum, whether or not it has an option list.
            // For a 12.5 dish with options 1.75 and 2.25 and quantity 2, the line adds
            // (12.5+1+2)*2 = 31.00.
            for (CardItemModel cardItemModel : Constants.mStoreCartItemList) {
                MenuFragment.cartQty += cardItemModel.getQtyPro();
                double itemAmount = 0;
                itemAmount += cardItemModel.getDishesModal().getAmount();
                if (cardItemModel.getOptionList() != null) {
                    for (OptionItem option : cardItemModel.getOptionList()) {
                        itemAmount += option.getExtraFee().intValue();
                    }

                }
                MenuFragment.totalSum = MenuFragment.totalSum + (itemAmount * cardItemModel.getQtyPro());
            }

            // Quantity can still be zero when every line has quantity 0. The bar is then hidden
            // even though the list is non-empty.
            if (MenuFragment.cartQty != 0) {
                clViewBasket.setVisibility(View.VISIBLE);
                txtItemCount.setText(String.valueOf(MenuFragment.cartQty));
                // Two decimals followed by the currency. A total of 31 shows as "31.00" and then
                // the currency.
                String temp = String.format("%.2f", MenuFragment.totalSum) + " " + MenuFragment.country_currency;
                txtItemAmount.setText(temp);
            } else {
                clViewBasket.setVisibility(View.GONE);
            }
        } else {
            clViewBasket.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the sort screen: only a non-empty key triggers sortList.
        if (requestCode == 12 && resultCode == 12) {
            String sort_type = data.getStringExtra("sort_type");
            if (sort_type != null && !sort_type.equalsIgnoreCase("")) {
                sortList(sort_type);
            }
        } else if (requestCode == 22 && resultCode == 20) {
            String lat = data.getStringExtra("lat");
            String lon = data.getStringExtra("long");
            Double latitude = Double.valueOf(lat);
            Double longitude = Double.valueOf(lon);
            LatLng latLng = new LatLng(latitude, longitude);

            getAddressByLatlong(latLng);
        }
    }

    /**
     * The sort always starts from the response order in masterRestaurantList. This drops carousel
     * and header rows and undoes any active category or search filter. An unknown key leaves the
     * response order.
     */
    public void sortList(String key) {
        mRestaurantList.clear();
        mRestaurantList.addAll(masterRestaurantList);

        try {
            if (key.equalsIgnoreCase("rl_dist_NtoF")) {
                // Nearest first by distance. A pair where either id is null or empty, or any pair
                // below KitKat, compares as equal.
                Collections.sort(mRestaurantList, (modal, t1) -> {
                    if (modal.getId() != null && !modal.getId().isEmpty() && t1.getId() != null && !t1.getId().isEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            return Double.compare(modal.getDistance(), t1.getDistance());
                        }
                    }
                    return 0;
                });
            } else if (key.equalsIgnoreCase("rl_dist_FtoN")) {
                // Farthest first: the same comparison with the arguments swapped.
                Collections.sort(mRestaurantList, (modal, t1) -> {
                    if (modal.getId() != null && !modal.getId().isEmpty() && t1.getId() != null && !t1.getId().isEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            return Double.compare(t1.getDistance(), modal.getDistance());
                        }
                    }
                    return 0;
                });

            } else if (key.equalsIgnoreCase("rl_rating_HtoL")) {
                // Highest average review rating first. The arguments are swapped to get descending
                // order.
                Collections.sort(mRestaurantList, (modal, t1) -> {
                    if (modal.getId() != null && !modal.getId().isEmpty() && t1.getId() != null && !t1.getId().isEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            return Double.compare(t1.getReviewRating().getAverage(), modal.getReviewRating().getAverage());
                        }
                    }
                    return 0;
                });

            } else if (key.equalsIgnoreCase("rl_rating_LtoH")) {
                // Lowest average review rating first.
                Collections.sort(mRestaurantList, (modal, t1) -> {
                    if (modal.getId() != null && !modal.getId().isEmpty() && t1.getId() != null && !t1.getId().isEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            return Double.compare(modal.getReviewRating().getAverage(), t1.getReviewRating().getAverage());

                        }
                    }

                    return 0;
                });

            }
            if (findRestaurantNewAdapter != null) {
                // The full size is the restaurant count here, because no carousel rows remain
                // after a sort.
                findRestaurantNewAdapter.getTotalRestaurantCount(mRestaurantList.size());
                findRestaurantNewAdapter.notifyDataSetChanged();
            }

        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public void getRestaurantListResponse(ArrayList<RestaurantModal> restaurantModalArrayList, ArrayList<Carousels> carouselsList, ArrayList<InAppBanner> bannerList, ArrayList<FilterCategoryList> categoryLists, String textTop, String menuName, ArrayList<SearchRestaurantFilterData> searchRestaurantFilterDataList) {
        // Reset before the loop, because the count is rebuilt for each response.
        carouselsCount = 0;
        swipeRefreshLayout.setRefreshing(false);
        // Every list is cleared first, so repeated responses replace the data rather than adding
        // to it.
        masterRestaurantList.clear();
        mRestaurantList.clear();
        categoryList.clear();
        restaurantFilterList.clear();
        masterCarouselsRestaurantList.clear();
        categoryList.addAll(categoryLists);

        restaurantFilterList.addAll(searchRestaurantFilterDataList);
        masterRestaurantList.addAll(restaurantModalArrayList);
        mRestaurantList.addAll(restaurantModalArrayList);
        // All three lists start with the same restaurants. Carousel rows are then inserted only
        // into the displayed and carousel lists.
        masterCarouselsRestaurantList.addAll(restaurantModalArrayList);
        if (carouselsList != null && !carouselsList.isEmpty()) {
            for (int i = 0; i < carouselsList.size(); i++) {
                // A carousel is considered only when its index is at most the number of
                // restaurants. It is counted even when its items are empty and nothing is
                // inserted.
                if (masterRestaurantList.size() >= carouselsList.get(i).getIndex()) {
                    carouselsCount = carouselsCount + 1;
                    RestaurantModal carouselsModel = new RestaurantModal();
                    carouselsModel.setViewType(2);
                    carouselsModel.setCarousel(carouselsList.get(i));
                    if (!carouselsList.get(i).getItems().isEmpty()) {
                        // Example with 10 restaurants and carousels at indexes 0 and 5. The first
                        // makes the count 1, gets position 1 and is inserted at min(0+1,10)=1. The
                        // second makes the count 2 and is inserted at min(5+2,11)=7.
                        if (carouselsList.get(i).getIndex() == 0) {
                            carouselsModel.setRestaurantPosition(1);
                        } else {
                            carouselsModel.setRestaurantPosition(carouselsList.get(i).getIndex() + carouselsCount);
                        }
                        // min keeps the insert index within the list, because add(index) throws
                        // past the end.
                        int insertPosition = Math.min(carouselsList.get(i).getIndex() + carouselsCount, mRestaurantList.size());
                        mRestaurantList.add(insertPosition, carouselsModel);
                        masterCarouselsRestaurantList.add(insertPosition, carouselsModel);
                    }

                }
            }
        }

        inAppBannerList.clear();
        inAppBannerList.addAll(bannerList);

        // With no banners, nothing will call bannerSuccessFullyLoaded, so the image shimmer is
        // stopped here.
        if (inAppBannerList.isEmpty()) {
            shimmerFrameLayoutImage.setVisibility(View.GONE);
            shimmerFrameLayoutImage.stopShimmer();
        }
        // On an empty result, search, filter and sort stay disabled as restaurantListAPI left
        // them, and the no-result panel replaces the list.
        if (mRestaurantList.isEmpty()) {
            shimmerFrameLayoutImage.stopShimmer();
            shimmerFrameLayoutImage.setVisibility(View.GONE);
            rlNoRestaurantFound.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            cardSearch.setEnabled(true);
            cardFilter.setEnabled(true);
            cardSort.setEnabled(true);
            rlNoRestaurantFound.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
        int restaurantCount = mRestaurantList.size();
        // The restaurant count excludes carousel rows. In the example above, 12 rows minus 2
        // carousels gives 10.
        findRestaurantNewAdapter.getTotalRestaurantCount(restaurantCount - carouselsCount);
        findRestaurantNewAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showLoader() {
        showShimmerLoader();
    }

    @Override
    public void hideLoader() {
        hideShimmerLoader();
    }

    /**
     * While loading, the list is hidden behind both shimmers and the no-result panel is hidden.
     */
    private void showShimmerLoader() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        rlNoRestaurantFound.setVisibility(View.GONE);
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayoutImage.setVisibility(View.VISIBLE);
        shimmerFrameLayoutImage.startShimmer();
        rvRestaurant.setVisibility(View.GONE);
    }

    /**
     * Only the list shimmer is stopped. The banner shimmer stops on banner load or on an empty
     * banner list.
     */
    private void hideShimmerLoader() {
        shimmerFrameLayout.setVisibility(View.GONE);
        shimmerFrameLayout.stopShimmer();
        rvRestaurant.setVisibility(View.VISIBLE);
    }

    /**
     * The restaurant is stored first so the closed-restaurant dialog's View Menu button can open
     * it.
     */
    private void moveToRestaurantDetailScreen(RestaurantModal restaurantModalTemp) {
        this.restaurantModalTemp = restaurantModalTemp;
        // The match is case-sensitive here. Subscription mode ignores the open flag. Any other tab
        // value does nothing.
        if (selectedTab.equals("on_demand")) {
            if (restaurantModalTemp.getOpen()) {
                viewDishesEvent(restaurantModalTemp.getBrand());
                // The prepared cart list of the detail screen is cleared before another restaurant
                // is opened.
                if (DetailRestaurantsActivity.preparedCartItemList != null) {
                    DetailRestaurantsActivity.preparedCartItemList.clear();
                }

                Intent intent;
                if (isMenuOldNewUI.get()) {
                    intent = new Intent(this, RestaurantDetailsActivity.class);
                } else {
                    intent = new Intent(this, DetailRestaurantsActivity.class);
                }
                intent.putExtra("modal", restaurantModalTemp);
                intent.putExtra("lat_long", new LatLng(objLatLng.latitude, objLatLng.longitude));
                startActivity(intent);
            } else {
                // A closed on-demand restaurant shows the message dialog naming its brand instead
                // of opening.
                showDialog(getResources().getString(R.string.sorry_but) + " " + restaurantModalTemp.getBrand() + " " +
                        getResources().getString(R.string.is_closed));
            }
        } else if (selectedTab.equalsIgnoreCase("Subscription")) {
            Intent intentSubscription = new Intent(this, SelectCategoryActivity.class);
            intentSubscription.putExtra("restaurant_modal", restaurantModalTemp);
            intentSubscription.putExtra("lat_long", new LatLng(objLatLng.latitude, objLatLng.longitude));
            startActivity(intentSubscription);
        }
    }

    /**
     * Logs an AppsFlyer list-view event whose content is the restaurant brand.
     */
    private void viewDishesEvent(String varName) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_content_list", varName);
        AppsFlyerLib.getInstance().logEvent(this, "af_list_view", eventValues);
    }


    /**
     * Posted cart refreshes redraw the basket bar only when the event's refresh flag is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRefreshCartItem event) {
        if (event != null) {
            if (event.isRefresh()) {
                updateBottomBar();
            }
        }
    }

    /**
     * Recomputes the total from the stored cart. It opens the basket only when the quantity is
     * positive and the total is strictly above the restaurant's minimum order value; otherwise it
     * shows a message dialog.
     */
    private void moveItemsToCart() {
        if (null != Constants.mStoreCartItemList) {
            MenuFragment.totalSum = 0;
            // As in updateBottomBar, the dish amount is kept whole, so a 12.5 dish with fees 1
            // and 2 gives (12.5+1+2)*2 = 31. cartQty is not reset here, so it adds to whatever
            // value it already holds.
            for (CardItemModel cardItemModel : Constants.mStoreCartItemList) {
                MenuFragment.cartQty += cardItemModel.getQtyPro();
                double itemAmount = 0;
                // The dish amount keeps its fraction. Only the option fees below are truncated by
                // intValue.
                itemAmount += cardItemModel.getDishesModal().getAmount();
                if (cardItemModel.getOptionList() != null) {
                    for (OptionItem option : cardItemModel.getOptionList()) {
                        itemAmount += option.getExtraFee().intValue();
                    }

                }
                MenuFragment.totalSum = MenuFragment.totalSum + (itemAmount * cardItemModel.getQtyPro());
            }
        }
        // Quantity is recounted in a local variable, because MenuFragment.cartQty may hold earlier
        // totals.
        int totalQty = 0;
        for (CardItemModel cardItemModel : Constants.mStoreCartItemList) {
            totalQty += cardItemModel.getQtyPro();
        }
        if (totalQty > 0) {
            // Strictly greater: with a minimum of 20.00, a total of exactly 20.00 shows the
            // minimum-order dialog.
            if (MenuFragment.totalSum > Constants.mStoredRestaurantModal.getMinOrderValue()) {
                Intent myBasketIntent = new Intent(this, MyBasketActivity.class);
                myBasketIntent.putExtra("restaurant_model", Constants.mStoredRestaurantModal);
                myBasketIntent.putExtra("lat_long", Constants.mStoreLatLng);
                myBasketIntent.putExtra("country_currency", MenuFragment.country_currency);
                startActivity(myBasketIntent);
            } else {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.network_dialog);
                RelativeLayout cancel = dialog.findViewById(R.id.rl_dialog_netok);
                TextView txt = dialog.findViewById(R.id.tv_net_message);
                // The minimum is shown with two decimals followed by the restaurant currency, for
                // example "20.00" and then the currency.
                String minItems = String.format("%.2f", Constants.mStoredRestaurantModal.getMinOrderValue());
                String minValue = minItems + " " + Constants.mStoredRestaurantModal.getCurrency();
                txt.setText(getResources().getString(R.string.please_exceed_the_minimum_order_value) + " " + minValue);


                cancel.setOnClickListener(v -> {

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                });

                if (!dialog.isShowing()) {
                    // The dialog is handed to BlurAsyncTask for display rather than shown
                    // directly.
                    new BlurAsyncTask(dialog, this, true).execute();

                }

            }
        } else {
            // Zero total quantity shows a fixed "Please Select Dish" message.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.network_dialog);
            RelativeLayout cancel = dialog.findViewById(R.id.rl_dialog_netok);
            TextView txt = dialog.findViewById(R.id.tv_net_message);
            txt.setText("Please Select Dish");

            cancel.setOnClickListener(v -> {

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            });

            if (!dialog.isShowing()) {
                new BlurAsyncTask(dialog, this, true).execute();
            }
        }
    }

    private void showDialog(String msg) {
        tvMessage.setText(msg);
        // Skipped while the activity is finishing, so no dialog is attached to a closing window.
        if (!isFinishing()) {
            new BlurAsyncTask(mMessageDialog, this, true).execute();
        }
    }

    private void initMessageDialog() {
        // A full-screen dialog with a transparent background that cannot be cancelled. It is
        // reused for every closed-restaurant message.
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.restaurant_open_time_dialog);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        tvMessage = mMessageDialog.findViewById(R.id.tv_message);
        tvClose = mMessageDialog.findViewById(R.id.tv_close);
        tvViewMenu = mMessageDialog.findViewById(R.id.tv_view_menu);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check is needed because onStart runs again after each stop, and EventBus throws if
        // the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is unregistered only when destroyed, so events are still handled while it
        // is stopped in the background.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchRestaurantFilter(SearchRestaurantFilter filter) {
        mRestaurantList.clear();
        if (!filter.getRestaurantList().isEmpty()) {
            RestaurantModal restaurantModal = new RestaurantModal();
            restaurantModal.setViewType(0);
            mRestaurantList.add(restaurantModal);
            mRestaurantList.addAll(filter.getRestaurantList());
            imgFilter.setVisibility(View.VISIBLE);
            restaurantFilterList.clear();
            restaurantFilterList.addAll(filter.getMainList());
            // The count includes the header row: 3 matches give 4.
            findRestaurantNewAdapter.getTotalRestaurantCount(mRestaurantList.size());
        } else {
            mRestaurantList.addAll(masterCarouselsRestaurantList);
            imgFilter.setVisibility(View.GONE);
            // The full list includes its carousel rows, so carouselsCount is subtracted to report
            // only restaurants.
            findRestaurantNewAdapter.getTotalRestaurantCount(mRestaurantList.size() - carouselsCount);
        }
        findRestaurantNewAdapter.notifyDataSetChanged();
    }

    /**
     * The category is matched ignoring case. An unknown category clears filteredList, and
     * addToList is never called, so the display stays as it was.
     */
    private void categoryFilter(String lowerCase) {

        if (filteredList.size() > 0) {
            filteredList.clear();
        }
        if (lowerCase.equalsIgnoreCase("free delivery")) {
            for (RestaurantModal restaurantModal : masterRestaurantList) {
                // "free delivery" keeps restaurants with a free-delivery promotion.
                if (restaurantModal.getFreeDeliveryPromotion()) {
                    filteredList.add(restaurantModal);
                }
            }
            addToList();
        } else if (lowerCase.equalsIgnoreCase("grocery store")) {
            for (RestaurantModal restaurantModal1 : masterRestaurantList) {
                if (restaurantModal1.getSegment() != null) {
                    // The segment's toString is compared ignoring case. A null segment never
                    // matches.
                    if (restaurantModal1.getSegment().toString().equalsIgnoreCase("grocery store")) {
                        filteredList.add(restaurantModal1);
                    }
                }
            }
            addToList();
        } else if (lowerCase.equalsIgnoreCase("breakfast")) {
            for (RestaurantModal restaurantModal1 : masterRestaurantList) {
                // Tags are matched by exact, case-sensitive contains.
                if (restaurantModal1.getTags() != null && restaurantModal1.getTags().contains("breakfast")) {
                    filteredList.add(restaurantModal1);
                }
            }
            addToList();
        } else if (lowerCase.equalsIgnoreCase("vegan")) {
            for (RestaurantModal restaurantModal1 : masterRestaurantList) {
                if (restaurantModal1.getTags() != null && restaurantModal1.getTags().contains("vegan")) {
                    filteredList.add(restaurantModal1);
                }
            }
            addToList();

        } else if (lowerCase.equalsIgnoreCase("discount")) {
            for (RestaurantModal restaurantModal1 : masterRestaurantList) {
                // "discount" keeps restaurants whose dynamic promotion flag is set.
                if (restaurantModal1.isDynamicPromotonApplied()) {
                    filteredList.add(restaurantModal1);
                }
            }
            addToList();
        } else if (lowerCase.equalsIgnoreCase("pharmacy")) {
            for (RestaurantModal restaurantModal1 : masterRestaurantList) {
                if (restaurantModal1.getSegment() != null)
                    if (restaurantModal1.getSegment().toString().equalsIgnoreCase("pharmacy") || restaurantModal1.getSegment().toString().equalsIgnoreCase("supplement store")) {
                        filteredList.add(restaurantModal1);
                    }

            }
            addToList();
        } else if (lowerCase.equalsIgnoreCase("keto")) {
            for (RestaurantModal restaurantModal1 : masterRestaurantList) {
                if (restaurantModal1.getNutritionalLabels() != null) {
                    if (!restaurantModal1.getNutritionalLabels().isEmpty()) {
                        // A restaurant is added once per matching label, so one listing "keto"
                        // twice appears twice.
                        for (int i = 0; i < restaurantModal1.getNutritionalLabels().size(); i++) {
                            if (restaurantModal1.getNutritionalLabels().get(i).equalsIgnoreCase("keto")) {
                                filteredList.add(restaurantModal1);
                            }
                        }

                    }
                }

            }
            addToList();
        } else if (lowerCase.equalsIgnoreCase("no filter")) {
            // Restores the response view with carousels and reports the count without them.
            mRestaurantList.clear();
            mRestaurantList.addAll(masterCarouselsRestaurantList);
            if (findRestaurantNewAdapter != null) {
                findRestaurantNewAdapter.getTotalRestaurantCount(mRestaurantList.size() - carouselsCount);
                findRestaurantNewAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Replaces the display only when something matched. With no matches, the previous list,
     * possibly an earlier filter, stays on screen.
     */
    private void addToList() {
        if (filteredList.size() > 0) {
            mRestaurantList.clear();
            RestaurantModal restaurantModal = new RestaurantModal();
            restaurantModal.setViewType(0);
            // A viewType 0 row heads filtered results and is counted in the size sent to the
            // adapter.
            mRestaurantList.add(0, restaurantModal);
            mRestaurantList.addAll(filteredList);
            if (findRestaurantNewAdapter != null) {
                findRestaurantNewAdapter.getTotalRestaurantCount(mRestaurantList.size());
                findRestaurantNewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        restaurantListAPI();
    }

    private void restaurantListAPI() {

        // These stay disabled until a non-empty response enables them again.
        cardSearch.setEnabled(false);
        cardFilter.setEnabled(false);
        cardSort.setEnabled(false);

        if (NetworkRecognizer.isNetworkAvailable(FindRestaurantNewActivity.this)) {
            // The filter dot is hidden because the next response replaces the filter selections.
            imgFilter.setVisibility(View.GONE);
            // Sends intentAddress, which a map pick does not update.
            findRestaurantPresenter.getRestaurantList(String.valueOf(objLatLng.latitude), String.valueOf(objLatLng.longitude), selectedTab, intentAddress);
        } else {
            if (nwDialog != null) {
                if (!nwDialog.isShowing()) {
                    new BlurAsyncTask(nwDialog, this, true).execute();
                }
            }
        }
    }

    private void initLocationDialog() {
        mSelectLocationDialog = new Dialog(this, R.style.Theme_Dialog);
        mSelectLocationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSelectLocationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSelectLocationDialog.setContentView(R.layout.dilaog_select_location);
        rlDialog = mSelectLocationDialog.findViewById(R.id.rl_dialog);

        ViewGroup.LayoutParams params = rlDialog.getLayoutParams();
        // Integer arithmetic: a 1920 px screen gives 960 + 640/4 = 1120, and a 1000 px screen
        // gives 500 + 333/4 = 583.
        params.height = screenHeight / 2 + (screenHeight / 3) / 4 + 0;

        Window window = mSelectLocationDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the chooser to the bottom of the screen.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        RecyclerView locationDeliveryRV = mSelectLocationDialog.findViewById(R.id.relview_delvry_address);
        locationDeliveryRV.setLayoutManager(new LinearLayoutManager(this));
        locationDeliveryRV.setItemAnimator(new DefaultItemAnimator());
        // The rows come from HomeFragment.myAddressArrayList, which is shared with that fragment.
        mLocationDeliveryAdapter = new LocationDeliveryAdapter(HomeFragment.myAddressArrayList, this);
        mLocationDeliveryAdapter.setLocationListener(this);
        locationDeliveryRV.setAdapter(mLocationDeliveryAdapter);

    }

    @Override
    public void onItemClickDelivery(DeliveryAddress obj, int position) {
        // Row 0 opens the map picker, row 1 uses the current GPS position, and every later row is
        // a saved address.
        if (position == 0) {
            Intent intent = new Intent(FindRestaurantNewActivity.this, MapAddressActivity.class);
            intent.putExtra("lat", objLatLng.latitude + "");
            intent.putExtra("long", objLatLng.longitude + "");
            // The map picker answers with result code 20, which onActivityResult handles.
            startActivityForResult(intent, 22);
        } else if (position == 1) {
            getFullAddress();
        } else {
            intentAddress = obj.getAddress();
            txtAddress.setText(obj.getAddress());
            // Coordinates are rounded to at most six decimals, so 12.34567891 becomes 12.345679.
            // Unlike the other paths, this one updates intentAddress too.
            decimalFormat.applyPattern("#.######");
            objLatLng = new LatLng(Double.parseDouble(decimalFormat.format(obj.getLatitude())), Double.parseDouble(decimalFormat.format(obj.getLongitude())));
            findRestaurantPresenter.getRestaurantList(String.valueOf(objLatLng.latitude), String.valueOf(objLatLng.longitude), selectedTab, txtAddress.getText().toString());
        }
        // The chooser is dismissed on every path, including the map picker, which is already
        // starting.
        if (mSelectLocationDialog.isShowing()) {
            mSelectLocationDialog.dismiss();
        }
    }

    /**
     * Uses the GPS position and the first address line from the geocoder. The request runs even
     * when no address is found.
     */
    private void getFullAddress() {
        String result = "";
        GPSTracker gpsTracker = new GPSTracker(this);
        Double latitude = gpsTracker.getLatitude();
        Double longitude = gpsTracker.getLongitude();
        objLatLng = new LatLng(latitude, longitude);
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.ENGLISH);

        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1); // at most one result
            if (addresses != null && addresses.size() > 0) {
                String finalAddress = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                result = finalAddress;
            }
        } catch (IOException e) {
            e.printStackTrace();  // getFromLocation() may sometimes fail
        }

        // An empty string when geocoding fails or returns nothing, and both the label and
        // intentAddress take it.
        intentAddress = result;
        txtAddress.setText(result);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Same six-decimal rounding through the Locale.US formatter as for saved addresses.
        decimalFormat.applyPattern("#.######");
        objLatLng = new LatLng(Double.valueOf(decimalFormat.format(objLatLng.latitude)),
                Double.valueOf(decimalFormat.format(objLatLng.longitude)));
        // The selection is replaced with a new empty DeliveryAddress before the chooser's rows are
        // redrawn.
        ApplicationAkly.isSelectedDeliveryAddress = new DeliveryAddress();
        mLocationDeliveryAdapter.notifyDataSetChanged();
        findRestaurantPresenter.getRestaurantList(String.valueOf(objLatLng.latitude), String.valueOf(objLatLng.longitude), selectedTab, txtAddress.getText().toString());

    }

    private void getAddressByLatlong(LatLng latLng) {
        String result = "";
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The map-picked point becomes the current search point before geocoding.
        dLatitude = latLng.latitude;
        dLongitude = latLng.longitude;
        objLatLng = new LatLng(dLatitude, dLongitude);

        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.ENGLISH);

        try {
            addresses = geocoder.getFromLocation(dLatitude, dLongitude, 1); // at most one result
            if (addresses != null && addresses.size() > 0) {
                String finalAddress = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String subAdminArea = addresses.get(0).getSubAdminArea();
                String countryName = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getSubLocality();

                // drop the ", <state> <postal code>" part from the address line
                String[] address = finalAddress.split(", " + state + " " + postalCode);
                // Example: with state "IL" and postal code "62701", "1 Main St, Springfield, IL
                // 62701, USA" splits into "1 Main St, Springfield" and ", USA", which join as "1
                // Main St, Springfield , USA". The split argument is treated as a regular
                // expression.
                String address0 = address[0];
                String address1 = address.length > 1 ? address[1] : "";

                result = address0 + " " + address1;
            }
        } catch (IOException e) {
            e.printStackTrace();  // getFromLocation() may sometimes fail
        }

        // Only the label changes here. intentAddress keeps its earlier value, and a later
        // pull-to-refresh sends that value.
        txtAddress.setText(result);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ApplicationAkly.isSelectedDeliveryAddress = new DeliveryAddress();
        mLocationDeliveryAdapter.notifyDataSetChanged();
        findRestaurantPresenter.getRestaurantList(String.valueOf(objLatLng.latitude), String.valueOf(objLatLng.longitude), selectedTab, txtAddress.getText().toString());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshCartCount event) {

        // Ignored unless the refresh flag is set.
        if (!event.isRefresh()) {
            return;
        }
        updateBottomBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasBeenPaused = false;
        // -1 is the value this code stores once the cart has been cleared. Any other value is
        // compared with Constants.Minutes.
        if (Constants.maxMinuteReached != -1) {
            if (Constants.maxMinuteReached >= Constants.Minutes) {

                // When the limit is reached, every shared cart field is cleared and the basket bar
                // is hidden.
                Constants.mStoreCartItemList.clear();
                DetailRestaurantsActivity.preparedCartItemList.clear();
                Constants.mStoreLatLng = null;
                Constants.storeDate = null;
                Constants.maxMinuteReached = -1;
                Constants.mStoredRestaurantModal = null;
                clViewBasket.setVisibility(View.GONE);

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusUpdateDish event) {
        // Clears the shared cart when the event asks for a refresh.
        if (event.getRefresh()) {
            Constants.mStoreCartItemList.clear();
            DetailRestaurantsActivity.preparedCartItemList.clear();
            Constants.mStoreLatLng = null;
            Constants.storeDate = null;
            // maxMinuteReached is kept while paused, so onResume can still compare it with the
            // limit.
            if (!hasBeenPaused)
                Constants.maxMinuteReached = -1;
            Constants.mStoredRestaurantModal = null;
            clViewBasket.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the pause so dish-update events arriving in the background keep the cart timer
        // value.
        hasBeenPaused = true;
    }
}
