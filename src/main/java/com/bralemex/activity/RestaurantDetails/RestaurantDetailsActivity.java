/*
 * Shows one restaurant's detail screen. The screen has a header filled from a RestaurantModal,
 * three tabs (menu, reviews, info) whose fragments share one container, and a basket bar showing
 * item count and total. onCreate binds views, then reads intent extras into static state shared
 * with Constants, MenuFragment and DetailRestaurantsActivity. It then requests the restaurant
 * details in the background; the response can replace the current restaurant and repaint the
 * header. Fragments are created on first selection and after that only hidden or shown.
 * activateFragment tracks the visible one, and onDestroy resets the shared static cart and
 * restaurant state.
 */
package com.bralemex.activity.RestaurantDetails;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bralemex.R;
import com.bralemex.activity.DetailRestaurantsActivity;
import com.bralemex.activity.MyBasketActivity;
import com.bralemex.fragments.restaurantDetail.info.InfoFragment;
import com.bralemex.fragments.restaurantDetail.menu.MenuFragment;
import com.bralemex.fragments.restaurantDetail.review.ReviewFragment;
import com.bralemex.modal.CardItemModel;
import com.bralemex.modal.OptionItem;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.eventbus.BasketQuantity;
import com.bralemex.modal.eventbus.EventBusUpdateDish;
import com.bralemex.modal.eventbus.EventRefreshCartItem;
import com.bralemex.modal.eventbus.RestaurantData;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.Constants;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads and writes static state owned by other classes, so its lifetime (onCreate to onDestroy)
 * decides when that shared cart and restaurant data are valid.
 */
public class RestaurantDetailsActivity extends AppCompatActivity {

