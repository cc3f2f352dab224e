/*
 * Loads the restaurants around one point and shows them as a header row followed by restaurant
 * rows, sorted or narrowed on request. The answer to each list request arrives in
 * getRestaurantListResponse, which refills masterRestaurantList with every row and mRestaurantList
 * with the rows shown. Sorting, the header's category chips and the EventBus answer of
 * FilterByActivity each rebuild the shown list through showRestaurants, which always puts row 0 of
 * the master list back in front. A new point, from the bottom sheet, the map picker or the device
 * position, goes through changeLocation, which reloads the list and sets the result for the
 * caller. Views and dialogs must exist before the first request, and the sort, filter and search
 * cards stay disabled until a non-empty list has arrived.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.activity.RestaurantDetails.RestaurantDetailsActivity;
import com.bralemex.activity.Subscription.SubscriptionPlanSelectActivity;
import com.bralemex.activity.find_restaurant_new_variant.FindRestaurantContract;
import com.bralemex.activity.find_restaurant_new_variant.FindRestaurantNewActivity;
import com.bralemex.activity.find_restaurant_new_variant.FindRestaurantPresenter;
import com.bralemex.adapters.FilterAdapter;
import com.bralemex.adapters.FindRestaurantBannerViewPagerAdapter;
import com.bralemex.adapters.LocationDeliveryAdapter;
import com.bralemex.adapters.RestaurantsAdapter;
import com.bralemex.fragments.HomeFragment;
import com.bralemex.interfaces.OnMyItemClickListener;
import com.bralemex.interfaces.OnMyLocationDeliveryListener;
import com.bralemex.location.GPSTracker;
import com.bralemex.modal.Carousels;
import com.bralemex.modal.DeliveryAddress;
import com.bralemex.modal.FilterCategoryList;
import com.bralemex.modal.InAppBanner;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.SearchRestaurantFilterData;
import com.bralemex.modal.eventbus.SearchRestaurantFilter;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.DeepLink;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Restaurants near a location: the default search screen (FindRestaurantNewActivity is its A/B
 * variant). HomeFragment starts it for request 15 with "lat", "long" (strings), "address" and
 * "from" ("1" on demand, "2" subscription). A location changed here goes back as result 151 with
 * "lat", "long" and "address_name". Subscription mode opens SubscriptionPlanSelectActivity over its
 * list, whose rows open the restaurant's plan categories.
 */
