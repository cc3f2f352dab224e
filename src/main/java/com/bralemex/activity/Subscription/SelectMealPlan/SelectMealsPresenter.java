/*
 * Loads the custom meal list for the meal plan selection screen and reports the outcome to the
 * view. The loader is shown before the request and hidden before the result or the error reaches
 * the view.
 */
package com.bralemex.activity.Subscription.SelectMealPlan;

import android.content.Context;

import com.bralemex.modal.customMealPlan.mealsList.CustomMealListResponse;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.SharedPreferenceUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectMealsPresenter implements SelectMealsContract.Presenter {
    private final SelectMealsContract.View mView;
    private final ApiInterface apiInterface;

    public SelectMealsPresenter(SelectMealsContract.View mView, Context context) {
        this.mView = mView;
        SharedPreferenceUtility sharedPreferenceUtility = SharedPreferenceUtility.getInstance(context);
        // The client is built with the stored language value, so that language is fixed when the
        // presenter is created.
        this.apiInterface = ApiClient.getClient(sharedPreferenceUtility.getString("KEY_LANGUAGE")).create(ApiInterface.class);

    }

    @Override
    public void getCustomMealsList() {
        mView.showLoader();
        apiInterface.getCustomMealList().enqueue(new Callback<CustomMealListResponse>() {
            @Override
            public void onResponse(Call<CustomMealListResponse> call, Response<CustomMealListResponse> response) {
                mView.hideLoader();
                // A non-success status or an empty body goes to showError with the HTTP status
                // message, and the view does not get a list.
                if (response.isSuccessful() && response.body() != null) {
                    mView.getMenuList(response.body());
                } else {
                    mView.showError(response.message());
                }
            }

            @Override
            public void onFailure(Call<CustomMealListResponse> call, Throwable t) {
                mView.hideLoader();
                mView.showError(t.getMessage());
            }
        });
    }
}
