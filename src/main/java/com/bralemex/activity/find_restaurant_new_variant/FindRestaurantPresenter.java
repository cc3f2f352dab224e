/*
 * Fetches restaurants for a location and order mode and parses the raw JSON response by hand. It
 * hands the view a list of display rows plus carousels, a banner, quick-filter categories and
 * grouped search filters. getRestaurantList enqueues the call. onResponse resets every accumulator
 * field, fills them while walking the restaurants, calls addRecyclerFilterData, stores the
 * restaurant list in shared preferences, notifies the view and then logs analytics events. The
 * lists and flags are fields shared between the callback and addRecyclerFilterData, so the flags
 * must be set before that method runs.
 */
package com.bralemex.activity.find_restaurant_new_variant;

import android.content.Context;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.activity.FindRestaurantsActivity;
import com.bralemex.modal.Carousels;
import com.bralemex.modal.FilterCategoryList;
import com.bralemex.modal.InAppBanner;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.SearchRestaurantFilterData;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.AppUtils;
import com.bralemex.utills.Constants;
import com.bralemex.utills.SharedPreferenceUtility;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindRestaurantPresenter implements FindRestaurantContract.Presenter {

    private final FindRestaurantContract.View mView;
    private final SharedPreferenceUtility sharedPreferenceUtility;
    private final ApiInterface apiInterface;
    private final Context context;
    private ArrayList<InAppBanner> inAppBannerList = new ArrayList<>();
    private ArrayList<RestaurantModal> masterRestaurantList = new ArrayList<>();
    /**
     * These flags are set while parsing when any restaurant qualifies, and addRecyclerFilterData
     * reads them to decide which quick-filter chips to add.
     */
    private Boolean isDiscount = false;
    private Boolean isPharmacies = false;
    private Boolean isGrocery = false;
    private Boolean isKeto = false;
    private ArrayList<FilterCategoryList> categoryLists = new ArrayList<>();
    /**
     * The sets collect distinct tag values across all restaurants, so a cuisine listed by several
     * restaurants yields one filter item. Set iteration order, not response order, decides the
     * item order.
     */
    private HashSet<String> cuisinesArrayList = new HashSet<>();
    private HashSet<String> mealTypeArrayList = new HashSet<>();
    private HashSet<String> nutritionalLabelsList = new HashSet<>();
    /**
     * List copies of the sets above, filled after the loop so the filter rows can be built by
     * index.
     */
    ArrayList<String> nutritionalList= new ArrayList<>();
    ArrayList<String> cuisinesList= new ArrayList<>();
    ArrayList<String> mealTypeList= new ArrayList<>();
    ArrayList<Carousels> carouselList = new ArrayList<>();
    /**
     * Header and item rows for the grouped search filter. The view receives this same instance,
     * and the next response clears it in place.
     */
    public ArrayList<SearchRestaurantFilterData> restaurantFilterList = new ArrayList<>();

    public FindRestaurantPresenter(FindRestaurantContract.View mView, Context context) {
        this.mView = mView;
        this.context = context;
        this.sharedPreferenceUtility = SharedPreferenceUtility.getInstance(context);
        this.apiInterface = ApiClient.getClient(sharedPreferenceUtility.getString("KEY_LANGUAGE")).create(ApiInterface.class);
    }

    /**
     * Shows the loader and requests restaurants with the stored token as a bearer header, plus the
     * stored unit, currency and language. Results arrive asynchronously in the callback below.
     */
    @Override
    public void getRestaurantList(String lat, String lng, String orderOptions, String address) {
        mView.showLoader();
        String authorization = sharedPreferenceUtility.getString("token1");
        Call<ResponseBody> call = this.apiInterface.getRestaurant("Bearer " + authorization, "1", "10", lat, lng, sharedPreferenceUtility.getString("unit"), AppUtils.getCurrecny(this.context), orderOptions,sharedPreferenceUtility.getString("KEY_LANGUAGE"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loader is hidden before parsing, so when the body is null or parsing throws,
                // the view gets no further call for this response.
                mView.hideLoader();
                ArrayList<RestaurantModal> restaurantList = new ArrayList<>();
                if (response.body() != null) {
                    try {
                        // All accumulated state is reset first. The view was given these same list
                        // instances on the previous response, so clearing them here affects those
                        // instances too.
                        inAppBannerList.clear();
                        carouselList.clear();
                        masterRestaurantList.clear();
                        restaurantFilterList.clear();
                        restaurantList.clear();
                        nutritionalList.clear();
                        cuisinesList.clear();
                        mealTypeList.clear();
                        cuisinesArrayList.clear();
                        mealTypeArrayList.clear();
                        nutritionalLabelsList.clear();
                        isDiscount = false;
                        isPharmacies = false;
                        isGrocery = false;
                        isKeto = false;
                        // A fresh static id list replaces the old one instead of being cleared,
                        // and each parsed restaurant's id is added to it.
                        FindRestaurantsActivity.activeRestaurantIdList = new ArrayList<>();

                        // The body can be read only once. An IOException here jumps to the outer
                        // catch.
                        String body = response.body().string();

                        JSONObject jsonObject = new JSONObject(body);

                        // A missing meta or restaurants key throws JSONException into the outer
                        // catch, so the view is not notified for that response.
                        JSONObject metaData = jsonObject.getJSONObject("meta");

                        FindRestaurantNewActivity.unit = metaData.getString("unit");

                        JSONArray jsonArray = jsonObject.getJSONArray("restaurants");

                        // Carousels are optional. A missing key is caught here and leaves
                        // carouselList empty without stopping the restaurant parsing.
                        try {
                            JSONArray jsonArrayauction = jsonObject.getJSONArray("carousels");
                            if (jsonArrayauction.length() > 0) {
                                for (int i = 0; i < jsonArrayauction.length(); i++) {
                                    JSONObject obj = jsonArrayauction.getJSONObject(i);
                                    Gson gson = new Gson();
                                    Carousels carousels = gson.fromJson(obj.toString(), Carousels.class);
                                    carouselList.add(carousels);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            // getJSONObject in org.json throws on a missing key instead of
                            // returning null. An absent banner therefore lands in the catch, and
                            // inAppBannerList stays empty.
                            if (metaData.getJSONObject("inAppBanner") != null) {
                                JSONObject jsonObject1 = metaData.getJSONObject("inAppBanner");
                                InAppBanner InAppBanner = new InAppBanner(jsonObject1.getString("image"), jsonObject1.getString("deepLink"));
                                inAppBannerList.add(InAppBanner);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The header row is added only when at least one restaurant came back, so
                        // an empty restaurants array gives the view an empty master list.
                        if (jsonArray.length() > 0) {
                            // first entry is the filter header row
                            RestaurantModal restaurantModal = new RestaurantModal();
                            restaurantModal.setViewType(0);
                            masterRestaurantList.add(0, restaurantModal);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                Gson gson = new Gson();
                                // Each restaurant is deserialized with Gson from its own JSON text
                                // and tagged view type 1. It is then added to the display list,
                                // the id list and restaurantList, which excludes the header row.
                                RestaurantModal customerProfileResponse = gson.fromJson(obj.toString(), RestaurantModal.class);
                                customerProfileResponse.setViewType(1);
                                masterRestaurantList.add(customerProfileResponse);

                                FindRestaurantsActivity.activeRestaurantIdList.add(customerProfileResponse.getId());
                                restaurantList.add(customerProfileResponse);
                                // Once any restaurant matches, its flag stays true for the rest of
                                // the loop. Segment matching ignores case, so for example
                                // "Supplement Store" sets isPharmacies.
                                if (customerProfileResponse.isDynamicPromotonApplied()) {
                                    isDiscount = true;
                                }

                                if (customerProfileResponse.getSegment() != null && (customerProfileResponse.getSegment().toString().equalsIgnoreCase("pharmacy") || customerProfileResponse.getSegment().toString().equalsIgnoreCase("supplement store"))) {
                                    isPharmacies = true;
                                }

                                if (customerProfileResponse.getSegment() != null && customerProfileResponse.getSegment().toString().equalsIgnoreCase("grocery store")) {
                                    isGrocery = true;
                                }

                                // Any label equal to keto, ignoring case, sets isKeto. These
                                // labels come from the Gson model, while the block below reads the
                                // same key from the raw JSON.
                                if (!customerProfileResponse.getNutritionalLabels().isEmpty()) {
                                    for (int index = 0; index < customerProfileResponse.getNutritionalLabels().size(); index++) {
                                        if (customerProfileResponse.getNutritionalLabels().get(index).equalsIgnoreCase("keto")) {
                                            isKeto = true;
                                        }
                                    }
                                }

                              // The three arrays are read in order inside one try. A restaurant
                              // without mealTypes therefore adds no cuisines or nutritional labels
                              // either, though it stays in the lists above.
                              try{
                                  JSONArray mealTYpes = obj.getJSONArray("mealTypes");
                                  for (int index = 0; index < mealTYpes.length(); index++) {
                                      String mealtype = mealTYpes.get(index).toString();
                                      mealTypeArrayList.add(mealtype);
                                  }
                                  JSONArray cuisines = obj.getJSONArray("cuisines");
                                  for (int index = 0; index < cuisines.length(); index++) {
                                      String cusi = cuisines.get(index).toString();
                                      cuisinesArrayList.add(cusi);
                                  }
                                  JSONArray nutritionalLabels = obj.getJSONArray("nutritionalLabels");
                                  for (int index = 0; index < nutritionalLabels.length(); index++) {
                                      String labels = nutritionalLabels.get(index).toString();
                                      // Empty nutritional labels are skipped here, but empty
                                      // cuisines or meal types are kept.
                                      if(!labels.isEmpty()) {
                                          nutritionalLabelsList.add(labels);
                                      }
                                  }
                              }catch (JSONException exception){
                                  exception.printStackTrace();
                              }

                            }
                        }
                        // Groups are built in a fixed order: nutrition, cuisines, then meal types.
                        // Each group is one header row followed by its items, and a group with no
                        // values gets no header. Example: labels {keto} with no cuisines or meal
                        // types yield two rows, a nutrition header and a keto item.
                        nutritionalList.addAll(nutritionalLabelsList);
                        cuisinesList.addAll(cuisinesArrayList);
                        mealTypeList.addAll(mealTypeArrayList);
                        if (!nutritionalList.isEmpty()){
                            // Header and item rows both carry the group title as their last
                            // argument, which ties each item to its group.
                            restaurantFilterList.add(new SearchRestaurantFilterData(Constants.SEARCH_RESTAURANT_FILTER_HEADER,context.getResources().getString(R.string.nutrition),R.mipmap.ic_meal,false,context.getResources().getString(R.string.nutrition)));
                        for (int index = 0;index< nutritionalList.size();index++){
                            restaurantFilterList.add(new SearchRestaurantFilterData(Constants.SEARCH_RESTAURANT_FILTER_ITEM,nutritionalList.get(index),false,context.getResources().getString(R.string.nutrition)));
                        }
                        }
                        if (!cuisinesList.isEmpty()){
                            restaurantFilterList.add(new SearchRestaurantFilterData(Constants.SEARCH_RESTAURANT_FILTER_HEADER,context.getResources().getString(R.string.cusines),R.mipmap.ic_cusines,false,context.getResources().getString(R.string.cusines)));
                            for (int index = 0;index< cuisinesList.size(); index++){
                                restaurantFilterList.add(new SearchRestaurantFilterData(Constants.SEARCH_RESTAURANT_FILTER_ITEM,cuisinesList.get(index),false,context.getResources().getString(R.string.cusines)));
                            }
                        }
                        if (!mealTypeList.isEmpty()){
                            restaurantFilterList.add(new SearchRestaurantFilterData(Constants.SEARCH_RESTAURANT_FILTER_HEADER,context.getResources().getString(R.string.meal_types),R.mipmap.ic_meal,false,context.getResources().getString(R.string.meal_types)));
                            for (int index = 0;index<mealTypeList.size(); index++){
                                restaurantFilterList.add(new SearchRestaurantFilterData(Constants.SEARCH_RESTAURANT_FILTER_ITEM,mealTypeList.get(index),false,context.getResources().getString(R.string.meal_types)));
                            }
                        }

                        // This must run after the loop because it reads the flags set there. It
                        // also replaces categoryLists with a new list, unlike the other lists,
                        // which are cleared in place.
                        addRecyclerFilterData();

                        // Only real restaurants, without the header row, are saved as JSON under
                        // the restaurant list key.
                        sharedPreferenceUtility.putString(Constants.RESTAURANT_LIST, new Gson().toJson(restaurantList));

                        // zone and currency are read from meta here. If either is missing, the
                        // call throws into the outer catch and the view is skipped, even though
                        // the preferences were already written.
                        mView.getRestaurantListResponse(masterRestaurantList, carouselList, inAppBannerList, categoryLists, metaData.getString("zone"),
                                metaData.getString("currency"), restaurantFilterList);

                        // Analytics run after the view is updated and have their own catch, so a
                        // failure while building the event params cannot undo the update.
                        // no_of_restaurants counts restaurants without the header row.
                        try {
                            JSONObject eventParams = new JSONObject();
                            eventParams.put("mode", orderOptions);
                            eventParams.put("address", address);
                            eventParams.put("latitude", lat);
                            eventParams.put("longitude", lng);
                            eventParams.put("no_of_restaurants", restaurantList.size());
                            eventParams.put("zone", metaData.getString("zone"));
                            ApplicationAkly.mixpanel.track("Search Restaurants", eventParams);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        searchRestaurantsEvent(lat, lng);

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the loader. The view gets no error and keeps
                // whatever data it had before.
                mView.hideLoader();
            }
        });
    }


    /**
     * Builds the quick-filter chips. Free delivery always comes first, then discount, grocery,
     * keto and pharmacy only when their flags are set, and vegan and breakfast always come last.
     * Example: with only isKeto set, the result is free delivery, keto, vegan, breakfast.
     */
    private void addRecyclerFilterData(){
        categoryLists = new ArrayList<>();

        FilterCategoryList filterCategoryList = new FilterCategoryList();
        filterCategoryList.setImage(R.mipmap.filter_free_delivery);
        filterCategoryList.setFilterCategory("free delivery");
        categoryLists.add(filterCategoryList);

        if (isDiscount) {
            FilterCategoryList filterCategoryList1 = new FilterCategoryList();
            filterCategoryList1.setImage(R.drawable.icon_lable_offers);
            filterCategoryList1.setFilterCategory("discount");
            categoryLists.add(filterCategoryList1);

        }

        if (isGrocery) {
            FilterCategoryList filterCategoryList1 = new FilterCategoryList();
            filterCategoryList1.setImage(R.drawable.filter_grocery_stores);
            filterCategoryList1.setFilterCategory("grocery store");
            categoryLists.add(filterCategoryList1);
        }

        if (isKeto) {
            FilterCategoryList filterCategoryList1 = new FilterCategoryList();
            filterCategoryList1.setImage(R.drawable.icon_keto_plan);
            filterCategoryList1.setFilterCategory("keto");
            categoryLists.add(filterCategoryList1);
        }

        if (isPharmacies) {
            FilterCategoryList filterCategoryList1 = new FilterCategoryList();
            filterCategoryList1.setImage(R.drawable.icon_pharmacies);
            filterCategoryList1.setFilterCategory("pharmacy");
            categoryLists.add(filterCategoryList1);
        }

        FilterCategoryList filterCategoryList2 = new FilterCategoryList();
        filterCategoryList2.setImage(R.mipmap.vegan);
        filterCategoryList2.setFilterCategory("vegan");

        categoryLists.add(filterCategoryList2);

        FilterCategoryList filterCategoryList3 = new FilterCategoryList();
        filterCategoryList3.setImage(R.drawable.filter_breakfast);
        filterCategoryList3.setFilterCategory("breakfast");

        categoryLists.add(filterCategoryList3);
    }

    /**
     * Logs a search event whose search string is the coordinates joined by a comma. For example,
     * lat 12.5 and lng 45.25 give "12.5,45.25".
     */
    private void searchRestaurantsEvent(String lat, String lng) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_search_string", lat + "," + lng);
        AppsFlyerLib.getInstance().logEvent(this.context, "af_search", eventValue);
    }
}
