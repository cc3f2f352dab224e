/*
 * Fetches a dish's ingredients over Retrofit and hands them to the view as IngredientsModal
 * objects. Each call shows the loader and sends the stored token as a Bearer header, together with
 * the saved language. On any reply the loader is hidden first. A successful body is read as JSON,
 * and each entry of its ingredients array is mapped with Gson into the presenter's reused list,
 * which is then passed to the view. An error body yields a toast carrying the server's message.
 */
package com.bralemex.fragments.restaurantDetail.dishDetail.Ingredients;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bralemex.modal.IngredientsModal;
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

class IngredientsPresenter implements IngredientsContract.Presenter {
    /**
     * Reused across requests; emptied before each successful body is parsed.
     */
    private final List<IngredientsModal> ingredientsList = new ArrayList<>();
    private final Context context;
    private final IngredientsContract.View mView;
    private final ApiInterface apiInterface;

    /**
     * The client is built once with the language saved at construction time, while each request
     * re-reads the language and token from preferences.
     */
    public IngredientsPresenter(Context context, IngredientsContract.View mView) {
        this.context = context;
        this.mView = mView;
        String keyLang = SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE");
        apiInterface = ApiClient.getClient(keyLang).create(ApiInterface.class);
    }

    @Override
    public void getIngredientList(String resId, String dishId) {
        mView.showLoader();
        String token = SharedPreferenceUtility.getInstance(context).getString("token1");
        Call<ResponseBody> call = apiInterface.GetRestaurantDishIngredients(resId, dishId, "Bearer " + token, SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE"));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mView.hideLoader();
                if (response.body() != null) {
                    try {
                        ingredientsList.clear();
                        String res = response.body().string();
                        JSONObject object = new JSONObject(res);
                        JSONArray json = object.getJSONArray("ingredients");
                        // An empty ingredients array skips delivery, so the view keeps whatever
                        // rows it showed before; a missing array throws and is only printed.
                        if (json.length() > 0) {
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jk = json.getJSONObject(i);
                                Gson gson = new Gson();
                                // Each entry is re-serialised and mapped by Gson, so the JSON keys
                                // decide which IngredientsModal fields get filled.
                                IngredientsModal modal = gson.fromJson(jk.toString(), IngredientsModal.class);
                                ingredientsList.add(modal);
                            }
                            mView.getIngredientList(ingredientsList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {


                        // The server's message is shown in a toast. Any failure to read or parse
                        // the body is reported to Bugsnag.
                        String err = response.errorBody().string();

                        JSONObject object = new JSONObject(err);
                        Log.d("error_dishes", "" + object);
                        // The error JSON must carry a meta object holding both errorCategory and
                        // message; if either is missing, getString throws and no toast appears.
                        JSONObject message = object.getJSONObject("meta");

                        String errCategory = message.getString("errorCategory");
                        String errmessage = message.getString("message");
                        Toast.makeText(context, errmessage, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        Bugsnag.notify(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the loader: no message reaches the user and the
                // list is left as it was.
                mView.hideLoader();
            }
        });
    }
}
