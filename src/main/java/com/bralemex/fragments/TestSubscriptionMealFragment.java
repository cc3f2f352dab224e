/*
 * Shows one day of an existing subscription for viewing and editing. The schedule item, order
 * number and custom-meal flag come from the arguments or, after recreation, from the saved state.
 * init copies the day's meals, sorts them by meal type order and picks one of two adapters. A
 * custom meal's sorted list goes straight to WeekDaysCustomMealEditAdapter; otherwise the meals
 * are grouped under sticky type headers in WeekDaysSubscriptionEditAdapter. Taps end in
 * itemDetail, which opens DishDescriptionActivity, or in editItem, which opens ChangeMealActivity;
 * both read the restaurant from MySubscriptionsActivity's static field.
 */
package com.bralemex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.ChangeMealActivity;
import com.bralemex.activity.DishDescriptionActivity;
import com.bralemex.activity.MySubscriptionsActivity;
import com.bralemex.adapters.WeekDaysCustomMealEditAdapter;
import com.bralemex.adapters.WeekDaysSubscriptionEditAdapter;
import com.bralemex.interfaces.EditMealListeners;
import com.bralemex.interfaces.SectionWeek;
import com.bralemex.interfaces.WeekDaysItemClickListeners;
import com.bralemex.modal.MealSchdule;
import com.bralemex.modal.ScheduleDateItem;
import com.bralemex.modal.SectionWeekHeader;
import com.bralemex.modal.SectionWeekItem;
import com.bralemex.utills.SharedPreferenceUtility;
import com.shuhart.stickyheader.StickyHeaderItemDecorator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class TestSubscriptionMealFragment extends Fragment implements WeekDaysItemClickListeners, EditMealListeners {

    private RecyclerView recyclerViewWeeks;
    private WeekDaysSubscriptionEditAdapter weekDaysSubscriptionAdapter;
    private WeekDaysCustomMealEditAdapter weekDaysCustomMealEditAdapter;
    ScheduleDateItem scheduleDateItem;
    private List<MealSchdule> mealSchduleList = new ArrayList<>();
    private HashSet<String> hashSetList = new HashSet<>();
    List<String> mealTypeList = new ArrayList<>();
    /**
     * Subscription order number, passed to both adapters and, through editItem, to
     * ChangeMealActivity.
     */
    private int orderNumber = 0;
    /**
     * Chooses the adapter in init and is forwarded to ChangeMealActivity.
     */
    private boolean isCustomMeal = false;

    public TestSubscriptionMealFragment() {
    }

    public static TestSubscriptionMealFragment newInstance(ScheduleDateItem scheduleDateItem, int orderNumber, boolean isCustomMeal) {
        TestSubscriptionMealFragment fragment = new TestSubscriptionMealFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", scheduleDateItem);
        args.putInt("order_number", orderNumber);
        args.putBoolean("isCustomMeal", isCustomMeal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            scheduleDateItem = (ScheduleDateItem) getArguments().getSerializable("data");
            orderNumber = getArguments().getInt("order_number");
            isCustomMeal = getArguments().getBoolean("isCustomMeal");
            // The arguments are emptied once read, so a recreated fragment gets these values only
            // from the saved state written by onSaveInstanceState.
            getArguments().clear();
        }
        // Saved state, when present, overrides whatever the arguments held.
        if (savedInstanceState != null) {
            scheduleDateItem = (ScheduleDateItem) savedInstanceState.getSerializable("data");
            orderNumber = savedInstanceState.getInt("order_number");
            isCustomMeal = savedInstanceState.getBoolean("isCustomMeal");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the three values under the same keys onCreate reads back.
        outState.putSerializable("data", scheduleDateItem);
        outState.putInt("order_number", orderNumber);
        outState.putBoolean("isCustomMeal", isCustomMeal);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        mealSchduleList.clear();

        mealSchduleList.clear();
        // The meals are copied into this fragment's own list, so the sort below reorders only that
        // list. scheduleDateItem and its meal list must be non-null here.
        mealSchduleList.addAll(scheduleDateItem.getMeals());
        // Ascending by meal type order, so orders 2, 1 become 1, 2; every meal needs a meal type
        // or the comparison throws.
        Collections.sort(mealSchduleList, new Comparator<MealSchdule>() {
            @Override
            public int compare(MealSchdule Obj2, MealSchdule Obj1) {
                return Obj2.getMealType().getOrder() - Obj1.getMealType().getOrder();
            }
        });

        // mealTypeList is a field that is not emptied here. The contains check keeps names
        // distinct when the view is built again, and null names never become headers.
        for (int i = 0; i < mealSchduleList.size(); i++) {
            if (mealSchduleList.get(i).getMealType().getName() != null
                    && !mealTypeList.contains(mealSchduleList.get(i).getMealType().getName())) {
                mealTypeList.add(mealSchduleList.get(i).getMealType().getName());
            }
        }

        // Set the adapter
        recyclerViewWeeks = (RecyclerView) view.findViewById(R.id.recyer_view_weeks);
        recyclerViewWeeks.setLayoutManager(new LinearLayoutManager(getContext()));

        // The custom meal path shows the sorted meals without headers or a sticky decorator.
        if (isCustomMeal) {
            setWeekDayCustomMealAdapter();
        } else setAdapterData();
    }

    /**
     * Both callbacks of the custom adapter go to the same helpers as the fragment's own listeners,
     * so detail and edit act alike on either path.
     */
    private void setWeekDayCustomMealAdapter() {

        weekDaysCustomMealEditAdapter = new WeekDaysCustomMealEditAdapter(getContext(),
                orderNumber,
                scheduleDateItem,
                mealSchduleList,
                new WeekDaysCustomMealEditAdapter.WeekDayCustomMealPlanInterface() {
                    @Override
                    public void weekPlanDetail(MealSchdule restaurant) {
                        itemDetail(restaurant);
                    }

                    @Override
                    public void weekDayCustomMealPlanEdit(int orderNumber,
                                                          ScheduleDateItem scheduleDateItem,
                                                          MealSchdule mealSchdule) {
                        editItem(orderNumber, scheduleDateItem, mealSchdule);
                    }
                });

        recyclerViewWeeks.setAdapter(weekDaysCustomMealEditAdapter);

    }


    /**
     * Uses the same header-then-items grouping as SubscriptionMealFragment, keyed by section
     * index. Here the adapter is built before its items are set.
     */
    private void setAdapterData() {
        weekDaysSubscriptionAdapter = new WeekDaysSubscriptionEditAdapter(getContext(), this, scheduleDateItem, this, orderNumber);
        weekDaysSubscriptionAdapter.items = new ArrayList<SectionWeek>() {{
            MealSchdule itemLocal = new MealSchdule();
            if (mealSchduleList.size() > 0) {
                for (int index2 = 0; index2 < mealTypeList.size(); index2++) {
                    SectionWeekHeader mySectionWeekHeader = new SectionWeekHeader(index2, mealTypeList.get(index2), itemLocal);
                    add(mySectionWeekHeader);
                    for (int i = 0; i < mealSchduleList.size(); i++) {
                        itemLocal = mealSchduleList.get(i);
                        // Meals whose type name is null or empty are left out of every section.
                        if (mealTypeList != null && itemLocal.getMealType().getName() != null && !itemLocal.getMealType().getName().isEmpty()) {
                            if (mealTypeList.get(index2).equalsIgnoreCase(itemLocal.getMealType().getName())) {
                                SectionWeekItem mySectionWeekItem = new SectionWeekItem(index2, itemLocal.getName(), itemLocal);
                                add(mySectionWeekItem);
                            }
                        }
                    }
                }
            }
        }};
        recyclerViewWeeks.setAdapter(weekDaysSubscriptionAdapter);

        // Sticky headers are attached only on this grouped path, after the adapter is set.
        StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(weekDaysSubscriptionAdapter);
        decorator.attachToRecyclerView(recyclerViewWeeks);

    }

    @Override
    public void onWeekDaysItemClick(MealSchdule restaurant) {

        itemDetail(restaurant);
    }

    private void itemDetail(MealSchdule restaurant) {
        // MySubscriptionsActivity's static restaurantModalFormMySubscription must be set before
        // any tap. Its brand is stored under the restaurant_name key, and its phone and id go as
        // extras.
        SharedPreferenceUtility.getInstance(getContext()).putString(getResources().getString(R.string.restaurant_name), MySubscriptionsActivity.restaurantModalFormMySubscription.getBrand());
        Intent intent = new Intent(getContext(), DishDescriptionActivity.class);
        intent.putExtra("restaurant_phone", MySubscriptionsActivity.restaurantModalFormMySubscription.getPhone());
        intent.putExtra("restaurentID", MySubscriptionsActivity.restaurantModalFormMySubscription.getId());
        intent.putExtra("mealSchdule", restaurant);
        intent.putExtra("from", "s");
        intent.putExtra("hideBottomBar", true);
        startActivity(intent);
    }

    @Override
    public void editMealItemClick(int orderNumber, ScheduleDateItem scheduleDateItem, MealSchdule mealSchdule) {
        editItem(orderNumber, scheduleDateItem, mealSchdule);
    }

    /**
     * The orderNumber parameter hides the field, so the value reported by the adapter is the one
     * sent; isCustomMeal still comes from the field.
     */
    private void editItem(int orderNumber, ScheduleDateItem scheduleDateItem, MealSchdule mealSchdule) {
        Intent intent = new Intent(getContext(), ChangeMealActivity.class);
        // The day goes as the int ChangeMealActivity reads with getIntExtra; the order number as
        // the string it parses.
        intent.putExtra("day", scheduleDateItem.getDay());
        intent.putExtra("restaurant_phone", MySubscriptionsActivity.restaurantModalFormMySubscription.getPhone());
        intent.putExtra("isCustomMeal", isCustomMeal);

        // The meal goes under the key mealScehdule, unlike the mealSchdule key itemDetail uses, so
        // each receiving screen reads its own key.
        intent.putExtra("mealScehdule", mealSchdule);
        intent.putExtra("orderNumber", orderNumber + "");
        intent.putExtra("hideBottomBar", true);
        startActivity(intent);
    }

    private int getDayByDate(String date) {
        Date d = new Date();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            d = myFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.setTime(d);
        int dayOfTheWeek = c.get(Calendar.DAY_OF_WEEK);

        switch (dayOfTheWeek) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            default:
                return dayOfTheWeek;
        }
    }

}