public class FindRestaurantsActivity extends BaseDiloagActivity implements FindRestaurantContract.View,
        SwipeRefreshLayout.OnRefreshListener, OnMyLocationDeliveryListener, OnMyItemClickListener,
        FilterAdapter.FilterListItemClickListener, FindRestaurantBannerViewPagerAdapter.BannerItemClickInterface {

    /**
     * "on_demand" or "Subscription"; the restaurant, dish and basket screens read it.
     */
    public static String selectedTab = "on_demand";
    /**
     * Ids of the restaurants of the last list. FindRestaurantPresenter fills it and the search
     * screen limits its queries to them.
     */
    public static ArrayList<String> activeRestaurantIdList = new ArrayList<>();
    /**
     * Distance unit of the last list, shown after each distance.
     */
    public static String unit = "km";

    private ImageView ivBack, imgFilterDot;
    private TextView tvAddress, tvModifySearch;
    private CardView cardSearch, cardSort, cardFilter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvRestaurant;
    private RelativeLayout rlNoRestaurantFound;
    private RestaurantsAdapter restaurantsAdapter;
    private FindRestaurantPresenter findRestaurantPresenter;
    /**
     * The current search point; changeLocation replaces it, and every screen opened from here gets
     * a copy of it.
     */
    private LatLng objLatLng;
    /**
     * The address shown in the header; it is sent with each list request and replaced by
     * changeLocation.
     */
    private String intentAddress = "";
    /**
     * The rows shown and all rows of the last list; entry 0 of both is the header row.
     */
    private final ArrayList<RestaurantModal> mRestaurantList = new ArrayList<>();
    private final ArrayList<RestaurantModal> masterRestaurantList = new ArrayList<>();
    private final ArrayList<InAppBanner> inAppBannerList = new ArrayList<>();
    private final ArrayList<FilterCategoryList> categoryList = new ArrayList<>();
    /**
     * The filter choices, sent to FilterByActivity as JSON and replaced by the main list of its
     * answer, so the next open shows the last choices.
     */
    private final ArrayList<SearchRestaurantFilterData> restaurantFilterList = new ArrayList<>();
    private Dialog mSelectLocationDialog;
    private LocationDeliveryAdapter mLocationDeliveryAdapter;
    private Dialog mMessageDialog;
    private TextView tvMessage, tvClose, tvViewMenu;
    /**
     * The restaurant of the last tap; the "view menu" button of the closed-restaurant dialog opens
     * it.
     */
    private RestaurantModal restaurantModalTemp;
    /**
     * Locale.US makes format write a dot as the decimal separator, which Double.parseDouble in
     * changeLocation needs; a comma-decimal locale would make the parse throw
     * NumberFormatException.
     */
    DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);

    /**
     * Read in openRestaurant at each tap; false picks DetailRestaurantsActivity.
     */
    private Tweak<Boolean> isMenuOldNewUI = MixpanelAPI.booleanTweak("AndroidNewMenuDishUI", false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_restaurants);

        Intent intent = getIntent();
        // Both extras must be numeric strings: a missing one makes Double.valueOf throw
        // NullPointerException and a non-numeric one NumberFormatException.
        objLatLng = new LatLng(Double.valueOf(intent.getStringExtra("lat")), Double.valueOf(intent.getStringExtra("long")));
        intentAddress = intent.getStringExtra("address");
        // The tab is kept in the preferences too: Home restores it when it gets result 151.
        selectedTab = "2".equalsIgnoreCase(intent.getStringExtra("from")) ? "Subscription" : "on_demand";
        SharedPreferenceUtility.getInstance(this).putString("selectedTab", selectedTab);

        // The plan screen opens on top at once, while this screen still builds its views and loads
        // its list underneath.
        if (selectedTab.equalsIgnoreCase("Subscription")) {
            Intent intentSubscription = new Intent(this, SubscriptionPlanSelectActivity.class);
            intentSubscription.putExtra("address", intentAddress);
            intentSubscription.putExtra("lat_long", new LatLng(objLatLng.latitude, objLatLng.longitude));
            startActivity(intentSubscription);
        }

        findRestaurantPresenter = new FindRestaurantPresenter(this, this);
        init();
        initMessageDialog();
        initLocationDialog();
        // Comes last because the answer and the no-network dialog use the views and dialogs built
        // above.
        restaurantListAPI();
    }

    private void init() {
        ivBack = findViewById(R.id.iv_back_find_restaurants);
        tvAddress = findViewById(R.id.tv_find_restaurants_address);
        cardSearch = findViewById(R.id.card_search_restaurants);
        cardSort = findViewById(R.id.card_sort_restaurants);
        cardFilter = findViewById(R.id.card_filter_restaurants);
        imgFilterDot = findViewById(R.id.img_filter_applied);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_restaurants);
        rvRestaurant = findViewById(R.id.rv_restaurants);
        rlNoRestaurantFound = findViewById(R.id.rl_no_restaurants);
        tvModifySearch = findViewById(R.id.tv_modify_location);

        tvAddress.setText(intentAddress);
        rvRestaurant.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        ivBack.setOnClickListener(v -> finish());
        tvAddress.setOnClickListener(v -> openLocationDialog());
        tvModifySearch.setOnClickListener(v -> openLocationDialog());
        cardSearch.setOnClickListener(v -> {
            // The search screen gets the address as currently shown, which changeLocation keeps up
            // to date.
            startActivity(new Intent(FindRestaurantsActivity.this, FindRestaurantSearchActivity.class)
                    .putExtra("lat_long", new LatLng(objLatLng.latitude, objLatLng.longitude))
                    .putExtra("intentAddress", tvAddress.getText().toString()));
        });
        cardSort.setOnClickListener(v -> {
            Intent intent = new Intent(FindRestaurantsActivity.this, SrotByActivity.class);
            // SrotByActivity answers with result code 12 and a "sort_type" extra, read in
            // onActivityResult.
            startActivityForResult(intent, 12);
        });
        // FilterByActivity answers through EventBus (searchRestaurantFilter below).
        cardFilter.setOnClickListener(v -> {
            ArrayList<Object> filterLists = new ArrayList<>();
            Intent intent = new Intent(FindRestaurantsActivity.this, FilterByActivity.class);
            intent.putExtra("filter_list", filterLists);
            intent.putExtra("search_restaurant_filter_list", new Gson().toJson(restaurantFilterList));
            startActivityForResult(intent, 13);
        });
        // Only a non-empty list enables the cards, so sorting and filtering never run on an empty
        // master list, where showRestaurants would fail on get(0).
        setCardsEnabled(false);
    }

    private void setCardsEnabled(boolean enabled) {
        cardSearch.setEnabled(enabled);
        cardSort.setEnabled(enabled);
        cardFilter.setEnabled(enabled);
    }

    /**
     * Without a network the swipe spinner is stopped and the shared network dialog is shown unless
     * it is already up.
     */
    private void restaurantListAPI() {
        if (NetworkRecognizer.isNetworkAvailable(this)) {
            findRestaurantPresenter.getRestaurantList(String.valueOf(objLatLng.latitude), String.valueOf(objLatLng.longitude), selectedTab, intentAddress);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            if (!nwDialog.isShowing()) {
                new BlurAsyncTask(nwDialog, this, true).execute();
            }
        }
    }

    @Override
    public void onRefresh() {
        restaurantListAPI();
    }

    @Override
    public void showLoader() {
        // A pull-to-refresh already shows its own spinner, so the progress dialog is used only for
        // other loads.
        if (!swipeRefreshLayout.isRefreshing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideLoader() {
        // Ends both kinds of loader, whichever one was started.
        swipeRefreshLayout.setRefreshing(false);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showError(String message) {
        // FindRestaurantPresenter reports no errors through this.
    }

    @Override
    public void getRestaurantListResponse(ArrayList<RestaurantModal> restaurantModalArrayList, ArrayList<Carousels> carouselsList,
                                          ArrayList<InAppBanner> bannerList, ArrayList<FilterCategoryList> categoryLists, String zone,
                                          String currency, ArrayList<SearchRestaurantFilterData> searchRestaurantFilterDataList) {
        // The presenter keeps meta.unit on the variant screen's static.
        unit = FindRestaurantNewActivity.unit;
        // A new list clears the chosen category chip.
        RestaurantsAdapter.selectedItem = null;
        // A fresh list is unfiltered, so the filter dot goes until FilterByActivity answers with
        // rows.
        imgFilterDot.setVisibility(View.GONE);
        masterRestaurantList.clear();
        // Both lists start with the same rows; the master list is the source every later sort,
        // chip or filter rebuilds from.
        masterRestaurantList.addAll(restaurantModalArrayList);
        mRestaurantList.clear();
        mRestaurantList.addAll(restaurantModalArrayList);
        inAppBannerList.clear();
        inAppBannerList.addAll(bannerList);
        categoryList.clear();
        categoryList.addAll(categoryLists);
        restaurantFilterList.clear();
        restaurantFilterList.addAll(searchRestaurantFilterDataList);

        // The adapter keeps the currency it was built with, so every list gets a new adapter.
        restaurantsAdapter = new RestaurantsAdapter(this, mRestaurantList, currency, inAppBannerList, categoryList, this, this);
        restaurantsAdapter.setRestaurantListener(this);
        rvRestaurant.setAdapter(restaurantsAdapter);

        // An empty answer has no header row either.
        if (mRestaurantList.isEmpty()) {
            rlNoRestaurantFound.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            // Disabled again, so a reload that comes back empty also blocks sorting and filtering.
            setCardsEnabled(false);
        } else {
            rlNoRestaurantFound.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            setCardsEnabled(true);
        }
    }

    /**
     * Shows the header row followed by rows.
     */
    private void showRestaurants(List<RestaurantModal> rows) {
        // Needs a non-empty master list, else get(0) throws. rows may be a subList view of the
        // master list; clearing mRestaurantList does not touch it, and addAll copies its rows.
        mRestaurantList.clear();
        mRestaurantList.add(masterRestaurantList.get(0));
        mRestaurantList.addAll(rows);
        restaurantsAdapter.notifyDataSetChanged();
    }

    /**
     * The restaurant rows of the last list, without the header.
     */
    private List<RestaurantModal> allRestaurants() {
        // A view backed by masterRestaurantList, valid only until that list changes; on an empty
        // master list subList(1, 0) throws IllegalArgumentException.
        return masterRestaurantList.subList(1, masterRestaurantList.size());
    }

    /**
     * Sorts the rows shown (a filter stays applied) by distance or by average rating.
     */
    private void sortList(String key) {
        // Copies the shown rows without the header, so a filter is kept. Example: shown [header, A
        // at 3 km, B at 1 km] with "rl_dist_NtoF" gives [header, B, A]; an unknown key re-shows
        // the rows unchanged.
        ArrayList<RestaurantModal> rows = new ArrayList<>(mRestaurantList.subList(1, mRestaurantList.size()));
        if (key.equalsIgnoreCase("rl_dist_NtoF")) {
            Collections.sort(rows, (modal, t1) -> Double.compare(modal.getDistance(), t1.getDistance()));
        } else if (key.equalsIgnoreCase("rl_dist_FtoN")) {
            // Swapping the comparator's arguments gives descending order; Collections.sort is
            // stable, so rows with equal values keep their current order.
            Collections.sort(rows, (modal, t1) -> Double.compare(t1.getDistance(), modal.getDistance()));
        } else if (key.equalsIgnoreCase("rl_rating_HtoL")) {
            // Each row must have a review rating object, else getAverage throws
            // NullPointerException.
            Collections.sort(rows, (modal, t1) -> Double.compare(t1.getReviewRating().getAverage(), modal.getReviewRating().getAverage()));
        } else if (key.equalsIgnoreCase("rl_rating_LtoH")) {
            Collections.sort(rows, (modal, t1) -> Double.compare(modal.getReviewRating().getAverage(), t1.getReviewRating().getAverage()));
        }
        showRestaurants(rows);
    }

    /**
     * A category chip of the header; "no filter" when the chosen chip was tapped again.
     */
    @Override
    public void onFilterItemClick(String filterCategory) {
        if (filterCategory.equalsIgnoreCase("no filter")) {
            // Clearing the chip brings back every row in the server's order, dropping any sort or
            // FilterByActivity result.
            showRestaurants(allRestaurants());
            return;
        }
        // A chip always filters all rows of the master list, so it replaces rather than narrows an
        // earlier sort or filter. Example: rows A (tag "vegan") and B (none) with chip "vegan"
        // show [header, A].
        ArrayList<RestaurantModal> filteredList = new ArrayList<>();
        for (RestaurantModal restaurantModal : allRestaurants()) {
            if (isInCategory(restaurantModal, filterCategory)) {
                filteredList.add(restaurantModal);
            }
        }
        showRestaurants(filteredList);
    }

    /**
     * The categories are the ones FindRestaurantPresenter offers.
     */
    private boolean isInCategory(RestaurantModal restaurantModal, String category) {
        // Read once; a null segment fails only the segment-based categories.
        String segment = restaurantModal.getSegment();
        if (category.equalsIgnoreCase("free delivery")) {
            return restaurantModal.getFreeDeliveryPromotion();
        } else if (category.equalsIgnoreCase("discount")) {
            return restaurantModal.isDynamicPromotonApplied();
        } else if (category.equalsIgnoreCase("grocery store")) {
            return segment != null && segment.equalsIgnoreCase("grocery store");
        } else if (category.equalsIgnoreCase("pharmacy")) {
            // The pharmacy chip also matches supplement stores.
            return segment != null && (segment.equalsIgnoreCase("pharmacy") || segment.equalsIgnoreCase("supplement store"));
        } else if (category.equalsIgnoreCase("keto")) {
            if (restaurantModal.getNutritionalLabels() != null) {
                for (String label : restaurantModal.getNutritionalLabels()) {
                    // Labels are compared ignoring case, while the tag check below is
                    // case-sensitive.
                    if (label.equalsIgnoreCase("keto")) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            // "vegan" and "breakfast" are tags.
            return restaurantModal.getTags() != null && restaurantModal.getTags().contains(category);
        }
    }

    /**
     * The answer of FilterByActivity: the rows matching the chosen filters, or an empty list when
     * nothing is chosen (then all rows come back).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchRestaurantFilter(SearchRestaurantFilter filter) {
        restaurantFilterList.clear();
        restaurantFilterList.addAll(filter.getMainList());
        // The new result clears the chosen category chip.
        RestaurantsAdapter.selectedItem = null;
        if (!filter.getRestaurantList().isEmpty()) {
            imgFilterDot.setVisibility(View.VISIBLE);
            // The rows appear after the header in the order they arrived; an earlier sort is not
            // reapplied.
            showRestaurants(filter.getRestaurantList());
        } else {
            imgFilterDot.setVisibility(View.GONE);
            showRestaurants(allRestaurants());
        }
    }

    @Override
    public void onItemClick(RestaurantModal restaurantModal) {
        // Kept for the closed-restaurant dialog, which opens it later.
        restaurantModalTemp = restaurantModal;
        // Subscription rows always open the plan categories, whether or not the restaurant is
        // open.
        if (selectedTab.equalsIgnoreCase("Subscription")) {
            Intent intent = new Intent(this, SelectCategoryActivity.class);
            intent.putExtra("restaurant_modal", restaurantModal);
            intent.putExtra("lat_long", new LatLng(objLatLng.latitude, objLatLng.longitude));
            startActivity(intent);
        } else if (restaurantModal.getOpen()) {
            // The prepared cart is cleared before another restaurant's menu opens.
            if (DetailRestaurantsActivity.preparedCartItemList != null) {
                DetailRestaurantsActivity.preparedCartItemList.clear();
            }
            openRestaurant(restaurantModal);
        } else {
            // A closed restaurant gets a message with its brand name; its menu can still be opened
            // from the dialog.
            showDialog(getResources().getString(R.string.sorry_but) + " " + restaurantModal.getBrand() + " " +
                    getResources().getString(R.string.is_closed));
        }
    }

    /**
     * The Mixpanel tweak picks the restaurant screen; it defaults to DetailRestaurantsActivity.
     */
    private void openRestaurant(RestaurantModal restaurantModal) {
        Intent intent;
        if (isMenuOldNewUI.get()) {
            intent = new Intent(this, RestaurantDetailsActivity.class);
        } else {
            intent = new Intent(this, DetailRestaurantsActivity.class);
        }
        intent.putExtra("modal", restaurantModal);
        intent.putExtra("lat_long", new LatLng(objLatLng.latitude, objLatLng.longitude));
        startActivity(intent);
    }

    @Override
    public void bannerItemClick(String deepLink) {
        // The banner's deep link string is parsed and handled like any other deep link.
        new DeepLink().checkForDeepLink(Uri.parse(deepLink), this, false);
    }

    @Override
    public void bannerSuccessFullyLoaded() {
    }

    private void initMessageDialog() {
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.setContentView(R.layout.restaurant_open_time_dialog);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only the two buttons close it.
        mMessageDialog.setCancelable(false);
        tvMessage = mMessageDialog.findViewById(R.id.tv_message);
        tvClose = mMessageDialog.findViewById(R.id.tv_close);
        tvViewMenu = mMessageDialog.findViewById(R.id.tv_view_menu);
        tvClose.setOnClickListener(v -> mMessageDialog.dismiss());
        // A closed restaurant's menu can still be viewed.
        tvViewMenu.setOnClickListener(v -> {
            mMessageDialog.dismiss();
            if (DetailRestaurantsActivity.preparedCartItemList != null) {
                DetailRestaurantsActivity.preparedCartItemList.clear();
            }
            // Relies on onItemClick having set restaurantModalTemp before showDialog.
            openRestaurant(restaurantModalTemp);
        });
    }

    private void showDialog(String msg) {
        tvMessage.setText(msg);
        // The dialog is not shown once this activity is finishing.
        if (!isFinishing()) {
            new BlurAsyncTask(mMessageDialog, this, true).execute();
        }
    }

    /**
     * The same location sheet as on Home: row 0 the map picker, row 1 the current location, then
     * the saved addresses.
     */
    private void initLocationDialog() {
        mSelectLocationDialog = new Dialog(this, R.style.Theme_Dialog);
        mSelectLocationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSelectLocationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSelectLocationDialog.setContentView(R.layout.dilaog_select_location);
        WindowManager.LayoutParams wlp = mSelectLocationDialog.getWindow().getAttributes();
        // Bottom gravity makes the location choices slide up from the bottom edge of the screen.
        wlp.gravity = Gravity.BOTTOM;
        mSelectLocationDialog.getWindow().setAttributes(wlp);

        RecyclerView locationDeliveryRV = mSelectLocationDialog.findViewById(R.id.relview_delvry_address);
        locationDeliveryRV.setLayoutManager(new LinearLayoutManager(this));
        locationDeliveryRV.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds HomeFragment's static list object; if that field is later given a new
        // list, as logging out does, this sheet keeps showing the old one.
        mLocationDeliveryAdapter = new LocationDeliveryAdapter(HomeFragment.myAddressArrayList, this);
        mLocationDeliveryAdapter.setLocationListener(this);
        locationDeliveryRV.setAdapter(mLocationDeliveryAdapter);
    }

    private void openLocationDialog() {
        // The sheet opens only with a network; otherwise the network dialog is shown.
        if (NetworkRecognizer.isNetworkAvailable(this)) {
            if (!mSelectLocationDialog.isShowing()) {
                mSelectLocationDialog.show();
            }
        } else {
            if (!nwDialog.isShowing()) {
                new BlurAsyncTask(nwDialog, this, true).execute();
            }
        }
    }

    @Override
    public void onItemClickDelivery(DeliveryAddress obj, int position) {
        if (position == 0) {
            // The map picker gets the current point as strings and answers with result code 20,
            // read in onActivityResult.
            Intent intent = new Intent(FindRestaurantsActivity.this, MapAddressActivity.class);
            intent.putExtra("lat", objLatLng.latitude + "");
            intent.putExtra("long", objLatLng.longitude + "");
            startActivityForResult(intent, 22);
        } else if (position == 1) {
            GPSTracker gpsTracker = new GPSTracker(this);
            LatLng latLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            // The device position is not a saved address, so the selected delivery address is
            // reset to an empty one.
            ApplicationAkly.isSelectedDeliveryAddress = new DeliveryAddress();
            changeLocation(latLng, getAddressByLatlong(latLng));
        } else {
            // A saved address keeps its own text; no geocoding is needed.
            changeLocation(new LatLng(obj.getLatitude(), obj.getLongitude()), obj.getAddress());
        }
        // Runs after any choice, so for row 0 the sheet closes while the map picker opens.
        if (mSelectLocationDialog.isShowing()) {
            mSelectLocationDialog.dismiss();
        }
    }

    /**
     * The first address line for the point, or "" when the geocoder finds none.
     */
    private String getAddressByLatlong(LatLng latLng) {
        String result = "";
        // English address text whatever the device language; an IOException, such as no geocoding
        // service, leaves the result "".
        Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
        try {
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                result = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads the list for the new location and hands the location back to Home (result 151).
     * Coordinates are rounded to six decimals, as Home does.
     */
    private void changeLocation(LatLng latLng, String address) {
        // At most six fraction digits, rounding half-even and dropping trailing zeros. Example:
        // 25.2048493 formats as "25.204849", and 25.5 stays "25.5".
        decimalFormat.applyPattern("#.######");
        objLatLng = new LatLng(Double.parseDouble(decimalFormat.format(latLng.latitude)),
                Double.parseDouble(decimalFormat.format(latLng.longitude)));
        intentAddress = address;
        tvAddress.setText(address);
        // Redraws the sheet so it reflects the new selection.
        mLocationDeliveryAdapter.notifyDataSetChanged();

        Intent data = new Intent();
        data.putExtra("lat", String.valueOf(objLatLng.latitude));
        data.putExtra("long", String.valueOf(objLatLng.longitude));
        data.putExtra("address_name", address);
        // Only recorded here; the caller receives it when this screen finishes, and a later change
        // overwrites it.
        setResult(151, data);

        // Reloads with the rounded point and the new address.
        restaurantListAPI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sort screen answers with result code 12; a missing or empty "sort_type" leaves the
        // list as it is.
        if (requestCode == 12 && resultCode == 12) {
            String sort_type = data.getStringExtra("sort_type");
            if (sort_type != null && !sort_type.equalsIgnoreCase("")) {
                sortList(sort_type);
            }
        } else if (requestCode == 22 && resultCode == 20) {
            // The map picker returns the point as strings, which must be numeric.
            LatLng latLng = new LatLng(Double.valueOf(data.getStringExtra("lat")), Double.valueOf(data.getStringExtra("long")));
            ApplicationAkly.isSelectedDeliveryAddress = new DeliveryAddress();
            changeLocation(latLng, getAddressByLatlong(latLng));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to the foreground, and EventBus throws when an object
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered only here, so the filter answer still arrives while FilterByActivity covers
        // this screen.
        EventBus.getDefault().unregister(this);
    }
}
