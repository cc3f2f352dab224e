/*
 * Runs a type-ahead search over restaurants and dishes: each debounced edit of the search box is
 * sent as two Algolia queries, one per index, limited to the ids in
 * FindRestaurantsActivity.activeRestaurantIdList. onCreate runs its steps in a set order: it loads
 * the cached restaurant list, builds the two Query objects and the queries list, registers the
 * Insights clients, binds views, then wires the adapter, the dialog and the listeners. Each reply
 * is flattened into searchResultList as a header row plus the hits for each index, and the two tab
 * labels scroll through that list. Tapping a row looks up the full restaurant in
 * mainMasterRestaurantList, records an Insights click and opens a menu or dish screen, or shows a
 * closed-restaurant dialog whose button resumes the same navigation.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.RestaurantDetails.DishDetailDescriptionActivity;
import com.bralemex.activity.RestaurantDetails.RestaurantDetailsActivity;
import com.bralemex.adapters.searchRestaurantAdapter.SearchRestaurantAdapter;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.SearchRestaurantResponse.SearchRestaurantResponse;
import com.bralemex.modal.SearchRestaurantResponse.SearchResult;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.Constants;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bralemex.utills.SnappingLinearLayoutManager;
import com.algolia.instantsearch.insights.Insights;
import com.algolia.instantsearch.insights.event.EventObjects;
import com.algolia.search.saas.AlgoliaException;
import com.algolia.search.saas.Client;
import com.algolia.search.saas.CompletionHandler;
import com.algolia.search.saas.IndexQuery;
import com.algolia.search.saas.Query;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A tap and the dialog share state through the modal, dishesModal and menuDishType fields, so the
 * dialog's View Menu button repeats whatever the last tap stored.
 */
public class FindRestaurantSearchActivity extends BaseDiloagActivity {

    RecyclerView rvSearchResult;
    private Dialog mMessageDialog;
    private TextView tvViewMenu, tvClose;
    View viewDish, viewRestaurant;
    Client client;
    LatLng mLatLng;
    DishesModal dishesModal;
    private TextView tvMessage;
    /**
     * Query IDs from the latest reply that had hits for each index; they are sent with click
     * events and stay "" until such a reply arrives.
     */
    private String restaurantQueryId = "";
    private String dishQueryId = "";
    private String intentAddress = "";

    /**
     * The same list instance is handed to the adapter, so rebuilding it here and then calling
     * notifyDataSetChanged is how rows change; it is cleared by clearData and at the start of each
     * reply.
     */
    public ArrayList<RestaurantModal> searchResultList = new ArrayList<>();
    /**
     * Full restaurant records from shared preferences; a tapped hit is matched here by id, and a
     * hit with no match gives the not-found toast instead of opening a screen.
     */
    public ArrayList<RestaurantModal> mainMasterRestaurantList = new ArrayList<>();

    /**
     * Mixpanel boolean tweak, false by default; true routes taps to RestaurantDetailsActivity and
     * DishDetailDescriptionActivity, false to DetailRestaurantsActivity and
     * DishDescriptionActivity.
     */
    private final Tweak<Boolean> isMenuOldNewUI = MixpanelAPI.booleanTweak("AndroidNewMenuDishUI", false);
    /**
     * Holds the restaurant query at index 0 and the dish query at index 1; the completion handler
     * reads results by these positions.
     */
    List<IndexQuery> queries = new ArrayList<>();

    AppCompatEditText edtSearch;
    AppCompatImageView imgClearText, imgBack;
    AppCompatTextView txtScrollRestaurant, txtScrollDish, txtAddress;
    ConstraintLayout clNoResultFound, clNoDataFound, clTab;
    AppCompatImageView imgRestaurantNotFound;

    Query restaurantQuery = new Query();
    /**
     * Built with searchText as it is when the activity instance is created; algoliaSearch
     * overwrites the text before every request.
     */
    Query dishQuery = new Query(searchText);
    SearchRestaurantAdapter searchRestaurantAdapter;
    int restaurantSize = 0;
    int screenHeight = 0;
    /**
     * Static, so it outlives the instance; it is set from the query string Algolia echoes for
     * restaurant results and reset to "" in finish().
     */
    public static String searchText = "";

