/*
 * Shows one dish with tabs for description, nutrients, ingredients and allergens, and adds the
 * dish with its chosen options and quantity to a basket kept in static lists shared with other
 * screens. onCreate reads the intent, creates the description fragment, builds the tabs and then
 * selects the first; the other three fragments are created the first time their tab is chosen and
 * are then hidden and shown. When the intent carries restaurant_id, the restaurant and the dish
 * are fetched with Retrofit, and the header is filled once the dish arrives. Adding to the basket
 * checks the option groups held by DishDescriptionFragment's static adapter, merges or appends a
 * CardItemModel into DetailRestaurantsActivity.preparedCartItemList, copies that list into
 * Constants.mStoreCartItemList, logs analytics and returns to RestaurantDetailsActivity.
 */
package com.bralemex.activity.RestaurantDetails;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.activity.DetailRestaurantsActivity;
import com.bralemex.activity.FindRestaurantSearchActivity;
import com.bralemex.activity.FindRestaurantsActivity;
import com.bralemex.fragments.restaurantDetail.dishDetail.Allergens.DishAllergensFragment;
import com.bralemex.fragments.restaurantDetail.dishDetail.Description.DishDescriptionFragment;
import com.bralemex.fragments.restaurantDetail.dishDetail.Ingredients.DishIngredientsFragment;
import com.bralemex.fragments.restaurantDetail.dishDetail.Nutrients.DishNutrientsFragment;
import com.bralemex.modal.CardItemModel;
import com.bralemex.modal.DishOptionsModel;
import com.bralemex.modal.DishResponse;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.MealSchdule;
import com.bralemex.modal.OptionItem;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.eventbus.DishCountAndAmount;
import com.bralemex.modal.eventbus.EventBusUpdateDish;
import com.bralemex.modal.eventbus.EventUpdateDishDetail;
import com.bralemex.modal.eventbus.RefreshCartCount;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.Constants;
import com.bralemex.utills.DateUtilsHelper;
import com.bralemex.utills.SharedPreferenceUtility;
import com.algolia.instantsearch.insights.event.EventObjects;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.bugsnag.android.Bugsnag;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Much of the state this screen uses lives in static fields, both here and in
 * DishDescriptionFragment (listAdapter, txtCount, edtAddNotes, thingsToBeAdd, nsDishDescription),
 * so those values outlive the instance and are overwritten by the next dish screen.
 */
public class DishDetailDescriptionActivity extends AppCompatActivity {

    /**
     * Becomes true only when the intent carries restaurant_id, meaning the dish is still being
     * fetched. initFragment runs after getData, so the flag is already set when it is handed to
     * the description fragment.
     */
    public Boolean showShimmerInDish = false;
    private AppCompatImageView imgHeader, imgBack;
    private DishAllergensFragment dishAllergensFragment;
    private DishNutrientsFragment dishNutrientsFragment;
    private DishIngredientsFragment dishIngredientsFragment;
    private DishDescriptionFragment dishDescriptionFragment;
    private TabLayout tabLayout;
    /**
     * The fragment currently shown in fl_restaurant_dish_detail. Every tab switch hides it and
     * then points it at the fragment just shown, so it has to be non-null from initFragment
     * onward.
     */
    private Fragment activateFragment;
    private String restName;
    private AppCompatTextView txtAddCart, txtTotalAmount, txtRating, txtClassification, txtToolbarTitle, txtCartItem;
    private Dialog mMessageDialog;
    private TextView tvErrorMessage;
    private ConstraintLayout clAverage;
    private String deliveryFrom;
    /**
     * Static, so other classes can read the restaurant of the dish screen opened last; getData
     * rewrites it on every onCreate.
     */
    public static String restaurantId = "";
    public static String dishId = "";
    private MealSchdule mealSchdule;
    private RestaurantModal restaurantModal;
    private boolean findRestaurantScreen = false;
    private ApiInterface apiInterface;
    /**
     * Set only when the screen is opened from the find-restaurant screen; while it is null,
     * getRestaurantInfo sends no latitude or longitude.
     */
    LatLng mLatLng;
    String restaurant_phone;
    /**
     * Search query id from the intent. When it is non-empty, addDishInCart reports a conversion
     * for it and stores it in Constants.ALGOLIA_DISH_QUERY_ID.
     */
    public String dishQueryID = "";
    /**
     * "r" means the intent carries a DishesModal and "s" means it carries a MealSchdule. With any
     * other value neither model is read from the intent.
     */
    private String from = "";
    private DishesModal dishesModal;
    /**
     * Starts at 1 and follows DishCountAndAmount events. It feeds the button label and the
     * analytics, while the quantity put into the cart is read from
     * DishDescriptionFragment.txtCount.
     */
    private int itemQuantity = 1;
    /**
     * Static lists shared across screens. initAddNewItemDialog empties both of them when a new
     * basket is started.
     */
    public static List<DishOptionsModel> dishoptionsList = new ArrayList<>();
    /**
     * The model built last by updateBottomBar. addDishInCart appends it to the prepared cart when
     * DishDescriptionFragment.thingsToBeAdd is non-empty.
     */
    public static CardItemModel cardItemModel;
    public static List<CardItemModel> dishCartItemList = new ArrayList<>();
    /**
     * Created in a field initializer while the activity is constructed, so it posts to the main
     * thread; it delays the error scroll by 20 ms.
     */
    final Handler handler = new Handler();
    /**
     * Static open flag for the restaurant. It is set from the "open" extra when from is "r", and
     * from the restaurant response in getRestaurantInfo. Every add path checks it first.
     */
    public static boolean isOpen;

