/*
 * Couples the nutrients view and presenter: one request by restaurant and dish id is answered
 * through two callbacks, one for labels and one for nutrient rows, plus BaseView's loader hooks.
 */
package com.bralemex.fragments.restaurantDetail.dishDetail.Nutrients;

import com.bralemex.base.BaseView;
import com.bralemex.modal.NutrientsModal;

import java.util.List;

interface NutrientsContract {
    interface View extends BaseView {
        void getNutrientList(List<NutrientsModal> list);

        void getLablesList(List<String> list);
    }

    interface Presenter {
        void getNutrientList(String resId, String dishId);
    }

}
