/*
 * Shows the meals of one schedule day in a RecyclerView, grouped under sticky meal-type headers.
 * newInstance stores the ScheduleDateItem in the arguments, and onCreate reads it back.
 * onCreateView then calls init, which sorts the meals by meal type order and collects the distinct
 * type names. setAdapterData builds a flat list of header and item rows from those names. A tapped
 * meal opens DishDescriptionActivity, with restaurant details taken from NewSubscriptionActivity's
 * static restaurantBean.
 */
package com.bralemex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.DishDescriptionActivity;
import com.bralemex.activity.NewSubscriptionActivity;
import com.bralemex.adapters.WeekDaysSubscriptionAdapter;
import com.bralemex.interfaces.SectionWeek;
import com.bralemex.interfaces.WeekDaysItemClickListeners;
import com.bralemex.modal.MealSchdule;
import com.bralemex.modal.ScheduleDateItem;
import com.bralemex.modal.SectionWeekHeader;
import com.bralemex.modal.SectionWeekItem;
import com.bralemex.utills.SharedPreferenceUtility;
import com.shuhart.stickyheader.StickyHeaderItemDecorator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class SubscriptionMealFragment extends Fragment implements WeekDaysItemClickListeners {

    private RecyclerView recyclerViewWeeks;
    private WeekDaysSubscriptionAdapter weekDaysSubscriptionAdapter;
    /**
     * Set from the arguments in onCreate and read by init; stays null if no arguments were set.
     */
    ScheduleDateItem scheduleDateItem;
    private List<MealSchdule> mealSchduleList = new ArrayList<>();
    private HashSet<String> hashSetList = new HashSet<>();
    /**
     * Distinct meal type names in header order; each name's index is the section index shared by
     * its header and its items.
     */
    List<String> mealTypeList = new ArrayList<>();

    public SubscriptionMealFragment() {
    }

    public static SubscriptionMealFragment newInstance(ScheduleDateItem scheduleDateItem) {
        SubscriptionMealFragment fragment = new SubscriptionMealFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", scheduleDateItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            scheduleDateItem = (ScheduleDateItem) getArguments().getSerializable("data");
            // The argument bundle keeps the item, so a recreated fragment reads it again.
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        mealSchduleList = new ArrayList<>();

        // With no item or no meals, the RecyclerView gets neither a layout manager nor an adapter
        // and stays empty.
        if (scheduleDateItem != null && scheduleDateItem.getMeals() != null && !scheduleDateItem.getMeals().isEmpty()) {
            for (int i = 0; i < scheduleDateItem.getMeals().size(); i++) {
                mealSchduleList = scheduleDateItem.getMeals();
            }
            hashSetList.clear();
            // Sorts ascending by meal type order, so orders 3, 1, 2 come out as 1, 2, 3. Every
            // meal must have a meal type, or the comparison throws.
            Collections.sort(mealSchduleList, new Comparator<MealSchdule>() {
                @Override
                public int compare(MealSchdule Obj2, MealSchdule Obj1) {
                    return Obj2.getMealType().getOrder() - Obj1.getMealType().getOrder();
                }
            });
            Log.d("SubscriptionFragment", "init: " + mealSchduleList);

            // Collects distinct type names in first-seen order, which after the sort follows the
            // meal type order. A null name is skipped, so its meals fall under no header.
            for (int i = 0; i < mealSchduleList.size(); i++) {
                if (mealSchduleList.get(i).getMealType().getName() != null
                        && !mealTypeList.contains(mealSchduleList.get(i).getMealType().getName())) {
                    mealTypeList.add(mealSchduleList.get(i).getMealType().getName());
                }
            }

            // Set the adapter
            recyclerViewWeeks = (RecyclerView) view.findViewById(R.id.recyer_view_weeks);
            recyclerViewWeeks.setLayoutManager(new LinearLayoutManager(getContext()));
            // The fragment passes itself as the click listener, so item taps arrive in
            // onWeekDaysItemClick.
            weekDaysSubscriptionAdapter = new WeekDaysSubscriptionAdapter(getContext(), this);
            // Items are filled before the adapter is attached, so the first layout already shows
            // the sections.
            setAdapterData();
            recyclerViewWeeks.setAdapter(weekDaysSubscriptionAdapter);
            // The decorator reads the adapter to draw the current section's header pinned at the
            // top; it is attached only after the adapter is set.
            StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(weekDaysSubscriptionAdapter);
            decorator.attachToRecyclerView(recyclerViewWeeks);
        }
    }

    /**
     * Builds the flat list the adapter shows: for each type name a header, then every meal whose
     * type name matches it ignoring case. For types [Breakfast, Lunch] and meals B1 Breakfast, L1
     * Lunch, B2 Breakfast, the list is header 0 Breakfast, B1, B2, then header 1 Lunch, L1. Each
     * meal is scanned once per type, so the work is types times meals.
     */
    private void setAdapterData() {
        weekDaysSubscriptionAdapter.items = new ArrayList<SectionWeek>() {{
            MealSchdule itemLocal = new MealSchdule();
            if (mealSchduleList.size() > 0) {
                for (int index2 = 0; index2 < mealTypeList.size(); index2++) {
                    // The header's meal is a fresh MealSchdule for the first section and, for
                    // later sections, the last meal scanned in the previous pass.
                    SectionWeekHeader mySectionWeekHeader = new SectionWeekHeader(index2, mealTypeList.get(index2), itemLocal);
                    add(mySectionWeekHeader);
                    for (int i = 0; i < mealSchduleList.size(); i++) {
                        itemLocal = mealSchduleList.get(i);
                        if (mealTypeList.get(index2).equalsIgnoreCase(itemLocal.getMealType().getName())) {
                            SectionWeekItem mySectionWeekItem = new SectionWeekItem(index2, itemLocal.getName(), itemLocal);
                            add(mySectionWeekItem);
                        }
                    }
                }
            }
        }};
    }

    @Override
    public void onWeekDaysItemClick(MealSchdule restaurant) {
        // Reads the restaurant from NewSubscriptionActivity's static restaurantBean, which must be
        // set before any tap. Its brand is stored in shared preferences under the restaurant_name
        // string key before the detail screen opens.
        SharedPreferenceUtility.getInstance(getContext()).putString(getResources().getString(R.string.restaurant_name), NewSubscriptionActivity.restaurantBean.getBrand());
        Intent intent = new Intent(getContext(), DishDescriptionActivity.class);
        intent.putExtra("restaurant_phone", NewSubscriptionActivity.restaurantBean.getPhone());
        intent.putExtra("restaurentID", NewSubscriptionActivity.restaurantBean.getId());
        // The tapped meal goes under mealSchdule, with the restaurant's phone and id as the extras
        // above it.
        intent.putExtra("mealSchdule", restaurant);
        intent.putExtra("from", "s");
        intent.putExtra("hideBottomBar", true);
        startActivity(intent);
    }
}
