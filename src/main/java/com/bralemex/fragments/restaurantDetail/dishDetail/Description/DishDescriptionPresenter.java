/*
 * Fetches a dish's option groups through Retrofit, authenticated with a stored bearer token and
 * language, and turns each key of the response's "options" object into one DishOptionsModel for
 * the view. The loader is shown when the request starts and hidden on every response or failure
 * before any parsing. For HTTP errors, the error body's meta message is shown as a toast. Parse
 * errors are only printed.
 */
package com.bralemex.fragments.restaurantDetail.dishDetail.Description;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bralemex.modal.DishOptionsModel;
import com.bralemex.modal.OptionItem;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DishDescriptionPresenter implements DishDescriptionContract.Presenter {
    private final Context context;
    private final DishDescriptionContract.View mView;
    private final ApiInterface apiInterface;
    private final List<DishOptionsModel> dishOptionsList = new ArrayList<>();

    public DishDescriptionPresenter(Context context, DishDescriptionContract.View mView) {
        this.context = context;
        this.mView = mView;
        // The client is built once with the language stored at construction, so later language
        // changes do not reach this instance.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE")).create(ApiInterface.class);
    }

    @Override
    public void getDishList(String restaurantId,String dishId) {
        mView.showLoader();
        String token = SharedPreferenceUtility.getInstance(context).getString("token1");
        // Runs asynchronously; the callbacks below receive the result.
        apiInterface.getRestaurantDishOptions(restaurantId, dishId, "Bearer " + token, SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mView.hideLoader();
                // Retrofit gives a body only for successful responses, so the else branch handles
                // HTTP error codes.
                if(response.body()!= null) {
                    try {
                        String jsonValue = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonValue);
                        Log.d("opening_hour", jsonObject + "");
                        // Throws if meta or requestId is missing, which jumps to the catch block
                        // and skips option parsing.
                        jsonObject.getJSONObject("meta").getString("requestId");

                        JSONObject options = jsonObject.getJSONObject("options");
                        if(options!=null){
                            Gson gson = new Gson();
                            Iterator<String> iter = options.keys();
                            new DishOptionsModel();
                            ArrayList<OptionItem> optionItemList;
                            List<DishOptionsModel> optionsModelList = new ArrayList<>();
                            // Each key names a group and maps to an array of items, e.g.
                            // {"Size":[…],"Extras":[…]} yields two models named Size and Extras.
                            while (iter.hasNext()) {
                                String key = iter.next();
                                JSONArray array = options.getJSONArray(key);
                                Type type = new TypeToken<List<OptionItem>>() {
                                }.getType();
                                optionItemList = gson.fromJson(array.toString(), type);
                                DishOptionsModel optionItem = new DishOptionsModel();
                                optionItem.setGroupName(key);
                                optionItem.setOptionItems(optionItemList);
                                optionsModelList.add(optionItem);
                            }
                            // The view receives all groups in one call, only after every key has
                            // parsed.
                            mView.getDishOptionList(optionsModelList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        // The error body is expected to be JSON with a meta object carrying a
                        // message.
                        String jsonValue = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(jsonValue);
                        Log.d("error_dishes", jsonObject + "");
                        JSONObject meta = jsonObject.getJSONObject("meta");
                        meta.getString("errorCategory");
                        Toast.makeText(context, meta.getString("message"), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures show the throwable's message, or its toString
                // when the message is null.
                mView.hideLoader();
                t.printStackTrace();
                Toast.makeText(context, t.getMessage() != null ? t.getMessage() : t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
