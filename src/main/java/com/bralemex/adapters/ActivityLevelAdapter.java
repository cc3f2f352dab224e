/*
 * Pager adapter that shows one page per ActivityLevelModel, splitting each model's exercise text
 * at a colon into a title line and a weekdays line. Pages are inflated on demand in
 * instantiateItem and removed in destroyItem. The object returned for each page is the inflated
 * root view itself, which is how isViewFromObject matches views to pages.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bralemex.R;
import com.bralemex.modal.ActivityLevelModel;

import java.util.ArrayList;

public class ActivityLevelAdapter extends PagerAdapter {

    ArrayList<ActivityLevelModel> list;
    LayoutInflater layoutInflater;
    private Context context;

    public ActivityLevelAdapter() {
    }

    public ActivityLevelAdapter(Context context, ArrayList<ActivityLevelModel> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Casts to RelativeLayout, so the root of pager_item_activity_level must be a
        // RelativeLayout; destroyItem relies on the same cast.
        return view == ((RelativeLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = layoutInflater.inflate(R.layout.pager_item_activity_level, container, false);

        TextView txt_viewpager = view.findViewById(R.id.txt_viewpager);
        TextView txt_viewpager_weekdays = view.findViewById(R.id.txt_viewpager_weekdays);

        String ip = list.get(position).getExercise();
        // The exercise text must contain a colon. "A : B" yields the title "A" and the weekdays
        // text "B". Without a colon, words has a single entry and words[1] throws.
        String[] words = ip.split(":");

        txt_viewpager.setText(words[0].trim());
        txt_viewpager_weekdays.setText(words[1].trim());

        container.addView(view);
        return view;

    }

    /**
     * @param position pager position, including the wrap-around entries at both ends
     * @return Actual position of the underlying model
     */
    private int mapPagerPositionToModelPosition(int position) {
        // Treats the pager as having one extra page at each end. With getCount() of 3, position 0
        // maps to 2, position 4 maps to 0, and position 2 maps to 1.
        if (position == 0)
            return getCount() - 1;
        if (position == getCount() + 1)
            return 0;
        return position - 1;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Remove the page view from the ViewPager
        container.removeView((RelativeLayout) object);
    }
}
