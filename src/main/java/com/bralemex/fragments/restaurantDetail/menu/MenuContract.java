/*
 * Pairs a menu view that receives the menu response with a presenter that requests dishes by
 * restaurant, location, language, currency, tokens and menu type.
 */
package com.bralemex.fragments.restaurantDetail.menu;

import com.bralemex.base.BaseView;
import com.bralemex.modal.RestaurantDetailResponse.menuLIst.RestaurantMenuResponse;

public interface MenuContract {

  interface View extends BaseView{
      void getMenuList(RestaurantMenuResponse getRestaurantDetail);
    }

  interface Presenter {
     void getRestaurantDishes(String restaurantId, String token,String longitude,String latitude,String language,String currency,String authToken,String menuType);
   }
}
