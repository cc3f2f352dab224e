/*
 * Builds one mixed RecyclerView from the restaurant list, where each entry's view type picks a
 * header, a carousel of featured items or a single restaurant card. The header holds a count line,
 * a banner pager fed by the in-app banner list and a horizontal category filter strip. Carousels
 * nest a horizontal FeaturedAdapter. Clicks and banner loads go out through the listener
 * interfaces given to the constructor. The header reads the count stored by
 * getTotalRestaurantCount rather than the list size, so that method must be called before the
 * header binds for the text to reflect the caller's total.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralemex.R;
import com.bralemex.interfaces.OnMyItemClickListener;
import com.bralemex.modal.FilterCategoryList;
import com.bralemex.modal.InAppBanner;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.utills.CustomTypefaceSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindRestaurantNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Remote boolean tweak with a default of false. It is read through get() on each card bind to
     * decide whether the logo image is shown.
     */
    public static Tweak<Boolean> showLogoOnSearchCarouselUI = MixpanelAPI.booleanTweak("showLogoOnSearchCarouselUI", false);
    public OnMyItemClickListener onMyItemClickListener;
    FilterAdapter.FilterListItemClickListener filterListItemClickListener;
    FeaturedAdapter.CarouselsItemInterface carouselsItemInterface;
    FindRestaurantBannerViewPagerAdapter.BannerItemClickInterface bannerItemClickInterface;
    private final Context context;
    private final ArrayList<FilterCategoryList> categoryList;
    private final ArrayList<RestaurantModal> mRestaurantList;
    /**
     * Holds the value passed to getTotalRestaurantCount minus one, and stays 0 until that method
     * is called.
     */
    private int restaurantCount = 0;
    private ArrayList<InAppBanner> inAppBannerList = new ArrayList<>();

    public FindRestaurantNewAdapter(Context context,
                                    ArrayList<FilterCategoryList> categoryList,
                                    ArrayList<RestaurantModal> mRestaurantList,
                                    ArrayList<InAppBanner> inAppBannerList,
                                    FilterAdapter.FilterListItemClickListener filterListItemClickListener,
                                    OnMyItemClickListener onMyItemClickListener,
                                    FindRestaurantBannerViewPagerAdapter.BannerItemClickInterface bannerItemClickInterface,
                                    FeaturedAdapter.CarouselsItemInterface carouselsItemInterface) {
        this.context = context;
        this.categoryList = categoryList;
        this.mRestaurantList = mRestaurantList;
        this.inAppBannerList = inAppBannerList;
        this.filterListItemClickListener = filterListItemClickListener;
        this.onMyItemClickListener = onMyItemClickListener;
        this.carouselsItemInterface = carouselsItemInterface;
        this.bannerItemClickInterface = bannerItemClickInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // View type 0 is the header and 2 is a carousel; any other value falls through to a
        // restaurant card.
        if (viewType == 0) {
            return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_find_restaurant_new_header, viewGroup, false));
        } else if (viewType == 2) {
            return new CarouselsHolder(LayoutInflater.from(context).inflate(R.layout.item_carousels, viewGroup, false));
        } else {
            return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_restaurant_new, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bindHeader();
        } else if (holder instanceof MyHolder) {
            MyHolder myHolder = (MyHolder) holder;

            // A null entry skips the open-state styling and data binding, so the recycled card
            // keeps whatever it last showed.
            if (mRestaurantList.get(position) != null) {
                // Only an explicit false marks the restaurant closed; null is treated as open.
                // Both branches set the same four properties because cards are recycled and would
                // otherwise keep another restaurant's styling.
                if (mRestaurantList.get(position).getOpen() != null && !mRestaurantList.get(position).getOpen()) {
                    myHolder.restaurantClosed.setVisibility(View.VISIBLE);
                    myHolder.imgFreeDelivery.setAlpha(0.5f);
                    myHolder.imgTime.setColorFilter(ContextCompat.getColor(context, R.color.progress_calories), PorterDuff.Mode.SRC_IN);
                    myHolder.txtDeliveryTime.setTextColor(ContextCompat.getColor(context, R.color.progress_calories));
                } else {
                    myHolder.imgFreeDelivery.setAlpha(1f);
                    myHolder.imgTime.setColorFilter(ContextCompat.getColor(context, R.color.delivery_time_green), PorterDuff.Mode.SRC_IN);
                    myHolder.txtDeliveryTime.setTextColor(ContextCompat.getColor(context, R.color.delivery_time_green));
                    myHolder.restaurantClosed.setVisibility(View.GONE);
                }

                myHolder.bindHolder(mRestaurantList.get(position), context);
            }

            myHolder.cardmain.setOnClickListener(view -> {
                // The position is stored on the model before it is handed to the listener, so the
                // receiver knows where the card sat in the list.
                mRestaurantList.get(position).setRestaurantPosition(position);
                onMyItemClickListener.onItemClick(mRestaurantList.get(position));
            });
        } else if (holder instanceof CarouselsHolder) {
            ((CarouselsHolder) holder).bindCarousel(context, mRestaurantList.get(position), carouselsItemInterface);
        }
    }

    @Override
    public int getItemCount() {
        // Header and carousel entries live in the same list, so they are counted along with
        // restaurant cards.
        return mRestaurantList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model supplies the view type, so the order of the list decides where headers and
        // carousels appear.
        return mRestaurantList.get(position).getViewType();
    }

    public void getTotalRestaurantCount(int restaurantCountData) {
        // Example: passing 11 stores 10, which bindHeader then formats into the count text.
        restaurantCount = restaurantCountData - 1;
    }

    /**
     * Static because binding needs only the model and context passed in, plus the static logo
     * flag.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        AppCompatImageView imgRestaurant;
        AppCompatTextView txtRestaurantName;
        AppCompatTextView txtRatingOutOf;
        RatingBar ratingBar;
        AppCompatTextView txtTag;
        AppCompatTextView txtDeliveryFee;
        AppCompatTextView txtDeliveryTime;
        AppCompatImageView imgRestaurantLogo;
        AppCompatImageView imgFreeDelivery;
        ConstraintLayout cardmain;
        View tagView;
        ConstraintLayout clOffer;
        AppCompatTextView txtOfferPer;
        Group restaurantClosed;
        AppCompatTextView txtClosed;
        AppCompatImageView imgTime;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            imgRestaurant = itemView.findViewById(R.id.img_restaurant_image);
            txtRestaurantName = itemView.findViewById(R.id.txt_restaurant_name);
            txtRatingOutOf = itemView.findViewById(R.id.txt_out_of_rating);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            txtTag = itemView.findViewById(R.id.txt_tag);
            txtDeliveryFee = itemView.findViewById(R.id.txt_deliveryFee);
            txtDeliveryTime = itemView.findViewById(R.id.txt_deliveryTime);
            imgRestaurantLogo = itemView.findViewById(R.id.img_restaurant_logo);
            imgFreeDelivery = itemView.findViewById(R.id.img_free_delivery);
            clOffer = itemView.findViewById(R.id.cl_offer);
            txtOfferPer = itemView.findViewById(R.id.txt_offer_per);
            txtClosed = itemView.findViewById(R.id.txt_closed);
            restaurantClosed = itemView.findViewById(R.id.group_restaurant_closed);
            cardmain = itemView.findViewById(R.id.card_main);
            tagView = itemView.findViewById(R.id.view_dot_rating);
            imgTime = itemView.findViewById(R.id.img_time);
        }

        public void bindHolder(RestaurantModal restaurantModal, Context context) {
            // Load restaurant image
            if (restaurantModal != null && restaurantModal.getBanner() != null && !restaurantModal.getBanner().isEmpty()) {
                // DiskCacheStrategy.ALL caches both the source and the transformed image. A
                // missing or empty URL clears the view instead, so a recycled card does not keep
                // another restaurant's picture.
                Glide.with(context).load(restaurantModal.getBanner()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgRestaurant);
            } else {
                Glide.with(context).clear(imgRestaurant);
            }

            // Check feature flag and show/hide logo UI
            if (showLogoOnSearchCarouselUI.get()) {
                // Feature flag is enabled, show the logo
                if (restaurantModal != null && restaurantModal.getLogo() != null && !restaurantModal.getLogo().isEmpty()) {
                    Glide.with(context).load(restaurantModal.getLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgRestaurantLogo);
                } else {
                    Glide.with(context).clear(imgRestaurantLogo);
                }
                // The logo view's visibility is set on every bind, so recycled cards follow the
                // current flag value.
                imgRestaurantLogo.setVisibility (View.VISIBLE);
            } else {
                // Feature flag is disabled, hide the logo
                imgRestaurantLogo.setVisibility (View.GONE);
            }

            // From here the model is used without a null check; onBindViewHolder only calls this
            // method for non-null entries.
            txtRestaurantName.setText(restaurantModal.getBrand());

            if (restaurantModal.getReviewRating() != null) {
                txtRatingOutOf.setText("(" + restaurantModal.getReviewRating().getOutOf() + ")");
                ratingBar.setRating((float) restaurantModal.getReviewRating().getAverage());
            } else {
                txtRatingOutOf.setText("");
                ratingBar.setRating(0f);
            }
            txtDeliveryTime.setText(restaurantModal.getDeliveryTime().trim());

            // A fee of exactly zero shows the free label. Otherwise the fee is formatted to two
            // decimals in the default locale, e.g. 7.5 with currency C gives "7.50 C delivery".
            if (restaurantModal != null && restaurantModal.getDeliveryFee() == 0) {
                txtDeliveryFee.setText("Free Delivery");
            } else {
                txtDeliveryFee.setText(String.format("%.2f", restaurantModal.getDeliveryFee()) + " " + restaurantModal.getCurrency() + " delivery");
            }

            if (restaurantModal.getTags() != null) {
                String tag = "";
                // Tags are joined with ", " between them, so [a, b] gives "a, b".
                for (int i = 0; i < restaurantModal.getTags().size(); ++i) {
                    if (i == 0)
                        tag = tag + restaurantModal.getTags().get(i);
                    else
                        tag = tag + ", " + restaurantModal.getTags().get(i);
                }

                // An empty tag list yields "" and hides both views. A null list hides them
                // too.
                if (tag.equalsIgnoreCase("")) {
                    tagView.setVisibility(View.GONE);
                    txtTag.setVisibility(View.GONE);

                } else {
                    // Only the first character of the joined string is upper-cased and the rest is
                    // lower-cased, so "PIZZA, Burgers" becomes "Pizza, burgers".
                    String first = tag.substring(0, 1).toUpperCase();
                    String remaining = tag.substring(1).toLowerCase();
                    String capitaalized = first + remaining;

                    tagView.setVisibility(View.VISIBLE);
                    txtTag.setVisibility(View.VISIBLE);
                    txtTag.setText(capitaalized);
                }
            } else {
                tagView.setVisibility(View.GONE);
                txtTag.setVisibility(View.GONE);
            }

            // The free-delivery icon uses the same exact-zero test as the fee text.
            if (restaurantModal.getDeliveryFee() == 0) {
                imgFreeDelivery.setVisibility(View.VISIBLE);
            } else {
                imgFreeDelivery.setVisibility(View.GONE);
            }

            // The offer badge shows the model's discount label text as given.
            if (restaurantModal.isDynamicPromotonApplied()) {
                clOffer.setVisibility(View.VISIBLE);
                txtOfferPer.setText(restaurantModal.getDynamicPromotionDiscountLabel());
            } else {
                clOffer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inner, not static, because binding reads the adapter's lists, stored count and listeners.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtRestaurantCount;
        ViewPager viewPager;
        RecyclerView rvCategory;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            rvCategory = itemView.findViewById(R.id.rv_category);
            txtRestaurantCount = itemView.findViewById(R.id.txt_total_count);
            viewPager = itemView.findViewById(R.id.viewPager_banner);
        }

        public void bindHeader() {
            // The count line is shown only when the list has more than one entry.
            if (mRestaurantList.size() > 1) {
                txtRestaurantCount.setVisibility(View.VISIBLE);
                changeRestaurantCountColor(txtRestaurantCount, restaurantCount);
            } else
                txtRestaurantCount.setVisibility(View.GONE);


            if (inAppBannerList.isEmpty()) {
                viewPager.setVisibility(View.GONE);
            } else {
                viewPager.setVisibility(View.VISIBLE);
                // The pager gets a new adapter over the current banner list on every header bind.
                viewPager.setAdapter(new FindRestaurantBannerViewPagerAdapter(context, inAppBannerList, bannerItemClickInterface));
            }

            // With an empty category list nothing is set here, so the strip keeps whatever layout
            // manager and adapter it already had, or none.
            if (!categoryList.isEmpty()) {
                rvCategory.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                FilterAdapter filterListAdapter = new FilterAdapter(categoryList, filterListItemClickListener);
                rvCategory.setAdapter(filterListAdapter);
            }
        }
    }

    static class CarouselsHolder extends RecyclerView.ViewHolder {
        RecyclerView rvFeatured;
        AppCompatTextView txtFeatured;

        public CarouselsHolder(@NonNull View itemView) {
            super(itemView);
            rvFeatured = itemView.findViewById(R.id.rv_featured);
            txtFeatured = itemView.findViewById(R.id.txt_featured);
        }

        /**
         * The title and items are cleared when the carousel is missing or has no items. The title
         * appends the item count to the label, e.g. four items give "<label> (4)".
         */
        void bindCarousel(Context context, RestaurantModal restaurantModal, FeaturedAdapter.CarouselsItemInterface itemInterface) {
            if (restaurantModal.getCarousel() != null && restaurantModal.getCarousel().getItems() != null
                    && !restaurantModal.getCarousel().getItems().isEmpty()) {

                txtFeatured.setText(restaurantModal.getCarousel().getLabel() + " (" + restaurantModal.getCarousel().getItems().size() + ")");
                rvFeatured.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                // The carousel entry's stored restaurant position is passed through to
                // FeaturedAdapter.
                FeaturedAdapter featuredAdapter = new FeaturedAdapter(context,
                        restaurantModal.getCarousel().getItems(),
                        restaurantModal.getRestaurantPosition(),
                        itemInterface);
                rvFeatured.setAdapter(featuredAdapter);
            } else {
                txtFeatured.setText("");
                // Detaching the adapter empties the nested list when a recycled holder is bound to
                // an empty carousel.
                rvFeatured.setAdapter(null);
            }
        }
    }

    private void changeRestaurantCountColor(AppCompatTextView txt_total_count, int number) {
        // The string resource is formatted with the number as its argument, so the count appears
        // inside the localized sentence.
        String restaurantCount = context.getResources().getString(R.string.restaurant_found_matching_your_search, number);

        String input = restaurantCount;
        SpannableString spannableStringBuilder = new SpannableString(input);


        // The count's digits are used as the pattern, so every place that digit run appears in the
        // text matches, including inside a longer number.
        final Pattern p = Pattern.compile(String.valueOf(number).toLowerCase(Locale.ROOT));

        // Matching runs on a lower-cased copy, while the spans are set on the original text at the
        // same indices.
        final Matcher m = p.matcher(input.toLowerCase(Locale.ROOT));

        // Highlight every occurrence of the count in color and bold font
        while (m.find()) {
            // New span objects are created for each match, because setting the same span instance
            // again would move it rather than add a second one.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.calorie_color)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Typeface tf = ResourcesCompat.getFont(context, R.font.gotham_bold);
            final CustomTypefaceSpan span = new CustomTypefaceSpan("", tf);
            spannableStringBuilder.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // BufferType.SPANNABLE keeps the colour and typeface spans when the text is set.
        txt_total_count.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }
}
