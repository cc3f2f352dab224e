/*
 * Requests a restaurant's dishes and passes the menu response or an error message to its
 * MenuContract.View. The API client is built once in the constructor from the stored language.
 * Each call shows the loader and enqueues the request with all eight arguments forwarded
 * unchanged. The loader is hidden before either outcome is reported.
 */
package com.bralemex.fragments.restaurantDetail.menu;

import android.content.Context;

import com.bralemex.modal.RestaurantDetailResponse.menuLIst.RestaurantMenuResponse;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.SharedPreferenceUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MenuPresenter implements MenuContract.Presenter {

    private MenuContract.View mView;
    private ApiInterface apiInterface;
    private Context mContext;


    public MenuPresenter(MenuContract.View mView, Context mContext){
        this.mView = mView;
        this.mContext = mContext;
        final String language = SharedPreferenceUtility.getInstance(mContext).getString("KEY_LANGUAGE");
        this.apiInterface = ApiClient.getClient(language).create(ApiInterface.class);
    }

    @Override
    public void getRestaurantDishes(String restaurantId, String token,String longitude,String latitude,String language,String currency,String authToken,String menuType){
        mView.showLoader();
        apiInterface.getByRestaurantDetailDishes(restaurantId, token, longitude, latitude, language, currency,authToken,menuType).enqueue(new Callback<RestaurantMenuResponse>() {
            @Override
            public void onResponse(Call<RestaurantMenuResponse> call, Response<RestaurantMenuResponse> response) {
                mView.hideLoader();
                // Only a successful status with a body reaches getMenuList; an error status or a
                // missing body shows the HTTP status message instead.
                if(response.isSuccessful() && response.body()!=null){
                    mView.getMenuList(response.body());

                } else {
                    mView.showError(response.message());
                }
            }

            @Override
            public void onFailure(Call<RestaurantMenuResponse> call, Throwable t) {
                // Network or parsing failures end here and also hide the loader, so the loader is
                // hidden on every outcome.
                mView.hideLoader();
                mView.showError(t.getMessage());
            }
        });
    }
}
