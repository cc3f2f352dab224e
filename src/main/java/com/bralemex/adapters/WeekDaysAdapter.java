/*
 * Gives a ViewPager one SubscriptionMealFragment for each ScheduleDateItem, and the page count
 * follows the list size. As a FragmentPagerAdapter it keeps the fragments it creates in the
 * fragment manager, so getItem runs only for a position that has no fragment yet.
 */
package com.bralemex.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bralemex.fragments.SubscriptionMealFragment;
import com.bralemex.modal.ScheduleDateItem;

import java.util.List;

public class WeekDaysAdapter extends FragmentPagerAdapter {
    List<ScheduleDateItem> list;
    public WeekDaysAdapter(FragmentManager fm, List<ScheduleDateItem> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return SubscriptionMealFragment.newInstance(list.get(position));
    }

    @Override
    public int getCount() {
        return list.size();
    }

}
