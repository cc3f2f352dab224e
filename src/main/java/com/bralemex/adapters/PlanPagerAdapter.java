/*
 * Builds one PlanFragment per subscription plan, passing the plan serialized to JSON with Gson,
 * the caller's LatLng, and a starting scale where the first page is full size and every other page
 * starts at 0.70. As a page transformer it scales each page's item_root by the page's offset from
 * the center. Page order and count follow the plan list given to the constructor.
 */
package com.bralemex.adapters;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralemex.R;
import com.bralemex.fragments.PlanFragment;
import com.bralemex.modal.CategorySubscriptionPlan;
import com.bralemex.utills.CustomLinearLayout;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.List;

/**
 * Pager adapter for subscription plan fragments that also scales the pages while scrolling.
 */
public class PlanPagerAdapter extends FragmentPagerAdapter implements ViewPager.PageTransformer {

    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.70f;
    /**
     * Shrink per page of offset; SMALL_SCALE is BIG_SCALE minus this, so a page one step away in
     * transformPage reaches the same 0.70 a non-first fragment starts with.
     */
    public static final float DIFF_SCALE = 0.3f;
    List<CategorySubscriptionPlan> categorySubscriptionPlans;
    private Activity mContext;
    private FragmentManager mFragmentManager;
    private LatLng mLatLong;
    /**
     * Scratch value set by getItem just before each fragment is created.
     */
    private float mScale;

    public PlanPagerAdapter(Activity context, FragmentManager fm, List<CategorySubscriptionPlan> categorySubscriptionPlanList, LatLng mLatLong) {
        super(fm);
        mFragmentManager = fm;
        mContext = context;
        categorySubscriptionPlans = categorySubscriptionPlanList;
        this.mLatLong = mLatLong;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) mScale = BIG_SCALE;
        else
            mScale = SMALL_SCALE;
        Fragment fragment = PlanFragment.newInstance(
                mContext,
                new Gson().toJson(categorySubscriptionPlans.get(position)),
                mScale, mLatLong);

        return fragment;
    }

    @Override
    public int getCount() {
        return categorySubscriptionPlans.size();
    }

    @Override
    public void transformPage(View page, float position) {

        // Each page needs a CustomLinearLayout with the id item_root, whose setScaleBoth applies
        // the computed scale.
        CustomLinearLayout myLinearLayout = (CustomLinearLayout) page.findViewById(R.id.item_root);
        // Both branches give 1 minus 0.3 times the absolute offset: offset 0 gives 1.0, offset 0.5
        // on either side gives 0.85, offset 1 gives 0.70.
        float scale = position > 0 ? (1 - DIFF_SCALE * position) : (1 + DIFF_SCALE * position);
        // Clamped at zero because offsets beyond about 3.33 pages would make the formula negative.
        scale = scale < 0 ? 0 :
                scale;
        myLinearLayout.setScaleBoth(scale);


    }


}