    /**
     * Restaurant chosen by the last tap, or null when the lookup failed; openMenuActivity and
     * openDishActvity read it, including when called from the dialog.
     */
    RestaurantModal modal = null;
    /**
     * Static clients that are replaced by configInsight on every onCreate.
     */
    public static Insights restaurantInsights;
    public static Insights dishInsights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the keyboard on entry so the user can type at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.activity_find_restaurant_search);
        client = new Client("YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_API_KEY");
        // Gson returns null for a missing string; nothing is added then.
        ArrayList<RestaurantModal> storedRestaurants = getRestaurantList();
        if (storedRestaurants != null) {
            mainMasterRestaurantList.addAll(storedRestaurants);
        }
        // Must run before any text event, because algoliaSearch sends the queries list this call
        // fills.
        setAlgoliaQuery();
        configInsight();
        // Runs before findViewById, which reads intentAddress to fill the address label.
        getIntentData();
        findViewById();
        updateTabUI(true);
        setSearchRestaurantAdapter();
        initMessageDialog();
        // RxTextView emits the current text on subscribe, so after the debounce an empty box runs
        // clearData and the result views start hidden.
        clickListener();

    }

    private void configInsight() {
        // One configuration object is shared by the restaurant and dish clients.
        Insights.Configuration configuration = new Insights.Configuration(5000, 5000);
        // Both clients use the Mixpanel distinct id stored in preferences as the user token, so
        // their events are attributed to the same user.
        String mixpanelDistinctId = SharedPreferenceUtility.getInstance(FindRestaurantSearchActivity.this).getString("mixPanelId");

        restaurantInsights = Insights.register(this, "YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_API_KEY"
                , "restaurants", configuration);
        restaurantInsights.setUserToken(mixpanelDistinctId);
        // A minimum batch size of 1 lets each event be sent without waiting for others to
        // accumulate.
        restaurantInsights.setMinBatchSize(1);
        restaurantInsights.setEnabled(true);

        dishInsights = Insights.register(this, "YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_API_KEY"
                , "dishes", configuration);
        dishInsights.setUserToken(mixpanelDistinctId);
        dishInsights.setMinBatchSize(1);
        dishInsights.setEnabled(true);
    }

    private void getIntentData() {
        // The location is forwarded unchanged to the menu and dish screens.
        mLatLng = (LatLng) getIntent().getParcelableExtra("lat_long");
        intentAddress = getIntent().getStringExtra("intentAddress");
    }

    private void findViewById() {
        edtSearch = findViewById(R.id.edt_search_dish);
        imgClearText = findViewById(R.id.img_clear_search);
        imgBack = findViewById(R.id.iv_back_find_res);
        rvSearchResult = findViewById(R.id.rv_search_result);
        txtScrollRestaurant = findViewById(R.id.txt_restaurant);
        txtScrollDish = findViewById(R.id.txt_dish);
        viewRestaurant = findViewById(R.id.view_bg_restaurant);
        viewDish = findViewById(R.id.view_bg_dish);
        clTab = findViewById(R.id.cl_tab_scroll);
        imgRestaurantNotFound = findViewById(R.id.img_restaurant_not_found);
        clNoDataFound = findViewById(R.id.cl_no_data_found);
        clNoResultFound = findViewById(R.id.cl_no_result_found);
        txtAddress = findViewById(R.id.tv_address_);
        edtSearch.requestFocus();

        // With no address passed, the layout's own text stays.
        if (!intentAddress.isEmpty()) txtAddress.setText(intentAddress);
    }

    private void setSearchRestaurantAdapter() {
        // SnappingLinearLayoutManager serves the smoothScrollToPosition calls made by the tab
        // labels.
        rvSearchResult.setLayoutManager(new SnappingLinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // View type 1 starts the menu flow and 2 the dish flow; any other type, such as a header
        // row, does nothing. menuDishType is kept so the dialog button can repeat the choice.
        searchRestaurantAdapter = new SearchRestaurantAdapter(searchResultList, this, (modal1, pos) -> {

            menuDishType = modal1.getViewType();
            if (menuDishType == 1) {
                openMenuScreen(modal1, pos);
            } else if (modal1.getViewType() == 2) {
                openDishDetailScreen(modal1, pos);
            }
        });
        rvSearchResult.setAdapter(searchRestaurantAdapter);
    }

    private void openMenuScreen(RestaurantModal modal1, int position) {
        // Reset first so a failed lookup leaves null rather than the previous tap's restaurant.
        modal = null;
        // Reports position + 1, and the adapter index counts header rows, so the first restaurant
        // hit, at index 1, is sent as 2.
        restaurantInsights.clickedAfterSearch("Search Result Clicked", restaurantQueryId,
                new EventObjects.IDs(modal1.getObjectID()), Collections.singletonList(position + 1));
        restaurantInsights.setLoggingEnabled(true);
        // Case-insensitive id match over the whole master list; the first match wins.
        for (int i = 0; i < mainMasterRestaurantList.size(); i++) {
            if (mainMasterRestaurantList.get(i).getId().equalsIgnoreCase(modal1.getId())) {
                modal = mainMasterRestaurantList.get(i);
                break;
            }
        }
        if (modal == null) {
            Toast.makeText(FindRestaurantSearchActivity.this, getResources().getString(R.string.restaurant_not_found), Toast.LENGTH_SHORT).show();
            return;
        }
        // A closed restaurant gets the dialog instead, whose View Menu button can still reach
        // openMenuActivity with this same modal.
        if (modal.getOpen()) {
            openMenuActivity();
        } else {
            showDialog(getResources().getString(R.string.sorry_but) + " " + modal.getBrand() + " " + getResources().getString(R.string.is_closed));
        }
    }

    private void openMenuActivity() {
        Intent intent = isMenuOldNewUI.get() ?
                new Intent(this, RestaurantDetailsActivity.class) : new Intent(this, DetailRestaurantsActivity.class);
        intent.putExtra("modal", modal);
        // Stores the restaurant query ID in the static Constants.ALGOLIA_DISH_QUERY_ID, where
        // other screens can read it.
        Constants.ALGOLIA_DISH_QUERY_ID = restaurantQueryId;
        // Sends a new LatLng built from the stored coordinates.
        intent.putExtra("lat_long", new LatLng(mLatLng.latitude, mLatLng.longitude));
        startActivity(intent);
    }

    private void openDishDetailScreen(RestaurantModal modal1, int position) {
        modal = null;
        // A dish with no active restaurants gets the not-found toast and no click event is
        // recorded.
        if (!modal1.getActiveRestaurants().isEmpty()) {
            dishInsights.clickedAfterSearch("Search Result Clicked", dishQueryId,
                    new EventObjects.IDs(modal1.getObjectID()), Collections.singletonList(position + 1));
            // Picks the first restaurant in master-list order whose id is in the dish's
            // activeRestaurants, not the first id in the dish's own list.
            for (int i = 0; i < mainMasterRestaurantList.size(); i++) {
                if (modal1.getActiveRestaurants().contains(mainMasterRestaurantList.get(i).getId())) {
                    modal = mainMasterRestaurantList.get(i);
                    break;
                }
            }
            if (modal != null) {
                // Publishes the chosen restaurant in static Constants fields; the current LatLng
                // is set only when none is stored, so an existing one is kept.
                Constants.mCurrentRestaurantModal = modal;
                if (Constants.mCurrentLatLng == null)
                    Constants.mCurrentLatLng = mLatLng;
                // Rebuilds a DishesModal from the hit's fields, copying the rating through a new
                // ReviewRatingBean.
                dishesModal = new DishesModal();
                DishesModal.ReviewRatingBean reviewRatingBean = new DishesModal.ReviewRatingBean();
                reviewRatingBean.setAverage(modal1.getReviewRating().getAverage());
                reviewRatingBean.setOutOf(modal1.getReviewRating().getOutOf());
                reviewRatingBean.setClassification(modal1.getReviewRating().getClassification());
                dishesModal.setReviewRating(reviewRatingBean);
                dishesModal.setActive(modal1.isActive());
                dishesModal.setAmount(modal1.getAmount());
                dishesModal.setApproved(modal1.isApproved());
                dishesModal.setCurrency(modal1.getCurrency());
                dishesModal.setName(modal1.getName());
                dishesModal.setDescription(modal1.getDescription());
                dishesModal.setTotalCalories(modal1.getTotalCalories());
                dishesModal.setImage(modal1.getImage());
                dishesModal.setThumb(modal1.getThumb());
                dishesModal.setHasOptions(modal1.isHasOptions());
                dishesModal.setId(modal1.getId());
                dishesModal.setObjectID(modal1.getObjectID());
                if (modal.getOpen()) {
                    openDishActvity();
                } else {
                    showDialog(getResources().getString(R.string.sorry_but) + " " + modal.getBrand() + " " + getResources().getString(R.string.is_closed));
                }
            } else {
                Toast.makeText(FindRestaurantSearchActivity.this, getResources().getString(R.string.restaurant_not_found), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(FindRestaurantSearchActivity.this, getResources().getString(R.string.restaurant_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    private void openDishActvity() {
        // Both branches send the same extras and differ only in the target activity chosen by the
        // tweak.
        if (isMenuOldNewUI.get()) {
            Intent dishIntent = new Intent(this, DishDetailDescriptionActivity.class);
            dishIntent.putExtra("restaurant_phone", modal.getPhone().getNumber());
            dishIntent.putExtra("restaurentID", modal.getId());
            dishIntent.putExtra("dishesModal", dishesModal);
            dishIntent.putExtra("modal", modal);
            dishIntent.putExtra("lat_long", mLatLng);
            dishIntent.putExtra("open", modal.getOpen());
            dishIntent.putExtra("restName", modal.getName());
            dishIntent.putExtra("deliveryFrom", modal.getDeliveringFrom());
            dishIntent.putExtra("from", "r");
            dishIntent.putExtra("findRestaurantScreen", true);
            dishIntent.putExtra("dishQueryID", dishQueryId);
            startActivity(dishIntent);
        } else {
            Intent dishIntent = new Intent(this, DishDescriptionActivity.class);
            dishIntent.putExtra("restaurant_phone", modal.getPhone().getNumber());
            dishIntent.putExtra("restaurentID", modal.getId());
            dishIntent.putExtra("dishesModal", dishesModal);
            dishIntent.putExtra("open", modal.getOpen());
            dishIntent.putExtra("modal", modal);
            dishIntent.putExtra("lat_long", mLatLng);
            dishIntent.putExtra("restName", modal.getName());
            dishIntent.putExtra("deliveryFrom", modal.getDeliveringFrom());
            dishIntent.putExtra("from", "r");
            dishIntent.putExtra("findRestaurantScreen", true);
            dishIntent.putExtra("dishQueryID", dishQueryId);
            startActivity(dishIntent);
        }

    }

    public ArrayList<RestaurantModal> getRestaurantList() {

        String jsonFavoriteRestaurant = SharedPreferenceUtility.getInstance(getApplicationContext()).getString(Constants.RESTAURANT_LIST);
        Gson gson = new Gson();
        // The TypeToken keeps the generic type that erasure would drop, so Gson builds
        // RestaurantModal items rather than generic maps.
        Type type = new TypeToken<ArrayList<RestaurantModal>>() {
        }.getType();
        ArrayList<RestaurantModal> listFavorite = gson.fromJson(jsonFavoriteRestaurant, type);
        return listFavorite;
    }

    /**
     * Only recolours the labels and swaps the underline views; scrolling is done by the callers.
     */
    private void updateTabUI(Boolean isRestaurantTab) {
        if (isRestaurantTab) {
            txtScrollRestaurant.setTextColor(getResources().getColor(R.color.selected_tab));
            txtScrollDish.setTextColor(getResources().getColor(R.color.color_black));
            viewRestaurant.setVisibility(View.VISIBLE);
            viewDish.setVisibility(View.GONE);
        } else {
            txtScrollRestaurant.setTextColor(getResources().getColor(R.color.color_black));
            txtScrollDish.setTextColor(getResources().getColor(R.color.selected_tab));
            viewRestaurant.setVisibility(View.GONE);
            viewDish.setVisibility(View.VISIBLE);
        }
    }

    private void clickListener() {
        imgClearText.setOnClickListener(v -> {
            // clearData sets the text to "", which emits another text event; after the debounce
            // that empty value runs clearData again.
            clearData();
        });
        imgBack.setOnClickListener(v -> {
            finish();
        });
        txtScrollRestaurant.setOnClickListener(v -> {
            updateTabUI(true);
            // Index 0 is the restaurant header whenever restaurant hits exist.
            rvSearchResult.smoothScrollToPosition(0);
        });

        txtScrollDish.setOnClickListener(v -> {
            updateTabUI(false);
            for (int i = 0; i < searchResultList.size(); i++) {
                if (searchResultList.get(i).getViewType() == Constants.ALGOLIA_ITEM_DISH) {
                    // scroll to the header row just above the first dish
                    rvSearchResult.smoothScrollToPosition(i - 1);
                    break;
                }
            }
        });

        // share() lets the single stream be multicast; debounce passes on text only after it has
        // stayed unchanged for 300 ms, so typing "piz" quickly sends one request. observeOn brings
        // results back to the main thread because debounce emits on another scheduler and onNext
        // touches views.
        RxTextView.textChanges(edtSearch).share()
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchAlgoliaText());
    }

    private Observer<CharSequence> searchAlgoliaText() {
        return new Observer<CharSequence>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CharSequence charSequence) {

                // An empty box clears the results instead of searching.
                if (charSequence.toString().isEmpty()) {
                    clearData();
                } else {
                    imgClearText.setVisibility(View.VISIBLE);
                    algoliaSearch(charSequence.toString());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    private void clearData() {
        // The adapter is not notified here; the list view is hidden instead, and the next reply
        // calls notifyDataSetChanged.
        searchResultList.clear();
        clTab.setVisibility(View.GONE);
        imgClearText.setVisibility(View.GONE);
        clNoDataFound.setVisibility(View.GONE);
        clNoResultFound.setVisibility(View.GONE);
        rvSearchResult.setVisibility(View.GONE);
        edtSearch.setText("");
    }

    public void algoliaSearch(String search) {
        // Both indexes are searched with the same text.
        restaurantQuery.setQuery(search);
        dishQuery.setQuery(search);
        // Click analytics makes Algolia return a queryID with each result, which the handler
        // stores for clickedAfterSearch.
        restaurantQuery.setClickAnalytics(true);
        dishQuery.setClickAnalytics(true);
        // With the NONE strategy every query in the list is run.
        Client.MultipleQueriesStrategy strategy = Client.MultipleQueriesStrategy.NONE;
        // algoliaSearch mutates the same Query objects that setAlgoliaQuery placed in queries, so
        // their filters and page size carry over to every request.
        // A reply to text no longer in the box is dropped.
        client.multipleQueriesAsync(queries, strategy, (content, error) -> {
            if (search.equals(edtSearch.getText().toString())) {
                completionHandler.requestCompleted(content, error);
            }
        });
    }

    /**
     * Rebuilds the rows as restaurant header, restaurant hits, dish header, dish hits. With 2
     * restaurants and 3 dishes there are 7 rows: the restaurant header is at 0, the dish header at
     * 3 and the first dish at 4, which the dish tab scrolls back by one to 3.
     */
    CompletionHandler completionHandler = (new CompletionHandler() {

        @Override
        public void requestCompleted(JSONObject content, AlgoliaException error) {

            // A null content shows the no-results view; the error object itself is not read.
            if (content != null) {
                Gson gson = new Gson();
                SearchRestaurantResponse response = gson.fromJson(content.toString(), SearchRestaurantResponse.class);
                searchResultList.clear();

                // Result 0 is the restaurant index, following the order setAlgoliaQuery added the
                // queries.
                if (response.getResults() != null && !response.getResults().isEmpty()
                        && response.getResults().get(0) != null && response.getResults().get(0).getHits() != null
                        && !response.getResults().get(0).getHits().isEmpty()) {
                    txtScrollRestaurant.setVisibility(View.VISIBLE);
                    updateTabUI(true);

                    // The query ID changes only when this index returned hits, so otherwise the
                    // earlier ID stays.
                    restaurantQueryId = response.getResults().get(0).getQueryID();

                    for (int i = 0; i < response.getResults().get(0).getHits().size(); i++) {
                        response.getResults().get(0).getHits().get(i).setViewType(Constants.ALGOLIA_ITEM_RESTAURANT);
                    }
                    RestaurantModal modal = new RestaurantModal();
                    modal.setViewType(Constants.ALGOLIA_HEADER);
                    // The header label is formatted with the hit count, and the count is also
                    // stored as a string.
                    modal.setName(getResources().getString(R.string.restaurant_matching_your_query,response.getResults().get(0).getHits().size()));
                    modal.setAlgoliaCount(String.valueOf(response.getResults().get(0).getHits().size()));
                    searchResultList.add(modal);
                    searchResultList.addAll(response.getResults().get(0).getHits());
                    // searchText is updated only when restaurant hits exist.
                    searchText = response.getResults().get(0).getQuery();
                } else {
                    txtScrollRestaurant.setVisibility(View.GONE);
                }

                if (response.getResults() != null && !response.getResults().isEmpty() && response.getResults().get(1) != null
                        && response.getResults().get(1).getHits() != null && !response.getResults().get(1).getHits().isEmpty()) {
                    txtScrollDish.setVisibility(View.VISIBLE);
                    // With no restaurant hits, the dish tab is shown as selected.
                    if (txtScrollRestaurant.getVisibility() == View.GONE) {
                        updateTabUI(false);
                    }

                    dishQueryId = response.getResults().get(1).getQueryID();
                    for (int i = 0; i < response.getResults().get(1).getHits().size(); i++) {
                        response.getResults().get(1).getHits().get(i).setViewType(Constants.ALGOLIA_ITEM_DISH);
                    }
                    RestaurantModal modal = new RestaurantModal();
                    modal.setViewType(Constants.ALGOLIA_HEADER);
                    modal.setName(getResources().getString(R.string.dishes_matching_your_query,response.getResults().get(1).getHits().size()));
                    modal.setAlgoliaCount(String.valueOf(response.getResults().get(1).getHits().size()));
                    searchResultList.add(modal);
                    searchResultList.addAll(response.getResults().get(1).getHits());
                } else {
                    txtScrollDish.setVisibility(View.GONE);
                }

                // An empty list after both sections means neither index returned hits.
                if (searchResultList.isEmpty()) {
                    noRestaurantFoundUIUpdate(false);
                } else {
                    noRestaurantFoundUIUpdate(true);
                }
                // Notified once, after both sections are in place.
                searchRestaurantAdapter.notifyDataSetChanged();
            } else {
                noRestaurantFoundUIUpdate(false);
            }
        }

    });

    private void setAlgoliaQuery() {
        // Cleared so a repeated call does not add duplicate entries; the IndexQuery entries hold
        // the same Query objects that algoliaSearch later updates.
        queries.clear();
        // Up to 1000 hits per index arrive in a single page.
        restaurantQuery.setHitsPerPage(1000);
        dishQuery.setHitsPerPage(1000);
        // With active ids [7, 9] this gives "approved=1 AND(id:7 OR id:9)"; the dish filter uses
        // activeRestaurants instead of id.
        restaurantQuery.setFilters("approved=1 AND" + "(" + getRestaurantQueryId() + ")");
        dishQuery.setFilters("approved=1 AND" + "(" + getDishQueryId() + ")");

        queries.add(new IndexQuery(Constants.ALGOLIA_RESTAURANTS, restaurantQuery));
        queries.add(new IndexQuery(Constants.ALGOLIA_DISHES, dishQuery));

    }

    private String getDishQueryId() {
        // An empty id list gives an empty string.
        if (FindRestaurantsActivity.activeRestaurantIdList.isEmpty()) return "";

        // With ids [7, 9] the builder holds "activeRestaurants:7 OR activeRestaurants:9 OR ",
        // trimmed and cut at its last space to "activeRestaurants:7 OR activeRestaurants:9".
        StringBuilder concatenatedDishId = new StringBuilder();
        for (int i = 0; i < FindRestaurantsActivity.activeRestaurantIdList.size(); i++) {
            concatenatedDishId.append("activeRestaurants:" + FindRestaurantsActivity.activeRestaurantIdList.get(i)).append(" OR ");
        }
        // drop the trailing " OR"
        return concatenatedDishId.toString().trim().substring(0, concatenatedDishId.toString().trim().lastIndexOf(" "));
    }

    private String getRestaurantQueryId() {
        if (FindRestaurantsActivity.activeRestaurantIdList.isEmpty()) return "";

        // Same construction as getDishQueryId with the "id:" prefix, e.g. "id:7 OR id:9".
        StringBuilder concatenatedRestaurantId = new StringBuilder();
        for (int i = 0; i < FindRestaurantsActivity.activeRestaurantIdList.size(); i++) {
            concatenatedRestaurantId.append("id:" + FindRestaurantsActivity.activeRestaurantIdList.get(i)).append(" OR ");
        }
        // drop the trailing " OR"
        return concatenatedRestaurantId.toString().trim().substring(0, concatenatedRestaurantId.toString().trim().lastIndexOf(" "));
    }

    /**
     * Wraps one inner array of "id:" strings in an outer array, e.g. [["id:7","id:9"]].
     */
    private JSONArray getDataAccordingIDs() {

        JSONArray jsonArray = new JSONArray();

        JSONArray algoliaJsonArray = new JSONArray();
        for (int i = 0; i < FindRestaurantsActivity.activeRestaurantIdList.size(); i++) {
            algoliaJsonArray.put("id:" + FindRestaurantsActivity.activeRestaurantIdList.get(i));
        }
        jsonArray.put(algoliaJsonArray);
        return jsonArray;
    }

    /**
     * True shows the tabs and list and hides the no-results view, false does the reverse;
     * clNoDataFound is hidden either way.
     */
    private void noRestaurantFoundUIUpdate(Boolean isDataFound) {
        if (isDataFound) {
            clTab.setVisibility(View.VISIBLE);
            rvSearchResult.setVisibility(View.VISIBLE);
            clNoResultFound.setVisibility(View.GONE);
        } else {
            clTab.setVisibility(View.GONE);
            rvSearchResult.setVisibility(View.GONE);
            clNoResultFound.setVisibility(View.VISIBLE);
        }
        clNoDataFound.setVisibility(View.GONE);
    }

    /**
     * 1 or 2 from the last tap, 0 before any; the dialog's View Menu button branches on it.
     */
    private int menuDishType = 0;

    private void showDialog(String errorMsg) {
        // The message is set before the dialog is handed to BlurAsyncTask, which is skipped while
        // the activity is finishing.
        tvMessage.setText(errorMsg);
        if (!isFinishing())
            new BlurAsyncTask(mMessageDialog, this, true).execute();
    }

    private void initMessageDialog() {
        mMessageDialog = new Dialog(this);
        // requestWindowFeature must come before setContentView, or the platform throws.
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.restaurant_open_time_dialog);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only Close or View Menu dismiss it.
        mMessageDialog.setCancelable(false);
        tvMessage = mMessageDialog.findViewById(R.id.tv_message);
        tvClose = mMessageDialog.findViewById(R.id.tv_close);
        tvViewMenu = mMessageDialog.findViewById(R.id.tv_view_menu);

        tvClose.setOnClickListener(v -> {
            mMessageDialog.dismiss();
        });

        // Dismisses, then continues the flow the last tap chose, using the modal and dishesModal
        // stored by that tap.
        tvViewMenu.setOnClickListener(v -> {
            mMessageDialog.dismiss();
            if (menuDishType == 1) {
                openMenuActivity();
            } else if (menuDishType == 2) {
                openDishActvity();
            }
        });

    }


    @Override
    public void finish() {
        super.finish();
        // Resetting the static searchText on finish keeps a later instance from starting with the
        // old query.
        searchText = "";
        overridePendingTransition(R.anim.activity_slide_in_down, R.anim.activity_slide_out_down);
    }
}
