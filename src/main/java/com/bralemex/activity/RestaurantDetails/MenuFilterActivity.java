/*
 * Lets the user narrow a restaurant menu by a calorie range and by selectable filter entries, then
 * sends the choices back over EventBus. onCreate restores the calorie pins from the static
 * calMin/calMax, which outlive this screen and hold the last applied range. It builds a flat list
 * and an expandable grouped list from JSON passed in the intent extras "mFilter" and
 * "mExpandFilter". Selection flags live on those same list objects: clearFilter resets them in
 * place, and sendDataToPreviousActivity reads them, sorts selected names into four lists by group
 * header, posts one FilterMenuItem and closes the screen.
 */
package com.bralemex.activity.RestaurantDetails;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.adapters.MenuFilterAdapter;
import com.bralemex.adapters.subscription.MenuExpandableFilterAdapter;
import com.bralemex.modal.RestaurantDetailResponse.MenuFilterData;
import com.bralemex.modal.RestaurantDetailResponse.menuLIst.MenuFilterList;
import com.bralemex.modal.eventbus.FilterMenuItem;
import com.bralemex.utills.Constants;
import com.appyvet.materialrangebar.RangeBar;
import com.google.android.material.slider.RangeSlider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MenuFilterActivity extends AppCompatActivity implements View.OnClickListener {

    AppCompatImageView imgBack;
    RangeSlider rangeSlider;
    AppCompatTextView txtClearFilter, txtApplyFilter;
    AppCompatTextView txtStartCalories, txtEndCalories;
    RecyclerView rvFilter;
    MenuFilterAdapter menuFilterAdapter;
    RangeBar rangeBar;
    /**
     * Calorie bounds being edited on this screen, held as pin value strings; they start from the
     * static values and follow the range bar while the user drags.
     */
    public String currentCalMin, currentCalMax;
    /**
     * Last applied bounds, static so they survive closing the screen and seed
     * currentCalMin/currentCalMax the next time it opens; null or empty means no range was applied
     * yet.
     */
    public static String calMin, calMax;
    ArrayList<MenuFilterList> filterList = new ArrayList<>();
    ArrayList<MenuFilterData> filterExpandList = new ArrayList<>();
    MenuExpandableFilterAdapter menuExpandableFilterAdapter;
    ExpandableListView expandableListView;
    /**
     * Flat filter entries that were marked selected when Apply was pressed; cleared and rebuilt on
     * each apply.
     */
    public ArrayList<MenuFilterList> selectedList = new ArrayList<>();
    /**
     * Names of selected expandable entries, one list per group header, filled in
     * sendDataToPreviousActivity and emptied by both Clear and Apply before use.
     */
    ArrayList<String> dishTypeList = new ArrayList<>();
    ArrayList<String> mealTypeList = new ArrayList<>();
    ArrayList<String> cuisinesList = new ArrayList<>();
    ArrayList<String> nutritionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_filter);
        imgBack = findViewById(R.id.img_Back);
        txtClearFilter = findViewById(R.id.txt_clear_filter);
        txtStartCalories = findViewById(R.id.txt_start_calories);
        txtEndCalories = findViewById(R.id.txt_end_calories);
        txtApplyFilter = findViewById(R.id.txt_apply_filter);
        rvFilter = findViewById(R.id.rv_filter_list);
        rangeBar = findViewById(R.id.calories_bar);
        expandableListView = findViewById(R.id.expandableList);
        currentCalMin = calMin;
        currentCalMax = calMax;

        rangeSlider = (RangeSlider) findViewById(R.id.calories_seek_bar);
        imgBack.setOnClickListener(this);
        txtClearFilter.setOnClickListener(this);
        txtApplyFilter.setOnClickListener(this);
        // Bounds the bar to the Constants calorie span before any pins are placed on it.
        rangeBar.setTickEnd(Constants.maximumCalories);
        rangeBar.setTickStart(Constants.minimumCalories);
        // Restores the last applied range only when both bounds are present and non-empty, and
        // each must parse as an integer: "200" and "800" put the pins at 200 and 800. Otherwise
        // the pins span the whole bar.
        if (currentCalMin != null && !currentCalMin.equals("") && currentCalMax != null && !currentCalMax.equals("")) {
            rangeBar.setRangePinsByValue(Integer.valueOf(currentCalMin), Integer.valueOf(currentCalMax));
        } else {
            rangeBar.setRangePinsByValue(Constants.minimumCalories, Constants.maximumCalories);
        }
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onTouchStarted(RangeBar rangeBar) {

            }

            @Override
            public void onTouchEnded(RangeBar rangeBar) {

            }

            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                currentCalMin = leftPinValue;
                currentCalMax = rightPinValue;


            }
        });

        // getFilterList parses the extra again on each call, so the emptiness check and the copy
        // into filterList work on separate parsed lists.
        if (!getFilterList().isEmpty()) {
            filterList.addAll(getFilterList());
            rvFilter.setLayoutManager(new LinearLayoutManager(this));
            menuFilterAdapter = new MenuFilterAdapter(getApplicationContext(), filterList);
            rvFilter.setAdapter(menuFilterAdapter);
        }
        if (!getExpandFilterList().isEmpty()) {
            filterExpandList.addAll(getExpandFilterList());
            menuExpandableFilterAdapter = new MenuExpandableFilterAdapter(getApplicationContext(), filterExpandList);
            if (expandableListView != null && menuExpandableFilterAdapter != null) {

                expandableListView.setAdapter(menuExpandableFilterAdapter);
                expandableListView.setChildDivider(getResources().getDrawable(R.color.colorWhite));
                expandableListView.setDivider(getResources().getDrawable(R.color.colorWhite));
                expandableListView.setChildIndicator(null);
                // Expands every group up front so all entries are visible at once.
                int len = menuExpandableFilterAdapter.getGroupCount();
                for (int i = 0; i < len; i++) {
                    expandableListView.expandGroup(i);
                }

                // Consume group clicks so the groups stay expanded
                expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);

            }
        }
    }

    /**
     * Deserialises the "mFilter" extra from JSON into a fresh list of MenuFilterList on every
     * call.
     */
    public ArrayList<MenuFilterList> getFilterList() {
        Gson gson = new Gson();
        String temp = getIntent().getStringExtra("mFilter");
        Type type = new TypeToken<ArrayList<MenuFilterList>>() {
        }.getType();
        ArrayList<MenuFilterList> temp1 = gson.fromJson(temp, type);
        return temp1;
    }

    /**
     * Same as getFilterList, but for the grouped "mExpandFilter" extra, where each MenuFilterData
     * has a header and its own list of entries.
     */
    public ArrayList<MenuFilterData> getExpandFilterList() {
        Gson gson = new Gson();
        String temp = getIntent().getStringExtra("mExpandFilter");
        Type type = new TypeToken<ArrayList<MenuFilterData>>() {
        }.getType();
        ArrayList<MenuFilterData> temp1 = gson.fromJson(temp, type);
        return temp1;
    }

    @Override
    public void onClick(View v) {
        // Back closes without touching calMin/calMax; only Apply stores the range and posts the
        // result.
        switch (v.getId()) {
            case R.id.img_Back:
                finish();
                break;
            case R.id.txt_clear_filter:
                clearFilter();
                break;
            case R.id.txt_apply_filter:
                sendDataToPreviousActivity();
                break;
        }
    }

    /**
     * Resets every selection flag in place and returns the pins to the full Constants span. The
     * static calMin/calMax are not changed here, so pressing Back after Clear keeps the previously
     * applied range.
     */
    private void clearFilter() {
        mCaloriesList.clear();
        nutritionList.clear();
        cuisinesList.clear();
        mealTypeList.clear();
        dishTypeList.clear();
        for (int i = 0; i < filterExpandList.size(); i++) {
            for (int j = 0; j < filterExpandList.get(i).getFilterDataList().size(); j++)
                filterExpandList.get(i).getFilterDataList().get(j).setSelected(false);
        }

        for (int i = 0; i < filterList.size(); i++)
            filterList.get(i).setSelected(false);

        if (menuFilterAdapter != null)
            menuFilterAdapter.notifyDataSetChanged();
        if (menuExpandableFilterAdapter != null)
            menuExpandableFilterAdapter.notifyDataSetChanged();
        // The labels show the Constants bounds through the R.string.calorie format.
        txtStartCalories.setText(getResources().getString(R.string.calorie, Constants.minimumCalories));
        txtEndCalories.setText(getResources().getString(R.string.calorie, Constants.maximumCalories));
        rangeBar.setTickEnd(Constants.maximumCalories);
        rangeBar.setTickStart(Constants.minimumCalories);
        rangeBar.setRangePinsByValue(Constants.minimumCalories, Constants.maximumCalories);
    }

    private final ArrayList<Float> mCaloriesList = new ArrayList<>();

    /**
     * Collects the current choices and posts them in one event; the name lists are cleared first
     * so they hold only this apply's picks.
     */
    private void sendDataToPreviousActivity() {
        nutritionList.clear();
        cuisinesList.clear();
        mealTypeList.clear();
        dishTypeList.clear();
        calMin = currentCalMin;
        calMax = currentCalMax;
        // The stored bounds are the bar's pin values as strings, so the next open restores exactly
        // these pins.
        calMin = rangeBar.getLeftPinValue();
        calMax = rangeBar.getRightPinValue();
        selectedList.clear();
        for (int i = 0; i < filterList.size(); i++) {
            if (filterList.get(i).isSelected()) {
                selectedList.add(filterList.get(i));
            }
        }
        // Sorts each selected child entry by its group's header, compared with localized string
        // resources. For example, a selected entry under the R.string.meal_types header goes into
        // mealTypeList; a header matching none of the four is skipped.
        for (int i = 0; i < filterExpandList.size(); i++) {
            for (int j = 0; j < filterExpandList.get(i).getFilterDataList().size(); j++) {
                if (filterExpandList.get(i).getFilterDataList().get(j).isSelected()) {
                    if (filterExpandList.get(i).getHeader().equals(getResources().getString(R.string.cusines))) {
                        cuisinesList.add(filterExpandList.get(i).getFilterDataList().get(j).getFilterName());
                    } else if (filterExpandList.get(i).getHeader().equals(getResources().getString(R.string.meal_types))) {
                        mealTypeList.add(filterExpandList.get(i).getFilterDataList().get(j).getFilterName());
                    } else if (filterExpandList.get(i).getHeader().equals(getResources().getString(R.string.dish_types))) {
                        dishTypeList.add(filterExpandList.get(i).getFilterDataList().get(j).getFilterName());
                    } else if (filterExpandList.get(i).getHeader().equals(getResources().getString(R.string.nutrition))) {
                        nutritionList.add(filterExpandList.get(i).getFilterDataList().get(j).getFilterName());
                    }
                }
            }
        }

        // The event carries both full source lists with their flags alongside the selected subsets
        // and name lists; the screen closes right after posting.
        EventBus.getDefault().post(new FilterMenuItem(filterList, filterExpandList, selectedList, dishTypeList, mealTypeList, cuisinesList, nutritionList));
        finish();
    }
}
