/*
 * Couples the ingredients view and presenter: the presenter takes restaurant and dish ids, and the
 * view receives parsed ingredient rows along with BaseView's loader callbacks.
 */
package com.bralemex.fragments.restaurantDetail.dishDetail.Ingredients;

import com.bralemex.base.BaseView;
import com.bralemex.modal.IngredientsModal;

import java.util.List;

interface IngredientsContract {
    interface View extends BaseView {
        void getIngredientList(List<IngredientsModal> list);
    }
    interface Presenter {

        void getIngredientList(String resId, String dishId);
    }
}
