/*
 * Fetches a dish's labels and macronutrients over Retrofit and hands them to the view in two
 * steps. Each call shows the loader and sends the stored token as a Bearer header, together with
 * the saved language; any reply or failure hides the loader first. A successful body must hold
 * meta.requestId, a labels array and a macros object. Labels are delivered as soon as they are
 * read, and then each object-valued macro becomes a NutrientsModal row. An error reply shows the
 * server's meta.message in a toast.
 */
package com.bralemex.fragments.restaurantDetail.dishDetail.Nutrients;

import android.content.Context;
import android.widget.Toast;

import com.bralemex.modal.NutrientsModal;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bugsnag.android.Bugsnag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class NutrientsPresenter implements NutrientsContract.Presenter {
    /**
     * Both lists are reused across requests and emptied before each successful body is parsed.
     */
    private final List<NutrientsModal> nutrientList = new ArrayList<>();
    private final List<String> lablesList = new ArrayList<>();
    private final Context context;
    private final NutrientsContract.View mView;
    private final ApiInterface apiInterface;

    public NutrientsPresenter(Context context, NutrientsContract.View mView) {
        this.context = context;
        this.mView = mView;
        String keyLang = SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE");
        apiInterface = ApiClient.getClient(keyLang).create(ApiInterface.class);
    }

    @Override
    public void getNutrientList(String resId, String dishId) {
        mView.showLoader();
        String token = SharedPreferenceUtility.getInstance(context).getString("token1");
        Call<ResponseBody> call = apiInterface.GetRestaurantDishIngredients(resId, dishId, "Bearer " + token, SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mView.hideLoader();
                if (response.body() != null) {
                    try {
                        nutrientList.clear();
                        lablesList.clear();
                        String res = response.body().string();
                        JSONObject object = new JSONObject(res);
                        JSONObject obj = object.getJSONObject("meta");
                        // A missing meta object or requestId throws here, so nothing at all
                        // reaches the view for that reply.
                        String n = obj.getString("requestId");
                        JSONArray arr = object.getJSONArray("labels");
                        for (int i = 0; i < arr.length(); i++) {
                            // Each label is taken with toString, so a non-string entry such as 3
                            // arrives as "3".
                            lablesList.add(arr.get(i).toString());
                        }
                        // Delivered before the macros are parsed, so a malformed macros object
                        // still leaves the new labels on screen next to the previous nutrient
                        // rows.
                        mView.getLablesList(lablesList);
                        JSONObject jsonObject1 = object.getJSONObject("macros");
                        Iterator<String> iterator = jsonObject1.keys();
                        while (iterator.hasNext()) {
                            String currentKey = iterator.next();
                            // Only object values become rows: with macros {"protein": {...},
                            // "count": 3}, one row named protein is built and count is skipped.
                            if (jsonObject1.get(currentKey) instanceof JSONObject) {
                                JSONObject json = jsonObject1.getJSONObject(currentKey);
                                NutrientsModal modal = new NutrientsModal();
                                // All five fields are required; if any key is missing, an
                                // exception is thrown and no nutrient rows are delivered for this
                                // reply.
                                Double total = json.getDouble("total");
                                Double average = json.getDouble("average");
                                Double totalGrams = json.getDouble("totalGrams");
                                String text = json.getString("text");
                                Double percentage = json.getDouble("percentage");
                                modal.setNutrientsName(currentKey);
                                modal.setTotal(total);
                                modal.setAverage(average);
                                modal.getTotalGrams();
                                modal.setTotalGrams(totalGrams);
                                modal.setText(text);
                                modal.setPercentage(percentage);
                                nutrientList.add(modal);
                            }
                        }
                        // Delivered even when macros holds no objects, so an empty macros object
                        // clears the view's rows.
                        mView.getNutrientList(nutrientList);
                    } catch (Exception e) { e.printStackTrace();
                    }
                } else {
                    try {
                        // The server's message is shown in a toast. Any failure to read or parse
                        // the error body goes to Bugsnag.
                        String err = response.errorBody().string();
                        JSONObject object = new JSONObject(err);
                        // Needs a meta object with both errorCategory and message; if either is
                        // absent, getString throws and the toast is skipped.
                        JSONObject message = object.getJSONObject("meta");
                        String errCategory = message.getString("errorCategory");
                        String errmessage = message.getString("message");
                        Toast.makeText(context, errmessage, Toast.LENGTH_SHORT).show();
                    }catch (Exception e) {
                        Bugsnag.notify(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network failure the view only loses the shimmer; labels and rows from any
                // earlier reply remain.
                mView.hideLoader();
            }
        });

    }
}
