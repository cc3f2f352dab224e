/*
 * Contract that pairs a view, which receives the custom meal list, with a presenter that requests
 * it.
 */
package com.bralemex.activity.Subscription.SelectMealPlan;

import com.bralemex.base.BaseView;
import com.bralemex.modal.customMealPlan.mealsList.CustomMealListResponse;

interface SelectMealsContract {
    interface View extends BaseView {
        void getMenuList(CustomMealListResponse mealListResponse);
    }

    interface Presenter {
        void getCustomMealsList();

    }
}
