/*
 * Shows one dish and lets the user add a quantity of it to a shared cart. The screen holds a
 * header image, rating, name, description, calories, price, expandable option groups, and tabs for
 * nutrients, ingredients and allergens. The intent extra "from" picks the source: "r" reads a
 * DishesModal and builds the option list and quantity footer, while "s" reads a MealSchdule and
 * shows only its header. When a "dish_id" extra is present, the restaurant and dish are also
 * fetched through Retrofit, and updateUI rebuilds the screen from the fetched dish. Adding merges
 * a CardItemModel into DetailRestaurantsActivity.preparedCartItemList, copies that list into
 * Constants.mStoreCartItemList, posts RefreshCartCount and finishes.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.AllergensAdapter;
import com.bralemex.adapters.ExpandableListAdapter;
import com.bralemex.adapters.IngredientsAdapter;
import com.bralemex.adapters.NutrientsAdapter;
import com.bralemex.interfaces.IngredientItemClickIistener;
import com.bralemex.interfaces.RefreshListener;
import com.bralemex.interfaces.SectionAllergens;
import com.bralemex.interfaces.SectionIngredients;
import com.bralemex.modal.AllergensCustomHeader;
import com.bralemex.modal.AllergensModal;
import com.bralemex.modal.CardItemModel;
import com.bralemex.modal.DishOptionsModel;
import com.bralemex.modal.DishResponse;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.IngredientsCustomHeader;
import com.bralemex.modal.IngredientsModal;
import com.bralemex.modal.MealSchdule;
import com.bralemex.modal.NutrientsModal;
import com.bralemex.modal.OptionItem;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.SectionAllergensHeader;
import com.bralemex.modal.SectionAllergensItem;
import com.bralemex.modal.SectionIngredientsHeader;
import com.bralemex.modal.SectionIngredientsItem;
import com.bralemex.modal.eventbus.EventBusUpdateDish;
import com.bralemex.modal.eventbus.RefreshCartCount;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.Constants;
import com.bralemex.utills.DateUtilsHelper;
import com.bralemex.utills.SharedPreferenceUtility;
import com.algolia.instantsearch.insights.event.EventObjects;
import com.appsflyer.AppsFlyerLib;
import com.bugsnag.android.Bugsnag;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shuhart.stickyheader.StickyHeaderItemDecorator;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Also serves as IngredientItemClickIistener, so adapter rows can switch tabs, and as
 * RefreshListener, so the options adapter can ask for the price to be recomputed when selections
 * change.
 */
public class DishDescriptionActivity extends BaseDiloagActivity implements View.OnClickListener, IngredientItemClickIistener, RefreshListener {

    private ProgressDialog mprogressDialog;
    private TextView tvHeader, tvBucketValue, tvErrorMessage;
    private RelativeLayout rlAddCart;
    private ImageView imvBack, imvHeader, ivSpinnerDish;
    private RelativeLayout rl_description_options;
    private RelativeLayout relRating;
    private RelativeLayout rl_header;
    private TextView tv_AllergensD;
    private TextView tv_Ingredients;
    private TextView tv_DescriptionN;
    private TextView tv_IngredientsN,tv_NutrientsN;
    private RelativeLayout nutrients_lay,description_lay;
    private TextView tv_allergens;
    private TextView tv_Nutrients;
    private TextView tv_Description;
    private TextView tvClassification;
    private RelativeLayout rlErrorDialogOk;
    private ApiInterface apiInterface;
    private CardView cardBottomSheet;
    private DishesModal dishesModal;
    /**
     * Static, so it outlives the screen. While the restaurant is open, each updateBottomBar call
     * that reaches its end clears this list and adds the current cardItemModel, leaving just that
     * one item. The new-basket dialog also clears it.
     */
    public static List<CardItemModel> dishCartItemList = new ArrayList<>();
    /**
     * addDishInCart assigns it the prepared cart list itself, so after an add it refers to
     * DetailRestaurantsActivity.preparedCartItemList rather than holding a separate copy.
     */
    public static List<CardItemModel> dishCart = new ArrayList<>();
    /**
     * Rebuilt by every updateBottomBar call while open, from the current dish, quantity text and
     * special request. onCreate seeds it with an empty model so the back button and addDishInCart
     * find a model here before the first rebuild.
     */
    CardItemModel cardItemModel;
    AllergensAdapter allergensAdapter;
    private NutrientsAdapter nutrientsAdapter;
    /**
     * Filled only on the no-options add path in updateBottomBar. There each loop step replaces it
     * with a new list, and at most one cardItemModel is added before returning. addDishInCart adds
     * cardItemModel to the cart when this list is not empty, and the new-basket dialog clears it.
     */
    public List<CardItemModel> thingsToBeAdd = new ArrayList<>();
    /**
     * Option groups for the dish. This same list object is passed to every ExpandableListAdapter
     * built here. getDishOptions clears and refills it in place, and the new-basket dialog clears
     * it.
     */
    private List<DishOptionsModel> dishoptionsList = new ArrayList<>();
    private MealSchdule mealSchdule;
    private RestaurantModal restaurantModal;
    private RecyclerView rv_options;
    private RecyclerView recyclerViewIngredients;
    private TextView textView;
    private Dialog mMessageDialog;
    private RecyclerView recycleViewAllergens;
    private RecyclerView recycleViewNutrients;
    private TextView tvDishName;
    private TextView tvDishDescription;
    private TextView tvTotalCalories;
    private TextView tvPrice;
    private TextView tvAddTobasket;
    private TextView tvMinus;
    private TextView tvPlus;
    private View dishHeaderView, dishFooterView;


    private IngredientsAdapter ingradientsAdapter;
    /**
     * setdata overwrites this with the "restaurentID" extra, or with "restaurant_id" when that one
     * is set, so it can become null. The fetch helpers check for null and empty before using it.
     */
    private String restaurentID = "";
    /**
     * Set by the plus button. When set, the back button removes the current cardItemModel from the
     * prepared cart before finishing.
     */
    boolean plus_clicked = false;
    /**
     * Starts from the "open" extra on the "r" path and is overwritten by getRestaurantInfo. Every
     * cart action checks it and shows the closed-restaurant message instead when it is false.
     */
    boolean isOpen;
    String restaurant_phone;
    /**
     * deliveryFrom and restName fill the closed-restaurant message. They come from intent extras
     * on the "r" path and from the restaurant response in getRestaurantInfo.
     */
    private String deliveryFrom;
    private String restName;
    private TextView tvRating;
    private TextView tvCountoDish;
    EditText edtspecial_request;


    private ArrayList<String> keyList = new ArrayList();
    private String from = "";
    private String dishId = "";
    /**
     * True when the "findRestaurantScreen" extra is set. It decides whether mLatLng is read and
     * whether the stored cart is restored into the prepared list. After adding, it also decides
     * whether the screen opens DetailRestaurantsActivity or returns a result.
     */
    private boolean findRestaurantScreen = false;

    /**
     * Search query id from the intent. When non-empty, addDishInCart records it in
     * Constants.ALGOLIA_DISH_QUERY_ID and sends an Algolia conversion event.
     */
    private String dishQueryID="";
    LatLng mLatLng;
    /**
     * Not reset at the start of addDishToCart. Each group that passes its rule sets it true, and
     * notifyOptionList sets it false at the first failure. After the loop it is true when every
     * group checked passed, and false after a failure.
     */
    boolean addOptions = false;

