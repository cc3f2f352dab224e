/*
 * Shows one in-app banner image per ViewPager page, loaded by Glide from the banner's image URL.
 * The supplied listener is told each time a page's image finishes loading, and it receives the
 * banner's deep link when that page is tapped. Pages are inflated on demand in instantiateItem and
 * removed in destroyItem. The banner list passed in is held by reference, so the page count
 * follows its current size.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bralemex.R;
import com.bralemex.modal.InAppBanner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class FindRestaurantBannerViewPagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater mLayoutInflater;
    private ArrayList<InAppBanner> inAppBannerList;
    private BannerItemClickInterface mBannerItemClickInterface;

    public FindRestaurantBannerViewPagerAdapter(Context context, ArrayList<InAppBanner> inAppBannerList,
                                                BannerItemClickInterface listener) {
        this.context = context;
        this.mBannerItemClickInterface = listener;
        this.inAppBannerList = inAppBannerList;
        // The inflater is fetched once here and reused for every page.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return inAppBannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so the pager matches a
        // view to its page by identity.
        return view == ((ConstraintLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_find_restaurant_banner, container, false);

        AppCompatImageView imgBanner = (AppCompatImageView) itemView.findViewById(R.id.img_logo_healthy);

        // The listener returns false in both callbacks, which leaves Glide to set the drawable, or
        // handle the failure, on imgBanner as usual.
        Glide.with(context).load(inAppBannerList.get(position).getImage()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // This fires on every successful load, including when a destroyed page is
                // instantiated again and its image reloads.
                mBannerItemClickInterface.bannerSuccessFullyLoaded();
                return false;
            }
        }).into(imgBanner);

        // position is captured per page, so each tap reports the deep link of the banner that the
        // page was built for.
        itemView.setOnClickListener(v -> mBannerItemClickInterface.bannerItemClick(inAppBannerList.get(position).getDeepLink()));

        // The pager expects the page to be attached to the container here; destroyItem detaches
        // the same view.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((ConstraintLayout) object);
    }

    public interface BannerItemClickInterface {
        void bannerItemClick(String deepLink);

        void bannerSuccessFullyLoaded();
    }
}