    /**
     * The calls run in a fixed order. getData fills dishesModal, restName and the other fields
     * before initFragment copies them into the description fragment. setTabText then reads
     * dishesModal to decide how many tabs to add, and the message dialog exists before any click
     * can show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_detail_description);
        // The client is built with the language stored under KEY_LANGUAGE. It has to exist before
        // getData, which may start the restaurant and dish requests.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        init();
        getData();
        initFragment();
        initMessageDialog();
        setTabText();
        // Selecting position 0 hides and shows the same description fragment and logs the View
        // Dish event, which is logged here as well as at the end of getData.
        setTab(0);
        itemClickListener();
    }

    private void init() {
        AppBarLayout appBarLayout = findViewById(R.id.appBarMain);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsingToolbar);
        imgHeader = findViewById(R.id.img_header);
        imgBack = findViewById(R.id.img_back);
        txtRating = findViewById(R.id.tv_rating);
        txtClassification = findViewById(R.id.tv_classification);
        txtToolbarTitle = findViewById(R.id.toolbar_name);
        txtAddCart = findViewById(R.id.txt_view_cart);
        txtTotalAmount = findViewById(R.id.txt_item_amount);
        txtCartItem = findViewById(R.id.txt_cart_item_count);
        clAverage = findViewById(R.id.cl_average);
        tabLayout = findViewById(R.id.tab_restaurant_dish);
    }

    /**
     * Tab positions 0 to 3 match the cases in setTab. When the dish comes from the network,
     * dishesModal is still null here, so all four tabs are added even if the fetched dish later
     * turns out to exclude nutritional info.
     */
    private void setTabText() {

        if (dishesModal != null && dishesModal.isExcludeNutritionalInfo()) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.description)));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.description)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.nutrients)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.ingredients)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.allergens_)));
        }

        // Only a change of tab acts; selecting the tab that is already selected, or leaving a tab,
        // does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Each case logs its analytics event first. On the first visit to tabs 1 to 3, a move method
     * creates the fragment and adds it in place of the current one; later visits hide the current
     * fragment and show the cached one. The event methods catch their own exceptions, so a dish
     * that has not loaded yet only drops the event.
     */
    private void setTab(int pos) {
        switch (pos) {
            case 0:
                viewDishEvent();
                // The description fragment is always created in initFragment, so this branch needs
                // no else.
                if (dishDescriptionFragment != null) {
                    getSupportFragmentManager().beginTransaction().
                            hide(activateFragment).show(dishDescriptionFragment)
                            .commit();
                    activateFragment = dishDescriptionFragment;
                }
                break;
            case 1:
                viewNutrientsEvent();
                if (dishNutrientsFragment != null) {
                    getSupportFragmentManager().beginTransaction().
                            hide(activateFragment).
                            show(dishNutrientsFragment)
                            .commit();
                    activateFragment = dishNutrientsFragment;
                } else {
                    moveNutrients();
                }
                break;
            case 2:
                viewIngredientsEvent();
                if (dishIngredientsFragment != null) {
                    getSupportFragmentManager().beginTransaction().
                            hide(activateFragment)
                            .show(dishIngredientsFragment)
                            .commit();
                    activateFragment = dishIngredientsFragment;
                } else {
                    moveIngredients();
                }
                break;

            case 3:
                viewAllergensEvent();
                if (dishAllergensFragment != null) {
                    getSupportFragmentManager().beginTransaction().
                            hide(activateFragment)
                            .show(dishAllergensFragment)
                            .commit();
                    activateFragment = dishAllergensFragment;
                } else {
                    moveAllergens();
                }
                break;
        }
    }

    /**
     * The fragment receives the field values as they are at this call. Later changes to restName
     * or deliveryFrom made by getRestaurantInfo are not passed to it from here, and a fetched dish
     * reaches it only through the EventUpdateDishDetail post in getDishInfo.
     */
    private void initFragment() {
        dishDescriptionFragment = new DishDescriptionFragment();
        dishDescriptionFragment.dishesModal = dishesModal;
        dishDescriptionFragment.restName = restName;
        dishDescriptionFragment.from = from;
        dishDescriptionFragment.showShimmerInDish = showShimmerInDish;
        dishDescriptionFragment.deliveryFrom = deliveryFrom;
        // The fragment is added under its simple class name as its tag.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_restaurant_dish_detail, dishDescriptionFragment, DishDescriptionFragment.class.getSimpleName())
                .commit();
        activateFragment = dishDescriptionFragment;
    }

    /**
     * Adding the new fragment and hiding the previous one happen in one transaction, so the new
     * fragment replaces the old one in the container in a single step. It receives the dishesModal
     * held at the moment of the first visit.
     */
    private void moveNutrients() {
        dishNutrientsFragment = new DishNutrientsFragment();
        dishNutrientsFragment.dishesModal = dishesModal;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_restaurant_dish_detail, dishNutrientsFragment, DishNutrientsFragment.class.getSimpleName())
                .hide(activateFragment)
                .commit();
        activateFragment = dishNutrientsFragment;
    }

    /**
     * Unlike the nutrients and allergens fragments, this one is given no data by the activity.
     */
    private void moveIngredients() {
        dishIngredientsFragment = new DishIngredientsFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_restaurant_dish_detail, dishIngredientsFragment, DishNutrientsFragment.class.getSimpleName())
                .hide(activateFragment)
                .commit();
        activateFragment = dishIngredientsFragment;
    }

    /**
     * restaurant_phone comes from the intent, or from getRestaurantInfo if that response arrived
     * before the first visit to this tab.
     */
    private void moveAllergens() {
        dishAllergensFragment = new DishAllergensFragment();
        dishAllergensFragment.restaurantPhoneNo = restaurant_phone;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_restaurant_dish_detail, dishAllergensFragment, DishAllergensFragment.class.getSimpleName())
                .hide(activateFragment)
                .commit();
        activateFragment = dishAllergensFragment;
    }

    /**
     * Reads every extra, starts the network fetches when restaurant_id is present, picks the dish
     * source by from, logs the view, and may restore a stored basket.
     */
    private void getData() {
        Intent intent = getIntent();
        dishQueryID = intent.getStringExtra("dishQueryID");
        // The location is read only for the find-restaurant screen, and before restaurant_id is
        // checked, so the restaurant request below can use mLatLng.
        findRestaurantScreen = intent.getBooleanExtra("findRestaurantScreen", false);
        restaurantModal = (RestaurantModal) intent.getSerializableExtra("modal");
        if (findRestaurantScreen) {
            mLatLng = getIntent().getParcelableExtra("lat_long");
            Constants.mCurrentLatLng = getIntent().getParcelableExtra("lat_long");
        }
        // restaurantId can come from two extras. Example: if both "restaurant_id" and
        // "restaurentID" are present, both requests use restaurant_id, but the field ends up
        // holding the "restaurentID" value.
        restaurantId = intent.getStringExtra("restaurentID");
        dishId = intent.getStringExtra("dish_id");
        // The presence of restaurant_id means the dish has to be fetched. Both requests use the
        // dish_id extra as read above, and their callbacks run later on the main thread, after
        // onCreate has finished.
        if (intent.getStringExtra("restaurant_id") != null) {
            showShimmerInDish = true;
            restaurantId = intent.getStringExtra("restaurant_id");
            getRestaurantInfo(restaurantId);
            getDishInfo(restaurantId, dishId);
        }
        if (intent.getStringExtra("restaurentID") != null) {
            restaurantId = intent.getStringExtra("restaurentID");
        }

        // from is dereferenced at once, so the intent must carry a "from" extra.
        from = intent.getStringExtra("from");
        restaurant_phone = intent.getStringExtra("restaurant_phone");
        // With "r" the dish model comes with the intent. dishId is replaced by the model's id and
        // the header is filled immediately.
        if (from.equalsIgnoreCase("r")) {
            dishesModal = (DishesModal) intent.getSerializableExtra("dishesModal");
            isOpen = intent.getBooleanExtra("open", false);
            deliveryFrom = intent.getStringExtra("deliveryFrom");
            restName = intent.getStringExtra("restName");

            if (dishesModal != null) {
                dishId = dishesModal.getId();
                setUI(dishesModal);
            }
        } else if (from.equalsIgnoreCase("s")) {
            mealSchdule = (MealSchdule) intent.getSerializableExtra("mealSchdule");
            dishId = mealSchdule.getDishId();

        }

        viewDishEvent();
        // When the screen is opened from the find-restaurant screen and a stored basket belongs to
        // the same restaurant as Constants.mCurrentRestaurantModal, the prepared cart is replaced
        // by a copy of the stored one. mCurrentRestaurantModal is the value held before the
        // asynchronous restaurant response arrives.
        if (findRestaurantScreen && Constants.mStoreCartItemList != null && !Constants.mStoreCartItemList.isEmpty() && Constants.mStoredRestaurantModal != null && Constants.mCurrentRestaurantModal != null) {
            if (Constants.mStoredRestaurantModal.getId().equalsIgnoreCase(Constants.mCurrentRestaurantModal.getId())) {
                DetailRestaurantsActivity.preparedCartItemList.clear();
                DetailRestaurantsActivity.preparedCartItemList.addAll(Constants.mStoreCartItemList);
            }
        }
    }

    /**
     * getReviewRating() is dereferenced without a check, so a model without a rating object throws
     * here. An average of 0 hides the rating block. The amount and currency are joined with a
     * space, for example 12.5 and "EUR" give "12.5 EUR".
     */
    private void setUI(DishesModal dishesModal) {
        if (dishesModal != null) {
            Glide.with(this).load(dishesModal.getImage()).into(imgHeader);
            txtRating.setText(String.valueOf(dishesModal.getReviewRating().getAverage()));
            txtClassification.setText(dishesModal.getReviewRating().getClassification());
            txtToolbarTitle.setText(dishesModal.getName());
            if (dishesModal.getReviewRating().getAverage() == 0) {
                clAverage.setVisibility(View.GONE);
            } else {
                clAverage.setVisibility(View.VISIBLE);
            }
            txtTotalAmount.setText(dishesModal.getAmount() + " " + dishesModal.getCurrency());
            // The label is formatted with the current itemQuantity, which is 1 until a
            // DishCountAndAmount event changes it.
            txtAddCart.setText(getResources().getString(R.string.add__to_basket, itemQuantity));
            txtCartItem.setText(String.valueOf(itemQuantity));


        }
    }

    private void itemClickListener() {
        imgBack.setOnClickListener(v -> finish());



        // When the restaurant is closed, the message names the restaurant and its deliveryFrom
        // time instead of adding anything.
        txtAddCart.setOnClickListener(v -> {
            if (isOpen) {
                DateUtilsHelper.getCurrentDateTime(this);
                // A null stored restaurant means no basket exists yet. A basket from another
                // restaurant, compared by id against restaurantId, needs the user's confirmation
                // before it is replaced.
                if (Constants.mStoredRestaurantModal != null && !Constants.mStoredRestaurantModal.getId().equals(restaurantId)) {
                    initAddNewItemDialog();
                } else {
                    // addDishInCart clears the stored basket before it refills it from the
                    // prepared cart, so a dish whose options fail keeps the basket as it was.
                    addToCart();
                }
            } else {
                tvErrorMessage.setText(getResources().getString(R.string.you_can_not_add) + " " + restName + " " + getResources().getString(R.string.is_currently_closed_it_will_open_at) + " " + deliveryFrom);
                mMessageDialog.show();
            }
        });
    }

    /**
     * A field rather than a local, so it keeps its value between taps. Any group that passes sets
     * it to true, and dishOptionListNotifyErrorAnimation resets it to false.
     */
    boolean addOptions = false;

    /**
     * Checks every option group of the dish against its selection rule before adding. The first
     * failing group stops the loop and triggers the error scroll. A dish without options is added
     * directly; nothing is added while the dish has not loaded.
     */
    private void addToCart() {
        if (isOpen) {
            if (dishesModal != null && dishesModal.isHasOptions()) {
                // The groups come from the description fragment's static adapter, which must
                // already hold the option list whenever the dish has options.
                for (int i = 0; i < DishDescriptionFragment.listAdapter.getOptionsModelList().size(); i++) {
                    DishOptionsModel dishOptionsModel = DishDescriptionFragment.listAdapter.getOptionsModelList().get(i);
                    // Example: with min 1 and max 2, a group with 0 or 3 selections fails and one
                    // with 1 or 2 passes. For minRequiredGroupSelection with min 2, one selection
                    // fails. A selection string that matches none of the branches leaves
                    // addOptions unchanged.
                    if (dishOptionsModel.getSelction().equalsIgnoreCase("chooseMinAndMaxGroupSelection")) {
                        if (dishOptionsModel.getSelectedList().size() < dishOptionsModel.getGroupMin() || dishOptionsModel.getSelectedList().size() > dishOptionsModel.getGetGroupMax()) {
                            dishOptionListNotifyErrorAnimation(i);
                            break;
                        } else {
                            addOptions = true;
                        }
                    } else if (dishOptionsModel.getSelction().equalsIgnoreCase("minRequiredGroupSelection")) {
                        if (dishOptionsModel.getSelectedList().size() < dishOptionsModel.getGroupMin()) {
                            dishOptionListNotifyErrorAnimation(i);
                            break;
                        } else {
                            addOptions = true;
                        }
                    } else if (dishOptionsModel.getSelction().equalsIgnoreCase("groupSingleSelection")) {
                        if (dishOptionsModel.getSelectedList().isEmpty()) {
                            dishOptionListNotifyErrorAnimation(i);
                            break;
                        } else {
                            addOptions = true;
                        }
                    } else if (dishOptionsModel.getSelction().equalsIgnoreCase("defaultGroupSelection")) {
                        addOptions = true;
                    } else if (dishOptionsModel.getSelction().equalsIgnoreCase("chooseMaxGroupSelection")) {
                        // Up to the group's max passes; more fails.
                        if (dishOptionsModel.getSelectedList().size() > dishOptionsModel.getGetGroupMax()) {
                            dishOptionListNotifyErrorAnimation(i);
                            break;
                        } else {
                            addOptions = true;
                        }
                    }
                }
                // A failing group has already reset the flag before the break, so nothing is
                // added. With an empty group list the flag keeps whatever value it held before
                // this call.
                if (addOptions) {
                    addDishInCart();
                }
            } else if (dishesModal != null) {
                addDishInCart();
            }
        } else {
            tvErrorMessage.setText(getResources().getString(R.string.you_can_not_add) + " " + restName + " " + getResources().getString(R.string.is_currently_closed_it_will_open_at) + " " + deliveryFrom);
            mMessageDialog.show();
        }
    }

    /**
     * Kept in a field so the delayed scroll lambda reads the offset computed at the time it runs.
     */
    int dishOptionListFinalScrollHeight = 0;

    /**
     * Scrolls the description to the failing group and marks that group for its error animation.
     * The offset is headerHeight plus index group rows of dp_46, plus dp_42 for each option row of
     * the expanded groups above. Example: index 2, with group 0 expanded and holding 3 options and
     * group 1 collapsed, gives headerHeight + 2×dp_46 + 3×dp_42.
     */
    private void dishOptionListNotifyErrorAnimation(int index) {
        dishOptionListFinalScrollHeight = 0;
        addOptions = false;
        if (index == 0) {
            // The first group sits at the top, so the view simply scrolls to 0.
            handler.postDelayed(() -> DishDescriptionFragment.nsDishDescription.smoothScrollTo(0, 0), 20);
        } else {
            int groupHeight = index * getResources().getDimensionPixelOffset(R.dimen.dp_46);
            int primaryPosition = getPosition(index);
            int OptionHeight = primaryPosition
                    * getResources().getDimensionPixelOffset(R.dimen.dp_42);
            dishOptionListFinalScrollHeight = dishOptionListFinalScrollHeight + DishDescriptionFragment.headerHeight + groupHeight + OptionHeight;
            handler.postDelayed(() -> DishDescriptionFragment.nsDishDescription.smoothScrollTo(dishOptionListFinalScrollHeight, dishOptionListFinalScrollHeight), 20);
        }
        // Only the failing group is flagged, but notifyDataSetChanged redraws every group.
        DishDescriptionFragment.listAdapter.getOptionsModelList().get(index).setAnimation(true);
        DishDescriptionFragment.listAdapter.notifyDataSetChanged();
    }

    /**
     * Counts the option rows shown above group len. Only expanded groups add rows; for example,
     * groups of 3 and 4 options with only the second expanded give 4 for len 2.
     */
    public int getPosition(int len) {
        int listPosition = 0;
        for (int i = 0; i < len; i++) {
            if (DishDescriptionFragment.expandableListView.isGroupExpanded(i)) {
                listPosition = listPosition + DishDescriptionFragment.listAdapter.getOptionsModelList().get(i).getOptionItems().size();
            }
        }
        return listPosition;
    }

    /**
     * updateBottomBar first builds cardItemModel and either updates a matching entry, appends a
     * new one, or places the model in DishDescriptionFragment.thingsToBeAdd. A non-empty
     * thingsToBeAdd is then appended here, and only after that is the stored basket rebuilt from
     * the prepared cart.
     */
    private void addDishInCart() {
        updateBottomBar("add");
        if (DishDescriptionFragment.thingsToBeAdd.size() > 0) {
            DetailRestaurantsActivity.preparedCartItemList.add(cardItemModel);
        }

        // Reports a search conversion through FindRestaurantSearchActivity.dishInsights. This
        // needs dishesModal to be non-null for its object id.
        if (dishQueryID != null && !dishQueryID.isEmpty()) {
            Constants.ALGOLIA_DISH_QUERY_ID = dishQueryID;
            FindRestaurantSearchActivity.dishInsights.convertedAfterSearch("Add Dish To Basket", dishQueryID, new EventObjects.IDs(dishesModal.getObjectID()), System.currentTimeMillis());
        }

        addDishtoBasketEvent(dishesModal, itemQuantity);
        // The stored basket now belongs to the current restaurant and location, so the next tap on
        // this restaurant's dishes skips the replace-basket dialog.
        Constants.mStoredRestaurantModal = Constants.mCurrentRestaurantModal;
        Constants.mStoreLatLng = Constants.mCurrentLatLng;
        // The stored basket becomes a copy of the prepared cart, cleared here (after the option
        // checks) so entries are not added twice.
        Constants.mStoreCartItemList.clear();
        Constants.mStoreCartItemList.addAll(DetailRestaurantsActivity.preparedCartItemList);
        // Tells listeners to refresh their cart counts.
        EventBus.getDefault().post(new RefreshCartCount(true, true));

        // From the find-restaurant screen, a new RestaurantDetailsActivity gets the restaurant
        // model, the location and the toast flag, and this screen finishes. Otherwise CLEAR_TOP
        // with SINGLE_TOP brings back an existing RestaurantDetailsActivity in the task, closing
        // the activities above it, or starts a new one if none exists.
        if (findRestaurantScreen) {
            Intent intent = new Intent(this, RestaurantDetailsActivity.class);
            intent.putExtra("modal", restaurantModal);
            intent.putExtra("lat_long", mLatLng);
            intent.putExtra("showToast", true);
            startActivity(intent);
            finish();
        } else {
            Constants.ALGOLIA_DISH_QUERY_ID = "";
            Intent intent = new Intent(this, RestaurantDetailsActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Asks whether to drop the basket of the stored restaurant, named in the HTML message. The
     * dialog cannot be cancelled by back or outside taps; only its two buttons close it.
     */
    private void initAddNewItemDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.dialog_add_new_item);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        AppCompatTextView txtSubTitle = dialog.findViewById(R.id.txt_sub_title);
        AppCompatTextView txtCancel = dialog.findViewById(R.id.txt_cancel);
        AppCompatTextView txtYes = dialog.findViewById(R.id.txt_yes);

        String msg = getResources().getString(
                R.string.this_will_clear_your_basket_with_la_cantine_and_create_a_new_basket,
                Constants.mStoredRestaurantModal.getName());
        txtSubTitle.setText(Html.fromHtml(msg));

        txtCancel.setOnClickListener(view -> dialog.dismiss());
        // On yes, every basket list and the pending thingsToBeAdd are emptied, and the stored
        // restaurant and location switch to the current ones. addToCart then runs its checks
        // again, including the open check.
        txtYes.setOnClickListener(view -> {
            dialog.dismiss();
            if (isOpen) {
                DetailRestaurantsActivity.preparedCartItemList.clear();
                Constants.mStoreCartItemList.clear();
                dishCartItemList.clear();
                dishoptionsList.clear();
                DishDescriptionFragment.thingsToBeAdd.clear();
                Constants.mStoredRestaurantModal = Constants.mCurrentRestaurantModal;
                Constants.mStoreLatLng = Constants.mCurrentLatLng;
            }
            addToCart();
        });
        dialog.show();
    }

    /**
     * Sends the add event to three analytics services. The Mixpanel and Firebase parts each have
     * their own try, so a failure in one does not stop the next, but the AppsFlyer part has no
     * try. Optional Mixpanel fields are left out when they are null.
     */
    private void addDishtoBasketEvent(DishesModal dishesModal, int itemQuantity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("restaurant name", restName);
            jsonObject.put("restaurant id", restaurantId);
            if (dishesModal.getId() != null) {
                jsonObject.put("id", dishesModal.getId());
            }

            if (dishesModal.getName() != null) {
                jsonObject.put("Name", dishesModal.getName());
            }


            if (dishesModal.getType() != null && dishesModal.getType().getName() != null) {
                jsonObject.put("type", dishesModal.getType().getName());
            }


            if (dishesModal.getMealType() != null) {
                jsonObject.put("meal_type", dishesModal.getMealType());
            }


            if (dishesModal.getCuisine() != null) {
                jsonObject.put("cuisine", dishesModal.getCuisine());
            }

            jsonObject.put("calories", dishesModal.getTotalCalories());
            jsonObject.put("price", dishesModal.getAmount());
            if (dishesModal.getRecommendationId() != null && !dishesModal.getRecommendationId().isEmpty()) {
                jsonObject.put("recommendationId", dishesModal.getRecommendationId());
            }
            if (dishesModal.getCurrency() != null) {
                jsonObject.put("Currency", dishesModal.getCurrency());
            }

            ApplicationAkly.mixpanel.track("Add Dish to Basket", jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, dishesModal.getName());
            params.putString(FirebaseAnalytics.Param.CURRENCY, dishesModal.getCurrency());
            // getType() is dereferenced here, so a dish without a type throws and the Firebase
            // event is skipped by the catch.
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, dishesModal.getType().getName());
            params.putInt(FirebaseAnalytics.Param.QUANTITY, itemQuantity);
            params.putDouble(FirebaseAnalytics.Param.PRICE, dishesModal.getAmount());
            params.putString(FirebaseAnalytics.Param.ITEM_ID, dishesModal.getId());
            // VALUE uses the unit amount whatever the quantity; for example, amount 10 with
            // quantity 3 still sends 10.
            params.putDouble(FirebaseAnalytics.Param.VALUE, dishesModal.getAmount());
            FirebaseAnalytics.getInstance(DishDetailDescriptionActivity.this).logEvent(FirebaseAnalytics.Event.ADD_TO_CART, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // CONTENT_TYPE receives the type object itself rather than its name, and CONTENT_ID
        // receives the restaurant id rather than the dish id.
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, dishesModal.getType());
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, restaurantId);
        eventValue.put(AFInAppEventParameterName.CURRENCY, dishesModal.getCurrency());
        eventValue.put(AFInAppEventParameterName.PRICE, dishesModal.getAmount());
        eventValue.put(AFInAppEventParameterName.QUANTITY, itemQuantity);
        AppsFlyerLib.getInstance().logEvent(DishDetailDescriptionActivity.this, AFInAppEventType.ADD_TO_CART, eventValue);
    }

    /**
     * Built once in onCreate and reused. Each caller writes its own text into tvErrorMessage
     * before showing it, and only the OK row dismisses it.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);

        tvErrorMessage = mMessageDialog.findViewById(R.id.tv_eerror_message);
        RelativeLayout rlOk = mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        rlOk.setOnClickListener(v -> mMessageDialog.dismiss());
    }

    /**
     * Builds cardItemModel from the count text and the trimmed note, with the bare dish id as its
     * cart id. The count text must parse as an integer, or Integer.parseInt throws. Each early
     * return below skips the dishCartItemList update at the end.
     */
    private void updateBottomBar(String from) {
        if (isOpen) {
            int itemCount = Integer.parseInt(DishDescriptionFragment.txtCount.getText().toString().trim());
            StringBuilder stringBuilder = new StringBuilder(dishesModal.getId());
            cardItemModel = new CardItemModel();
            cardItemModel.setDishesModal(dishesModal);
            cardItemModel.setCartId(stringBuilder.toString());
            cardItemModel.setProductId(dishesModal.getId());
            cardItemModel.setSpecialRequest(DishDescriptionFragment.edtAddNotes.getText().toString().trim());
            cardItemModel.setQtyPro(itemCount);
            if (from.equalsIgnoreCase("add")) {
                // For a dish with options, addOrUpdateItem builds and stores its own model with an
                // option-aware cart id, while cardItemModel here keeps no option list.
                if (dishesModal.isHasOptions()) {
                    if (DishDescriptionFragment.listAdapter.getOptions() != null) {
                        addOrUpdateItem(itemCount, from);
                    }
                } else {
                    cardItemModel.setOptionList(new ArrayList<>());
                    if (DetailRestaurantsActivity.preparedCartItemList.size() > 0) {
                        // First pass: same cart id and same note means the same line, so its
                        // quantity grows by itemCount; for example, 2 already in the cart plus a
                        // count of 3 gives 5.
                        for (CardItemModel itemModal : DetailRestaurantsActivity.preparedCartItemList) {
                            DishDescriptionFragment.thingsToBeAdd = new ArrayList<>();
                            if (itemModal.getCartId().equalsIgnoreCase(cardItemModel.getCartId())
                                    && itemModal.getSpecialRequest().equalsIgnoreCase(cardItemModel.getSpecialRequest())) {
                                int quantity = itemModal.getQtyPro();
                                int updateQuantity = quantity + itemCount;
                                quantity = cardItemModel.getQtyPro() + quantity;
                                itemModal.setQtyPro(updateQuantity);
                                return;
                            }
                        }
                        // Second pass: same dish with a different note is placed in a fresh
                        // thingsToBeAdd, which addDishInCart appends as a separate line.
                        for (CardItemModel itemModal : DetailRestaurantsActivity.preparedCartItemList) {
                            DishDescriptionFragment.thingsToBeAdd = new ArrayList<>();
                            if (itemModal.getCartId().equalsIgnoreCase(cardItemModel.getCartId())
                                    && !itemModal.getSpecialRequest().equalsIgnoreCase(cardItemModel.getSpecialRequest())) {
                                DishDescriptionFragment.thingsToBeAdd.add(cardItemModel);
                                return;
                            }
                        }
                        // Third pass: the first entry of another dish places the model in a fresh
                        // thingsToBeAdd. Every iteration of these loops resets thingsToBeAdd to a
                        // new empty list, so a loop that finishes without returning leaves it
                        // empty.
                        for (CardItemModel itemModal : DetailRestaurantsActivity.preparedCartItemList) {
                            DishDescriptionFragment.thingsToBeAdd = new ArrayList<>();
                            if (!itemModal.getCartId().equalsIgnoreCase(cardItemModel.getCartId())) {
                                DishDescriptionFragment.thingsToBeAdd.add(cardItemModel);
                                return;
                            }
                        }
                    } else {
                        // An empty prepared cart receives the model directly, without going
                        // through thingsToBeAdd.
                        if (DetailRestaurantsActivity.preparedCartItemList != null) {
                            DetailRestaurantsActivity.preparedCartItemList.add(cardItemModel);
                        }
                    }
                }
            }
            // dishCartItemList ends up holding only the model built last.
            if (dishCartItemList != null && dishCartItemList.size() > 0) {
                dishCartItemList.clear();
            }

            dishCartItemList.add(cardItemModel);
        } else {
            // Only the message text is set here; the dialog is not shown from this branch.
            tvErrorMessage.setText(getResources().getString(R.string.you_can_not_add) + " " + restName + " " + getResources().getString(R.string.is_currently_closed_it_will_open_at) + " " + deliveryFrom);
        }
    }

    /**
     * The cart id is the dish id followed by the selected option ids in adapter order; for
     * example, dish "d1" with options "o1" and "o2" gives "d1o1o2". The same options in another
     * order therefore give a different id. A line with the same id and the same trimmed note has
     * its quantity increased; otherwise a new line carrying the option list is appended.
     */
    public void addOrUpdateItem(int itemCount, String from) {
        StringBuilder stringBuilder = new StringBuilder(dishesModal.getId());
        ArrayList<OptionItem> optionItemList = new ArrayList<>();
        if (DishDescriptionFragment.listAdapter.getOptions().size() > 0) {
            // The cast requires the adapter to return an ArrayList, or a ClassCastException is
            // thrown.
            optionItemList = (ArrayList<OptionItem>) DishDescriptionFragment.listAdapter.getOptions();
            for (OptionItem option : optionItemList) {
                stringBuilder.append(option.getId());
            }
        }
        for (CardItemModel itemModal : DetailRestaurantsActivity.preparedCartItemList) {
            if (itemModal.getCartId().equalsIgnoreCase(stringBuilder.toString()) && itemModal.getSpecialRequest().equalsIgnoreCase(DishDescriptionFragment.edtAddNotes.getText().toString().trim())) {
                int quantity = itemModal.getQtyPro();
                int updateQuantity = quantity + itemCount;
                itemModal.setQtyPro(updateQuantity);
                return;
            }
        }
        // This local model shadows the static cardItemModel, so addDishInCart sees only the model
        // updateBottomBar built.
        CardItemModel cardItemModel = new CardItemModel();
        cardItemModel.setDishesModal(dishesModal);
        cardItemModel.setQtyPro(itemCount);
        cardItemModel.setCartId(stringBuilder.toString());
        cardItemModel.setProductId(dishesModal.getId());
        cardItemModel.setOptionList(optionItemList);
        cardItemModel.setSpecialRequest(DishDescriptionFragment.edtAddNotes.getText().toString().trim());
        DetailRestaurantsActivity.preparedCartItemList.add(cardItemModel);
    }


    /**
     * onStart runs each time the screen becomes visible, so registration is checked first to avoid
     * registering twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering only in onDestroy keeps events arriving while the screen is stopped behind
        // another activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Logs View Dish from a meal schedule. Nested objects such as getDishType() and getPrice() are
     * dereferenced without checks, so a missing one throws, is reported to Bugsnag, and drops that
     * event.
     */
    private void viewDishEvent(MealSchdule schdule) {

        if (schdule != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mode", FindRestaurantsActivity.selectedTab);
                jsonObject.put("restaurant name", SharedPreferenceUtility.getInstance(this).getString(getString(R.string.restaurant_name)));
                jsonObject.put("Restaurant id", restaurantId);
                jsonObject.put("id", schdule.getDishId());
                jsonObject.put("Name", schdule.getName());
                jsonObject.put("type", schdule.getDishType().getName());
                jsonObject.put("meal_type", schdule.getMealType().getName());
                jsonObject.put("cuisine", schdule.getCuisine().getName());
                jsonObject.put("calories", schdule.getCalories());
                jsonObject.put("price", schdule.getPrice().getAmount());
                jsonObject.put("Currency", schdule.getPrice().getCurrency());
                jsonObject.put("clicked_category", schdule.getDishType().getName());
                ApplicationAkly.mixpanel.track("View Dish", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                Bugsnag.notify(e);
            }
        }

//=======AppsFlyer==================
        if (schdule != null) {
            try {
                // An empty currency is sent when the price has none.
                String cur = "";
                if (schdule.getPrice() != null && schdule.getPrice().getCurrency() != null && !schdule.getPrice().getCurrency().isEmpty()) {
                    cur = schdule.getPrice().getCurrency();
                }
                dishDescriptionEvent(schdule.getDishId(), cur, schdule.getPrice().getAmount());
            } catch (Exception e) {
                Bugsnag.notify(e);
            }
        }
    }

    /**
     * Chooses the source model by from. With "r" the fields that are null or empty are left out.
     * With "s" a missing price only drops the price fields in Mixpanel, but throws in the
     * AppsFlyer call and is reported to Bugsnag.
     */
    private void viewDishEvent() {

        if (from.equalsIgnoreCase("r")) {

            ///======MixPannel View Dish===
            try {
                if (dishesModal != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mode", FindRestaurantsActivity.selectedTab);
                    jsonObject.put("restaurant name", SharedPreferenceUtility.getInstance(this).getString(getString(R.string.restaurant_name)));
                    jsonObject.put("Restaurant id", restaurantId);
                    if (dishesModal.getId() != null) {
                        jsonObject.put("id", dishesModal.getId());
                    }

                    if (dishesModal.getName() != null) {
                        jsonObject.put("Name", dishesModal.getName());
                    }

                    if (dishesModal.getRecommendationId() != null && !dishesModal.getRecommendationId().isEmpty()) {
                        jsonObject.put("recommendationId", dishesModal.getRecommendationId());
                    }

                    if (dishesModal.getType() != null && dishesModal.getType().getName() != null && !dishesModal.getType().getName().isEmpty()) {
                        jsonObject.put("type", dishesModal.getType().getName());
                        jsonObject.put("clicked_category", dishesModal.getType().getName());
                    }

                    if (dishesModal.getMealType() != null && dishesModal.getMealType().getName() != null && !dishesModal.getMealType().getName().isEmpty()) {
                        jsonObject.put("meal_type", dishesModal.getMealType().getName());
                    }

                    if (dishesModal.getCuisine() != null && dishesModal.getCuisine().getName() != null && !dishesModal.getCuisine().getName().isEmpty()) {
                        jsonObject.put("cuisine", dishesModal.getCuisine().getName());
                    }

                    jsonObject.put("calories", dishesModal.getTotalCalories());
                    jsonObject.put("price", dishesModal.getAmount());

                    if (dishesModal.getCurrency() != null && !dishesModal.getCurrency().isEmpty()) {
                        jsonObject.put("Currency", dishesModal.getCurrency());
                    }

                    if (dishesModal.getReviewRating() != null) {
                        jsonObject.put("rating", dishesModal.getReviewRating().getAverage());
                        jsonObject.put("rating_count", dishesModal.getReviewRating().getOutOf());
                        jsonObject.put("rating_classification ", dishesModal.getReviewRating().getClassification());
                    }

                    ApplicationAkly.mixpanel.track("View Dish", jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Bugsnag.notify(e);
            }


            //=======AppsFlyer==================
            try {
                // When dishesModal is null, the call below throws, and the catch reports it, so no
                // content-view event is sent.
                String cur = "";
                if (dishesModal != null && dishesModal.getCurrency() != null && !dishesModal.getCurrency().isEmpty()) {
                    cur = dishesModal.getCurrency();
                }
                dishDescriptionEvent(dishesModal.getId(), cur, dishesModal.getAmount());
            } catch (Exception e) {
                Bugsnag.notify(e);
            }

        } else if (from.equalsIgnoreCase("s")) {

            ///======MixPannel View Dish===
            try {

                if (mealSchdule != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mode", FindRestaurantsActivity.selectedTab);
                    jsonObject.put("restaurant name", SharedPreferenceUtility.getInstance(this).getString(getString(R.string.restaurant_name)));
                    jsonObject.put("Restaurant id", restaurantId);

                    if (mealSchdule.getId() != null) {
                        jsonObject.put("id", mealSchdule.getId());
                    }

                    if (mealSchdule.getName() != null) {
                        jsonObject.put("Name", mealSchdule.getName());
                    }

                    if (mealSchdule.getDishType() != null && mealSchdule.getDishType().getName() != null) {
                        jsonObject.put("type", mealSchdule.getDishType().getName());
                        jsonObject.put("clicked_category", mealSchdule.getDishType().getName());
                    }

                    if (mealSchdule.getMealType() != null && mealSchdule.getMealType().getName() != null) {
                        jsonObject.put("meal_type", mealSchdule.getMealType().getName());
                    }

                    if (mealSchdule.getCuisine() != null && mealSchdule.getCuisine().getName() != null) {
                        jsonObject.put("cuisine", mealSchdule.getCuisine().getName());
                    }

                    jsonObject.put("calories", mealSchdule.getCalories());
                    if (mealSchdule.getPrice() != null) {
                        jsonObject.put("price", mealSchdule.getPrice().getAmount());
                    }
                    if (mealSchdule.getPrice() != null && mealSchdule.getPrice().getCurrency() != null) {
                        jsonObject.put("Currency", mealSchdule.getPrice().getCurrency());
                    }
                    ApplicationAkly.mixpanel.track("View Dish", jsonObject);
                }


            } catch (Exception e) {
                e.printStackTrace();
                Bugsnag.notify(e);
            }

            //=======AppsFlyer==================
            try {
                if (mealSchdule != null) {
                    dishDescriptionEvent(mealSchdule.getDishId(), mealSchdule.getPrice().getCurrency(), mealSchdule.getPrice().getAmount());
                }
            } catch (Exception e) {
                Bugsnag.notify(e);
            }
        }
    }

    /**
     * Logs an af_content_view event to AppsFlyer with the dish id, price and currency.
     */
    private void dishDescriptionEvent(String dishId, String currency, double price) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, dishId);
        eventValue.put(AFInAppEventParameterName.PRICE, price);
        eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
        AppsFlyerLib.getInstance().logEvent(DishDetailDescriptionActivity.this, "af_content_view", eventValue);
    }

    /**
     * A null dishesModal throws inside the try, so the event is dropped and only printed, not
     * reported to Bugsnag. Fields that are null or empty are left out.
     */
    private void viewAllergensEvent() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", FindRestaurantsActivity.selectedTab);
            jsonObject.put("restaurant name", SharedPreferenceUtility.getInstance(this).getString(getString(R.string.restaurant_name)));
            jsonObject.put("Restaurant id", restaurantId);
            if (dishesModal.getId() != null) {
                jsonObject.put("id", dishesModal.getId());
            }

            if (dishesModal.getName() != null) {
                jsonObject.put("Name", dishesModal.getName());
            }

            if (dishesModal.getType() != null && dishesModal.getType().getName() != null && !dishesModal.getType().getName().isEmpty()) {
                jsonObject.put("type", dishesModal.getType().getName());
            }

            if (dishesModal.getMealType() != null && dishesModal.getMealType().getName() != null && !dishesModal.getMealType().getName().isEmpty()) {
                jsonObject.put("meal_type", dishesModal.getMealType().getName());
            }

            if (dishesModal.getCuisine() != null && dishesModal.getCuisine().getName() != null && !dishesModal.getCuisine().getName().isEmpty()) {
                jsonObject.put("cuisine", dishesModal.getCuisine().getName());
            }

            jsonObject.put("calories", dishesModal.getTotalCalories());
            jsonObject.put("price", dishesModal.getAmount());

            if (dishesModal.getCurrency() != null && !dishesModal.getCurrency().isEmpty()) {
                jsonObject.put("Currency", dishesModal.getCurrency());
            }

            ApplicationAkly.mixpanel.track("View Allergens", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the restaurant with the stored token as a Bearer header and the location from
     * mLatLng, or with no location when none was passed. On success it becomes
     * Constants.mCurrentRestaurantModal and refreshes the name, phone, opening time and isOpen.
     * Failures are only logged.
     */
    private void getRestaurantInfo(String restaurantId) {
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");
        apiInterface.getRestaurantDetails(restaurantId, "Bearer " + token, mLatLng == null ? null : String.valueOf(mLatLng.latitude), mLatLng == null ? null : String.valueOf(mLatLng.longitude)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        Log.d("dishes_Info", "" + jsonObject);
                        // getJSONObject throws when the key is missing rather than returning null,
                        // so a response without "restaurant" goes to the catch and leaves every
                        // field unchanged.
                        JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");
                        JSONObject jsonObjectRestaurant = jsonObject.getJSONObject("restaurant");

                        if (jsonObjectRestaurant != null) {

                            Gson gson = new Gson();
                            // This local shadows the field restaurantModal, which keeps the
                            // intent's model that addDishInCart passes on.
                            RestaurantModal restaurantModal = gson.fromJson(jsonObjectRestaurant.toString(), RestaurantModal.class);
                            Constants.mCurrentRestaurantModal = restaurantModal;

                            restName = restaurantModal.getName();
                            // getPhone() must be non-null. Because the fields are assigned in
                            // sequence, a failure here leaves restName updated while the phone,
                            // deliveryFrom and isOpen keep their old values. No view is refreshed
                            // by these assignments.
                            restaurant_phone = restaurantModal.getPhone().getNumber();
                            deliveryFrom = restaurantModal.getDeliveringFrom();
                            isOpen = restaurantModal.getOpen();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // For an unsuccessful response, Retrofit leaves body() null, so the error
                        // body is parsed and its meta message read, but the message is only
                        // logged.
                        String errorBody = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBody);
                        Log.d("error_dishes", "" + jsonObject);
                        JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");
                        String message = jsonObjectMeta.getString("errorCategory");
                        message = jsonObjectMeta.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }

    /**
     * Uses the first dish of the response. If the list is null or empty, the previous model
     * stays. The UI is refreshed, and EventUpdateDishDetail lets listeners pick up the new model.
     */
    private void getDishInfo(String restaurantId, String dishId) {
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");
        apiInterface.getDishInfo(restaurantId, dishId, "Bearer " + token).enqueue(new Callback<DishResponse>() {
            @Override
            public void onResponse(Call<DishResponse> call, Response<DishResponse> response) {
                if (response.isSuccessful()) {
                    // The body is assumed non-null whenever the response is successful.
                    if (response.body().getDishes() != null && !response.body().getDishes().isEmpty() && response.body().getDishes().get(0) != null) {
                        dishesModal = response.body().getDishes().get(0);
                    }
                    // setUI runs even when the list was empty, and then shows the previous model,
                    // or nothing if that model is null. showShimmerInDish is not reset here.
                    setUI(dishesModal);
                    EventBus.getDefault().post(new EventUpdateDishDetail(dishesModal));
                }
            }

            @Override
            public void onFailure(Call<DishResponse> call, Throwable t) {
                Log.e("TAG", "-->" + t.getMessage());
            }
        });
    }

    /**
     * Same field rules as viewAllergensEvent, sent as "View Ingredients". A dish that has not
     * loaded throws inside the try, so the event is only printed and dropped.
     */
    private void viewIngredientsEvent() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", FindRestaurantsActivity.selectedTab);
            jsonObject.put("restaurant name", SharedPreferenceUtility.getInstance(this).getString(getString(R.string.restaurant_name)));
            jsonObject.put("Restaurant id", restaurantId);
            if (dishesModal.getId() != null) {
                jsonObject.put("id", dishesModal.getId());
            }

            if (dishesModal.getName() != null) {
                jsonObject.put("Name", dishesModal.getName());
            }

            if (dishesModal.getType() != null && dishesModal.getType().getName() != null && !dishesModal.getType().getName().isEmpty()) {
                jsonObject.put("type", dishesModal.getType().getName());
            }

            if (dishesModal.getMealType() != null && dishesModal.getMealType().getName() != null && !dishesModal.getMealType().getName().isEmpty()) {
                jsonObject.put("meal_type", dishesModal.getMealType().getName());
            }

            if (dishesModal.getCuisine() != null && dishesModal.getCuisine().getName() != null && !dishesModal.getCuisine().getName().isEmpty()) {
                jsonObject.put("cuisine", dishesModal.getCuisine().getName());
            }

            jsonObject.put("calories", dishesModal.getTotalCalories());
            jsonObject.put("price", dishesModal.getAmount());

            if (dishesModal.getCurrency() != null && !dishesModal.getCurrency().isEmpty()) {
                jsonObject.put("Currency", dishesModal.getCurrency());
            }

            ApplicationAkly.mixpanel.track("View Ingredients", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same field rules as viewAllergensEvent, sent as "View Nutrients"; a null dishesModal only
     * drops the event.
     */
    private void viewNutrientsEvent() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", FindRestaurantsActivity.selectedTab);
            jsonObject.put("restaurant name", SharedPreferenceUtility.getInstance(this).getString(getString(R.string.restaurant_name)));
            jsonObject.put("Restaurant id", restaurantId);
            if (dishesModal.getId() != null) {
                jsonObject.put("id", dishesModal.getId());
            }

            if (dishesModal.getName() != null) {
                jsonObject.put("Name", dishesModal.getName());
            }

            if (dishesModal.getType() != null && dishesModal.getType().getName() != null && !dishesModal.getType().getName().isEmpty()) {
                jsonObject.put("type", dishesModal.getType().getName());
            }

            if (dishesModal.getMealType() != null && dishesModal.getMealType().getName() != null && !dishesModal.getMealType().getName().isEmpty()) {
                jsonObject.put("meal_type", dishesModal.getMealType().getName());
            }

            if (dishesModal.getCuisine() != null && dishesModal.getCuisine().getName() != null && !dishesModal.getCuisine().getName().isEmpty()) {
                jsonObject.put("cuisine", dishesModal.getCuisine().getName());
            }

            jsonObject.put("calories", dishesModal.getTotalCalories());
            jsonObject.put("price", dishesModal.getAmount());

            if (dishesModal.getCurrency() != null && !dishesModal.getCurrency().isEmpty()) {
                jsonObject.put("Currency", dishesModal.getCurrency());
            }

            ApplicationAkly.mixpanel.track("View Nutrients", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posted with the current count and the total amount text. The event is ignored when the
     * amount is null, and it runs on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DishCountAndAmount event) {
        if (event.getDishAmount() != null) {
            itemQuantity = 0;
            itemQuantity = event.getDishCount();
            txtAddCart.setText(getResources().getString(R.string.add__to_basket, String.valueOf(itemQuantity)));
            txtTotalAmount.setText(event.getDishAmount());
            txtCartItem.setText(String.valueOf(itemQuantity));
        }
    }

    /**
     * A refresh request closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusUpdateDish dish) {
        if (dish.getRefresh()) {
            finish();
        }
    }

    /**
     * The screen closes on resume once Constants.maxMinuteReached reaches Constants.Minutes; the
     * value -1 turns this check off.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (Constants.maxMinuteReached != -1 && Constants.maxMinuteReached >= Constants.Minutes) {
            finish();
        }
    }
}
