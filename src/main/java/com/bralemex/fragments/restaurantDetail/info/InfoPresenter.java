/*
 * Fetches a restaurant's opening hours for the info view and reports the outcome through the
 * view's callbacks. The constructor builds an API client from the stored language. Each
 * getRestaurantDishes call shows the loader and enqueues the request. On reply it hides the loader
 * first, then passes a successful, non-null body to successfullyGetInfoDetails or a message to
 * showError.
 */
package com.bralemex.fragments.restaurantDetail.info;

import android.content.Context;

import com.bralemex.modal.RestaurantDetailResponse.info.InfoOpeningTimeResponse;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.SharedPreferenceUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class InfoPresenter implements InfoContract.Presenter {

    private final InfoContract.View mView;
    private final ApiInterface apiInterface;

    public InfoPresenter(final InfoContract.View mView, final Context context) {
        this.mView = mView;
        final String language = SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE");
        this.apiInterface = ApiClient.getClient(language).create(ApiInterface.class);
    }

    @Override
    public void getRestaurantDishes(final String id, final String token, final String language) {
        mView.showLoader();
        apiInterface.getOpeningHourList(id, token, language).enqueue(new Callback<InfoOpeningTimeResponse>() {
            @Override
            public void onResponse(final Call<InfoOpeningTimeResponse> call, final Response<InfoOpeningTimeResponse> response) {
                // Hiding the loader before either outcome makes the content container visible
                // again before it is filled or an error toast appears.
                mView.hideLoader();
                if (response.isSuccessful() && response.body() != null) {
                    mView.successfullyGetInfoDetails(response.body());
                } else {
                    mView.showError(response.message());
                }
            }

            @Override
            public void onFailure(final Call<InfoOpeningTimeResponse> call, final Throwable t) {
                mView.hideLoader();
                mView.showError(t.getMessage());
            }
        });

    }
}