    ExpandableListAdapter listAdapter;
    public ExpandableListView lvExp;
    private boolean hideBottomBar;
    /**
     * Static and toggled in onStart and onStop. Most dialogs go through BlurAsyncTask only while
     * this is true; the offline network dialogs reached from onCreate check isFinishing instead.
     */
    private static boolean isActive;
    /**
     * The activity itself as a RefreshListener. It is handed to the adapter built in
     * getDishOptions so that option changes call refresh.
     */
    RefreshListener refreshListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_description);
        // init starts Retrofit calls whose callbacks read refreshListener, which is assigned on
        // the next line. Retrofit on Android delivers callbacks on the main thread, so they run
        // after onCreate returns.
        init();
        refreshListener = (RefreshListener) this;
    }

    private void init()
    {
        // One progress dialog is shown by getRestaurantInfo, getDishInfo and getDishOptions, and
        // each of them dismisses it on its own paths.
        mprogressDialog = new ProgressDialog(this);
        mprogressDialog.setMessage(getResources().getString(R.string.please_wait_));
        // The client is built with the stored language. The same language is passed again as a
        // parameter on the allergens, ingredients and options calls.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        rlAddCart = findViewById(R.id.rl_bottom);
        cardBottomSheet = findViewById(R.id.cardview_bottom);
        nutrients_lay = findViewById(R.id.nutrients_lay);
        description_lay = findViewById(R.id.description_lay);

        tv_Description = findViewById(R.id.tv_Description);
        tv_Nutrients = findViewById(R.id.tv_Nutrients);
        tv_AllergensD = findViewById(R.id.tv_AllergensD);
        tv_Ingredients = findViewById(R.id.tv_Ingredients);
        tv_DescriptionN = findViewById(R.id.tv_DescriptionN);
        tv_NutrientsN = findViewById(R.id.tv_NutrientsN);
        tv_IngredientsN = findViewById(R.id.tv_IngredientsN);


        recycleViewAllergens = findViewById(R.id.recycleViewAllergens);
        tv_allergens = findViewById(R.id.tv_allergens);
        tv_allergens.setOnClickListener(this);

        rl_header = findViewById(R.id.rl_header);
        lvExp = findViewById(R.id.lvExp);

        tvPrice = findViewById(R.id.tv_price);

        tvBucketValue = findViewById(R.id.tv_bucket_value);
        tvAddTobasket = findViewById(R.id.tv_add_tobasket);

        tv_Description.setOnClickListener(this);
        tv_Nutrients.setOnClickListener(this);
        tv_Ingredients.setOnClickListener(this);
        tv_DescriptionN.setOnClickListener(this);
        tv_NutrientsN.setOnClickListener(this);
        tv_IngredientsN.setOnClickListener(this);
        tv_AllergensD.setOnClickListener(this);
        imvHeader = findViewById(R.id.imv_header);

        tvRating = findViewById(R.id.tv_des_rating);
        imvHeader.setOnClickListener(this);
        tvAddTobasket.setOnClickListener(this);

        tvClassification = findViewById(R.id.tv_des_classification);
        relRating = findViewById(R.id.rel_rating);
        imvBack = findViewById(R.id.imv_back);
        tvHeader = findViewById(R.id.tv_header);
        imvBack.setOnClickListener(this);
        recyclerViewIngredients = findViewById(R.id.recycleView);
        recycleViewNutrients = findViewById(R.id.recycleView_nutrients);
        ivSpinnerDish = findViewById(R.id.iv_spinner_dish);

        // Must run before anything calls showmDialog, since it creates mMessageDialog and
        // tvErrorMessage.
        initMessageDialog();

        // May be null when the extra is missing. getRestaurantInfo replaces it with the parsed
        // restaurant, and addDishInCart passes it on to DetailRestaurantsActivity.
        restaurantModal = (RestaurantModal) getIntent().getSerializableExtra("modal");

        dishQueryID=getIntent().getStringExtra("dishQueryID");
        // The cart card at the bottom shows unless the caller sets "hideBottomBar" to true.
        if (!getIntent().getBooleanExtra("hideBottomBar", false)) {
            cardBottomSheet.setVisibility(View.VISIBLE);
        } else {
            cardBottomSheet.setVisibility(View.GONE);
        }

        // Only this path sets mLatLng. Without it, getRestaurantInfo asks for the restaurant with
        // no location.
        findRestaurantScreen = getIntent().getBooleanExtra("findRestaurantScreen", false);
        if (findRestaurantScreen) {
            mLatLng = (LatLng) getIntent().getParcelableExtra("lat_long");
            // Also stored globally as the current location. addDishInCart and the new-basket
            // dialog copy Constants.mCurrentLatLng into Constants.mStoreLatLng.
            Constants.mCurrentLatLng=(LatLng) getIntent().getParcelableExtra("lat_long");

        }
        // Restores a saved cart into the prepared list, but only when the saved cart is non-empty
        // and its restaurant id matches the current one, ignoring case. The prepared list is
        // cleared first, so its old contents are replaced, not merged.
        if (findRestaurantScreen) {
            if (Constants.mStoreCartItemList != null && !Constants.mStoreCartItemList.isEmpty()) {
                if (Constants.mStoredRestaurantModal != null) {
                    if (Constants.mCurrentRestaurantModal != null) {
                        if (Constants.mStoredRestaurantModal.getId().equalsIgnoreCase(Constants.mCurrentRestaurantModal.getId())) {
                            DetailRestaurantsActivity.preparedCartItemList.clear();
                            DetailRestaurantsActivity.preparedCartItemList.addAll(Constants.mStoreCartItemList);

                        }
                    }
                }
            }
        }

        // Nutrients show in a three-column grid. The adapter gets the nutrientList field itself,
        // which getDishesNutrientsAndIngredients clears and refills in place.
        recycleViewNutrients.setLayoutManager(new GridLayoutManager(this, 3));
        nutrientsAdapter = new NutrientsAdapter(DishDescriptionActivity.this, nutrientList);
        recycleViewNutrients.setAdapter(nutrientsAdapter);
        // The screen opens on the description tab, with the nutrients grid and the ingredients and
        // allergens lists hidden.
        chageView(true);
        // setdata sets from, dishesModal, mealSchdule and restaurentID, so it must run before the
        // branches below. The "from" extra must be present, since these checks call
        // equalsIgnoreCase on it.
        setdata();
        // On the "r" path, dishesModal must be non-null here. When nutritional info is excluded,
        // the three tab labels and the nutrients layout are hidden, and the fetch helpers also
        // skip their requests.
        if (from.equalsIgnoreCase("r")) {
            setIngredientsRecylerView();
            setAllergensRecyclerView();
            if (dishesModal.isExcludeNutritionalInfo()) {
                tv_Nutrients.setVisibility(View.GONE);
                tv_Ingredients.setVisibility(View.GONE);
                tv_AllergensD.setVisibility(View.GONE);
                nutrients_lay.setVisibility(View.GONE);
            }else{
                tv_Nutrients.setVisibility(View.VISIBLE);
                tv_Ingredients.setVisibility(View.VISIBLE);
                tv_AllergensD.setVisibility(View.VISIBLE);
            }
        } else if (from.equalsIgnoreCase("s")) {
            setIngredientsRecylerViewSubscriptio();
            setAllergensRecyclerViewSubscription();
        }

        // Sends the dish-view analytics events for the opening tab, built from whichever source
        // the "from" extra selected.
        viewDishEvent();
        // Empty placeholder so the back button and addDishInCart have a model before the first
        // updateBottomBar call replaces it.
        cardItemModel = new CardItemModel();

    }

    private void viewDishEvent(MealSchdule mealSchdule) {
        try {
            if (mealSchdule != null)
            {
                JSONObject eventObj = new JSONObject();
                eventObj.put("mode", FindRestaurantsActivity.selectedTab);
                eventObj.put("restaurant name", SharedPreferenceUtility.getInstance(this).getString(getString(R.string.restaurant_name)));
                eventObj.put("Restaurant id", restaurentID);
                if (mealSchdule.getDishId() != null) {
                    eventObj.put("id", mealSchdule.getDishId());
                }
                if (mealSchdule.getName() != null) {
                    eventObj.put("Name", mealSchdule.getName());
                }
                if (mealSchdule.getDishType() != null && mealSchdule.getDishType().getName() != null) {
                    eventObj.put("type", mealSchdule.getDishType().getName());
                }
                if (mealSchdule.getMealType() != null && mealSchdule.getMealType().getName() != null) {
                    eventObj.put("meal_type", mealSchdule.getMealType().getName());
                }
                if (mealSchdule.getCuisine() != null && mealSchdule.getCuisine().getName() != null) {
                    eventObj.put("cuisine", mealSchdule.getCuisine().getName());
                }
                eventObj.put("calories", mealSchdule.getCalories());
                eventObj.put("price", mealSchdule.getPrice().getAmount());

                if (mealSchdule.getPrice() != null && mealSchdule.getPrice().getCurrency() != null) {
                    eventObj.put("Currency", mealSchdule.getPrice().getCurrency());
                }
                if (mealSchdule.getDishType() != null && mealSchdule.getDishType().getName() != null) {
                    eventObj.put("clicked_category", mealSchdule.getDishType().getName());
                }
                ApplicationAkly.mixpanel.track("View Dish", eventObj);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Bugsnag.notify(e);
        }

        try {
            if (mealSchdule != null && mealSchdule.getDishId() != null && mealSchdule.getPrice().getCurrency() != null && mealSchdule.getPrice() != null)
            {
                dishDescriptionEvent(mealSchdule.getDishId(), mealSchdule.getPrice().getCurrency(), mealSchdule.getPrice().getAmount());
            }
        } catch (Exception e) {
            Bugsnag.notify(e);
        }

    }

    /**
     * Sets up the allergens list for the "s" path. The request uses the MealSchdule's dish id, so
     * mealSchdule must be non-null whenever a restaurant id is present.
     */
    private void setAllergensRecyclerViewSubscription() {

        recycleViewAllergens.setLayoutManager(new LinearLayoutManager(this));
        allergensAdapter = new AllergensAdapter(DishDescriptionActivity.this, DishDescriptionActivity.this, this, dishesModal, null, restaurant_phone);
        recycleViewAllergens.setAdapter(allergensAdapter);
        StickyHeaderItemDecorator decorator2 = new StickyHeaderItemDecorator(allergensAdapter);
        decorator2.attachToRecyclerView(recycleViewAllergens);
        if (restaurentID != null && !restaurentID.equalsIgnoreCase("")) {
            if (NetworkRecognizer.isNetworkAvailable(this)) {
                getDishesAllergens(restaurentID, mealSchdule.getDishId());
                if (isActive && !nwDialog.isShowing()) {
                    BlurAsyncTask blurAsyncTask = new BlurAsyncTask(nwDialog, this, isActive);
                    blurAsyncTask.execute();
                }
            }
        }
    }

    /**
     * Allergens are fetched only with a restaurant id, a network connection and nutritional info
     * included. Offline, the network dialog is shown unless it is already up or the screen is
     * finishing.
     */
    private void setAllergensRecyclerView() {


        recycleViewAllergens.setLayoutManager(new LinearLayoutManager(this));
        // Each call builds a new adapter and attaches a new sticky header decorator. Any earlier
        // adapter and its rows are dropped, which matters when updateUI calls this again.
        allergensAdapter = new AllergensAdapter(DishDescriptionActivity.this, DishDescriptionActivity.this, this, dishesModal, null, restaurant_phone);
        recycleViewAllergens.setAdapter(allergensAdapter);
        StickyHeaderItemDecorator decorator2 = new StickyHeaderItemDecorator(allergensAdapter);
        decorator2.attachToRecyclerView(recycleViewAllergens);
        if (restaurentID != null && !restaurentID.equalsIgnoreCase("")) {
            if (NetworkRecognizer.isNetworkAvailable(this)) {
                if (!dishesModal.isExcludeNutritionalInfo()) {
                    getDishesAllergens(restaurentID, dishId);
                }
            } else {
                if (!isFinishing() && !nwDialog.isShowing()) {
                    BlurAsyncTask blurAsyncTask = new BlurAsyncTask(nwDialog, this, true);
                    blurAsyncTask.execute();
                }
            }
        }
    }

    /**
     * Each allergens response replaces the contents of this list.
     */
    private List<AllergensModal> allergensModalList = new ArrayList<>();
    private List<NutrientsModal> nutrientList = new ArrayList<>();


    /**
     * Fetches the allergens for one dish with the stored "token1" bearer token and the language,
     * then rebuilds the allergens adapter. Neither an error response nor a network failure changes
     * what is on screen.
     */
    private void getDishesAllergens(String resId, String dishId)
    {


        String token = SharedPreferenceUtility.getInstance(DishDescriptionActivity.this).getString("token1");
        Call<ResponseBody> callGetRestaurant = apiInterface.GetRestaurantDishAllergens(resId, dishId, "Bearer " + token, SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE"));
        callGetRestaurant.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                if (response.body() != null) {
                    String str = null;
                    try {
                        // Cleared before parsing, so a response that fails midway leaves only the
                        // allergens parsed so far.
                        allergensModalList.clear();
                        str = response.body().string();
                        JSONObject responseObj = new JSONObject(str);
                        Log.d("Allergens_response", "" + responseObj);
                        // getJSONObject throws when "meta" is missing. The catch then skips the
                        // whole list, and the finally block still rebuilds the adapter from the
                        // now empty list.
                        String requestId = responseObj.getJSONObject("meta").getString("requestId");

                        JSONArray objDish = responseObj.getJSONArray("allergens");
                        if (objDish.length() > 0) {

                            for (int i = 0; i < objDish.length(); i++) {

                                JSONObject allergensObject = objDish.getJSONObject(i);
                                Gson gson = new Gson();
                                AllergensModal modal = gson.fromJson(allergensObject.toString(), AllergensModal.class);
                                allergensModalList.add(modal);
                            }
                        }
                        // On success the adapter is rebuilt here and again in finally. The finally
                        // call is what refreshes the list after a parse error.
                        setAllergenAdapterData();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        setAllergenAdapterData();

                    }

                } else {

                    try {
                        // The error body is parsed and logged only; errorCategory and message are
                        // not shown to the user. A missing error body or bad JSON lands in the
                        // catch.
                        String str1 = response.errorBody().string();
                        JSONObject object = new JSONObject(str1);
                        Log.d("error_dishes", "" + object);
                        JSONObject meta = object.getJSONObject("meta");
                        String errorCategory = meta.getString("errorCategory");
                        String message = meta.getString("message");

                    } catch (Exception e) {
                        Log.d("Allergens_response", "Exception" + e.getLocalizedMessage());
                    }


                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });

    }

    /**
     * Builds the adapter's rows in section 1: a custom header at index 0, a section header with an
     * empty placeholder modal at index 1, then one item per allergen. Example: two allergens give
     * four rows, with the items labelled "Item0" and "Item1".
     */
    private void setAllergenAdapterData() {
        AllergensModal modal1 = new AllergensModal();
        allergensAdapter.items = new ArrayList<SectionAllergens>() {{

            add(new AllergensCustomHeader());

            add(new SectionAllergensHeader(1, "", modal1));

            for (int i = 0; i < allergensModalList.size(); i++) {

                add(new SectionAllergensItem(1, "Item" + i, allergensModalList.get(i)));
            }


        }};
        allergensAdapter.notifyDataSetChanged();


    }


    /**
     * Reads the intent into fields and fills the header, footer and option list for the "r" or "s"
     * source. The Glide load, the options request and the two fetches started here all finish
     * later on the main thread.
     */
    private void setdata() {
        Intent localIntent = getIntent();
        restaurentID = localIntent.getStringExtra("restaurentID");
        from = localIntent.getStringExtra("from");
        dishId = localIntent.getStringExtra("dish_id");
        // "restaurant_id" wins over "restaurentID" when present. The check uses
        // getSerializableExtra and the read uses getStringExtra, which agree for a String extra.
        if (localIntent.getSerializableExtra("restaurant_id")!=null){
            restaurentID=localIntent.getStringExtra("restaurant_id");
        }

        // With a dish id, the restaurant and the dish are fetched by id. These requests start
        // before dishesModal is read below, and getDishInfo's callback later runs updateUI over
        // what this method builds.
        if (dishId!=null){
            getRestaurantInfo(restaurentID);
        getDishInfo(restaurentID,dishId);
        }
        restaurant_phone = localIntent.getStringExtra("restaurant_phone");
        if (from.equalsIgnoreCase("r")) {
            dishesModal = (DishesModal) localIntent.getSerializableExtra("dishesModal");
            isOpen = localIntent.getBooleanExtra("open", false);
            deliveryFrom = localIntent.getStringExtra("deliveryFrom");
            restName = localIntent.getStringExtra("restName");

            if (dishesModal != null) {
                try {
                    // The dish id from the modal replaces the "dish_id" extra. It is the id the
                    // ingredients, allergens and options requests use.
                    dishId=dishesModal.getId();
                    if (dishesModal.getImage() != null && !dishesModal.getImage().equalsIgnoreCase("")) {
                        ivSpinnerDish.setVisibility(View.VISIBLE);
                        // The spinner's background must be an AnimationDrawable for this cast.
                        // Starting it from a posted Runnable runs it on a later pass of the main
                        // thread, once the view is attached.
                        AnimationDrawable mailAnimation1 = (AnimationDrawable) ivSpinnerDish.getBackground();
                        ivSpinnerDish.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mailAnimation1 != null) {
                                    mailAnimation1.start();
                                }
                            }
                        });
                        Glide.with(this)
                                .load(dishesModal.getImage()).listener(new RequestListener<Drawable>() {
                            // Returning false lets Glide go on with its own error or resource
                            // handling. The spinner is hidden when the image is ready or fails.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                ivSpinnerDish.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ivSpinnerDish.setVisibility(View.GONE);
                                return false;
                            }
                        }).diskCacheStrategy(DiskCacheStrategy.ALL).into(imvHeader);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The rating row is hidden when the classification matches "NONE" or the second
                // string checked, both ignoring case. getReviewRating and its classification must
                // be non-null here.
                if (dishesModal.getReviewRating().getClassification().equalsIgnoreCase("NONE")) {
                    relRating.setVisibility(View.GONE);
                } else if (dishesModal.getReviewRating().getClassification().equalsIgnoreCase("غير محدد")) {
                    relRating.setVisibility(View.GONE);
                } else {
                    relRating.setVisibility(View.VISIBLE);
                }
                tvHeader.setText(dishesModal.getName());
                tvRating.setText(dishesModal.getReviewRating().getAverage() + "");
                tvClassification.setText(dishesModal.getReviewRating().getClassification());

                // Starts on the still empty option list. getDishOptions replaces this adapter once
                // the groups arrive.
                listAdapter = new ExpandableListAdapter(getApplicationContext(), dishoptionsList, dishesModal.getCurrency(), dishesModal.getAmount(), this);

                lvExp.setAdapter(listAdapter);
                lvExp.setChildDivider(getResources().getDrawable(R.color.color_grey_));
                lvExp.setDivider(getResources().getDrawable(R.color.colorWhite));
                lvExp.setDividerHeight(2);

                LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The header is remembered so updateUI can remove it before adding a new one,
                // which keeps a later refresh from stacking two headers.
                View view = inflater1.inflate(R.layout.child_header, null);
                lvExp.addHeaderView(view);
                dishHeaderView = view;

                tvDishName = view.findViewById(R.id.tv_dish_name);
                tvDishDescription = view.findViewById(R.id.tv_dish_description);
                tvTotalCalories = view.findViewById(R.id.tv_total_calories);

                tvDishName.setText(dishesModal.getName());
                tvDishDescription.setText(dishesModal.getDescription());
                // The cast drops the fraction rather than rounding: 452.8 calories shows as "452"
                // followed by the kcal string.
                tvTotalCalories.setText((int) dishesModal.getTotalCalories() + " " + getResources().getString(R.string.kcal));

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The footer holds the plus, minus, quantity and special request views.
                // updateBottomBar and refresh parse tvCountoDish as an int, so its text must stay
                // a whole number.
                View footerView = inflater.inflate(R.layout.child_footer, null);
                lvExp.addFooterView(footerView);
                dishFooterView = footerView;

                tvPlus = footerView.findViewById(R.id.tv_plus);
                tvPlus.setOnClickListener(this);

                tvMinus = footerView.findViewById(R.id.tv_minus);
                tvMinus.setOnClickListener(this);
                edtspecial_request = footerView.findViewById(R.id.edt_add_request);
                tvCountoDish = footerView.findViewById(R.id.tv_add);

                // Both branches show the base amount and currency. Only a dish with options makes
                // the list visible and loads its groups.
                if (dishesModal.isHasOptions()) {
                    lvExp.setVisibility(View.VISIBLE);
                    tvPrice.setText(dishesModal.getAmount() + " " + dishesModal.getCurrency());
                    getDishOptions(restaurentID, dishId);
                } else {

                    tvPrice.setText(dishesModal.getAmount() + " " + dishesModal.getCurrency());
                }

                // Each listener returns false or does nothing, so ExpandableListView keeps its
                // default expand and collapse handling.
                lvExp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                        return false;
                    }
                });
                lvExp.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                    }
                });
                lvExp.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                    @Override
                    public void onGroupCollapse(int groupPosition) {


                    }
                });
                lvExp.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                        return false;
                    }
                });
            }

        } else if (from.equalsIgnoreCase("s")) {
            // The "s" path sets no rating row, description, calories or footer. tvPlus, tvMinus,
            // tvCountoDish and edtspecial_request are therefore not set by this branch.
            mealSchdule = (MealSchdule) localIntent.getSerializableExtra("mealSchdule");
            if (mealSchdule != null) {
                try {
                    if (mealSchdule.getImage() != null && !mealSchdule.getImage().equalsIgnoreCase("")) {
                        Glide.with(this)
                                .load(mealSchdule.getImage()).into(imvHeader);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                relRating.setVisibility(View.GONE);
                tvHeader.setText(mealSchdule.getName());

                // getPrice must be non-null here to give the adapter its currency and amount.
                listAdapter = new ExpandableListAdapter(getApplicationContext(), dishoptionsList, mealSchdule.getPrice().getCurrency(), mealSchdule.getPrice().getAmount(), this);
                lvExp.setAdapter(listAdapter);
                lvExp.setChildDivider(getResources().getDrawable(R.color.color_grey_));
                lvExp.setDivider(getResources().getDrawable(R.color.colorWhite));
                lvExp.setDividerHeight(2);

                LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater1.inflate(R.layout.child_header, null);
                lvExp.addHeaderView(view);

                tvDishName = view.findViewById(R.id.tv_dish_name);
                tvDishDescription = view.findViewById(R.id.tv_dish_description);
                tvDishName.setText(mealSchdule.getName());
                tvDishDescription.setVisibility(View.INVISIBLE);
                RelativeLayout rl_calories = view.findViewById(R.id.rl_calories);
                rl_calories.setVisibility(View.GONE);

            }
        }


    }

    /**
     * Rebuilds the dish views from a fetched dish, the same way as the "r" branch of setdata.
     * Earlier header and footer views are removed first, so calling it again replaces them rather
     * than adding more. It ends by rebuilding the ingredients and allergens lists, which fetch
     * again using the dishId field that this method does not change.
     */
    private void updateUI(DishesModal dishesModal1) {
        if (dishesModal1.getImage() != null && !dishesModal1.getImage().equalsIgnoreCase("")) {
            ivSpinnerDish.setVisibility(View.VISIBLE);
            AnimationDrawable mailAnimation1 = (AnimationDrawable) ivSpinnerDish.getBackground();
            ivSpinnerDish.post(new Runnable() {
                @Override
                public void run() {
                    if (mailAnimation1 != null) {
                        mailAnimation1.start();
                    }
                }
            });
            Glide.with(this)
                    .load(dishesModal1.getImage()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    ivSpinnerDish.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    ivSpinnerDish.setVisibility(View.GONE);
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.ALL).into(imvHeader);
        }
        // Same rating rule as setdata: hidden for "NONE" or the second string, shown otherwise.
        if (dishesModal1.getReviewRating().getClassification().equalsIgnoreCase("NONE")) {
            relRating.setVisibility(View.GONE);
        } else if (dishesModal1.getReviewRating().getClassification().equalsIgnoreCase("غير محدد")) {
            relRating.setVisibility(View.GONE);
        } else {
            relRating.setVisibility(View.VISIBLE);
        }
        tvHeader.setText(dishesModal1.getName());
        tvRating.setText(dishesModal1.getReviewRating().getAverage() + "");
        tvClassification.setText(dishesModal1.getReviewRating().getClassification());

        // A fresh adapter over the shared dishoptionsList. getDishOptions below replaces it again,
        // with one that carries refreshListener.
        listAdapter = new ExpandableListAdapter(getApplicationContext(), dishoptionsList, dishesModal1.getCurrency(), dishesModal1.getAmount(), this);

        lvExp.setAdapter(listAdapter);
        lvExp.setChildDivider(getResources().getDrawable(R.color.color_grey_));
        lvExp.setDivider(getResources().getDrawable(R.color.colorWhite));
        lvExp.setDividerHeight(2);

        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater1.inflate(R.layout.child_header, null);
        if (dishHeaderView != null) {
            lvExp.removeHeaderView(dishHeaderView);
        }
        lvExp.addHeaderView(view);
        dishHeaderView = view;

        tvDishName = view.findViewById(R.id.tv_dish_name);
        tvDishDescription = view.findViewById(R.id.tv_dish_description);
        tvTotalCalories = view.findViewById(R.id.tv_total_calories);

        tvDishName.setText(dishesModal1.getName());
        tvDishDescription.setText(dishesModal1.getDescription());
        tvTotalCalories.setText((int) dishesModal1.getTotalCalories() + " " + getResources().getString(R.string.kcal));

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.child_footer, null);
        if (dishFooterView != null) {
            lvExp.removeFooterView(dishFooterView);
        }
        lvExp.addFooterView(footerView);
        dishFooterView = footerView;

        tvPlus = footerView.findViewById(R.id.tv_plus);
        tvPlus.setOnClickListener(this);

        tvMinus = footerView.findViewById(R.id.tv_minus);
        tvMinus.setOnClickListener(this);
        edtspecial_request = footerView.findViewById(R.id.edt_add_request);
        // New footer views replace these fields. The quantity restarts from the layout's initial
        // text, and any special request typed into the old footer is gone.
        tvCountoDish = footerView.findViewById(R.id.tv_add);

        if (dishesModal1.isHasOptions()) {
            lvExp.setVisibility(View.VISIBLE);
            tvPrice.setText(dishesModal1.getAmount() + " " + dishesModal1.getCurrency());
            // Options are fetched with the fetched dish's own id.
            getDishOptions(restaurentID, dishesModal1.getId());
        } else {

            tvPrice.setText(dishesModal1.getAmount() + " " + dishesModal1.getCurrency());
        }

        lvExp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return false;
            }
        });
        lvExp.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        lvExp.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {


            }
        });
        lvExp.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                return false;
            }
        });

        // Rebuilds both lists with new adapters and requests them again unless nutritional info is
        // excluded.
        setIngredientsRecylerView();
        setAllergensRecyclerView();
        if (dishesModal1.isExcludeNutritionalInfo()) {
            tv_Nutrients.setVisibility(View.GONE);
            tv_Ingredients.setVisibility(View.GONE);
            tv_AllergensD.setVisibility(View.GONE);
            nutrients_lay.setVisibility(View.GONE);

        }else{
            tv_Nutrients.setVisibility(View.VISIBLE);
            tv_Ingredients.setVisibility(View.VISIBLE);
            tv_AllergensD.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the restaurant by id. It passes the current location as latitude and longitude
     * strings, or null for both when mLatLng is unset.
     */
    private void getRestaurantInfo(String resId)
    {
        mprogressDialog.show();
        String token = SharedPreferenceUtility.getInstance(DishDescriptionActivity.this).getString("token1");
        Call<ResponseBody> callGetRestaurant = apiInterface.getRestaurantDetails(resId, "Bearer " + token, mLatLng == null ? null : String.valueOf(mLatLng.latitude), mLatLng == null ? null : String.valueOf(mLatLng.longitude));
        callGetRestaurant.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                if (response.body() != null) {
                    String str = null;
                    try {
                        str = response.body().string();
                        JSONObject responseObj = new JSONObject(str);
                        Log.d("dishes_Info", "" + responseObj);
                        JSONObject meta = responseObj.getJSONObject("meta");

                        JSONObject objRestaurant = responseObj.getJSONObject("restaurant");
                        if (objRestaurant != null) {
                            Gson gson = new Gson();
                            restaurantModal = gson.fromJson(objRestaurant.toString(), RestaurantModal.class);
                            // Published as the current restaurant. addDishInCart and the
                            // new-basket dialog copy it into Constants.mStoredRestaurantModal.
                            Constants.mCurrentRestaurantModal=restaurantModal;

                            restName=restaurantModal.getName();
                            deliveryFrom=restaurantModal.getDeliveringFrom();
                            // The server's open flag overrides the "open" extra read in setdata.
                            isOpen=restaurantModal.getOpen();
                            // If the phone is missing, this throws; the fields above keep
                            // their new values and the dialog is still dismissed.
                            restaurant_phone=restaurantModal.getPhone().getNumber();
                            allergensAdapter.notifyDataSetChanged();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                      mprogressDialog.dismiss();
                    }

                } else {
                    try {
                        // The error body is only parsed and logged; errorCategory and message go
                        // nowhere.
                        String str1 = response.errorBody().string();
                        JSONObject object = new JSONObject(str1);
                        Log.d("error_dishes", "" + object);
                        JSONObject meta = object.getJSONObject("meta");
                        String errorCategory = meta.getString("errorCategory");
                        String message = meta.getString("message");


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
     * Fetches the dish by restaurant and dish id as a typed DishResponse and hands the first dish
     * to updateUI.
     */
    private void getDishInfo(String resId,String dsintId)
    {
        mprogressDialog.show();
        String tk = SharedPreferenceUtility.getInstance(DishDescriptionActivity.this).getString("token1");
        apiInterface.getDishInfo(resId,dsintId,"Bearer "+tk).enqueue(new Callback<DishResponse>() {
            @Override
            public void onResponse(Call<DishResponse> call, retrofit2.Response<DishResponse> response) {
                if (response.isSuccessful())
                {
                    // When the list is missing or empty, dishesModal keeps the value read from the
                    // intent, and updateUI still runs with it if that is non-null.
                    if (response.body().getDishes()!=null&&!response.body().getDishes().isEmpty()&&response.body().getDishes().get(0)!=null)
                    {
                        dishesModal=response.body().getDishes().get(0);
                    }
                    if (dishesModal != null) {
                        updateUI(dishesModal);
                    }
                }
            }

            @Override
            public void onFailure(Call<DishResponse> call, Throwable t) {
                Log.e("TAG", "-->"+t.getMessage());
            }
        });
    }

    /**
     * Builds the ingredients list for the "r" path and requests ingredients and nutrients
     * together. Offline, the blurred network dialog is shown unless it is already up or the screen
     * is finishing. With no restaurant id, nothing is requested.
     */
    private void setIngredientsRecylerView() {


        recyclerViewIngredients.setLayoutManager(new LinearLayoutManager(this));
        ingradientsAdapter = new IngredientsAdapter(DishDescriptionActivity.this, DishDescriptionActivity.this, dishesModal, null);
        recyclerViewIngredients.setAdapter(ingradientsAdapter);
        StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(ingradientsAdapter);
        decorator.attachToRecyclerView(recyclerViewIngredients);
        if (restaurentID != null && !restaurentID.equalsIgnoreCase("")) {
            if (NetworkRecognizer.isNetworkAvailable(this)) {
                if (!dishesModal.isExcludeNutritionalInfo()) {
                    getDishesNutrientsAndIngredients(restaurentID, dishId);
                }
            } else {
                if (!isFinishing() && !nwDialog.isShowing()) {
                    BlurAsyncTask blurAsyncTask = new BlurAsyncTask(nwDialog, this, true);
                    blurAsyncTask.execute();
                }
            }
        }
    }

    /**
     * Loads the option groups of a dish and rebuilds the expandable list with refreshListener, so
     * selections update the price. Every group is then expanded.
     */
    private void getDishOptions(String resId, String dishId) {
        mprogressDialog.show();
        String token = SharedPreferenceUtility.getInstance(DishDescriptionActivity.this).getString("token1");
        Call<ResponseBody> callGetRestaurant = apiInterface.getRestaurantDishOptions(resId, dishId, "Bearer " + token,SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE"));
        callGetRestaurant.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                if (response.body() != null) {
                    String str = null;
                    try {
                        // Dismissed before parsing, so the dialog closes even if the body cannot
                        // be parsed.
                        mprogressDialog.dismiss();
                        str = response.body().string();
                        JSONObject responseObj = new JSONObject(str);
                        Log.d("opening_hour", "" + responseObj);
                        JSONObject meta = responseObj.getJSONObject("meta");
                        String requestId = meta.getString("requestId");
                        // "options" maps each group name to an array of OptionItem. Example:
                        // {"Size":[2 items],"Extras":[3 items]} becomes two groups, "Size" with 2
                        // items and "Extras" with 3, in the order keys() returns them.
                        JSONObject objDish = responseObj.getJSONObject("options");
                        if (objDish != null) {

                            Gson gson = new Gson();
                            Iterator keys = objDish.keys();
                            DishOptionsModel dishOptionsModel = new DishOptionsModel();
                            List<DishOptionsModel> optionsList = new ArrayList<>();
                            List<OptionItem> itemsList = new ArrayList<>();
                            dishoptionsList.clear();
                            while (keys.hasNext()) {
                                String currentDynamicKey = (String) keys.next();
                                JSONArray currentDynamicValue = objDish.getJSONArray(currentDynamicKey);
                                // A TypeToken keeps the element type, so Gson builds a List of
                                // OptionItem rather than a list of generic maps.
                                Type curType = new TypeToken<List<OptionItem>>() {
                                }.getType();


                                List<OptionItem> products = gson.fromJson(currentDynamicValue.toString(), curType);

                                DishOptionsModel modal = new DishOptionsModel();
                                modal.setGroupName(currentDynamicKey);
                                // The cast relies on Gson building an ArrayList for a List type,
                                // which is its default.
                                modal.setOptionItems((ArrayList<OptionItem>) products);
                                // Groups are appended to dishoptionsList, which is cleared
                                // before each response is parsed.
                                dishoptionsList.add(modal);

                            }

                            // Currency and base amount come from dishesModal, so it must be set
                            // before the options arrive. The adapter also gets refreshListener, so
                            // selections call refresh.
                            listAdapter = new ExpandableListAdapter(getApplicationContext(), dishoptionsList, dishesModal.getCurrency(), dishesModal.getAmount(), refreshListener);
                            lvExp.setAdapter(listAdapter);
                            listAdapter.notifyDataSetChanged();
                            // Every group is expanded. getPosition counts children only of
                            // expanded groups when it scrolls to a group that fails validation.
                            int count = listAdapter.getGroupCount();
                            for (int position = 0; position < count; position++)
                                lvExp.expandGroup(position);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    try {
                        mprogressDialog.dismiss();
                        String str1 = response.errorBody().string();
                        JSONObject object = new JSONObject(str1);
                        Log.d("error_dishes", "" + object);
                        JSONObject meta = object.getJSONObject("meta");
                        String errorCategory = meta.getString("errorCategory");
                        String message = meta.getString("message");


                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Builds the ingredients list for the "s" path from mealSchdule, which must then be non-null;
     * the request uses its dish id.
     */
    private void setIngredientsRecylerViewSubscriptio() {


        recyclerViewIngredients.setLayoutManager(new LinearLayoutManager(this));
        ingradientsAdapter = new IngredientsAdapter(DishDescriptionActivity.this, DishDescriptionActivity.this, null, mealSchdule);
        recyclerViewIngredients.setAdapter(ingradientsAdapter);
        StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(ingradientsAdapter);
        decorator.attachToRecyclerView(recyclerViewIngredients);
        if (restaurentID != null && !restaurentID.equalsIgnoreCase("")) {
            if (NetworkRecognizer.isNetworkAvailable(this)) {
                getDishesNutrientsAndIngredients(restaurentID, mealSchdule.getDishId());
            }
            if (isActive && !nwDialog.isShowing()) {
                BlurAsyncTask blurAsyncTask = new BlurAsyncTask(nwDialog, this, isActive);
                blurAsyncTask.execute();
            }
        }
    }

    /**
     * Routes clicks from the tab labels, header image, back button, quantity buttons, add button
     * and the message dialog's OK button.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_AllergensD:
                showRecycleViewAllergens();
                viewAllergensEvent();
                break;
            case R.id.tv_DescriptionN:
                chageView(true);
                viewDishEvent();
                break;

            case R.id.tv_Nutrients:
                chageView(false);
                viewNutrientsEvent();
                break;
            case R.id.tv_Ingredients:
                showRecycleView();
                viewIngredientsEvent();
                break;
            case R.id.tv_IngredientsN:
                showRecycleView();
                viewIngredientsEvent();
                break;
            case R.id.imv_back:
                // After a plus tap, the current cardItemModel is removed from the prepared cart
                // before leaving. Removal matches by CardItemModel.equals.
                if (plus_clicked) {
                   if (cardItemModel!=null){

                       DetailRestaurantsActivity.preparedCartItemList.remove(cardItemModel);
                   }
                }
                finish();
                break;
            case R.id.tv_minus:
                updateBottomBar("minus");

                break;
            // The flag is set before updateBottomBar, so a later back press removes the model this
            // tap builds.
            case R.id.tv_plus:
                plus_clicked = true;
                updateBottomBar("plus");

                break;
            case R.id.rl_error_dialog_ok:
                mMessageDialog.dismiss();
                break;
            // Opens the zoomed image only when the dish has a non-empty image URL.
            case R.id.imv_header:

                if (dishesModal!=null && dishesModal.getImage()!=null && !dishesModal.getImage().isEmpty()){

                    Intent intent=new Intent(this,DishZoommedActivity.class);
                    intent.putExtra("dishImage",dishesModal.getImage());
                    startActivity(intent);
                }
                break;
            // Three outcomes. A closed restaurant shows the closed message, and a stored cart from
            // another restaurant opens the new-basket dialog. Otherwise the dish is added. The id
            // comparison here is exact, unlike the case-insensitive one in init; for example,
            // stored "A1" and current "B7" open the dialog.
            case R.id.tv_add_tobasket:
                if (isOpen) {
                    if (Constants.mStoredRestaurantModal != null) {
                        if (!Constants.mStoredRestaurantModal.getId().equals(restaurentID)) {
                            initAddNewItemDialog();
                        } else {
                            addDishToCart();
                        }

                    } else {
                        addDishToCart();
                    }

                } else {
                    showmDialog(getResources().getString(R.string.you_can_not_add) + " " + restName + " " + getResources().getString(R.string.is_currently_closed_it_will_open_at) + " " + deliveryFrom);
                }

                break;
            case R.id.tv_allergens:
                showRecycleViewAllergens();
                viewAllergensEvent();
                break;


        }

    }

    /**
     * Asks before replacing a cart that belongs to another restaurant. Back and outside touches do
     * not close the dialog. Cancel only closes it, and Yes clears the carts and then adds the
     * dish.
     */
    private void initAddNewItemDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.dialog_add_new_item);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        AppCompatTextView txt_sub_title = dialog.findViewById(R.id.txt_sub_title);
        AppCompatTextView txt_cancel = dialog.findViewById(R.id.txt_cancel);
        AppCompatTextView txt_yes = dialog.findViewById(R.id.txt_yes);
        // The subtitle names the stored restaurant, so it is read here before Yes replaces
        // Constants.mStoredRestaurantModal.
        txt_sub_title.setText(Html.fromHtml(getResources().getString(R.string.this_will_clear_your_basket_with_la_cantine_and_create_a_new_basket, Constants.mStoredRestaurantModal.getName())));
        txt_cancel.setOnClickListener(view -> dialog.dismiss());
        txt_yes.setOnClickListener(view -> {
            dialog.dismiss();
            if (isOpen) {
                // Clears every cart list this screen touches and makes the current restaurant and
                // location the stored ones, so addDishToCart then starts a new basket.
                DetailRestaurantsActivity.preparedCartItemList.clear();
                Constants.mStoreCartItemList.clear();
                dishCartItemList.clear();
                dishoptionsList.clear();
                thingsToBeAdd.clear();
                Constants.mStoredRestaurantModal = Constants.mCurrentRestaurantModal;
                Constants.mStoreLatLng = Constants.mCurrentLatLng;
            }

            addDishToCart();
        });
        dialog.show();
    }

    /**
     * Checks each option group against its selection rule before adding. Example: a
     * chooseMinAndMaxGroupSelection group with min 1, max 2 and three selections fails, so it is
     * flagged, the list scrolls to it and nothing is added. A group with an unrecognised rule
     * leaves addOptions as it was, and with no groups it keeps its earlier value.
     */
    private void addDishToCart() {
        if (isOpen) {
            if (dishesModal != null && dishesModal.isHasOptions()) {
                // The loop stops at the first failing group, so only that one is flagged even when
                // several fail.
                for (int i = 0; i < listAdapter.getOptionsModelList().size(); i++) {
                    DishOptionsModel dishOptionsModel = listAdapter.getOptionsModelList().get(i);
                    if (dishOptionsModel.getSelction().equalsIgnoreCase("chooseMinAndMaxGroupSelection")) {
                        if (dishOptionsModel.getSelectedList().size() >= dishOptionsModel.getGroupMin() && dishOptionsModel.getSelectedList().size() <= dishOptionsModel.getGetGroupMax()) {

                            addOptions = true;

                        } else {
                            notifyOptionList(i);
                            break;
                        }
                    } else if (dishOptionsModel.getSelction().equalsIgnoreCase("minRequiredGroupSelection")) {
                        if (dishOptionsModel.getSelectedList().size() >= dishOptionsModel.getGroupMin()) {
                            addOptions = true;
                        } else {
                            notifyOptionList(i);
                            break;
                        }
                    } else if (dishOptionsModel.getSelction().equalsIgnoreCase("groupSingleSelection")) {
                        if (!dishOptionsModel.getSelectedList().isEmpty()) {
                            addOptions = true;
                        } else {
                            notifyOptionList(i);
                            break;
                        }

                    } else if (dishOptionsModel.getSelction().equalsIgnoreCase("defaultGroupSelection")) {
                        // defaultGroupSelection passes whatever is selected.
                        addOptions = true;

                    } else if (dishOptionsModel.getSelction().equalsIgnoreCase("chooseMaxGroupSelection")) {
                        if (dishOptionsModel.getSelectedList().size() <= dishOptionsModel.getGetGroupMax()) {
                            addOptions = true;
                        } else {
                            notifyOptionList(i);
                            break;
                        }
                    }
                }
                if (addOptions) {
                    addDishInCart();
                }
            } else {
                addDishInCart();
            }
        } else {
            showmDialog(getResources().getString(R.string.you_can_not_add) + " " + restName + " " + getResources().getString(R.string.is_currently_closed_it_will_open_at) + " " + deliveryFrom);

        }
    }

    /**
     * Marks the failing group for animation, refreshes the list and scrolls to it. The scroll is
     * posted 100 ms later, so it runs after the notifyDataSetChanged below.
     */
    private void notifyOptionList(int pos) {
        addOptions = false;
        lvExp.postDelayed(new Runnable() {

            public void run() {

                // Scrolls the group's row to 1 pixel below the top of the list.
                lvExp.smoothScrollToPositionFromTop(getPosition(pos), 1);

            }
        }, 100);

        listAdapter.getOptionsModelList().get(pos).setAnimation(true);
        listAdapter.notifyDataSetChanged();

    }

    // List position of a group: the header rows, its index, plus the children of every expanded
    // group before it.
    public int getPosition(int groupPosition) {
        // Example: group 0 expanded with 3 items, group 1 collapsed with 2 items. Group 2 sits at
        // 2 + 3 = 5 rows after the headers. This relies on getOptionsModelList matching the
        // adapter's group order.
        int position = groupPosition + lvExp.getHeaderViewsCount();
        for (int group = 0; group < groupPosition; group++) {
            if (lvExp.isGroupExpanded(group)) {
                position = position + ((DishOptionsModel) listAdapter.getOptionsModelList().get(group)).getOptionItems().size();
            }
        }
        return position;
    }

    /**
     * Commits the current dish. updateBottomBar("add") merges or stages it, then the prepared cart
     * is copied into the stored cart along with the current restaurant and location. The cart
     * count is refreshed and the screen leaves.
     */
    private void addDishInCart() {
        updateBottomBar("add");
        // Non-empty only when the no-options path staged the item instead of merging it. The
        // options path adds its own model in addOrUpdateItem.
        if (thingsToBeAdd.size() > 0) {
            DetailRestaurantsActivity.preparedCartItemList.add(cardItemModel);
        }
        if (dishQueryID!=null && !dishQueryID.isEmpty()){
            Constants.ALGOLIA_DISH_QUERY_ID=dishQueryID;
            // Sends an Algolia conversion for this dish with the search query id and the dish's
            // object id.
            FindRestaurantSearchActivity.dishInsights.convertedAfterSearch("Add Dish To Basket", dishQueryID , new EventObjects.IDs(dishesModal.getObjectID()), System.currentTimeMillis());
        }
        dishCart = DetailRestaurantsActivity.preparedCartItemList;
        // The stored cart is replaced, not merged: cleared here and refilled from the prepared
        // list below.
        Constants.mStoreCartItemList.clear();
        DateUtilsHelper.getCurrentDateTime(this);
        Constants.mStoredRestaurantModal = Constants.mCurrentRestaurantModal;
        Constants.mStoreLatLng = Constants.mCurrentLatLng;
        Constants.mStoreCartItemList.addAll(DetailRestaurantsActivity.preparedCartItemList);
        // Subscribers receive RefreshCartCount so they can update their cart count.
        EventBus.getDefault().post(new RefreshCartCount(true,true));
        // When opened from elsewhere, the screen clears the query id and returns result code 11
        // with the selected options. When opened from the find-restaurant screen, it opens
        // DetailRestaurantsActivity with the restaurant, the location and showToast set.
        if (!findRestaurantScreen) {
            Constants.ALGOLIA_DISH_QUERY_ID="";
            Intent intent = new Intent();
            intent.putExtra("optionsList", (Serializable) listAdapter.getOptions());
            setResult(11, intent);
        } else {
            Intent intent = new Intent(DishDescriptionActivity.this, DetailRestaurantsActivity.class);
            intent.putExtra("modal", restaurantModal);
            intent.putExtra("lat_long", mLatLng);
            intent.putExtra("showToast", true);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Rebuilds cardItemModel from the footer. For "add" it merges the model into the prepared
     * cart; for "plus" and "minus" it changes the quantity text and price. Requires the footer
     * views, which only the "r" path of setdata and updateUI create.
     */
    private void updateBottomBar(String action) {

        if (isOpen) {
            // Read before the model is rebuilt; on the add path this is the quantity added to a
            // matching item.
            int count = Integer.parseInt(tvCountoDish.getText().toString().trim());
            // Without options the cart id is just the dish id. addOrUpdateItem appends option ids
            // for dishes with options.
            StringBuilder sb = new StringBuilder(dishesModal.getId());

            cardItemModel = new CardItemModel();
            cardItemModel.setDishesModal(dishesModal);
            cardItemModel.setCartId(sb.toString());
            cardItemModel.setProductId(dishesModal.getId());
            cardItemModel.setSpecialRequest(edtspecial_request.getText().toString().trim());
            cardItemModel.setQtyPro(Integer.parseInt(tvCountoDish.getText().toString().trim()));
            if (action.equalsIgnoreCase("add")) {

                // The options path goes through addOrUpdateItem only when the adapter returns an
                // option list.
                if (dishesModal.isHasOptions()) {

                    if (listAdapter.getOptions()!=null){

                        addOrUpdateItem(count, action);
                    }
                } else {

                    cardItemModel.setOptionList(new ArrayList<>());

                    // Three passes over the prepared cart. Same id and same special request: the
                    // quantity grows by count and the method returns, so 2 plus 3 gives 5. Same id
                    // with a different request stages the item in thingsToBeAdd; otherwise the
                    // first item with another id stages it. Each pass returns on its first match,
                    // which skips the quantity and dishCartItemList steps below.
                    if (DetailRestaurantsActivity.preparedCartItemList.size()>0)
                    {
                        for (CardItemModel model:DetailRestaurantsActivity.preparedCartItemList){
                            thingsToBeAdd=new ArrayList<>();
                            if (model.getCartId().equalsIgnoreCase(cardItemModel.getCartId())){
                                if (model.getSpecialRequest().equalsIgnoreCase(cardItemModel.getSpecialRequest())){

                                    int itemCount=model.getQtyPro();
                                    int itemCountN=cardItemModel.getQtyPro();
                                    model.setQtyPro(itemCount+count);
                                    return;
                                }
                            }
                        }

                        for (CardItemModel model:DetailRestaurantsActivity.preparedCartItemList){
                            thingsToBeAdd=new ArrayList<>();
                            if (model.getCartId().equalsIgnoreCase(cardItemModel.getCartId())){
                                if (!model.getSpecialRequest().equalsIgnoreCase(cardItemModel.getSpecialRequest())){

                                    thingsToBeAdd.add(cardItemModel);
                                    return;
                                }
                            }
                        }

                        for (CardItemModel model:DetailRestaurantsActivity.preparedCartItemList){
                            thingsToBeAdd=new ArrayList<>();
                            if (!model.getCartId().equalsIgnoreCase(cardItemModel.getCartId())){

                                thingsToBeAdd.add(cardItemModel);
                                return;
                            }
                        }
                    }else {
                        // An empty prepared cart gets the model directly.
                        DetailRestaurantsActivity.preparedCartItemList.add(cardItemModel);
                    }
                }
            }

            // Plus has no upper bound. The new count updates the quantity, bucket and button
            // texts, the model and the price.
            if (action.equalsIgnoreCase("plus")) {
                int plus_count = Integer.parseInt(tvCountoDish.getText().toString().trim());
                plus_count = plus_count + 1;
                tvCountoDish.setText(String.valueOf(plus_count));
                tvBucketValue.setText(String.valueOf(plus_count));
                tvAddTobasket.setText("Add " + plus_count + " to Basket");
                cardItemModel.setQtyPro((int) plus_count);
                updateTotalItem(plus_count);
            } else if (action.equalsIgnoreCase("minus")) {
                int minus_count = Integer.parseInt(tvCountoDish.getText().toString().trim());
                // Minus stops at 1. The price is recomputed even when the count did not change.
                if (minus_count > 1) {
                    minus_count = minus_count - 1;
                    tvCountoDish.setText(String.valueOf(minus_count));
                    tvBucketValue.setText(String.valueOf(minus_count));
                    tvAddTobasket.setText("Add " + minus_count + " to Basket");
                    if (cardItemModel.getQtyPro()>0)
                    {

                        cardItemModel.setQtyPro(minus_count);
                    }else{
                        cardItemModel.setQtyPro(1);
                    }
                }
                updateTotalItem(minus_count);
            }
            // Keeps only the current model in dishCartItemList.
            if (dishCartItemList != null && dishCartItemList.size() > 0) {
                dishCartItemList.clear();
            }

            dishCartItemList.add(cardItemModel);

        } else {
            showmDialog(getResources().getString(R.string.you_can_not_add) + " " + restName + " " + getResources().getString(R.string.is_currently_closed_it_will_open_at) + " " + deliveryFrom);
        }
    }

    /**
     * Price is the base amount plus each selected option's extra fee, times the quantity, shown
     * with two decimals. intValue drops fee fractions: base 12.5 with fees 2.75 and 1.0 at
     * quantity 2 gives (12.5 + 2 + 1) × 2 = 31.00. String.format uses the default locale, so the
     * decimal mark follows the device.
     */
    private void updateTotalItem(int plus_count) {

        double total_amount = 0;
        total_amount = (total_amount + dishesModal.getAmount());

        if (listAdapter.getOptions() != null) {
            for (OptionItem options : listAdapter.getOptions()) {
                total_amount = total_amount + options.getExtraFee().intValue();

            }
        }
        total_amount = total_amount * plus_count;
        tvPrice.setText(String.format("%.2f", total_amount) + " " + dishesModal.getCurrency());

    }


    /**
     * Merges a dish with options into the prepared cart. The cart id is the dish id followed by
     * each option id in the order getOptions returns them. Dish "d1" with options "o3" and "o7"
     * gives "d1o3o7", and the same options in another order give a different id. A match on id and
     * special request adds count to that item's quantity; otherwise a new item is appended.
     */
    public void addOrUpdateItem(int count, String action) {
        int add_dish_count = count;

        StringBuilder sb = new StringBuilder(dishesModal.getId());
        ArrayList<OptionItem> optionset = new ArrayList<>();
        if (listAdapter.getOptions().size()>0)
        {
            optionset= (ArrayList<OptionItem>) listAdapter.getOptions();
            for (OptionItem customizationItem : optionset) {
                sb.append(customizationItem.getId());
            }
        }

        for (CardItemModel model:DetailRestaurantsActivity.preparedCartItemList){

            if (model.getCartId().equalsIgnoreCase(sb.toString())){

                if (model.getSpecialRequest().equalsIgnoreCase(edtspecial_request.getText().toString().trim())){

                    int itemCount=model.getQtyPro();
                    model.setQtyPro(itemCount+add_dish_count);
                    return;
                }
            }
        }

        CardItemModel model = new CardItemModel();
        model.setDishesModal(dishesModal);
        model.setQtyPro(add_dish_count);
        model.setCartId(sb.toString());
        model.setProductId(dishesModal.getId());
        model.setOptionList(optionset);
        model.setSpecialRequest(edtspecial_request.getText().toString().trim());
        // The new item keeps the option list returned by the adapter.
        DetailRestaurantsActivity.preparedCartItemList.add(model);

    }

    /**
     * The message text is set even when the dialog cannot be shown. It appears only while the
     * screen is started and not finishing.
     */
    private void showmDialog(String str) {

        tvErrorMessage.setText(str);
        if (isActive && !isFinishing()){
            BlurAsyncTask blurAsyncTask = new BlurAsyncTask(mMessageDialog, this, isActive);
            blurAsyncTask.execute();
        }
    }

    /**
     * Builds the full-screen message dialog once, with a transparent background. Back and outside
     * touches do not close it; only its OK button, routed through onClick, does.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(DishDescriptionActivity.this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        tvErrorMessage = mMessageDialog.findViewById(R.id.tv_eerror_message);
        rlErrorDialogOk = mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        rlErrorDialogOk.setOnClickListener(this);
    }


    /**
     * Shows the allergens list and hides the nutrients grid, the tab header and both detail
     * layouts.
     */
    private void showRecycleViewAllergens() {

        recycleViewNutrients.setVisibility(View.GONE);
        recycleViewAllergens.setVisibility(View.VISIBLE);
        rl_header.setVisibility(View.GONE);
        nutrients_lay.setVisibility(View.GONE);
        description_lay.setVisibility(View.GONE);


    }

    /**
     * Switches between description (true) and nutrients (false). The tab header stays visible, and
     * the ingredients and allergens lists are hidden.
     */
    public void chageView(boolean isDescription) {

        nutrients_lay.setVisibility(isDescription ? View.GONE : View.VISIBLE);
        description_lay.setVisibility(isDescription ? View.VISIBLE : View.GONE);
        rl_header.setVisibility(View.VISIBLE);

        recycleViewNutrients.setVisibility(isDescription ? View.GONE : View.VISIBLE);
        recyclerViewIngredients.setVisibility(View.GONE);
        recycleViewAllergens.setVisibility(View.GONE);

    }

    /**
     * Shows the ingredients list and hides the allergens list, the tab header and both detail
     * layouts.
     */
    public void showRecycleView() {

        recyclerViewIngredients.setVisibility(View.VISIBLE);
        recycleViewAllergens.setVisibility(View.GONE);
        rl_header.setVisibility(View.GONE);
        nutrients_lay.setVisibility(View.GONE);
        description_lay.setVisibility(View.GONE);
    }

    private List<IngredientsModal> ingredientsList = new ArrayList<>();

    /**
     * Fetches ingredients and macros for a dish and rebuilds the ingredients adapter. Error
     * responses are only reported to Bugsnag, and network failures change nothing.
     */
    private void getDishesNutrientsAndIngredients(String resId, String dishId) {


        String token = SharedPreferenceUtility.getInstance(DishDescriptionActivity.this).getString("token1");
        Call<ResponseBody> callGetRestaurant = apiInterface.GetRestaurantDishIngredients(resId, dishId, "Bearer " + token,SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE"));
        callGetRestaurant.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                if (response.body() != null) {
                    String str = null;
                    try {
                        // Both lists are cleared first, so a parse failure leaves only what was
                        // read before it.
                        ingredientsList.clear();
                        nutrientList.clear();
                        str = response.body().string();
                        JSONObject responseObj = new JSONObject(str);
                        Log.d("Ingredients_response", "" + responseObj);
                        String requestId = responseObj.getJSONObject("meta").getString("requestId");

                        JSONArray objDish = responseObj.getJSONArray("ingredients");
                        // Both "ingredients" and "macros" must be present. If either is missing,
                        // the call throws before anything is added, and the finally rebuild shows
                        // empty lists.
                        JSONObject objMacros = responseObj.getJSONObject("macros");
                        if (objDish.length() > 0) {

                            for (int i = 0; i < objDish.length(); i++) {

                                JSONObject ingredientsObject = objDish.getJSONObject(i);
                                Gson gson = new Gson();
                                IngredientsModal modal = gson.fromJson(ingredientsObject.toString(), IngredientsModal.class);
                                ingredientsList.add(modal);
                            }
                        }
                        Iterator keys = objMacros.keys();
                        while (keys.hasNext())
                        {
                            String currentDynamicKey = (String)keys.next();
                            // Only object-valued macro entries become nutrients, and each needs
                            // total, average, totalGrams, text and percentage. Example:
                            // {"protein":{...},"calories":{...},"unit":"g"} gives two entries
                            // named "protein" and "calories"; "unit" is skipped.
                            if (objMacros.get(currentDynamicKey) instanceof JSONObject)
                            {
                                JSONObject objNutrients = objMacros.getJSONObject(currentDynamicKey);
                                NutrientsModal modal = new NutrientsModal();
                                Double total = objNutrients.getDouble("total");
                                Double average = objNutrients.getDouble("average");
                                Double totalGrams = objNutrients.getDouble("totalGrams");
                                String text = objNutrients.getString("text");
                                Double percentage = objNutrients.getDouble("percentage");
                                modal.setNutrientsName(currentDynamicKey);
                                modal.setTotal(total);
                                modal.setAverage(average);
                                modal.getTotalGrams();
                                modal.setTotalGrams(totalGrams);
                                modal.setText(text);
                                modal.setPercentage(percentage);
                                nutrientList.add(modal);
                            }
                        }

                        // Calories are moved to the front before the adapter is rebuilt. finally
                        // rebuilds it again, which also covers parse errors.
                        checkList();
                        setIngredentAdapterData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        setIngredentAdapterData();

                    }

                } else {

                    try {
                        String str1 = response.errorBody().string();
                        JSONObject object = new JSONObject(str1);
                        Log.d("error_dishes", "" + object);
                        JSONObject meta = object.getJSONObject("meta");
                        String errorCategory = meta.getString("errorCategory");
                        String message = meta.getString("message");

                    } catch (Exception e) {
                        Bugsnag.notify(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });

    }


    /**
     * Same row layout as the allergens: a custom header, a section header with an empty
     * placeholder, then one row per ingredient. The try keeps a failure while building rows from
     * skipping the notify below.
     */
    private void setIngredentAdapterData() {
        IngredientsModal modal = new IngredientsModal();
        try {
            ingradientsAdapter.items = new ArrayList<SectionIngredients>() {{

                add(new IngredientsCustomHeader());

                add(new SectionIngredientsHeader(1, "", modal));

                for (int i = 0; i < ingredientsList.size(); i++) {

                    add(new SectionIngredientsItem(1, "Item" + i, ingredientsList.get(i)));
                }
            }};


        }catch( Exception e)
        {e.printStackTrace();}

        ingradientsAdapter.notifyDataSetChanged();
    }


    /**
     * Maps adapter positions 1 to 4 onto description, nutrients, allergens and ingredients, each
     * with its analytics event. Any other position is ignored.
     */
    @Override
    public void ingredientItemClick(int adpterPosition) {


        if (adpterPosition == 1) {
            chageView(true);
            viewDishEvent();
        } else if (adpterPosition == 2) {
            chageView(false);
            viewNutrientsEvent();
        } else if (adpterPosition == 3) {
            chageView(false);
            showRecycleViewAllergens();
            viewAllergensEvent();
        } else if (adpterPosition == 4) {
            chageView(false);
            showRecycleView();
            viewIngredientsEvent();
        }
    }

    /**
     * Moves the entry named "calories", compared ignoring case, to the front. Example: [fat,
     * protein, calories] becomes [calories, fat, protein] at i = 2, and the loop then runs on to
     * the end of the list.
     */
    private void checkList() {


        for (int i = 0; i < nutrientList.size(); i++) {

            String nutrientsName = nutrientList.get(i).getNutrientsName();

            if (nutrientsName.equalsIgnoreCase("calories")) {

                NutrientsModal modal = nutrientList.get(i);

                if (i != 0) {

                    nutrientList.remove(i);
                    nutrientList.add(0, modal);
                }
            }

        }
    }

    /**
     * Sends "View Dish" to Mixpanel and a content-view event to AppsFlyer. It builds them from
     * dishesModal on the "r" path or from mealSchdule on the "s" path. Each send sits in its own
     * try, so a failure in one still lets the other run, and failures go to Bugsnag.
     */
    private void viewDishEvent() {
        if (from.equalsIgnoreCase("r")) {
            try {
                if (dishesModal != null)
                {
                    JSONObject eventObj = new JSONObject();
                    eventObj.put("mode", FindRestaurantsActivity.selectedTab);
                    eventObj.put("restaurant name", SharedPreferenceUtility.getInstance(this).getString(getString(R.string.restaurant_name)));
                    eventObj.put("Restaurant id", restaurentID);
                    if (dishesModal.getId() != null) {
                        eventObj.put("id", dishesModal.getId());
                    }
                    if (dishesModal.getName() != null) {
                        eventObj.put("Name", dishesModal.getName());
                    }
                    if (dishesModal.getType() != null && dishesModal.getType().getName() != null) {
                        eventObj.put("type", dishesModal.getType().getName());
                        eventObj.put("clicked_category", dishesModal.getType().getName());
                    }
                    if (dishesModal.getMealType() != null && dishesModal.getMealType().getName() != null) {
                        eventObj.put("meal_type", dishesModal.getMealType().getName());
                    }
                    if (dishesModal.getCuisine() != null && dishesModal.getCuisine().getName() != null) {
                        eventObj.put("cuisine", dishesModal.getCuisine().getName());
                    }
                    eventObj.put("calories", dishesModal.getTotalCalories());
                    eventObj.put("price", dishesModal.getAmount());

                    if (dishesModal.getCurrency() != null) {
                        eventObj.put("Currency", dishesModal.getCurrency());
                    }

                    if (dishesModal.getReviewRating() != null) {
                        eventObj.put("rating", dishesModal.getReviewRating().getAverage());
                        eventObj.put("rating_count", dishesModal.getReviewRating().getOutOf());
                        eventObj.put("rating_classification ", dishesModal.getReviewRating().getClassification());

                    }

                    // The recommendation id is sent only when it is set and non-empty.
                    if (dishesModal.getRecommendationId()!=null && !dishesModal.getRecommendationId().isEmpty()){
                        eventObj.put("recommendationId", dishesModal.getRecommendationId());
                    }

                    ApplicationAkly.mixpanel.track("View Dish", eventObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Bugsnag.notify(e);
            }

            try {
                if (dishesModal != null) {
                    dishDescriptionEvent(dishesModal.getId(), dishesModal.getCurrency(), dishesModal.getAmount());
                }
            } catch (Exception e) {
                Bugsnag.notify(e);
            }
        } else if (from.equalsIgnoreCase("s")) {
            try {
                if (mealSchdule != null) {
                    JSONObject eventObj = new JSONObject();
                    eventObj.put("mode", FindRestaurantsActivity.selectedTab);
                    eventObj.put("restaurant name", SharedPreferenceUtility.getInstance(this).getString(getString(R.string.restaurant_name)));
                    eventObj.put("Restaurant id", restaurentID);
                    if (mealSchdule.getId() != null) {
                        eventObj.put("id", mealSchdule.getId());
                    }
                    if (mealSchdule.getName() != null) {
                        eventObj.put("Name", mealSchdule.getName());
                    }
                    if (mealSchdule.getDishType() != null && mealSchdule.getDishType().getName() != null) {
                        eventObj.put("type", mealSchdule.getDishType().getName());
                        eventObj.put("clicked_category", mealSchdule.getDishType().getName());
                    }
                    if (mealSchdule.getMealType() != null && mealSchdule.getMealType().getName() != null) {
                        eventObj.put("meal_type", mealSchdule.getMealType().getName());
                    }
                    if (mealSchdule.getCuisine() != null && mealSchdule.getCuisine().getName() != null) {
                        eventObj.put("cuisine", mealSchdule.getCuisine().getName());
                    }
                    eventObj.put("calories", mealSchdule.getCalories());
                    if (mealSchdule.getPrice() != null) {
                        eventObj.put("price", mealSchdule.getPrice().getAmount());
                    }

                    if (mealSchdule.getPrice() != null && mealSchdule.getPrice().getCurrency() != null) {
                        eventObj.put("Currency", mealSchdule.getPrice().getCurrency());
                    }
                    ApplicationAkly.mixpanel.track("View Dish", eventObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Bugsnag.notify(e);
            }

            try {
                if (mealSchdule != null) {
                    // getPrice must be non-null here. Otherwise the exception is reported and no
                    // AppsFlyer event is sent.
                    dishDescriptionEvent(mealSchdule.getDishId(), mealSchdule.getPrice().getCurrency(), mealSchdule.getPrice().getAmount());
                }
            } catch (Exception e) {
                Bugsnag.notify(e);
            }
        }
    }

    /**
     * Logs af_content_view with the dish id, price and currency under AppsFlyer's standard content
     * keys.
     */
    private void dishDescriptionEvent(String dishId, String currency, double price) {

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", dishId);
        eventValue.put("af_price", price);
        eventValue.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(this, "af_content_view", eventValue);
    }

    /**
     * Sent only when dishesModal is set; otherwise nothing is tracked. Exceptions are printed, not
     * reported.
     */
    private void viewAllergensEvent() {
        try {
            JSONObject eventObj = new JSONObject();
            eventObj.put("mode", FindRestaurantsActivity.selectedTab);
            eventObj.put("restaurant name", SharedPreferenceUtility.getInstance(this).getString(getString(R.string.restaurant_name)));
            eventObj.put("Restaurant id", restaurentID);
            if (dishesModal!=null){

                if (dishesModal.getId() != null) {
                    eventObj.put("id", dishesModal.getId());
                }
                if (dishesModal.getName() != null) {
                    eventObj.put("Name", dishesModal.getName());
                }
                if (dishesModal.getType() != null && dishesModal.getType().getName() != null) {
                    eventObj.put("type", dishesModal.getType().getName());
                }
                if (dishesModal.getMealType() != null && dishesModal.getMealType().getName() != null) {
                    eventObj.put("meal_type", dishesModal.getMealType().getName());
                }
                if (dishesModal.getCuisine() != null && dishesModal.getCuisine().getName() != null) {
                    eventObj.put("cuisine", dishesModal.getCuisine().getName());
                }
                eventObj.put("calories", dishesModal.getTotalCalories());
                eventObj.put("price", dishesModal.getAmount());

                if (dishesModal.getCurrency() != null) {
                    eventObj.put("Currency", dishesModal.getCurrency());
                }

                ApplicationAkly.mixpanel.track("View Allergens", eventObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Same properties as the allergens event, under "View Ingredients".
     */
    private void viewIngredientsEvent() {
        try {
            JSONObject eventObj = new JSONObject();
            eventObj.put("mode", FindRestaurantsActivity.selectedTab);
            eventObj.put("restaurant name", SharedPreferenceUtility.getInstance(this).getString(getString(R.string.restaurant_name)));
            eventObj.put("Restaurant id", restaurentID);
            if (dishesModal!=null) {

                if (dishesModal.getId() != null) {
                    eventObj.put("id", dishesModal.getId());
                }
                if (dishesModal.getName() != null) {
                    eventObj.put("Name", dishesModal.getName());
                }
                if (dishesModal.getType() != null && dishesModal.getType().getName() != null) {
                    eventObj.put("type", dishesModal.getType().getName());
                }
                if (dishesModal.getMealType() != null && dishesModal.getMealType().getName() != null) {
                    eventObj.put("meal_type", dishesModal.getMealType().getName());
                }
                if (dishesModal.getCuisine() != null && dishesModal.getCuisine().getName() != null) {
                    eventObj.put("cuisine", dishesModal.getCuisine().getName());
                }
                eventObj.put("calories", dishesModal.getTotalCalories());
                eventObj.put("price", dishesModal.getAmount());

                if (dishesModal.getCurrency() != null) {
                    eventObj.put("Currency", dishesModal.getCurrency());
                }

                ApplicationAkly.mixpanel.track("View Ingredients", eventObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same properties as the allergens event, under "View Nutrients".
     */
    private void viewNutrientsEvent() {
        try {
            JSONObject eventObj = new JSONObject();
            eventObj.put("mode", FindRestaurantsActivity.selectedTab);
            eventObj.put("restaurant name", SharedPreferenceUtility.getInstance(this).getString(getString(R.string.restaurant_name)));
            eventObj.put("Restaurant id", restaurentID);
            if (dishesModal!=null)
            {

                if (dishesModal.getId() != null) {
                    eventObj.put("id", dishesModal.getId());
                }
                if (dishesModal.getName() != null) {
                    eventObj.put("Name", dishesModal.getName());
                }
                if (dishesModal.getType() != null && dishesModal.getType().getName() != null) {
                    eventObj.put("type", dishesModal.getType().getName());
                }
                if (dishesModal.getMealType() != null && dishesModal.getMealType().getName() != null) {
                    eventObj.put("meal_type", dishesModal.getMealType().getName());
                }
                if (dishesModal.getCuisine() != null && dishesModal.getCuisine().getName() != null) {
                    eventObj.put("cuisine", dishesModal.getCuisine().getName());
                }
                eventObj.put("calories", dishesModal.getTotalCalories());
                eventObj.put("price", dishesModal.getAmount());

                if (dishesModal.getCurrency() != null) {
                    eventObj.put("Currency", dishesModal.getCurrency());
                }

                ApplicationAkly.mixpanel.track("View Nutrients", eventObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called through RefreshListener when options change. Uses the same formula as updateTotalItem
     * but prints without formatting: base 12.5, fees 2.75 and 1.0, quantity 2 give "31.0" and the
     * currency. Needs getOptions to be non-null and the footer quantity view present.
     */
    @Override
    public void refresh() {
        double total_amount = 0;

        for (OptionItem options : listAdapter.getOptions()) {
            total_amount = total_amount + options.getExtraFee().intValue();
        }


        if (dishesModal != null) {
            total_amount = (total_amount + dishesModal.getAmount());
        }
        double count = Integer.parseInt(tvCountoDish.getText().toString().trim());
        total_amount = total_amount * count;
        tvPrice.setText(total_amount + "" + " " + dishesModal.getCurrency());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isActive is static, so it reflects the most recently started or stopped instance.
        isActive = true;
        // Registration is guarded because onStart runs again after each onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen when Constants.maxMinuteReached is set (not -1) and has reached
        // Constants.Minutes.
        if (Constants.maxMinuteReached != -1 && Constants.maxMinuteReached >= Constants.Minutes) {
            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
        // Matches the register in onStart, so finish events arrive only while the screen is
        // started.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Delivered on the main thread. A refresh flag of true closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusUpdateDish updateDish) {
        if (updateDish.getRefresh()) {
            finish();
        }
    }

}
