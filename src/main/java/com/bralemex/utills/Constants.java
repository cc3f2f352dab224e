package com.bralemex.utills;

import com.bralemex.modal.CardItemModel;
import com.bralemex.modal.RestaurantModal;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fixed values shared by several screens, and the state of the stored basket that lives as long as
 * the app process.
 */
public class Constants {

    /**
     * Algolia index names; the search screen registers its Insights under the same names.
     */
    public static final String ALGOLIA_RESTAURANTS = "restaurants";
    public static final String ALGOLIA_DISHES = "dishes";
    /**
     * Query id of the dish search the user last opened a dish from, "" when the dish was not
     * opened from a search. Sent with the Algolia conversion event.
     */
    public static String ALGOLIA_DISH_QUERY_ID = "";

    /**
     * View types of the search result list: 0 = header, 1 = restaurant, 2 = dish (the adapter
     * switches on these literals).
     */
    public static final int ALGOLIA_HEADER = 0;
    public static final int ALGOLIA_ITEM_RESTAURANT = 1;
    public static final int ALGOLIA_ITEM_DISH = 2;

    /**
     * View types of the restaurant filter list.
     */
    public static final int SEARCH_RESTAURANT_FILTER_HEADER = 0;
    public static final int SEARCH_RESTAURANT_FILTER_ITEM = 1;

    /**
     * Preference key of the last restaurant list (JSON) of the find-restaurants screen.
     */
    public static final String RESTAURANT_LIST = "restaurant_list";

    /**
     * Cells of the month grid: six weeks of seven days.
     */
    public static final int MAX_CALENDAR_COLUMN = 42;

    /**
     * Minutes after the last dish was added until the stored basket expires.
     */
    public static final int Minutes = 30;
    /**
     * Minutes counted since the last dish was added (DateUtilsHelper.getCurrentDateTime); -1 when
     * no basket timer runs.
     */
    public static int maxMinuteReached = -1;
    /**
     * When the last dish was added to the stored basket; null without a basket.
     */
    public static Date storeDate;

    /**
     * The stored basket, its restaurant and delivery location. The basket list is never null.
     */
    public static List<CardItemModel> mStoreCartItemList = new ArrayList<>();
    public static RestaurantModal mStoredRestaurantModal;
    public static LatLng mStoreLatLng;

    /**
     * The restaurant being browsed and the location it was opened for.
     */
    public static RestaurantModal mCurrentRestaurantModal;
    public static LatLng mCurrentLatLng;

    /**
     * Bounds of the calorie and price range bars, set from the loaded plans or menu.
     */
    public static int minimumCalories;
    public static int maximumCalories;
    public static int minimumPrice;
    public static int maximumPrice;
}
