/*
 * Inflates one page per string of the list, shows the string in the first text view and hides the
 * second. Each page is handed to the pager as its own key object. isViewFromObject compares by
 * identity because instantiateItem returns the page view itself, and destroyItem removes that same
 * view from the container.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bralemex.R;

import java.util.ArrayList;

/**
 * Pager with one page per text, e.g. the weight goals of the profile editor. The pages use the
 * activity-level page layout without its second line.
 */
public class CustomPagerAdapter extends PagerAdapter {

    /**
     * Held by reference; getCount reads its size, so later changes to the list need
     * notifyDataSetChanged.
     */
    private ArrayList<String> list;
    private LayoutInflater layoutInflater;

    public CustomPagerAdapter(Context context, ArrayList<String> list) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below.
        View view = layoutInflater.inflate(R.layout.pager_item_activity_level, container, false);

        TextView txt_viewpager = view.findViewById(R.id.txt_viewpager);
        TextView txt_viewpager_weekdays = view.findViewById(R.id.txt_viewpager_weekdays);
        txt_viewpager.setText(list.get(position));
        txt_viewpager_weekdays.setVisibility(View.GONE);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
