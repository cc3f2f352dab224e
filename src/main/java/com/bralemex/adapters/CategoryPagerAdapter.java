/*
 * Supplies one CetegoryFragment page for each FullDayCategory and scales pages as they scroll.
 * getItem turns the category into JSON with Gson and passes it to the fragment factory together
 * with the location, the restaurant name and a starting scale. transformPage shrinks each page in
 * proportion to its distance from the centre.
 */
package com.bralemex.adapters;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralemex.R;
import com.bralemex.fragments.CetegoryFragment;
import com.bralemex.modal.FullDayCategory;
import com.bralemex.utills.CustomLinearLayout;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.List;

/**
 * This will take care of adding and transforming Fragments (Views) at runtime
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter implements ViewPager.PageTransformer {


    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    public static final float DIFF_SCALE = 0.3f;

    List<FullDayCategory> fullDayCategoryList;
    private FragmentManager mFragmentManager;
    private Activity mContext;
    private LatLng mLatLong;
    private float mScale;
    String restaurantName;

    public CategoryPagerAdapter(Activity context, FragmentManager fm, List<FullDayCategory> fullDayCategoryList, LatLng latLong, String restaurantName) {
        super(fm);
        mFragmentManager = fm;
        mContext = context;
        this.fullDayCategoryList = fullDayCategoryList;
        mLatLong = latLong;
        this.restaurantName = restaurantName;
    }


    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // Only the first page starts at full size; every other page starts at 0.7.
            mScale = BIG_SCALE;
        } else {
            mScale = SMALL_SCALE;
        }

        // Pass in scale to calculate size of fragments
        return CetegoryFragment.newInstance(mContext, new Gson().toJson(fullDayCategoryList.get(position)), mScale, mLatLong, restaurantName);
    }


    @Override
    public int getCount() {
        return fullDayCategoryList.size();
    }

    @Override
    public void transformPage(View page, float position) {
        // Each page view must contain a CustomLinearLayout with id item_root, or the cast or the
        // call below fails.
        CustomLinearLayout myLinearLayout = (CustomLinearLayout) page.findViewById(R.id.item_root);

        // Both branches equal 1 - 0.3 * |position|: the centred page (0) gets 1.0, a neighbour at
        // ±1 gets 0.7, and a page at ±0.5 gets 0.85.
        float scale = position > 0 ? (1 - DIFF_SCALE * position) : (1 + DIFF_SCALE * position);
        // Beyond about ±3.33 the scale would go negative, so it is floored at 0.
        if (scale < 0) {
            scale = 0;
        }
        myLinearLayout.setScaleBoth(scale);
    }
}