    AppCompatTextView toolbarTitle;
    CollapsingToolbarLayout collapsingToolbarLayout;
    AppBarLayout appBarLayout;
    /**
     * Public and static, so other classes can reach the basket bar without a reference to this
     * activity; it is reassigned each time an instance binds its views.
     */
    public static ConstraintLayout clViewBasket;
    ConstraintLayout clAverageRating;
    AppCompatImageView imgBack, imgRestaurantIcon, imgRestaurant, imgFreeDelivery;
    AppCompatTextView txtQuantity, txtTotalPrice, txtAddToCard;
    AppCompatTextView txtRating, txtClassification, txtDeliveryTime, txtRestaurantName;
    AppCompatTextView txtTypes;
    Group groupTags;
    TabLayout mTabLayout;
    /**
     * Order matches tab positions 0, 1 and 2, which setTab maps to menu, reviews and info.
     */
    private final int[] tabIcons = {
            R.drawable.icon_restaurant_menu,
            R.drawable.icon_comment,
            R.drawable.icon_info,
    };
    /**
     * restaurantId comes from the "restaurant_id" extra or from the current modal, and is sent
     * both to the details request and to the menu and review fragments.
     */
    private String restaurantId, restName;
    private MenuFragment menuFragment;
    private ReviewFragment reviewFragment;
    private InfoFragment infoFragment;
    /**
     * Filled only when the details response arrives, so the info fragment may receive null if its
     * tab is opened before that.
     */
    private String restaurantDescription;
    /**
     * The fragment currently visible in the container; each later transaction hides it before
     * adding or showing another.
     */
    private Fragment activateFragment;
    private ApiInterface apiInterface;
    /**
     * Holds the "from" extra; the details response replaces the current restaurant only while this
     * is non-null.
     */
    private String splashFrom = "";
    private boolean showToast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_details);
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        findViewById();
        getData();
        setTabTextIcon();
        setTab(0);
        itemClickListener();

    }

    private void findViewById() {
        appBarLayout = findViewById(R.id.appBarMain);
        toolbarTitle = findViewById(R.id.toolbar_name);
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbar);
        imgBack = findViewById(R.id.img_back);
        imgRestaurantIcon = findViewById(R.id.img_restaurant_icon);
        imgRestaurant = findViewById(R.id.img_header);

        imgFreeDelivery = findViewById(R.id.img_free_delivery);
        txtQuantity = findViewById(R.id.txt_cart_item_count);
        txtTotalPrice = findViewById(R.id.txt_item_amount);
        txtAddToCard = findViewById(R.id.txt_view_cart);
        txtRating = findViewById(R.id.tv_rating);
        txtClassification = findViewById(R.id.tv_classification);
        txtDeliveryTime = findViewById(R.id.txt_delivery_time);
        txtRestaurantName = findViewById(R.id.txt_restaurant_name);
        txtTypes = findViewById(R.id.txt_restaurant_menu);
        clAverageRating = findViewById(R.id.cl_average);
        clViewBasket = findViewById(R.id.cl_view_basket);
        groupTags = findViewById(R.id.group_tags);
        mTabLayout = findViewById(R.id.tab_restaurant_details);
    }

    /**
     * Intent extras are handled inside one try block. Any exception there is only printed, and the
     * cart restore and basket update after the block still run.
     */
    private void getData() {
        try {
            // A "modal" extra replaces the current restaurant. The current restaurant's id, when
            // one is set, overrides any "restaurant_id" extra read below.
            if ((RestaurantModal) getIntent().getSerializableExtra("modal") != null)
                Constants.mCurrentRestaurantModal = (RestaurantModal) getIntent().getSerializableExtra("modal");
            showToast = getIntent().getBooleanExtra("showToast", false);
            // Stored globally; getRestaurantDetails reads latitude and longitude from it when
            // building the request.
            Constants.mCurrentLatLng = getIntent().getParcelableExtra("lat_long");
            if (getIntent().getStringExtra("restaurant_id") != null) {
                restaurantId = getIntent().getStringExtra("restaurant_id");
            }
            splashFrom = getIntent().getStringExtra("from");
            if (Constants.mCurrentRestaurantModal != null) {
                restaurantId = Constants.mCurrentRestaurantModal.getId();
                restName = Constants.mCurrentRestaurantModal.getBrand();
                // Falls back to the country's currency when the restaurant carries none; the
                // chosen value is used to format every price on this screen.
                if (Constants.mCurrentRestaurantModal.getCurrency() == null)
                    MenuFragment.country_currency = Constants.mCurrentRestaurantModal.getCountry().getCurrency();
                else {
                    MenuFragment.country_currency = Constants.mCurrentRestaurantModal.getCurrency();
                }
                setUI(Constants.mCurrentRestaurantModal);
            }
            // Always sent, even when a modal already painted the header, so the header is
            // refreshed from the server's copy.
            getRestaurantDetails(restaurantId, false);

        } catch (Exception e) {
            System.out.println(e.toString());
        }

        //For same restaurant only
        if (Constants.mStoreCartItemList != null && !Constants.mStoreCartItemList.isEmpty()) {
            if (Constants.mStoredRestaurantModal != null) {
                // The stored cart is copied only when its restaurant id matches the resolved id
                // ignoring case; otherwise preparedCartItemList keeps whatever it already holds.
                if (Constants.mStoredRestaurantModal.getId().equalsIgnoreCase(restaurantId)) {
                    DetailRestaurantsActivity.preparedCartItemList.clear();
                    DetailRestaurantsActivity.preparedCartItemList.addAll(Constants.mStoreCartItemList);
                }
            }
        }

        updateBasket();
    }

    /**
     * Rebuilds cartQty and totalSum from preparedCartItemList and writes them to the bar. Example:
     * a dish of 10.5 with option fees 2.7 and 1.0 gives 10.5 + 2 + 1 = 13.5, because intValue
     * drops the fee fractions; at quantity 2 it adds 27.0.
     */
    private void updateBasket() {
        if (DetailRestaurantsActivity.preparedCartItemList != null) {
            // Reset before summing so repeated calls do not accumulate; if the list is null, the
            // previous static totals are shown unchanged.
            MenuFragment.totalSum = 0.0;
            MenuFragment.cartQty = 0;
            for (CardItemModel cardItemModel : DetailRestaurantsActivity.preparedCartItemList) {
                MenuFragment.cartQty += cardItemModel.getQtyPro();
                // Kept in double: a 12.50 dish counts as 12.50, not 12.
                double price = 0;
                price = price + cardItemModel.getDishesModal().getAmount();
                if (cardItemModel.getOptionList() != null) {
                    for (OptionItem optionItem : cardItemModel.getOptionList()) {
                        price = price + optionItem.getExtraFee().intValue();
                    }
                }
                double total_price = price * cardItemModel.getQtyPro();
                MenuFragment.totalSum += total_price;

            }
        }
        txtQuantity.setText(String.valueOf(MenuFragment.cartQty));
        // Two decimals in the default locale, followed by the currency, for example 27.0 shows as
        // "27.00" then the currency text.
        txtTotalPrice.setText(String.format("%.2f", MenuFragment.totalSum) + " " + MenuFragment.country_currency);
    }

    /**
     * Fills the header from the given model. It is called from getData and again when the details
     * response arrives.
     */
    private void setUI(RestaurantModal restaurantModal) {
        Glide.with(this).load(restaurantModal.getLogo()).into(imgRestaurantIcon);
        Glide.with(this).load(restaurantModal.getBanner()).into(imgRestaurant);
        txtRating.setText(String.valueOf(restaurantModal.getReviewRating().getAverage()));
        txtClassification.setText(restaurantModal.getReviewRating().getClassification());
        // Prefers the deliveryTime text with "delivery time" removed, otherwise appends " min" to
        // the average; if neither is present the previous text stays.
        if (restaurantModal.getDeliveryTime() != null && !restaurantModal.getDeliveryTime().isEmpty()) {
            txtDeliveryTime.setText(restaurantModal.getDeliveryTime().replace("delivery time", ""));
        } else if (restaurantModal.getAverageDeliveryTime() != null && !restaurantModal.getAverageDeliveryTime().isEmpty()) {
            txtDeliveryTime.setText(restaurantModal.getAverageDeliveryTime() + " min");
        }
        txtRestaurantName.setText(restaurantModal.getName());
        toolbarTitle.setText(restaurantModal.getName());
        // The free-delivery badge shows only when the fee is exactly 0.0; an average rating of
        // exactly 0.0 hides the rating block the same way.
        if (restaurantModal.getDeliveryFee() == 0.0) {
            imgFreeDelivery.setVisibility(View.VISIBLE);
        } else {
            imgFreeDelivery.setVisibility(View.GONE);
        }
        if (restaurantModal.getReviewRating().getAverage() == 0.0) {
            clAverageRating.setVisibility(View.GONE);
        } else {
            clAverageRating.setVisibility(View.VISIBLE);
        }
        String strRestaurantTypes = "";
        if (restaurantModal.getTags() != null) {

            // Tags are joined with ", ", so ["Pizza", "Pasta"] becomes "Pizza, Pasta"; an empty
            // list hides the tag group, while null tags leave it as it was.
            for (int i = 0; i < restaurantModal.getTags().size(); i++) {
                if (i == 0)
                    strRestaurantTypes = strRestaurantTypes + restaurantModal.getTags().get(i);
                else
                    strRestaurantTypes = strRestaurantTypes + ", " + restaurantModal.getTags().get(i);

            }
            if (groupTags != null) {
                if (!strRestaurantTypes.isEmpty()) {
                    groupTags.setVisibility(View.VISIBLE);
                    txtTypes.setText(strRestaurantTypes);
                } else {
                    groupTags.setVisibility(View.GONE);
                }
            }
        }
    }

    private void itemClickListener() {
        if (imgBack != null) {
            imgBack.setOnClickListener(view -> finish());
        }
        // Disabled on tap so repeated taps cannot stack dialogs or basket screens; every branch of
        // moveItemsToCart enables it again, either at once or when the dialog's OK is tapped.
        txtAddToCard.setOnClickListener(view -> {
            txtAddToCard.setEnabled(false);
            moveItemsToCart();
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Captured once on the first callback. verticalOffset runs from 0 when expanded to
            // -scrollRange when collapsed, so offset is scrollRange when expanded and 0 when fully
            // collapsed.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout1, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout1.getTotalScrollRange();
                }
                int offset = scrollRange + verticalOffset;
                // At offset exactly 200 the scrim turns white and the title stays hidden. At 0
                // (for example scrollRange 600, verticalOffset -600) the title shows. Anything
                // else gives a transparent scrim.
                if (offset == 200) {
                    toolbarTitle.setVisibility(View.GONE);
                    collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                } else {
                    if (offset == 0) {
                        toolbarTitle.setVisibility(View.VISIBLE);
                        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                    } else {
                        toolbarTitle.setVisibility(View.GONE);
                        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
                    }
                }
            }
        });
    }

    /**
     * Counts the selected quantities and then picks one of three outcomes: a "Please Select Dish"
     * dialog, a minimum-order dialog, or opening the basket.
     */
    private void moveItemsToCart() {

        int count = 0;
        if (DetailRestaurantsActivity.preparedCartItemList != null) {
            for (CardItemModel cardItemModel : DetailRestaurantsActivity.preparedCartItemList) {
                count += cardItemModel.getQtyPro();
            }
        }
        if (count > 0) {
            // The total must be strictly greater than the minimum, so a total of 15.00 against a
            // minimum of 15.00 still shows the dialog.
            if (!(MenuFragment.totalSum > Constants.mCurrentRestaurantModal.getMinOrderValue())) {

                Dialog dialog1 = new Dialog(this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Not cancelable, so tapping the OK layout is the only way to dismiss it, and that
                // tap is also what re-enables the basket button.
                dialog1.setCancelable(false);
                dialog1.setContentView(R.layout.network_dialog);
                RelativeLayout rl_dialog_netok = dialog1.findViewById(R.id.rl_dialog_netok);
                TextView tvNetMessage = dialog1.findViewById(R.id.tv_net_message);
                String strRestaurantCurrency;
                strRestaurantCurrency = String.format("%.2f", Constants.mCurrentRestaurantModal.getMinOrderValue()) + " " + MenuFragment.country_currency;
                tvNetMessage.setText(getResources().getString(R.string.please_exceed_the_minimum_order_value) + " " + strRestaurantCurrency);

                rl_dialog_netok.setOnClickListener(v -> {

                    txtAddToCard.setEnabled(true);

                    if (dialog1.isShowing()) {
                        dialog1.dismiss();
                    }
                });
                if (!dialog1.isShowing()) {
                    // The dialog is displayed through BlurAsyncTask rather than by calling show()
                    // here.
                    new BlurAsyncTask(dialog1, this, true).execute();
                }
            } else {
                txtAddToCard.setEnabled(true);
                Intent intent = new Intent(this, MyBasketActivity.class);
                intent.putExtra("restaurant_model", Constants.mCurrentRestaurantModal);
                // Passes the stored location (mStoreLatLng), not the location read from this
                // screen's intent.
                intent.putExtra("lat_long", Constants.mStoreLatLng);
                intent.putExtra("country_currency", MenuFragment.country_currency);
                startActivity(intent);
            }
        } else {
            Dialog dialog1 = new Dialog(this);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog1.setCancelable(false);
            dialog1.setContentView(R.layout.network_dialog);
            RelativeLayout rl_dialog_netok = dialog1.findViewById(R.id.rl_dialog_netok);
            TextView tvNetMessage = dialog1.findViewById(R.id.tv_net_message);
            tvNetMessage.setText("Please Select Dish");

            rl_dialog_netok.setOnClickListener(v -> {
                txtAddToCard.setEnabled(true);
                if (dialog1.isShowing()) {
                    dialog1.dismiss();
                }
            });
            if (!dialog1.isShowing()) {
                new BlurAsyncTask(dialog1, this, true).execute();
            }
        }
    }

    /**
     * Creates the menu fragment, hands it the current restaurant state through its fields, and
     * adds it. Nothing is hidden because no fragment is visible yet.
     */
    private void initFragment() {
        menuFragment = new MenuFragment();
        menuFragment.restaurantId = restaurantId;
        menuFragment.restaurantModal = Constants.mCurrentRestaurantModal;
        menuFragment.restName = restName;
        menuFragment.showToast = showToast;
        getSupportFragmentManager().beginTransaction().add(R.id.fl_restaurant_detail, menuFragment, MenuFragment.class.getSimpleName()).commit();
        activateFragment = menuFragment;
    }

    /**
     * Adds the review fragment and hides the visible one; this relies on activateFragment having
     * been set by the menu tab created in onCreate.
     */
    private void moveReviews() {
        reviewFragment = new ReviewFragment();
        reviewFragment.restaurantId = restaurantId;
        getSupportFragmentManager().beginTransaction().add(R.id.fl_restaurant_detail, reviewFragment, ReviewFragment.class.getSimpleName()).hide(activateFragment).commit();
        activateFragment = reviewFragment;
    }

    /**
     * Adds the info fragment with the current model and description, hiding the visible fragment;
     * the description may still be null if the response is pending.
     */
    private void moveInfo() {
        infoFragment = new InfoFragment();
        infoFragment.restaurantModal = Constants.mCurrentRestaurantModal;
        infoFragment.restaurantDescription = restaurantDescription;
        getSupportFragmentManager().beginTransaction().add(R.id.fl_restaurant_detail, infoFragment, InfoFragment.class.getSimpleName()).hide(activateFragment).commit();
        activateFragment = infoFragment;
    }

    /**
     * Adds the three tabs. The first icon is tinted by hand because the listener is attached only
     * after the tabs exist, so the first tab's initial selection never reaches it.
     */
    private void setTabTextIcon() {
        if (mTabLayout != null) {
            mTabLayout.addTab(mTabLayout.newTab().setIcon(tabIcons[0]).setText(getResources().getString(R.string.menu)));
            mTabLayout.addTab(mTabLayout.newTab().setIcon(tabIcons[1]).setText(getResources().getString(R.string.reviews)));
            mTabLayout.addTab(mTabLayout.newTab().setIcon(tabIcons[2]).setText(getResources().getString(R.string.info)));

            // set icon color pre-selected
            int tabIconColor = ContextCompat.getColor(getApplicationContext(), R.color.selected_tab);
            mTabLayout.getTabAt(0).getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);

            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setTab(tab.getPosition());
                    int tabIconColor = ContextCompat.getColor(getApplicationContext(), R.color.selected_tab);
                    tab.getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    int tabIconColor = ContextCompat.getColor(getApplicationContext(), R.color.deselected_tab);
                    tab.getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * Before showing an existing fragment, its fields are refreshed from the activity. The details
     * response may have replaced the model or description since the fragment was created.
     * Positions other than 0 to 2 do nothing.
     */
    private void setTab(int position) {
        switch (position) {
            case 0:
                if (menuFragment != null) {
                    menuFragment.restaurantId = restaurantId;
                    menuFragment.restaurantModal = Constants.mCurrentRestaurantModal;
                    menuFragment.restName = restName;
                    menuFragment.showToast = showToast;
                    getSupportFragmentManager().beginTransaction().hide(activateFragment).show(menuFragment).commit();
                    activateFragment = menuFragment;
                } else {
                    initFragment();
                }
                break;
            case 1:
                if (reviewFragment != null) {
                    reviewFragment.restaurantId = restaurantId;
                    getSupportFragmentManager().beginTransaction().hide(activateFragment).show(reviewFragment).commit();
                    activateFragment = reviewFragment;
                } else {
                    moveReviews();
                }
                break;
            case 2:
                if (infoFragment != null) {
                    infoFragment.restaurantModal = Constants.mCurrentRestaurantModal;
                    infoFragment.restaurantDescription = restaurantDescription;
                    getSupportFragmentManager().beginTransaction().hide(activateFragment).show(infoFragment).commit();
                    activateFragment = infoFragment;
                } else {
                    moveInfo();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().post(new EventRefreshCartItem(true));

        DetailRestaurantsActivity.preparedCartItemList.clear();
        Constants.mCurrentRestaurantModal = null;

        EventBus.getDefault().unregister(this);
        MenuFragment.totalSum = 0.0;
        MenuFragment.cartQty = 0;
        MenuFragment.country_currency = "";
        super.onDestroy();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasketQuantity basketQuantity) {
        if (basketQuantity.getQuantity() != null && basketQuantity.getTotalPrice() != null) {
            txtQuantity.setText(basketQuantity.getQuantity());
            txtTotalPrice.setText(basketQuantity.getTotalPrice());
        }
    }

    /**
     * Sends the id, a bearer token from the "token1" preference, and the current latitude and
     * longitude as strings. On success it reads "meta" and "restaurant". getJSONObject throws when
     * a key is missing, and the catch below only prints the error.
     */
    private void getRestaurantDetails(String id, boolean refresh) {

        String token1 = SharedPreferenceUtility.getInstance(this).getString("token1");
        apiInterface.getRestaurantDetails(id, "Bearer " + token1, String.valueOf(Constants.mCurrentLatLng.latitude), String.valueOf(Constants.mCurrentLatLng.longitude)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response2) {

                try {

                    if (response2.body() != null) {

                        String json = response2.body().string();
                        JSONObject jsonObject = new JSONObject(json);
                        Log.d("dishes_Info", "" + jsonObject);

                        JSONObject jsonObject1 = jsonObject.getJSONObject("meta");
                        String requestID = jsonObject1.getString("requestId");
                        JSONObject jsonObject2 = jsonObject.getJSONObject("restaurant");

                        if (jsonObject2 != null) {
                            Gson gson = new Gson();
                            // The restaurant object is mapped with Gson; its description is always
                            // kept, but the current model is replaced only when splashFrom is
                            // non-null.
                            RestaurantModal restaurantModal = gson.fromJson(jsonObject2.toString(), RestaurantModal.class);
                            restaurantDescription = restaurantModal.getDescription();
                            if (splashFrom != null) {
                                Constants.mCurrentRestaurantModal = restaurantModal;
                                restName = Constants.mCurrentRestaurantModal.getBrand();
                                // Other subscribers get the new model before the header is
                                // repainted with it.
                                EventBus.getDefault().post(new RestaurantData(Constants.mCurrentRestaurantModal));
                                setUI(Constants.mCurrentRestaurantModal);
                            }
                        }

                    } else {

                        // Error responses are parsed for their meta fields and logged, but nothing
                        // changes on screen.
                        String json = response2.errorBody().string();
                        JSONObject jsonObject = new JSONObject(json);
                        Log.d("error_dishes", "" + jsonObject);

                        JSONObject jsonObject1 = jsonObject.getJSONObject("meta");
                        String error_category = jsonObject1.getString("errorCategory");
                        String message = jsonObject1.getString("message");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusUpdateDish eventBusUpdateDish) {
        if (eventBusUpdateDish.getRefresh()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Constants.maxMinuteReached != -1 && Constants.maxMinuteReached >= Constants.Minutes) {
            finish();
        }
    }

}
