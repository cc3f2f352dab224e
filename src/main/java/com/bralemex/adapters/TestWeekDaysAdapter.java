/*
 * Pages through scheduled days, building one TestSubscriptionMealFragment for each
 * ScheduleDateItem and giving every page the same order number and custom-meal flag. As a state
 * pager adapter it may destroy fragments for pages off screen and keep only their saved state.
 */
package com.bralemex.adapters;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bralemex.fragments.TestSubscriptionMealFragment;
import com.bralemex.modal.ScheduleDateItem;

import java.util.ArrayList;
import java.util.List;

public class TestWeekDaysAdapter extends FragmentStatePagerAdapter {
    List<ScheduleDateItem> list;
    boolean isCustomMeal = false;
    int orderNumber;

    public TestWeekDaysAdapter(FragmentManager fm, List<ScheduleDateItem> list, int orderCount, Boolean isCustomMeal) {
        super(fm);
        this.list = list;
        // The Boolean parameter is unboxed here, so passing null throws a NullPointerException.
        this.isCustomMeal = isCustomMeal;
        this.orderNumber = orderCount;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("getItem", "called" + position);
        // Each call builds a fresh fragment for that position's day.
        return TestSubscriptionMealFragment.newInstance(list.get(position), orderNumber, isCustomMeal);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Replaces the list and tells the pager, which then asks again for getCount and getItem based
     * on the new days.
     */
    public void updateData(ArrayList<ScheduleDateItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    // Forces all pages to be recreated when the data changes
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
