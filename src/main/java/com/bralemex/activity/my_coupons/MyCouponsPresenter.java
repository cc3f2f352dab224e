/*
 * Fetches the user's coupon list over Retrofit and reports back to a MyCouponsContract.View. The
 * API client is built once per presenter from the stored language preference. Each getCouponsList
 * call shows the view's loader, enqueues the request, and hides the loader again on both response
 * and failure.
 */
package com.bralemex.activity.my_coupons;

import android.content.Context;

import com.bralemex.modal.my_coupons_response.MyCouponsResponse;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.SharedPreferenceUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCouponsPresenter implements MyCouponsContract.Presenter {


    private final ApiInterface apiInterface;
    private final MyCouponsContract.View mView;

    public MyCouponsPresenter(MyCouponsContract.View mView, Context context) {
        this.mView = mView;
        this.apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE")).create(ApiInterface.class);
    }

    @Override
    public void getCouponsList(String token, String userId) {
        mView.showLoader();
        Call<MyCouponsResponse> call = apiInterface.getMyCouponsList(token, userId);
        call.enqueue(new Callback<MyCouponsResponse>() {
            @Override
            public void onResponse(Call<MyCouponsResponse> call, Response<MyCouponsResponse> response) {
                mView.hideLoader();
                // Only a successful response with a body reaches the view. An error status, an
                // empty body or a network failure just hides the loader and leaves the screen as
                // it was.
                if (response.isSuccessful() && response.body() != null)
                    mView.getMyCoupons(response.body());
            }

            @Override
            public void onFailure(Call<MyCouponsResponse> call, Throwable t) {
                mView.hideLoader();
            }
        });
    }
}
