/*
 * Pairs a view that receives a dish's grouped options with a presenter that fetches those options
 * for a restaurant and dish id.
 */
package com.bralemex.fragments.restaurantDetail.dishDetail.Description;

import com.bralemex.base.BaseView;
import com.bralemex.modal.DishOptionsModel;

import java.util.List;

interface DishDescriptionContract {

    interface View extends BaseView {

        void getDishOptionList(List<DishOptionsModel> dishOptionsModels);

    }

    interface Presenter {
        void getDishList(String restId, String dishId);
    }
}
