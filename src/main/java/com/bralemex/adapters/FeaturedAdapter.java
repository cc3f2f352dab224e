/*
 * Binds restaurant records into tappable cards for a RecyclerView carousel. onBindViewHolder first
 * styles the delivery-time views by open or closed state, then hands the record to
 * MyHolder.bindHolder to fill in images and text, then attaches a click handler. A tap writes the
 * adapter-wide restaurantIndex onto the record and passes it to the CarouselsItemInterface
 * callback. The list is kept as the same object the caller passed in, so the caller's later
 * changes to it show up on the next bind.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.RestaurantModal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class FeaturedAdapter extends RecyclerView.Adapter<FeaturedAdapter.MyHolder> {
    /**
     * Kept as passed in, not copied; getItemCount and every bind or click read this same list.
     */
    private final ArrayList<RestaurantModal> mFeaturedList;
    private final Context context;
    /**
     * One value for the whole adapter, not the row position; every tapped record gets this same
     * number.
     */
    private int restaurantIndex = 0;
    private CarouselsItemInterface carouselsItemInterface;

    public FeaturedAdapter(Context mContext, ArrayList<RestaurantModal> mFeaturedList, int restaurantIndex, CarouselsItemInterface carouselsItemInterface) {
        this.context = mContext;
        this.carouselsItemInterface = carouselsItemInterface;
        this.restaurantIndex = restaurantIndex;
        this.mFeaturedList = mFeaturedList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_find_restaurant_featured, parent, false));
    }

    @Override
    public int getItemCount() {
        return mFeaturedList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // getOpen returns a Boolean that may be null; only an explicit false counts as closed, so
        // null is styled like open. Closed shows the closed group and tints the clock icon and
        // time text with progress_calories.
        if (mFeaturedList.get(position).getOpen() != null && !mFeaturedList.get(position).getOpen()) {
            holder.restaurantClosed.setVisibility(View.VISIBLE);
            holder.imgTime.setColorFilter(ContextCompat.getColor(context, R.color.progress_calories), PorterDuff.Mode.SRC_IN);
            holder.txtDeliveryTime.setTextColor(ContextCompat.getColor(context, R.color.progress_calories));
        } else {
            // Both branches set all three views because holders are recycled and would otherwise
            // keep the previous row's styling.
            holder.imgTime.setColorFilter(ContextCompat.getColor(context, R.color.delivery_time_green), PorterDuff.Mode.SRC_IN);
            holder.txtDeliveryTime.setTextColor(ContextCompat.getColor(context, R.color.delivery_time_green));
            holder.restaurantClosed.setVisibility(View.GONE);
        }
        // The holder fills text and images after the open or closed styling; it changes only the
        // time text, not its colour.
        holder.bindHolder(mFeaturedList.get(position), context);
        // The lambda captures the bind-time position and looks the item up again at tap time, so
        // it acts on whatever sits at that index then.
        holder.cardmain.setOnClickListener(v -> {
            // The index is stored on the model before the callback so the receiver can read it
            // from the object it gets.
            mFeaturedList.get(position).setRestaurantPosition(restaurantIndex);
            carouselsItemInterface.restaurantDetail(mFeaturedList.get(position));
        });
    }

    /**
     * Callback for a card tap; it receives the tapped RestaurantModal with its restaurant position
     * already set.
     */
    public interface CarouselsItemInterface {
        void restaurantDetail(RestaurantModal carousel);
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imgRestaurant;
        AppCompatTextView txtRestaurantName;
        AppCompatTextView txtRatingOutOf;
        RatingBar ratingBar;
        AppCompatTextView txtTag;
        AppCompatTextView txtDeliveryFee;
        AppCompatTextView txtDeliveryTime;
        AppCompatImageView imgFreeDelivery;
        ConstraintLayout clOffer;
        AppCompatTextView txtOfferPer;
        AppCompatTextView txtClosed;
        /**
         * A ConstraintLayout Group applies its visibility to all the views it references, so one
         * call shows or hides the whole closed overlay.
         */
        Group restaurantClosed;
        CardView cardmain;
        AppCompatImageView imgTime;


        public MyHolder(View itemView) {
            super(itemView);
            imgRestaurant = itemView.findViewById(R.id.img_restaurant_image);
            txtRestaurantName = itemView.findViewById(R.id.txt_restaurant_name);
            txtRatingOutOf = itemView.findViewById(R.id.txt_out_of_rating);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            txtTag = itemView.findViewById(R.id.txt_tag);
            txtDeliveryFee = itemView.findViewById(R.id.txt_deliveryFee);
            txtDeliveryTime = itemView.findViewById(R.id.txt_deliveryTime);
            imgFreeDelivery = itemView.findViewById(R.id.img_free_delivery);
            clOffer = itemView.findViewById(R.id.cl_offer);
            txtOfferPer = itemView.findViewById(R.id.txt_offer_per);
            txtClosed = itemView.findViewById(R.id.txt_closed);
            restaurantClosed = itemView.findViewById(R.id.group_restaurant_closed);
            cardmain = itemView.findViewById(R.id.card_main);
            imgTime = itemView.findViewById(R.id.img_time);


        }

        /**
         * Every view is set on each call so a recycled holder never shows another restaurant's
         * values. The null check on restaurant guards only the banner; from the name onward a
         * non-null restaurant is required.
         */
        public void bindHolder(RestaurantModal restaurant, Context mContext) {
            // Glide runs only when the banner is non-empty. With no banner, imgRestaurant is
            // cleared.
            if (restaurant != null && restaurant.getBanner() != null && !restaurant.getBanner().isEmpty()) {
                Glide
                        .with(mContext)
                        .load(restaurant.getBanner())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgRestaurant);
            } else {
                // Clearing cancels any pending Glide request for this recycled view, so an older
                // load cannot fill it after the image is blanked.
                Glide.with(mContext).clear(imgRestaurant);
                imgRestaurant.setImageDrawable(null);
            }

            txtRestaurantName.setText(restaurant.getBrand());
            if (restaurant.getReviewRating() != null) {
                // The count is shown in parentheses, e.g. 120 gives "(120)"; the average is cast
                // to float for RatingBar.
                txtRatingOutOf.setText("(" + restaurant.getReviewRating().getOutOf() + ")");
                ratingBar.setRating((float) restaurant.getReviewRating().getAverage());
            } else {
                // With no rating, empty text and zero stars reset values left over from a recycled
                // row.
                txtRatingOutOf.setText("");
                ratingBar.setRating(0f);
            }
            // getDeliveryTime must be non-null. Every "time" is removed and the result trimmed,
            // e.g. "30-40 time" becomes "30-40 " and then "30-40".
            String seq = restaurant.getDeliveryTime();
            if (restaurant.getDeliveryTime().contains("time")) {
                seq = restaurant.getDeliveryTime().replace("time", "");
            }
            txtDeliveryTime.setText(seq.trim());
            // An exact zero fee shows the free text. Otherwise the double prints as Java renders
            // it, e.g. 2.5 with "USD" gives "2.5 USD delivery" and 2 gives "2.0 USD delivery".
            if (restaurant.getDeliveryFee() == 0.0) {
                txtDeliveryFee.setText("Free Delivery");
            } else {
                txtDeliveryFee.setText(restaurant.getDeliveryFee() + " " + restaurant.getCurrency() + " delivery");
            }


            // Tags are joined with ", ", then only the first character is upper-cased and the rest
            // lower-cased, e.g. ["PIZZA", "Burger"] gives "Pizza, burger". Null tags hide txtTag.
            if (restaurant.getTags() != null) {
                String myString = "";
                for (int i = 0; i < restaurant.getTags().size(); i++) {
                    if (i == 0) {
                        myString = myString + restaurant.getTags().get(i);
                    } else {
                        myString = myString + ", " + restaurant.getTags().get(i);
                    }

                }
                // An empty list, or one empty tag, gives "", which hides the view; this also keeps
                // substring(0, 1) below from running on an empty string.
                if (myString.equalsIgnoreCase("")) {
                    txtTag.setVisibility(View.GONE);
                } else {
                    String temp = myString.substring(0, 1).toUpperCase() + myString.substring(1).toLowerCase();
                    txtTag.setVisibility(View.VISIBLE);
                    txtTag.setText(temp);
                }

            } else {
                txtTag.setVisibility(View.GONE);
            }

            // The same exact-zero test that picks the fee text also shows or hides the
            // free-delivery badge.
            if (restaurant.getDeliveryFee() == 0.0) {
                imgFreeDelivery.setVisibility(View.VISIBLE);
            } else {
                imgFreeDelivery.setVisibility(View.GONE);
            }

            // The label text is set only when the promotion flag is on; otherwise the offer block
            // is hidden and its old text is left in place.
            if (restaurant.isDynamicPromotonApplied()) {
                clOffer.setVisibility(View.VISIBLE);
                txtOfferPer.setText(restaurant.getDynamicPromotionDiscountLabel());
            } else {
                clOffer.setVisibility(View.GONE);
            }

        }
    }
}
