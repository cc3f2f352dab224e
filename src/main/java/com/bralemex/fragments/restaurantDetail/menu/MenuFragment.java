/*
 * Shows one restaurant's dishes as a vertical list grouped by dish type, with a horizontal
 * category strip that follows the scroll, and handles filtering, sorting, search launch and adding
 * dishes to the basket. On start the presenter is asked for the dishes, and getMenuList stores
 * them in menuMasterList. addMenuDishes then groups them through setData into pairList, which
 * becomes the adapter rows in menuAllDishesList and the strip entries in menuCategoryList. Filter
 * and sort choices arrive as EventBus events and rebuild the same lists from menuMasterList or
 * MenusAdapter.mMasterFilterList. State is shared through statics of this class, MenusAdapter,
 * MenuFilterActivity, Constants and DetailRestaurantsActivity's cart list. restaurantId must be
 * set before onActivityCreated, or no first request is made.
 */
package com.bralemex.fragments.restaurantDetail.menu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.activity.DetailRestaurantsActivity;
import com.bralemex.activity.FindRestaurantsActivity;
import com.bralemex.activity.RestaurantDetails.DishDetailDescriptionActivity;
import com.bralemex.activity.RestaurantDetails.MenuFilterActivity;
import com.bralemex.activity.RestaurantDetails.MenuSearchActivity;
import com.bralemex.activity.RestaurantDetails.RestaurantDetailsActivity;
import com.bralemex.activity.SelectOptionActivity;
import com.bralemex.activity.SortMenuActivity;
import com.bralemex.adapters.MenuFilterAdapter;
import com.bralemex.adapters.RestaurantDetailsAdapter.BottomSheetMenuCategoryAdapter;
import com.bralemex.adapters.RestaurantDetailsAdapter.MenuCategoryAdapter;
import com.bralemex.adapters.RestaurantDetailsAdapter.MenusAdapter;
import com.bralemex.adapters.RestaurantDetailsAdapter.SubMenuAdapter;
import com.bralemex.modal.CardItemModel;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.OptionItem;
import com.bralemex.modal.RestaurantDetailResponse.MenuCategory;
import com.bralemex.modal.RestaurantDetailResponse.MenuFilterData;
import com.bralemex.modal.RestaurantDetailResponse.menuLIst.MenuFilterList;
import com.bralemex.modal.RestaurantDetailResponse.menuLIst.RestaurantMenuResponse;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.dummy.MenuList;
import com.bralemex.modal.eventbus.BasketQuantity;
import com.bralemex.modal.eventbus.FilterMenuItem;
import com.bralemex.modal.eventbus.RefreshCartCount;
import com.bralemex.modal.eventbus.RestaurantData;
import com.bralemex.modal.eventbus.SortMenuType;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.utills.AppUtils;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.Constants;
import com.bralemex.utills.SharedPreferenceUtility;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the presenter's view: MenuPresenter calls showLoader, hideLoader, getMenuList and
 * showError. It is also the swipe-to-refresh listener, and onRefresh reloads the same restaurant.
 */
