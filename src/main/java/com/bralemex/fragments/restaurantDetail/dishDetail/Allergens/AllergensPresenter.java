/*
 * Sends one Retrofit request per call for a dish's allergens, with the stored bearer token and
 * language, and maps the JSON reply onto AllergensModal objects. The view's loader is shown before
 * the request is enqueued and hidden first in whichever callback runs. A successful body must
 * carry a meta object with requestId and an allergens array. The parsed entries collect in the
 * presenter's own list, which is then handed to the view. Retrofit on Android runs these callbacks
 * on the main thread, so the view and Toast calls happen there.
 */
package com.bralemex.fragments.restaurantDetail.dishDetail.Allergens;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bralemex.modal.AllergensModal;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bugsnag.android.Bugsnag;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads a dish's allergens and passes the parsed entries to the view. A server error message is
 * shown in a toast; other errors are only logged and never reported through the view.
 */
class AllergensPresenter implements AllergensContract.Presenter {

    private Context mContext;
    private final AllergensContract.View mView;
    private final ApiInterface apiInterface;

    /**
     * Filled only by the success path and never cleared; the fragment creates a fresh presenter in
     * onActivityCreated and calls it at most once.
     */
    private List<AllergensModal> allergensModalList = new ArrayList<>();

    /**
     * KEY_LANGUAGE is read once here to build the client, and read again for every request sent.
     */
    public AllergensPresenter(AllergensContract.View mView, Context mContext) {
        this.mView = mView;
        this.mContext = mContext;
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(mContext)
                .getString("KEY_LANGUAGE")).create(ApiInterface.class);
    }

    @Override
    public void getRestaurantDishAllergens(String restaurantId, String dishId) {
        mView.showLoader();
        String token = SharedPreferenceUtility.getInstance(mContext).getString("token1");
        apiInterface.GetRestaurantDishAllergens(restaurantId, dishId,
                "Bearer " + token, SharedPreferenceUtility.getInstance(mContext).getString("KEY_LANGUAGE")).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        mView.hideLoader();
                        JSONObject jsonResponse;
                        // Retrofit returns a body only for successful statuses; 4xx and 5xx
                        // replies come here with a null body and go to the else branch, which
                        // reads errorBody.
                        if (response.body() != null) {

                            try {

                                String jsonData = response.body().string();
                                jsonResponse = new JSONObject(jsonData);
                                Log.d("Allergens_response", "" + jsonResponse);
                                // getJSONObject and getString throw when meta or requestId is
                                // absent, so such a reply goes to the catch and nothing reaches
                                // the view.
                                JSONObject jsonResObj = jsonResponse.getJSONObject("meta");
                                String requestId = jsonResObj.getString("requestId");

                                JSONArray jsonArray = jsonResponse.getJSONArray("allergens");

                                AllergensModal allergensModal;
                                // An empty allergens array skips the view call, so the fragment
                                // keeps showing whatever its list already held.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject getObject = jsonArray.getJSONObject(i);
                                        // Each element is turned back into a JSON string and
                                        // mapped by Gson onto AllergensModal.
                                        allergensModal = new Gson().fromJson(getObject.toString(),
                                                AllergensModal.class);
                                        allergensModalList.add(allergensModal);
                                    }
                                    // The view refills its own list from this one, so it is
                                    // handed over once after parsing.
                                    mView.successfullyGetAllergens(allergensModalList);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // The error reply must be JSON holding meta.message; anything else
                            // throws and is only logged.
                            try {
                                String jsonData = response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(jsonData);
                                Log.d("error_dishes", "" + jsonObject);
                                JSONObject jsonResObj = jsonObject.getJSONObject("meta");
                                String errorCategory = jsonResObj.getString("errorCategory");
                                String message = jsonResObj.getString("message");
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                Log.d("Allergens_response", "Exception" + e.getLocalizedMessage());
                            }
                            return;
                        }
                    }

                    // Runs for transport failures such as no connection or a timeout, where there
                    // is no response to parse, so only the loader is hidden; an exception thrown
                    // by hideLoader goes to Bugsnag.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            mView.hideLoader();
                        } catch (Exception e) {
                            Bugsnag.notify(e);
                        }
                    }
                });
    }
}
