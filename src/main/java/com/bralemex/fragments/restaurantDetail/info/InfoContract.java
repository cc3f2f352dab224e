/*
 * Pairs the info screen's view, which receives opening-time results, with a presenter that
 * requests them by restaurant id, token and language.
 */
package com.bralemex.fragments.restaurantDetail.info;

import com.bralemex.base.BaseView;
import com.bralemex.modal.RestaurantDetailResponse.info.InfoOpeningTimeResponse;

interface InfoContract {
    interface View extends BaseView{
        void successfullyGetInfoDetails(InfoOpeningTimeResponse infoOpeningTimeResponse);
    }
    interface Presenter{
        void getRestaurantDishes(String id,String token,String language);
    }

}
