/*
 * Fetches a restaurant's reviews for the review view and reports the outcome through its
 * callbacks. The API client is built once from the stored language. Each getReviewList call shows
 * the loader and enqueues the request. On reply it hides the loader first, then passes a
 * successful, non-null body to reviewList, or passes the status or failure message to showError.
 */
package com.bralemex.fragments.restaurantDetail.review;

import android.content.Context;

import com.bralemex.modal.RestaurantDetailResponse.review.ReviewResponse;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.SharedPreferenceUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ReviewPresenter implements ReviewContract.Presenter {
    private final ReviewContract.View mView;
    private final ApiInterface apiInterface;

    public ReviewPresenter(final ReviewContract.View mView, final Context context) {
        this.mView = mView;
        final String language = SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE");
        this.apiInterface = ApiClient.getClient(language).create(ApiInterface.class);
    }

    @Override
    public void getReviewList(String restaurantId, String token, String language) {
        mView.showLoader();
        apiInterface.getReviewsList(restaurantId, token, language).enqueue(new Callback<ReviewResponse>() {
            @Override
            public void onResponse(final Call<ReviewResponse> call, final Response<ReviewResponse> response) {
                // Hiding the loader first restores the list before reviewList decides between the
                // list and the no-review view.
                mView.hideLoader();
                if (response.isSuccessful() && response.body() != null) {
                    mView.reviewList(response.body());
                } else {
                    mView.showError(response.message());
                }
            }

            @Override
            public void onFailure(final Call<ReviewResponse> call, final Throwable t) {
                mView.hideLoader();
                mView.showError(t.getMessage());
            }
        });
    }
}
