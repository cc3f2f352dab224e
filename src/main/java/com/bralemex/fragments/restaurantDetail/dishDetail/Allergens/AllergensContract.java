/*
 * Pairs a view that receives the parsed allergen list, besides BaseView's loader calls, with a
 * presenter that requests one dish's allergens.
 */
package com.bralemex.fragments.restaurantDetail.dishDetail.Allergens;

import com.bralemex.base.BaseView;
import com.bralemex.modal.AllergensModal;

import java.util.List;

interface AllergensContract {


    interface View extends BaseView {

        void successfullyGetAllergens(List<AllergensModal> allergensModalList);

    }

    interface Presenter{

        void getRestaurantDishAllergens(String restaurantId, String dishId);

    }

}
