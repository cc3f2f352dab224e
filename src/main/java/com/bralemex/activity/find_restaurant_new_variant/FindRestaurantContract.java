/*
 * Contract between the restaurant search screen and its presenter. The presenter takes
 * coordinates, an order option and an address. It answers through one view callback that carries
 * the restaurant rows, carousels, banners, quick-filter categories, zone, currency and grouped
 * search filter rows.
 */
package com.bralemex.activity.find_restaurant_new_variant;

import com.bralemex.base.BaseView;
import com.bralemex.modal.Carousels;
import com.bralemex.modal.FilterCategoryList;
import com.bralemex.modal.InAppBanner;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.SearchRestaurantFilterData;

import java.util.ArrayList;

public interface FindRestaurantContract {
    interface View extends BaseView {
        void getRestaurantListResponse(ArrayList<RestaurantModal> masterRestaurantList, ArrayList<Carousels> carouselList, ArrayList<InAppBanner> inAppBannerList, ArrayList<FilterCategoryList> filterCategoryLists, String zone,
                                       String currency, ArrayList<SearchRestaurantFilterData> setDataRecyclerView);
    }

    interface Presenter {
        void getRestaurantList(String lat, String lng, String orderOptions, String address);
    }
}