public class MenuFragment extends Fragment implements MenuContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so it is shared by every instance. onStart sets it and onDestroy clears it, and
     * showmDialog only shows the message dialog while it is true.
     */
    private static boolean isActive = false;
    private RecyclerView rvMenu, rvMenuCategory;
    private MenusAdapter menusAdapter;
    private AppCompatTextView edtSearchDish;
    private MenuCategoryAdapter menuCategoryAdapter;
    private AppCompatImageView imgFilter, imgMenu, imgShort;
    private RecyclerView.LayoutManager menuLayoutManager, categoryLayoutManager;
    /**
     * Flat header and value rows that go to the filter screen as JSON. getFilterList rebuilds it
     * from mFilterList, and clearFilter empties it.
     */
    public static ArrayList<MenuFilterList> menuFilterList = new ArrayList<>();

    /**
     * Strip entries, one per dish type and in the same order as the groups in menuAllDishesList.
     * menuDishScroll keeps at most one of them marked as selected.
     */
    ArrayList<MenuCategory> menuCategoryList = new ArrayList<>();
    /**
     * One MenuFilterData per non-empty filter group, each holding that group's values as sub items
     * with their selected flags.
     */
    public ArrayList<MenuFilterData> menuExpandFilterList = new ArrayList<>();
    /**
     * Adapter rows, each a header plus its dishes; an index into this list is the adapter position
     * used by the scroll and jump code.
     */
    private final ArrayList<MenuList> menuAllDishesList = new ArrayList<>();
    /**
     * Full, unfiltered dish list from the last response; clearing a filter or search regroups from
     * here.
     */
    private final ArrayList<DishesModal> menuMasterList = new ArrayList<>();
    /**
     * Maps a dish type name to its dishes. Because the map keeps insertion order, types appear in
     * the order of their first dish: types [Pizza, Salad, Pizza] give Pizza:[d0, d2], Salad:[d1].
     */
    private final LinkedHashMap<String, ArrayList<DishesModal>> pairList = new LinkedHashMap<>();
    /**
     * These four sets collect distinct filter values in first-seen order. The shown code only ever
     * adds to them, so values from an earlier response remain after a reload.
     */
    private final LinkedHashSet<String> dishTypeHashSet = new LinkedHashSet<>();
    private final LinkedHashSet<String> mealTypeHashSet = new LinkedHashSet<>();
    private final LinkedHashSet<String> cusinesHashSet = new LinkedHashSet<>();
    private final LinkedHashSet<String> nutritionList = new LinkedHashSet<>();
    private String token;
    private Dialog mDialog;
    private String language;
    private Dialog mMessageDialog;
    public String restName = "";
    /**
     * Scratch value for one cart line inside updateBottomBar.
     */
    double totalAmount = 0;
    /**
     * Static basket total recomputed from scratch by updateBottomBar.
     */
    public static double totalSum = 0;
    private MenuPresenter menuPresenter;
    private ShimmerFrameLayout menuShimmer;
    private RelativeLayout rlNoDishFound;
    private int totalDishes = 0;
    /**
     * Row index found by the last category jump; it starts at -1 and keeps its old value when no
     * header matches.
     */
    int menuCategorySmoothScrollPosition = -1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppCompatTextView txtClearFilter, txtClearSearch;
    private final Boolean isFirstSearch = true;
    private AppCompatImageView imgFilterDot;
    /**
     * Tells upDateUI whether to offer the clear-filter link when nothing matches.
     */
    private Boolean isFilter = false;
    /**
     * Set from the adapter's search callback; upDateUI uses it to decide on the clear-search link.
     */
    private Boolean isSearch = false;
    /**
     * Public flag; when true, a successful load ends by showing the added-to-basket snackbar.
     */
    public Boolean showToast = false;
    /**
     * Flat strings for every group: a localised group title followed by that group's values.
     */
    ArrayList<String> mFilterList = new ArrayList<>();
    /**
     * Header of the currently highlighted category, so menuDishScroll does no work while the user
     * stays inside one group.
     */
    String previousCategory = "";
    /**
     * Index in menuCategoryList to highlight; it keeps its last value when no category matches.
     */
    int position = -1;
    public String restaurantId;
    /**
     * Header of the last category jumped to; tapping the same category again does nothing.
     */
    String storeType = "";
    private ConstraintLayout clMenuMain;
    private TextView tvErrorMessage;
    /**
     * True only between a drag starting and the list becoming idle, so programmatic jumps do not
     * re-sync the strip.
     */
    private boolean isUserScrolling = false;
    public RestaurantModal restaurantModal;
    /**
     * Currency of the first dish in the last response, appended to the basket total text.
     */
    public static String country_currency = "";
    /**
     * Static total count of items across all cart lines.
     */
    public static int cartQty = 0;


    /*
     *   This class is used for displaying the restaurant's menu dishes with category, filter, sort and search.
     *
     * */

    /// This method is used for assinging frament layout
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are bound here, but filter, sort and search stay disabled until getMenuList
        // receives a non-empty dish list.
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        rvMenu = view.findViewById(R.id.rv_menu);
        rvMenuCategory = view.findViewById(R.id.rv_menu_category);
        edtSearchDish = view.findViewById(R.id.edt_search_dish);
        imgFilter = view.findViewById(R.id.img_filter);
        imgMenu = view.findViewById(R.id.img_menu);
        imgShort = view.findViewById(R.id.img_short);
        clMenuMain = view.findViewById(R.id.clMenuMain);
        imgFilterDot = view.findViewById(R.id.img_filter_dot);
        menuShimmer = view.findViewById(R.id.menu_shimmerFrame);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        rlNoDishFound = view.findViewById(R.id.rl_no_dish_found);
        txtClearFilter = view.findViewById(R.id.tv_clear_filter);
        txtClearSearch = view.findViewById(R.id.tv_clear_search);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        imgFilter.setEnabled(false);
        imgShort.setEnabled(false);
        edtSearchDish.setEnabled(false);
        return view;
    }

    /// This method is called when the Activity is created.
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters: the presenter and both layout managers must exist before
        // setMenuAdapter and setMenuCategoryAdapter attach them to the lists.
        super.onActivityCreated(savedInstanceState);

        // Initialise presenter
        menuPresenter = new MenuPresenter(this, getContext());

        // Init Menu linear Manager
        menuLayoutManager = new LinearLayoutManager(getContext());

        // init horizontal Menu Category linear Manager
        categoryLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        // Initiate progress dialog View
        initProgressBar();

        // Init Message Dialig
        initMessageDialog();

        // get token from shred
        SharedPreferenceUtility sharedPreferenceUtility = SharedPreferenceUtility.getInstance(getContext());
        // The stored token is sent to the presenter as a Bearer authorization value.
        token = sharedPreferenceUtility.getString("token1");

        // get Language form shared preference
        language = sharedPreferenceUtility.getString("KEY_LANGUAGE");

        // No request is made without an id, and the list then stays empty; onRefresh needs the id
        // too.
        if (restaurantId != null && !restaurantId.isEmpty()) {
            // Sends the restaurant id, the Bearer token, the currency from AppUtils and the stored
            // language.
            menuPresenter.getRestaurantDishes(restaurantId, "Bearer " + token, "1", "10", AppUtils.getCurrecny(getContext()), "1", "1", language);
        }

        // Call Menu Adapter
        setMenuAdapter();

        // Call Menu Categories Adapter
        setMenuCategoryAdapter();

        // Click Listener
        clickListener();
    }

    /**
     * Lists the current menuCategoryList in a bottom sheet. Picking an entry jumps the dish list
     * and strip to that category, then closes the sheet.
     */
    private void openBottomSheet() {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.CustomBottomSheetDialogTheme);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_menu_category_dialog);
        bottomSheetDialog.show();

        AppCompatImageView img_close = bottomSheetDialog.findViewById(R.id.img_close);
        RecyclerView rvCategory = bottomSheetDialog.findViewById(R.id.rv_category);
        rvCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The callback receives the category header text, which scrollMenuDishAndCategory matches
        // case-insensitively.
        rvCategory.setAdapter(new BottomSheetMenuCategoryAdapter(menuCategoryList, headerData -> {

            // Click Category Item
            scrollMenuDishAndCategory(headerData);
            bottomSheetDialog.dismiss();
        }));

        img_close.setOnClickListener(view -> bottomSheetDialog.dismiss());
    }

    /// This method is use for click of the UI Views
    private void clickListener() {

        // Opens the filter screen, building the flat filter list first if it is empty.
        imgFilter.setOnClickListener(view -> {

            /**
             * This method is used for the filter oper
             * */
            setFilterMenuData();
        });

        imgMenu.setOnClickListener(view -> {

            /**
             * This method is used for open Menu Category
             * */
            openBottomSheet();
        });

        // restaurantModal must already be set: its phone, open state and delivery start are read
        // here for the search screen.
        edtSearchDish.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MenuSearchActivity.class);
            intent.putExtra("restaurant_phone", restaurantModal.getPhone().getNumber());
            intent.putExtra("restaurentID", restaurantId);
            intent.putExtra("open", restaurantModal.getOpen());
            intent.putExtra("restName", restName);
            intent.putExtra("deliveryFrom", restaurantModal.getDeliveringFrom());
            intent.putExtra("from", "r");
            startActivity(intent);
            // Overrides the transition with a slide-up animation for the search screen.
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        // Opens the sort screen with request code 101.
        imgShort.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), SortMenuActivity.class);
            startActivityForResult(intent, 101);
        });

        // Unselects every value in both filter lists and sets the calorie bounds to empty strings,
        // not null. It then puts the full menu back into MenusAdapter.mMasterFilterList and
        // regroups it.
        txtClearFilter.setOnClickListener(view -> {
            for (int i = 0; i < menuFilterList.size(); i++) {
                menuFilterList.get(i).setSelected(false);
            }
            for (int i = 0; i < menuExpandFilterList.size(); i++) {
                for (int j = 0; j < menuExpandFilterList.get(i).getFilterDataList().size(); j++) {
                    menuExpandFilterList.get(i).getFilterDataList().get(j).setSelected(false);
                }
            }

            MenuFilterActivity.calMax = "";
            MenuFilterActivity.calMin = "";
            imgFilterDot.setVisibility(View.GONE);
            isFilter = false;
            MenusAdapter.mMasterFilterList.clear();
            MenusAdapter.mMasterFilterList.addAll(menuMasterList);
            addMenuDishes(menuMasterList);
        });

        // Empties the search text and regroups the full menu; isSearch is not reset here.
        txtClearSearch.setOnClickListener(view -> {
            edtSearchDish.setText("");
            addMenuDishes(menuMasterList);
        });

    }

    /// This metod is used for initiate Progress Dialog
    private void initProgressBar() {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.loading_dishes_));
    }

    /// This metod is used for initiate Dialog
    private void initMessageDialog() {

        // Built once and reused. showmDialog only swaps the text, and the OK area dismisses it.
        mMessageDialog = new Dialog(getActivity());
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        // -1 is MATCH_PARENT, so the dialog window fills the screen and its content lies on a
        // transparent background.
        mMessageDialog.getWindow().setLayout(-1, -1);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside touches do not close it; only the OK area does.
        mMessageDialog.setCancelable(false);
        tvErrorMessage = mMessageDialog.findViewById(R.id.tv_eerror_message);
        RelativeLayout relativeLayout = mMessageDialog.findViewById(R.id.rl_error_dialog_ok);

        relativeLayout.setOnClickListener(view -> {
            if (mMessageDialog.isShowing()) {
                mMessageDialog.dismiss();
            }
        });
    }

    /// This method is used for set the Menu Category
    private void setMenuCategoryAdapter() {

        // The adapter is given menuCategoryList itself; later methods clear and refill that list
        // and then notify this adapter.
        rvMenuCategory.setLayoutManager(categoryLayoutManager);
        menuCategoryAdapter = new MenuCategoryAdapter(menuCategoryList, this::scrollMenuDishAndCategory);
        rvMenuCategory.setAdapter(menuCategoryAdapter);

    }

    /// Method For Scroll Menu Dish and Category
    private void scrollMenuDishAndCategory(String headerData) {

        // Finds the first row whose header equals the tapped category ignoring case, then puts
        // that row at the top with offset 0. With headers [Pizza, Salad, Drinks], tapping "salad"
        // gives i = 1. menuDishScroll then highlights Salad in the strip.
        if (!headerData.equalsIgnoreCase(storeType)) {
            for (int i = 0; i < menuAllDishesList.size(); i++) {
                if (headerData.equalsIgnoreCase(menuAllDishesList.get(i).getHeader())) {

                    // Both branches store the same header.
                    if (storeType.isEmpty()) {
                        storeType = menuAllDishesList.get(i).getHeader();
                    } else {
                        storeType = menuAllDishesList.get(i).getHeader();
                    }
                    menuCategorySmoothScrollPosition = i;
                    break;
                }
            }

            // If nothing matched, the previous position is reused; before the first successful
            // jump it is -1.
            menuDishScroll(menuCategorySmoothScrollPosition);
            ((LinearLayoutManager) menuLayoutManager).scrollToPositionWithOffset(menuCategorySmoothScrollPosition, 0);
        }
    }

    /// Method for initiate Menu Adapter
    private void setMenuAdapter() {

        // Rows are cleared here; the adapter receives both the grouped rows and the flat master
        // list.
        menuAllDishesList.clear();
        rvMenu.setLayoutManager(menuLayoutManager);
        menusAdapter = new MenusAdapter(getContext(), menuAllDishesList, menuMasterList, new MenusAdapter.MenuItemInterFace() {
            @Override
            public void searchFilterList(Boolean isSearch) {
                // The adapter reports whether a search is active, and upDateUI re-evaluates the
                // empty state with it.
                MenuFragment.this.isSearch = isSearch;
                upDateUI();
            }
        }, new SubMenuAdapter.DishItemClick() {
            @Override
            public void addToBasket(DishesModal dishesModal) {
                // Taps on a dish's add button go through the same open-check and merge logic as
                // elsewhere.
                addToCart(dishesModal);
            }

            @Override
            public void itemClick(DishesModal dishesModal) {

                // Stores the restaurant name in shared preferences before opening the dish detail
                // screen with the same extras as the search screen.
                SharedPreferenceUtility.getInstance(getContext()).putString(getResources().getString(R.string.restaurant_name), restName);
                Intent intent = new Intent(getContext(), DishDetailDescriptionActivity.class);
                intent.putExtra("dishesModal", dishesModal);
                intent.putExtra("restaurant_phone", restaurantModal.getPhone().getNumber());
                intent.putExtra("restaurentID", restaurantId);
                intent.putExtra("open", restaurantModal.getOpen());
                intent.putExtra("restName", restName);
                intent.putExtra("deliveryFrom", restaurantModal.getDeliveringFrom());
                intent.putExtra("from", "r");
                startActivity(intent);
            }
        });
        rvMenu.setAdapter(menusAdapter);
        // Only drags set the flag and only the idle state clears it, so a fling that follows a
        // drag still updates the strip until it stops.
        rvMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isUserScrolling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isUserScrolling = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvMenu.getLayoutManager();

                if (isUserScrolling) {
                    // Scrolling down uses the last visible row and scrolling up the first, so the
                    // highlighted category is the one entering the screen.
                    if (dy > 0) {
                        menuDishScroll(layoutManager.findLastVisibleItemPosition());
                    } else {
                        menuDishScroll(layoutManager.findFirstVisibleItemPosition());
                    }
                }
            }
        });

    }

    /// Method For Dish Scroll
    private void menuDishScroll(int index) {

        // index is an adapter position in menuAllDishesList. If its header differs from the
        // highlighted one, the old strip entry is unselected and the matching one selected. The
        // strip then scrolls to it. Example: scrolling from Pizza rows into row 3 headed Salad at
        // strip index 1 selects index 1.
        if (!previousCategory.equalsIgnoreCase(menuAllDishesList.get(index).getHeader())) {

            for (int i = 0; i < menuCategoryList.size(); i++) {
                if (menuCategoryList.get(i).getCategory().equalsIgnoreCase(menuAllDishesList.get(index).getHeader())) {
                    position = i;
                    break;
                }
            }

            // -1 means nothing is highlighted yet; the filter handler resets it because the strip
            // is rebuilt.
            if (menuCategoryAdapter.oldPosition != -1) {
                menuCategoryList.get(menuCategoryAdapter.oldPosition).setViewSelected(false);
            }
            menuCategoryList.get(position).setViewSelected(true);
            menuCategoryAdapter.oldPosition = position;
            previousCategory = menuAllDishesList.get(index).getHeader();
            menuCategoryAdapter.notifyDataSetChanged();
            rvMenuCategory.smoothScrollToPosition(position);
        }
    }

    /// private methof of the add to card
    private void addToCart(DishesModal dishesModal) {
        if (restaurantModal.getOpen()) {
            if (dishesModal.isHasOptions()) {
                Intent intent = new Intent(getContext(), SelectOptionActivity.class);
                intent.putExtra("id", restaurantId).putExtra("dish_id", dishesModal.getId()).putExtra("dish_item", dishesModal).putExtra("restaurant_name", restName);
                startActivityForResult(intent, 1001);
            } else {
                // For option-less dishes the cart id is just the dish id.
                StringBuilder builder = new StringBuilder(dishesModal.getId());
                if (DetailRestaurantsActivity.preparedCartItemList != null && DetailRestaurantsActivity.preparedCartItemList.size() > 0) {
                    for (CardItemModel cardItemModel : DetailRestaurantsActivity.preparedCartItemList) {
                        if (cardItemModel.getCartId().equalsIgnoreCase(builder.toString())) {
                            // Lines carrying a special request are never merged; a plain add then
                            // creates a separate line.
                            if (cardItemModel.getSpecialRequest().equalsIgnoreCase("")) {
                                int qty = cardItemModel.getQtyPro();
                                qty = qty + 1;
                                cardItemModel.setQtyPro(qty);
                                updateBottomBar("add", true);
                                addDishtoBasketEvent(dishesModal, cardItemModel.getQtyPro());
                                return;
                            }
                        }
                    }
                }
                CardItemModel cartItemModel = new CardItemModel();
                cartItemModel.setDishesModal(dishesModal);
                cartItemModel.setQtyPro(1);
                cartItemModel.setCartId(builder.toString());
                cartItemModel.setProductId(dishesModal.getId());
                cartItemModel.setOptionList(new ArrayList<>());
                cartItemModel.setSpecialRequest("");
                DetailRestaurantsActivity.preparedCartItemList.add(cartItemModel);
                addDishtoBasketEvent(dishesModal, cartItemModel.getQtyPro());
                updateBottomBar("add", true);
            }
        } else {
            // The message joins localised text with the restaurant name and its delivering-from
            // time.
            showmDialog(getResources().getString(R.string.you_can_not_add) + " " + restName + " " + getResources().getString(R.string.is_currently_closed_it_will_open_at) + " " + restaurantModal.getDeliveringFrom());
        }

    }

    /// This method is used for display the message dialog with the given text
    private void showmDialog(String text) {
        // The text is always updated, but the dialog is passed to BlurAsyncTask only while the
        // activity is not finishing and the fragment is active.
        tvErrorMessage.setText(text);
        if (!getActivity().isFinishing() && isActive) {
            new BlurAsyncTask(mMessageDialog, getActivity(), isActive).execute();
        }
    }

    /// This method is used for for open Snake Bar
    private void showSnakeBar() {
        // Green snackbar with centred white text and an X action that dismisses it.
        Snackbar snackbar = Snackbar.make(clMenuMain, getResources().getString(R.string.dish_added_to_basket), Snackbar.LENGTH_SHORT);

        // Set Background
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.color_green_snake_bar));

        // Set TextColor
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);

        // Set Postion
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        // Anchoring to the detail activity's basket view places the snackbar above that view.
        snackbar.setAnchorView(RestaurantDetailsActivity.clViewBasket);

        // Set textAlignment Centre
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        else textView.setGravity(Gravity.CENTER_HORIZONTAL);

        // set textColor
        textView.setTextColor(Color.WHITE);

        // Gravity is set again on every API level, on top of the alignment.
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        // Set Listener
        snackbar.setAction("X", v -> snackbar.dismiss());

        // Set Text Colour
        snackbar.setActionTextColor(getResources().getColor(R.color.colorWhite));

        snackbar.show();

    }

    /// This method is use to add Dish to Basket Event track an mixpanel
    private void addDishtoBasketEvent(DishesModal dishesModal, int qtyPro) {

        try {
            JSONObject props = new JSONObject();
            props.put("restaurant name", restName);
            props.put("restaurant id", restaurantId);

            if (dishesModal.getId() != null)
                props.put("id", dishesModal.getId());

            if (dishesModal.getName() != null)
                props.put("Name", dishesModal.getName());

            if (dishesModal.getType() != null && dishesModal.getType().getName() != null)
                props.put("type", dishesModal.getType().getName());

            if (dishesModal.getMealType() != null)
                props.put("meal_type", dishesModal.getMealType());

            if (dishesModal.getCuisine() != null)
                props.put("cuisine", dishesModal.getCuisine());

            // Calories and price are always sent; the optional text fields above are sent only
            // when non-null.
            props.put("calories", dishesModal.getTotalCalories());
            props.put("price", dishesModal.getAmount());

            if (dishesModal.getCurrency() != null)
                props.put("Currency", dishesModal.getCurrency());

            // Sent only when a recommendation id is present and non-empty.
            if (dishesModal.getRecommendationId() != null && !dishesModal.getRecommendationId().isEmpty()) {
                props.put("recommendationId", dishesModal.getRecommendationId());
            }


            ApplicationAkly.mixpanel.track("Add Dish to Basket", props);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dish add to cart using Firebase
        try {

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, dishesModal.getName());
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, dishesModal.getCurrency());
            // The type is read here without a null check; if it throws, the catch below skips the
            // event.
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, dishesModal.getType().getName());
            bundle.putInt(FirebaseAnalytics.Param.QUANTITY, qtyPro);
            bundle.putDouble(FirebaseAnalytics.Param.PRICE, dishesModal.getAmount());
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, dishesModal.getId());
            // VALUE is the unit amount, not the amount multiplied by quantity.
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, dishesModal.getAmount());
            FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dish add to cart using AppsFlyer
        Map<String, Object> eventValues = new HashMap<>();
        // CONTENT_TYPE receives the type object itself, not its name.
        eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, dishesModal.getType());
        eventValues.put(AFInAppEventParameterName.CONTENT_ID, restaurantId);
        eventValues.put(AFInAppEventParameterName.CURRENCY, dishesModal.getCurrency());
        eventValues.put(AFInAppEventParameterName.PRICE, dishesModal.getAmount());
        eventValues.put(AFInAppEventParameterName.QUANTITY, qtyPro);
        AppsFlyerLib.getInstance().logEvent(getActivity(), AFInAppEventType.ADD_TO_CART, eventValues);
    }

    ///     This method is used when the value of the order updates.
    public void updateBottomBar(String value, Boolean checkCart) {

        cartQty = 0;
        totalAmount = 0;
        totalSum = 0;

        for (CardItemModel cardItemModel : DetailRestaurantsActivity.preparedCartItemList) {
            // Reset per line, so each line's subtotal starts at zero before being added to
            // totalSum.
            totalAmount = 0;
            cartQty += cardItemModel.getQtyPro();
            totalAmount = totalAmount + cardItemModel.getDishesModal().getAmount();

            if (cardItemModel.getOptionList() != null) {
                for (OptionItem optionItem : cardItemModel.getOptionList()) {
                    // intValue drops the fraction of each option fee, so 2.9 counts as 2.
                    totalAmount = totalAmount + (optionItem.getExtraFee().intValue());
                }
            }
            totalAmount = totalAmount * cardItemModel.getQtyPro();
            totalSum += totalAmount;
        }

        // The total is formatted with two decimals using the default locale.
        EventBus.getDefault().post(new BasketQuantity(String.format("%.2f", totalSum) + " " + country_currency, String.valueOf(cartQty)));

        if (cartQty > 0 && !value.equalsIgnoreCase("onResume") && checkCart) {
            showSnakeBar();
        }
    }

    /**
     * Set filter data in filter List.
     * */
    private void setFilterMenuData() {
        if (menuFilterList.isEmpty()) {

            /**
             * This method is get filter date
             * */
            getFilterList();
        }

        Intent intent = new Intent(getContext(), MenuFilterActivity.class).putExtra("mFilter", new Gson().toJson(menuFilterList)).putExtra("mExpandFilter", new Gson().toJson(menuExpandFilterList));
        getActivity().startActivity(intent);
    }

    /// This method is used for Track Restaurant Dishes View using Mixpanel and Firebase
    private void ViewRestaurantDishesEvent() {

        try {
            JSONObject props = new JSONObject();
            props.put("restaurant name", restName);
            props.put("restaurant id", restaurantId);
            props.put("list position", restaurantModal.getRestaurantPosition());
            props.put("rank", restaurantModal.getRank());
            props.put("sponsored", restaurantModal.getSponsored());
            props.put("total_dishes", totalDishes);
            ApplicationAkly.mixpanel.track("View Restaurant Dishes", props);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("restaurant_id", restaurantId);
            // The meal types are sent as their toString text.
            bundle.putSerializable("type", restaurantModal.getMealTypes().toString());
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, restaurantModal.getCurrency());
            // The mode comes from the static tab selection of the find-restaurants screen.
            bundle.putString("mode", FindRestaurantsActivity.selectedTab);
            bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, restaurantModal.getName());
            bundle.putString("cuisine", restaurantModal.getCuisines().get(0));
            FirebaseAnalytics.getInstance(getContext()).logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the restaurant id and the query text as a search event; a JSON error is only logged.
     */
    private void searchDishEvent(String s) {
        try {
            JSONObject props = new JSONObject();
            props.put("restaurant id", restaurantId);
            props.put("dishName", s);
            ApplicationAkly.mixpanel.track("Search Dishes", props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is get Restaurant Dishes(Menu List) Response
     *
     * @param response Get Dishes from the server
     */
    @Override
    public void getMenuList(RestaurantMenuResponse response) {

        if (response != null && response.getDishes() != null && !response.getDishes().isEmpty()) {

            ArrayList<DishesModal> tempDishArray = new ArrayList<>();
            // The sort works on a copy, so the response order used below for menuMasterList is
            // untouched.
            ArrayList<DishesModal> dArray = new ArrayList<>(response.getDishes());
            // Sorting by id places equal ids next to each other, so each dish is compared only
            // with its neighbour; the last of each run is kept, the last dish of the list too.
            // Comparator.comparing throws NullPointerException if any id is null.
            Collections.sort(dArray, Comparator.comparing(DishesModal::getId));

            // Example: sorted ids [a, a, b] keep the second a and b.
            for (int i = 0; i < dArray.size(); i++) {

                // The size check comes first, so get(i + 1) is never evaluated past the end.
                if (i + 1 == dArray.size() || !dArray.get(i).getId().equalsIgnoreCase(dArray.get(i + 1).getId())) {// dishes has not more then one variants.
                    // contains relies on DishesModal equality.
                    if (!tempDishArray.contains(dArray.get(i))){
                        tempDishArray.add(dArray.get(i));

                    }
                }
            }

            // Save Menu List in Shared Preference
            if (getContext() != null)
                SharedPreferenceUtility.getInstance(getContext()).putString("menuList", new Gson().toJson(tempDishArray));

            // The controls are enabled only now that dishes exist.
            imgFilter.setEnabled(true);
            imgShort.setEnabled(true);
            edtSearchDish.setEnabled(true);
            menuMasterList.clear();
            MenusAdapter.mMasterFilterList.clear();
            // The master list takes the full response; only the preference copy is de-duplicated.
            menuMasterList.addAll(response.getDishes());

            // Add Menu isInitially
            addMenuDishes(menuMasterList);
            MenusAdapter.mMasterFilterList.addAll(menuMasterList);

            // Get Max Calories
            MenuFilterActivity.calMax = String.valueOf(getMaxCalories(menuMasterList));
            MenuFilterActivity.calMin = String.valueOf(getMinCalories(menuMasterList));

            Constants.maximumCalories = getMaxCalories(menuMasterList);
            Constants.minimumCalories = getMinCalories(menuMasterList);

            // Country Currency
            country_currency = response.getDishes().get(0).getCurrency();

            totalDishes = response.getDishes().size();

            // Every dish needs a non-null type, cuisine, meal type and label list here.
            for (int i = 0; i < menuMasterList.size(); i++) {
                dishTypeHashSet.add(menuMasterList.get(i).getType().getName());//Dish Type
                cusinesHashSet.add(menuMasterList.get(i).getCuisine().getName());//Cusines
                mealTypeHashSet.add(menuMasterList.get(i).getMealType().getName());// Meal Type
                for (int j = 0; j < menuMasterList.get(i).getPositiveLabels().size(); j++) {
                    nutritionList.add(menuMasterList.get(i).getPositiveLabels().get(j));
                }
            }

            // Groups are added in the order nutrition, cuisines, meal types, dish types, and empty
            // groups are skipped. Labels {Vegan} and types {Pizza}, with no other values, give
            // [Nutrition, Vegan, Dish types, Pizza].
            mFilterList.clear();
            menuExpandFilterList.clear();
            // Without a context, resources cannot be read, so the filter lists are left empty.
            if (getContext() != null) {
                if (nutritionList.size() > 0) {
                    mFilterList.add(getResources().getString(R.string.nutrition));
                    mFilterList.addAll(nutritionList);
                    fillFilterExpandList(getResources().getString(R.string.nutrition), nutritionList);
                }
                if (cusinesHashSet.size() > 0) {
                    mFilterList.add(getResources().getString(R.string.cusines));
                    mFilterList.addAll(cusinesHashSet);
                    fillFilterExpandList(getResources().getString(R.string.cusines), cusinesHashSet);
                }
                if (mealTypeHashSet.size() > 0) {
                    mFilterList.add(getResources().getString(R.string.meal_types));
                    mFilterList.addAll(mealTypeHashSet);
                    fillFilterExpandList(getResources().getString(R.string.meal_types), mealTypeHashSet);
                }
                if (dishTypeHashSet.size() > 0) {
                    mFilterList.add(getResources().getString(R.string.dish_types));
                    mFilterList.addAll(dishTypeHashSet);
                    fillFilterExpandList(getResources().getString(R.string.dish_types), dishTypeHashSet);
                }
            }

            // Filter List
            getFilterList();

            // Logged Restaurant Dishes Viewed Event
            ViewRestaurantDishesEvent();

            // Set by the host before the load, it confirms a basket add once the menu is shown.
            if (showToast)
                showSnakeBar();
        }

    }

    /**
     * Add nutrition, Cusines, Meal Type, Dish Type, in filter List
     * */
    private void getFilterList() {
        menuFilterList.clear();

        for (int i = 0; i < mFilterList.size(); i++) {
            if (mFilterList.get(i).equals(getResources().getString(R.string.nutrition))) {
                menuFilterList.add(new MenuFilterList(MenuFilterAdapter.HEADER, mFilterList.get(i), false));
            } else if (mFilterList.get(i).equals(getResources().getString(R.string.cusines))) {
                menuFilterList.add(new MenuFilterList(MenuFilterAdapter.HEADER, mFilterList.get(i), false));
            } else if (mFilterList.get(i).equals(getResources().getString(R.string.meal_types))) {
                menuFilterList.add(new MenuFilterList(MenuFilterAdapter.HEADER, mFilterList.get(i), false));
            } else if (mFilterList.get(i).equals(getResources().getString(R.string.dish_types))) {
                menuFilterList.add(new MenuFilterList(MenuFilterAdapter.HEADER, mFilterList.get(i), false));
            } else {
                menuFilterList.add(new MenuFilterList(MenuFilterAdapter.SUB_ITEM, mFilterList.get(i), false));
            }
        }
    }

    /**
     * Adding nutrition, Cusines, Meal Type, Dish Type, in filter Expand List
     * */
    private void fillFilterExpandList(String nutrition, LinkedHashSet<String> nutritionList) {
        MenuFilterData menuFilterData = new MenuFilterData();

        menuFilterData.setHeader(nutrition);

        ArrayList<String> filterData = new ArrayList<>();
        filterData.clear();
        filterData.addAll(nutritionList);

        ArrayList<MenuFilterList> menuFilterLists = new ArrayList<>();
        menuFilterLists.clear();

        for (int i = 0; i < filterData.size(); i++) {
            menuFilterLists.add(new MenuFilterList(MenuFilterAdapter.SUB_ITEM, filterData.get(i), false));
        }

        menuFilterData.setFilterDataList(menuFilterLists);
        menuExpandFilterList.add(menuFilterData);
    }

    /**
     * Get the maximum calories dish from the list
     * @param dishList : list of the dishes from response of API
     * */
    private int getMaxCalories(ArrayList<DishesModal> dishList) {
        return (int) Collections.max(dishList, (dish1, dish2) -> dish1.getTotalCalories() > dish2.getTotalCalories() ? 1 : 0).getTotalCalories();
    }

    /**
     * Get the Minimum calories dish from the list
     * @param dishList : list of the dishes from response of API
     * */
    private int getMinCalories(ArrayList<DishesModal> dishList) {
        return (int) Collections.max(dishList, (dish1, dish2) -> dish1.getTotalCalories() < dish2.getTotalCalories() ? 1 : 0).getTotalCalories();
    }

    /// This is a method is used for add menu dishes
    private void addMenuDishes(ArrayList<DishesModal> menuMasterList) {

        // Clear data from pair List
        pairList.clear();
        menuAllDishesList.clear();
        menuCategoryList.clear();

        //Extract Value according key and add in Pair List
        for (int i = 0; i < menuMasterList.size(); i++) {
            setData(menuMasterList, i);
        }

        if (!pairList.isEmpty()) {
            int index = -1;
            for (Map.Entry<String, ArrayList<DishesModal>> entry : pairList.entrySet()) {
                String key = entry.getKey();
                menuAllDishesList.add(new MenuList(key, entry.getValue(), true));

                if (index == -1) {
                    previousCategory = key;
                    menuCategoryList.add(new MenuCategory(key, true));
                } else {
                    menuCategoryList.add(new MenuCategory(key, false));
                }

                index = 0;
            }
        }

        upDateUI();
        menusAdapter.notifyDataSetChanged();
        menuCategoryAdapter.notifyDataSetChanged();
    }

    /// This is menthod is used for add menu the dishes
    private void addFilterMenuDishes(ArrayList<DishesModal> menuFilterList) {

        // Clear data from pair List
        pairList.clear();
        menuAllDishesList.clear();
        menuCategoryList.clear();
        MenusAdapter.mMasterFilterList.clear();

        //Extract Value according key and add in Pair List
        for (int i = 0; i < menuFilterList.size(); i++) {
            setData(menuFilterList, i);
        }

        if (!pairList.isEmpty()) {
            int index = -1;
            for (Map.Entry<String, ArrayList<DishesModal>> entry : pairList.entrySet()) {
                String key = entry.getKey();
                menuAllDishesList.add(new MenuList(key, entry.getValue(), true));

                if (index == -1) {
                    menuCategoryList.add(new MenuCategory(key, true));
                } else {
                    menuCategoryList.add(new MenuCategory(key, false));
                }

                index = 0;
            }
        }
        MenusAdapter.mMasterFilterList.addAll(menuFilterList);

        // After 500 ms the loader is hidden, the empty state is re-evaluated and the list returns
        // to the top; the adapters are notified at once below.
        new Handler(Looper.myLooper()).postDelayed(() -> {
            hideShimmerLoader();
            upDateUI();
            rvMenu.smoothScrollToPosition(0);
        }, 500);

        menusAdapter.notifyDataSetChanged();
        menuCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * Each dish becomes its own row headed by its type, so the sorted order holds across types.
     * Sorted [Salad 5, Pizza 8, Salad 9] gives three rows: Salad, Pizza, Salad. The category strip
     * is not rebuilt.
     */
    private void shortMenuList(ArrayList<DishesModal> menuMasterList) {
        // Clear data from pair List
        menuAllDishesList.clear();

        for (int i = 0; i < menuMasterList.size(); i++) {
            ArrayList<DishesModal> menuSubList = new ArrayList<>();
            menuSubList.add(menuMasterList.get(i));
            menuAllDishesList.add(new MenuList(menuMasterList.get(i).getType().getName(), menuSubList, true));
        }
        menusAdapter.notifyDataSetChanged();
        /// loading shimmer
        new Handler(Looper.myLooper()).postDelayed(() -> {
            hideShimmerLoader();
            upDateUI();
        }, 500);
    }

    /**
     * Called by the presenter while dishes load.
     */
    @Override
    public void showLoader() {
        showShimmerLoader();
    }

    @Override
    public void hideLoader() {
        hideShimmerLoader();
    }

    /// This method is used for open shimmer loader
    private void showShimmerLoader() {

        rlNoDishFound.setVisibility(View.GONE);
        imgMenu.setVisibility(View.GONE);
        menuShimmer.setVisibility(View.VISIBLE);
        menuShimmer.startShimmer();
        rvMenu.setVisibility(View.GONE);
        rvMenuCategory.setVisibility(View.GONE);
    }

    /// This method is used for hide the shimmer loader
    private void hideShimmerLoader() {
        menuShimmer.stopShimmer();
        rvMenu.setVisibility(View.VISIBLE);
        imgMenu.setVisibility(View.VISIBLE);
        rvMenuCategory.setVisibility(View.VISIBLE);
        menuShimmer.setVisibility(View.GONE);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Presenter errors are only shown as a short toast.
     */
    @Override
    public void showError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }


    /**
     * onStart runs on every return to the foreground while unregistering happens only in
     * onDestroy, so the check prevents a second registration.
     */
    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        isActive = false;
        clearFilter();

        // Remove data from shared preference
        SharedPreferenceUtility.getInstance(getContext()).removeSharedPreference("menuList");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Clear filter data
     */
    private void clearFilter() {
        MenuFilterActivity.calMin = null;
        MenuFilterActivity.calMax = null;
        menuFilterList.clear();
        menuExpandFilterList.clear();
        Constants.maximumCalories = 0;
        Constants.minimumCalories = 0;
        imgFilterDot.setVisibility(View.GONE);
        edtSearchDish.setText("");
    }

    /**
     * Shows the loader first, then sorts 200 ms later. A null or empty type does no sort.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SortMenuType item) {

        /**
         * This method is used for show the loader
         * */
        showShimmerLoader();
        new Handler(Looper.myLooper()).postDelayed(() -> {
            if (item != null && item.getType() != null && !item.getType().isEmpty()) {
                shorting(item.getType());
            }
        }, 200);

    }

    /**
     * This method is used for shorting
     * */
    private void shorting(String type) {
        switch (type) {
            case "rl_price_HtoL":
                // Shorting high to low price
                Collections.sort(MenusAdapter.mMasterFilterList, (dish1, dish2) -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Double.compare(dish2.getAmount(), dish1.getAmount()) : 0);

                shortMenuList(MenusAdapter.mMasterFilterList);
                break;

            case "rl_price_LtoH":
                // Shorting low to high price
                Collections.sort(MenusAdapter.mMasterFilterList, (dish1, dish2) -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Double.compare(dish1.getAmount(), dish2.getAmount()) : 0);

                shortMenuList(MenusAdapter.mMasterFilterList);
                break;

            case "rl_calories_LtoH":
                // Shorting Low to High Calories Dishes
                Collections.sort(MenusAdapter.mMasterFilterList, (dish1, dish2) -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Double.compare(dish1.getTotalCalories(), dish2.getTotalCalories()) : 0);

                shortMenuList(MenusAdapter.mMasterFilterList);
                break;

            case "rl_calories_HtoL":
                // Shorting High to Low Calories Dishes
                Collections.sort(MenusAdapter.mMasterFilterList, (dish1, dish2) -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Double.compare(dish2.getTotalCalories(), dish1.getTotalCalories()) : 0);

                shortMenuList(MenusAdapter.mMasterFilterList);
                break;

            default:
                break;
        }
    }

    /**
     * Shows the loader, then after 500 ms takes the event's group states and filters the full
     * master list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterMenuItem item) {

        /**
         * This method is used for show the loader
         * */
        showShimmerLoader();
        new Handler(Looper.myLooper()).postDelayed(() -> {
            // The strip is rebuilt by the filter, so the old highlight index may no longer exist.
            menuCategoryAdapter.oldPosition = -1;
            menuExpandFilterList.clear();
            menuExpandFilterList.addAll(item.getFilterExpandList());
            // The dish type list goes into the parameter matched against getType and the meal type
            // list into the one matched against getMealType.
            newMenuFilter(menuMasterList, item.getFilterExpandList(), item.getDishTypeList(), item.getMealTypeList(), item.getCuisinesList(), item.getNutritionList());
        }, 500);
    }

    /**
     * Groups combine with AND; inside a group any value matches, but nutrition needs every
     * selected label on the dish. Selecting Pizza and labels [Vegan, Keto] keeps a pizza labelled
     * [Vegan, Keto, Spicy] and drops one labelled [Vegan]. The calorie range is then applied
     * inclusively.
     */
    private void newMenuFilter(ArrayList<DishesModal> menuMasterList, ArrayList<MenuFilterData> allFilteredList, ArrayList<String> mealTypeList, ArrayList<String> mealTime, ArrayList<String> cuisinesList, ArrayList<String> nutritionList) {
        ArrayList<DishesModal> dishesList = new ArrayList<>();
        ArrayList<DishesModal> caloriesList = new ArrayList<>();
        // calMin and calMax must be non-null here. No selections and bounds equal to the full
        // range mean the filter is switched off.
        if (mealTypeList.isEmpty() && mealTime.isEmpty() && cuisinesList.isEmpty() && nutritionList.isEmpty() && MenuFilterActivity.calMin.equalsIgnoreCase(String.valueOf(Constants.minimumCalories)) && MenuFilterActivity.calMax.equalsIgnoreCase(String.valueOf(Constants.maximumCalories))) {
            isFilter = false;
            imgFilterDot.setVisibility(View.GONE);
            addFilterMenuDishes(menuMasterList);
            hideShimmerLoader();
        } else {
            setUIAccordingFilter();
            isFilter = true;

            for (int j = 0; j < menuMasterList.size(); j++) {

                if (mealTypeList.isEmpty() && mealTime.isEmpty() && cuisinesList.isEmpty() && nutritionList.isEmpty()
                        && MenuFilterActivity.calMin == null && MenuFilterActivity.calMin.equalsIgnoreCase("")
                        && MenuFilterActivity.calMax == null && MenuFilterActivity.calMax.equalsIgnoreCase("")) {
                    continue;
                }
                if (!mealTypeList.isEmpty()) {
                    if (!mealTypeList.contains(menuMasterList.get(j).getType().getName())) {
                        continue;
                    }
                }
                if (!mealTime.isEmpty()) {
                    if (!mealTime.contains(menuMasterList.get(j).getMealType().getName())) {
                        continue;
                    }
                }
                if (!cuisinesList.isEmpty()) {
                    if (!cuisinesList.contains(menuMasterList.get(j).getCuisine().getName())) {
                        continue;
                    }
                }
                if (!nutritionList.isEmpty()) {
                    // A dish with no labels never passes a nutrition selection.
                    if (!menuMasterList.get(j).getPositiveLabels().isEmpty() && menuMasterList.get(j).getPositiveLabels().containsAll(nutritionList)) {
                        dishesList.add(menuMasterList.get(j));
                    }
                } else {
                    dishesList.add(menuMasterList.get(j));
                }
            }

            // Empty bounds skip the calorie step. Otherwise both bounds are parsed and inclusive,
            // so "200" to "600" keeps 600 and drops 650.
            if (!MenuFilterActivity.calMin.equalsIgnoreCase("") && !MenuFilterActivity.calMax.equalsIgnoreCase("")) {
                for (int i = 0; i < dishesList.size(); i++) {
                    if (Double.parseDouble(MenuFilterActivity.calMin) <= dishesList.get(i).getTotalCalories() && Double.parseDouble(MenuFilterActivity.calMax) >= dishesList.get(i).getTotalCalories()) {
                        caloriesList.add(dishesList.get(i));
                    }
                }
            } else {
                caloriesList.addAll(dishesList);
            }

            addFilterMenuDishes(caloriesList);

        }
    }

    /**
     * Ignored unless a refresh is requested; the event decides whether the snackbar shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshCartCount item) {
        if (!item.isRefresh())
            return;
        updateBottomBar("add", item.isToastShow());
    }

    /**
     * A null model is ignored. A new model updates the name from its brand and the id, but no
     * reload starts here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestaurantModel(RestaurantData item) {
        if (item.getRestaurantModal() != null) {
            restaurantModal = item.getRestaurantModal();
            restName = item.getRestaurantModal().getBrand();
            restaurantId = item.getRestaurantModal().getId();
        }

    }

    /**
     * This method is used for the filter apply
     */
    private void filterMenuList(ArrayList<DishesModal> masterMenuList, ArrayList<MenuFilterList> alll_group_list, ArrayList<MenuFilterList> mGroupTempList) {
        if (!mGroupTempList.isEmpty() && MenuFilterActivity.calMin != null && !MenuFilterActivity.calMin.equalsIgnoreCase("") && MenuFilterActivity.calMax != null && !MenuFilterActivity.calMax.equalsIgnoreCase("")) {
            isFilter = true;
            setUIAccordingFilter();
            menuFilterList.clear();//checkbox isSelected = true
            menuFilterList.addAll(alll_group_list);
            for (int i = 0; i < masterMenuList.size(); i++) {
                for (int j = 0; j < mGroupTempList.size(); j++) {
                    // First check Filter if calories between user caloric range
                    if (mGroupTempList.get(j).getFilterName().equalsIgnoreCase(masterMenuList.get(i).getType().getName()) && Double.parseDouble(MenuFilterActivity.calMin) <= masterMenuList.get(i).getTotalCalories() && Double.parseDouble(MenuFilterActivity.calMax) >= masterMenuList.get(i).getTotalCalories()) {
                        setData(masterMenuList, i);
                    } else if (mGroupTempList.get(j).getFilterName().equalsIgnoreCase(masterMenuList.get(i).getMealType().getName()) && Double.parseDouble(MenuFilterActivity.calMin) <= masterMenuList.get(i).getTotalCalories() && Double.parseDouble(MenuFilterActivity.calMax) >= masterMenuList.get(i).getTotalCalories()) {
                        setData(masterMenuList, i);
                    } else if (mGroupTempList.get(j).getFilterName().equalsIgnoreCase(masterMenuList.get(i).getCuisine().getName()) && Double.parseDouble(MenuFilterActivity.calMin) <= masterMenuList.get(i).getTotalCalories() && Double.parseDouble(MenuFilterActivity.calMax) >= masterMenuList.get(i).getTotalCalories()) {
                        setData(masterMenuList, i);
                    }

                    // Check for Labels
                    if (masterMenuList.get(i).getPositiveLabels() != null && !masterMenuList.get(i).getPositiveLabels().isEmpty()) {
                        for (int pl = 0; pl < masterMenuList.get(i).getPositiveLabels().size(); pl++) {
                            if (mGroupTempList.get(j).getFilterName().equalsIgnoreCase(masterMenuList.get(i).getPositiveLabels().get(pl)) && Double.parseDouble(MenuFilterActivity.calMin) <= masterMenuList.get(i).getTotalCalories() && Double.parseDouble(MenuFilterActivity.calMax) >= masterMenuList.get(i).getTotalCalories()) {
                                setData(masterMenuList, i);
                            }
                        }
                    }
                }
            }
            addFilterDataInList();

        } else if (!mGroupTempList.isEmpty() && MenuFilterActivity.calMin == null && MenuFilterActivity.calMax == null) {
            isFilter = true;
            setUIAccordingFilter();
            menuFilterList.clear();//checkbox isSelected = true
            isFilter = true;
            menuFilterList.addAll(alll_group_list);
            for (int i = 0; i < masterMenuList.size(); i++) {
                for (int j = 0; j < mGroupTempList.size(); j++) {
                    if (mGroupTempList.get(j).getFilterName().equalsIgnoreCase(masterMenuList.get(i).getType().getName())) {
                        setData(masterMenuList, i);
                    } else if (mGroupTempList.get(j).getFilterName().equalsIgnoreCase(masterMenuList.get(i).getMealType().getName())) {
                        setData(masterMenuList, i);
                    } else if (mGroupTempList.get(j).getFilterName().equalsIgnoreCase(masterMenuList.get(i).getCuisine().getName())) {
                        setData(masterMenuList, i);
                    }

                    for (int pl = 0; pl < masterMenuList.get(i).getPositiveLabels().size(); pl++) {
                        if (mGroupTempList.get(j).getFilterName().equalsIgnoreCase(masterMenuList.get(i).getPositiveLabels().get(pl))) {
                            setData(masterMenuList, i);
                        }
                    }
                }
            }
            addFilterDataInList();

        } else if (mGroupTempList.isEmpty() && !MenuFilterActivity.calMin.equals(String.valueOf(Constants.minimumCalories)) || !MenuFilterActivity.calMax.equalsIgnoreCase(String.valueOf(Constants.maximumCalories))) {
            isFilter = true;
            setUIAccordingFilter();
            menuFilterList.clear();
            menuFilterList.addAll(alll_group_list);
            for (int i = 0; i < masterMenuList.size(); i++) {
                if (Double.parseDouble(MenuFilterActivity.calMin) <= masterMenuList.get(i).getTotalCalories() && Double.parseDouble(MenuFilterActivity.calMax) >= masterMenuList.get(i).getTotalCalories()) {
                    setData(masterMenuList, i);
                }
            }
            addFilterDataInList();

        } else {
            isFilter = false;
            menuFilterList.clear();
            menuFilterList.addAll(alll_group_list);
            imgFilterDot.setVisibility(View.GONE);
            addMenuDishes(menuMasterList);
            hideShimmerLoader();

        }
    }

    /**
     * Shows the filter dot and empties the grouping and rows so the following setData calls start
     * fresh.
     */
    private void setUIAccordingFilter() {
        imgFilterDot.setVisibility(View.VISIBLE);

        // Clear data from pair List
        pairList.clear();
        menuAllDishesList.clear();
    }

    /**
     * fill filter data
     */
    private void addFilterDataInList() {
        if (!pairList.isEmpty()) {
            MenusAdapter.mMasterFilterList.clear();
            for (Map.Entry<String, ArrayList<DishesModal>> entry : pairList.entrySet()) {
                String key = entry.getKey();
                ArrayList<DishesModal> uniqueObjects = new ArrayList<>(new LinkedHashSet<>(entry.getValue()));
                menuAllDishesList.add(new MenuList(key, uniqueObjects, true));
                MenusAdapter.mMasterFilterList.addAll(uniqueObjects);
            }
        }
        menusAdapter.notifyDataSetChanged();
        /// loading shimmer
        new Handler(Looper.myLooper()).postDelayed(() -> {

            // After 500 ms the loader hides and upDateUI shows either the rows or the empty view.
            hideShimmerLoader();
            upDateUI();
        }, 500);

    }

    /**
     * This method is added key value pair
     * */
    private void setData(ArrayList<DishesModal> mList, int position) {
        if (!pairList.containsKey(mList.get(position).getType().getName())) {
            newDishData(mList, position);
        } else {
            addNewDishData(mList, position);
        }
    }

    /**
     * add the data in pair List
     * */
    private void addNewDishData(ArrayList<DishesModal> mList, int position) {
        // Only called after containsKey, so get never returns null here.
        pairList.get(mList.get(position).getType().getName()).add(mList.get(position));
    }

    /**
     * add the data in pair List
     * */
    private void newDishData(ArrayList<DishesModal> mList, int position) {
        // Starts a new group, placing the type after all existing keys.
        ArrayList<DishesModal> dishes = new ArrayList<>();
        dishes.add(mList.get(position));
        pairList.put(mList.get(position).getType().getName(), dishes);
    }

    /// MethodS for updating UI
    private void upDateUI() {
        // With no rows the empty view replaces both lists, and the clear-filter and clear-search
        // links appear only for an active filter or search.
        if (menuAllDishesList.isEmpty()) {
            rlNoDishFound.setVisibility(View.VISIBLE);
            rvMenu.setVisibility(View.GONE);
            rvMenuCategory.setVisibility(View.GONE);
            if (isFilter)
                txtClearFilter.setVisibility(View.VISIBLE);
            else
                txtClearFilter.setVisibility(View.GONE);

            if (isSearch)
                txtClearSearch.setVisibility(View.VISIBLE);
            else
                txtClearSearch.setVisibility(View.GONE);

        } else {
            rlNoDishFound.setVisibility(View.GONE);
            rvMenu.setVisibility(View.VISIBLE);
            rvMenuCategory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Offline, it only stops the spinner. Online, it reloads and resets the filter state;
        // getMenuList sets the calorie bounds again when a non-empty response arrives.
        if (NetworkRecognizer.isNetworkAvailable(getActivity())) {
            if (restaurantId != null && !restaurantId.isEmpty()) {
                menuPresenter.getRestaurantDishes(restaurantId, "Bearer " + token, "1", "10", AppUtils.getCurrecny(getContext()), "1", "1", language);
                clearFilter();
            }
        } else {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
