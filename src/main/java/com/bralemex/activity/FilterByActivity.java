/*
 * Shows a checklist of restaurant filters and narrows a stored restaurant list down to the
 * restaurants that match the checked rows. The filter rows arrive as JSON in the intent extra
 * "search_restaurant_filter_list". The restaurant list is JSON read from shared preferences under
 * Constants.RESTAURANT_LIST. On apply, sendDataToPreviousScreen sorts the checked rows into
 * cuisine, meal-type and nutrition groups, logs an analytics event and posts a
 * SearchRestaurantFilter on the default EventBus before finishing. If rows are checked but no
 * restaurant matches, it shows an error dialog instead. A second path (filterList, sendResultData,
 * filterSelect) reads FilterByAdapter's checked state and returns its result through setResult.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.FilterByAdapter;
import com.bralemex.adapters.SearchRestaurantFilterAdapter;
import com.bralemex.interfaces.Section;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.SearchRestaurantFilterData;
import com.bralemex.modal.eventbus.SearchRestaurantFilter;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.Constants;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bralemex.utills.sticky_header.StickyItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shuhart.stickyheader.StickyHeaderItemDecorator;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterByActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBackFilter, imvApplyFilter;
    private TextView tvApplyFilters;
    private Dialog mdialog;
    private RelativeLayout rlDialogOk;
    private TextView tvErrorMessage;
    /**
     * Set true in onStart and false in onStop; showmDialog only starts the dialog task while it is
     * true. Because it is static, every instance of this activity shares it.
     */
    private static boolean isActive;

    private RecyclerView recyclerView;
    private FilterByAdapter filterByAdapter;
    private List<Section> mlist = new ArrayList<>();

    private ArrayList<String> arrayList = new ArrayList<>();
    private ArrayList<String> arrayListCheck = new ArrayList<>();
    /**
     * Snapshot of FilterByAdapter's checked positions, cloned in sendResultData; being public and
     * static, it outlives this activity instance.
     */
    public static SparseBooleanArray itemMainStateArray = new SparseBooleanArray();
    private List<RestaurantModal> restaurantList = new ArrayList<>();
    private int size = 0;
    private List<RestaurantModal> mlistRest = new ArrayList<>();
    private Handler mHandlerThread;
    /**
     * Collects the restaurants that pass the checked filters in sendDataToPreviousScreen, and is
     * posted in the SearchRestaurantFilter event.
     */
    private ArrayList<RestaurantModal> mRestaurantFilterList = new ArrayList<>();


    private List<RestaurantModal> mlistRestMain = new ArrayList<>();
    /**
     * Filter rows shown by SearchRestaurantFilterAdapter. sendDataToPreviousScreen reads each
     * row's isChecked flag, and the whole list goes back in the posted event, so the receiver gets
     * every row's checked state.
     */
    private ArrayList<SearchRestaurantFilterData> mFilterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_by);
        init();

        initMessageDialog();
    }

    /**
     * Wires the three clickable views to onClick, sets up the list, then loads the restaurant list
     * from preferences and the filter rows from the intent.
     */
    private void init() {
        ivBackFilter = findViewById(R.id.iv_back_filter);
        imvApplyFilter = findViewById(R.id.imv_apply_filters);
        tvApplyFilters = findViewById(R.id.tv_apply_filters);
        recyclerView = findViewById(R.id.recl_filter_by);

        ivBackFilter.setOnClickListener(this);
        imvApplyFilter.setOnClickListener(this);
        tvApplyFilters.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        filterByAdapter = new FilterByAdapter(this);
        SearchRestaurantFilterAdapter searchRestaurantFilterAdapter = new SearchRestaurantFilterAdapter(this);
        StickyItemDecoration decoration = new StickyItemDecoration(searchRestaurantFilterAdapter);
        recyclerView.setAdapter(searchRestaurantFilterAdapter);

        searchRestaurantFilterAdapter.submitList(mFilterList);

        StickyHeaderItemDecorator sticyHeader = new StickyHeaderItemDecorator(filterByAdapter);


        arrayList = (ArrayList<String>) getIntent().getStringArrayListExtra("filter_list");
        // Gson returns null for a null string, so an empty list stands in when nothing is stored
        // under Constants.RESTAURANT_LIST.
        restaurantList = getRestaurantList();
        if (restaurantList == null) {
            restaurantList = new ArrayList<>();
        }

        // getFilterList parses the extra again on each call. A missing extra parses to null, so
        // this check leaves mFilterList empty instead of failing.
        if (getFilterList() != null && !getFilterList().isEmpty()) {
            mFilterList.addAll(getFilterList());
        }
    }


    /**
     * The anonymous TypeToken subclass keeps the ArrayList<RestaurantModal> type argument, which
     * Gson needs to build RestaurantModal elements instead of generic maps.
     */
    public ArrayList<RestaurantModal> getRestaurantList() {
        Gson gson = new Gson();

        SharedPreferenceUtility mSharedPreferences = SharedPreferenceUtility.getInstance(getApplicationContext());
        String json = mSharedPreferences.getString(Constants.RESTAURANT_LIST);

        Type type = new TypeToken<ArrayList<RestaurantModal>>() {
        }.getType();
        ArrayList<RestaurantModal> restaurantList = gson.fromJson(json, type);
        return restaurantList;
    }

    /**
     * Parses the intent extra with the same TypeToken technique as getRestaurantList, and returns
     * null when the extra is absent.
     */
    public ArrayList<SearchRestaurantFilterData> getFilterList() {
        Gson gson = new Gson();
        String json = getIntent().getStringExtra("search_restaurant_filter_list");

        Type type = new TypeToken<ArrayList<SearchRestaurantFilterData>>() {
        }.getType();
        ArrayList<SearchRestaurantFilterData> restaurantList = gson.fromJson(json, type);
        return restaurantList;
    }

    @Override
    public void onClick(View view) {
        // Both apply views take the same path; the dialog's OK button is routed here too, because
        // initMessageDialog registers this activity as its listener.
        switch (view.getId()) {
            case R.id.iv_back_filter:
                finish();
                break;

            case R.id.imv_apply_filters:
                sendDataToPreviousScreen();
                break;

            case R.id.rl_dialog_ok:
                if (mdialog.isShowing()) {
                    mdialog.dismiss();
                }
                break;

            case R.id.tv_apply_filters:
                sendDataToPreviousScreen();
                break;


        }
    }

    /**
     * Example: checked rows are cuisine "Italian" and meal type "Lunch". A restaurant with
     * cuisines [Italian, Mexican] and meals [Dinner] is kept through the cuisine group. One with
     * cuisines [Thai] and meals [Lunch] is kept through the meal group. One with [Thai] and
     * [Dinner] is dropped. Groups combine with OR, and items within a group with AND.
     */
    private void sendDataToPreviousScreen() {

        ArrayList<String> mMealsTypeList = new ArrayList<>();
        ArrayList<String> mCuisineTypeList = new ArrayList<>();
        ArrayList<String> mNutritionFactsList = new ArrayList<>();

        ArrayList<String> mFilterListLocal = new ArrayList<>();
        for (int i = 0; i < mFilterList.size(); i++) {
            if (mFilterList.get(i).isChecked()) {
                mFilterListLocal.add(mFilterList.get(i).getFilterName());
                // Header types are compared case-insensitively with localized string resources. A
                // checked row whose header matches none of the three still counts in
                // mFilterListLocal, but it cannot make any restaurant match.
                if (mFilterList.get(i).getHeaderType().equalsIgnoreCase(getResources().getString(R.string.cusines))) {
                    mCuisineTypeList.add(mFilterList.get(i).getFilterName());
                } else if (mFilterList.get(i).getHeaderType().equalsIgnoreCase(getResources().getString(R.string.meal_types))) {
                    mMealsTypeList.add(mFilterList.get(i).getFilterName());
                } else if (mFilterList.get(i).getHeaderType().equalsIgnoreCase(getResources().getString(R.string.nutrition))) {
                    mNutritionFactsList.add(mFilterList.get(i).getFilterName());
                }
            }
        }


        for (int i = 0; i < restaurantList.size(); i++) {
            boolean cuisineFlag = false;
            boolean mealsFlag = false;
            boolean nutritionFlag = false;

            if (restaurantList.get(i).getCuisines() != null && !restaurantList.get(i).getCuisines().isEmpty()) {
                // containsAll compares with equals, so names here must match exactly in case. An
                // empty group never sets its flag, and a restaurant with a null or empty list
                // skips that group.
                if (!mCuisineTypeList.isEmpty() && restaurantList.get(i).getCuisines().containsAll(mCuisineTypeList)) {
                    cuisineFlag = true;
                }
            }

            if (restaurantList.get(i).getMealTypes() != null && !restaurantList.get(i).getMealTypes().isEmpty()) {
                if (!mMealsTypeList.isEmpty() && restaurantList.get(i).getMealTypes().containsAll(mMealsTypeList)) {
                    mealsFlag = true;
                }
            }
            if (restaurantList.get(i).getNutritionalLabels() != null && !restaurantList.get(i).getNutritionalLabels().isEmpty()) {
                if (!mNutritionFactsList.isEmpty() && restaurantList.get(i).getNutritionalLabels().containsAll(mNutritionFactsList)) {
                    nutritionFlag = true;
                }
            }

            if ((cuisineFlag || mealsFlag || nutritionFlag)) {
                mRestaurantFilterList.add(restaurantList.get(i));
            }
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("filters_selected", mFilterListLocal);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The event is tracked before the outcome is decided, so it is also logged when the error
        // dialog follows.
        ApplicationAkly.mixpanel.track("Filter Restaurants", obj);
        // With nothing checked, no group list has entries and no flag can be set, so the event
        // carries the filter rows and an empty restaurant list.
        if (mFilterListLocal.isEmpty()) {
            EventBus.getDefault().post(new SearchRestaurantFilter(mFilterList, mRestaurantFilterList));
            finish();
        } else {
            if (!mRestaurantFilterList.isEmpty()) {
                EventBus.getDefault().post(new SearchRestaurantFilter(mFilterList, mRestaurantFilterList));
                finish();
            } else {
                // Rows are checked but nothing matched: the activity stays open and shows the
                // error message.
                showmDialog(getResources().getString(R.string.get_error_while_fetching_filter_item));
            }

        }


    }

    /**
     * Logs the analytics event through filterSelect, snapshots the adapter's checked state into
     * the static array, and returns the list filled by filterList under result code 131, along
     * with the number of checked names.
     */
    private void sendResultData() {
        filterSelect(mlistRest);
        itemMainStateArray = filterByAdapter.getData().clone();
        arrayListCheck = filterByAdapter.returnList();
        Intent intent = new Intent();
        intent.putExtra("filter_list", (Serializable) mlistRest);
        intent.putExtra("filter_count", arrayListCheck.size());
        setResult(131, intent);
        finish();
    }


    /**
     * Builds a full-screen, transparent, non-cancelable dialog, so only the OK button (handled in
     * onClick) closes it. On API 21 and up, it also colors the status bar.
     */
    private void initMessageDialog() {
        mdialog = new Dialog(this);
        mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mdialog.setContentView(R.layout.login_error_dialog);
        mdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdialog.setCancelable(false);
        if (Build.VERSION.SDK_INT >= 21) {
            mdialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mdialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }

        rlDialogOk = mdialog.findViewById(R.id.rl_dialog_ok);
        tvErrorMessage = mdialog.findViewById(R.id.tv_error_message);
        rlDialogOk.setOnClickListener(this);
    }

    /**
     * The message text is always set, but the dialog is handed to BlurAsyncTask only while the
     * activity is started.
     */
    private void showmDialog(String message) {
        tvErrorMessage.setText(message);
        if (isActive) {
            new BlurAsyncTask(mdialog, this, isActive).execute();
        }

    }


    /**
     * Each restaurant starts with both flags true. A checked position under the cuisine header
     * resets flag to false, and one under the meal-type header resets flagMeal. Example: only
     * "Italian" is checked under cuisines, so flag becomes false and flagMeal stays true; a
     * restaurant with cuisines [italian] sets flag back to true and is kept. The same name list is
     * checked against both cuisines and meal types. Returns how many restaurants passed.
     */
    private int filterList(ArrayList<String> mylist) {
        mlistRest.clear();

        for (RestaurantModal item : restaurantList) {

            boolean flagMeal = false;
            boolean flag = false;

            flagMeal = true;
            flag = true;

            // A checked section requires a match in that section
            for (int i = 0; i <= filterByAdapter.getItemCount(); i++) {

                // getHeaderPositionForItem maps a checked row position to its section header in
                // items, and that header's name decides which flag to reset.
                if (filterByAdapter.itemStateArray.get(i)) {
                    String data = filterByAdapter.items.get(filterByAdapter.getHeaderPositionForItem(i)).getName();

                    if (data.equalsIgnoreCase(getResources().getString(R.string.cusines))) {
                        flag = false;
                    } else if (data.equalsIgnoreCase(getResources().getString(R.string.meal_types))) {
                        flagMeal = false;
                    }


                }
            }


            // Matching is case-insensitive through contains, and getCuisines and getMealTypes must
            // be non-null here, because contains iterates them directly.
            for (int k = 0; k < mylist.size(); k++) {
                if (contains(item.getCuisines(), mylist.get(k))) {
                    flag = true;
                    break;
                }
            }
            for (int k = 0; k < mylist.size(); k++) {
                if (contains(item.getMealTypes(), mylist.get(k))) {
                    flagMeal = true;
                    break;
                }
            }


            if (flag && flagMeal) {
                mlistRest.add(item);

            }

        }

        return mlistRest.size();
    }


    /**
     * Linear, case-insensitive scan. The list must be non-null, or the enhanced for loop throws
     * NullPointerException.
     */
    boolean contains(List<String> cusines, String normalTag) {
        for (String item : cusines) {
            if (normalTag.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flattens every cuisine of every given restaurant, then a "," separator, then every meal
     * type, keeping duplicates. Example: one restaurant with cuisines [X, Y] and meals [L] gives
     * [X, Y, ",", L].
     */
    private void filterSelect(List<RestaurantModal> mylist) {
        List<String> ListFilters = new ArrayList<>();
        for (int i = 0; i < mylist.size(); i++) {
            for (int k = 0; k < mylist.get(i).getCuisines().size(); k++) {
                ListFilters.add(mylist.get(i).getCuisines().get(k));
            }

        }
        ListFilters.add(",");
        for (int i = 0; i < mylist.size(); i++) {
            for (int k = 0; k < mylist.get(i).getMealTypes().size(); k++) {
                ListFilters.add(mylist.get(i).getMealTypes().get(k));
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("filters_selected", ListFilters);


            ApplicationAkly.mixpanel.track("Filter Restaurants", jsonObject);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;


    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;


    }
}
