/*
 * Shows dishes as cards in a searchable list and passes taps and empty-result signals to a
 * MenuSearchItem callback. mMenuList keeps the full set captured at construction, while
 * mFilterList is what the list shows. getFilter matches dish names against the query on a worker
 * thread, and publishResults swaps the matches into mFilterList and refreshes. onBindViewHolder
 * sets each card's margins and calorie visibility, then bind fills the text, image, rating, price,
 * promotion and label fields.
 */
package com.bralemex.adapters.RestaurantDetailsAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.DishesModal;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MenuSearchAdapter extends RecyclerView.Adapter<MenuSearchAdapter.SubMenuViewHolder> implements Filterable {

    /**
     * The rows on screen; after construction this is the same list object the caller passed in.
     */
    private List<DishesModal> mFilterList = new ArrayList<>();
    /**
     * The full, unfiltered copy that every search starts from; only the constructor writes to it.
     */
    private ArrayList<DishesModal> mMenuList = new ArrayList<>();
    private Context mContext;
    private MenuSearchItem menuSearchItem;

    public MenuSearchAdapter(Context mContext, ArrayList<DishesModal> mList, MenuSearchItem menuSearchItem) {
        this.mContext = mContext;
        this.menuSearchItem = menuSearchItem;
        // The caller's list is kept as the shown list and copied into mMenuList. publishResults
        // clears and refills it in place, so the caller's list changes too.
        this.mFilterList = mList;
        this.mMenuList.addAll(this.mFilterList);
    }

    @NonNull
    @Override
    public SubMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_menu_sub_list, parent, false);
        return new SubMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubMenuViewHolder holder, int position) {
        // A new params object is made on every bind, so margins set for one row are not carried to
        // the next through it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        holder.cardMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time to pick the dish from the list currently
                // shown.
                menuSearchItem.menuSearchItemClick(mFilterList.get(position));
            }
        });

        // With a single item both branches run on the same params object, so the last one wins:
        // margins end as 10, 5, 10, 10. Other rows get the layout's own margins back.
        if (position == 0) {
            // The first card gets 10 on top and 5 below, which spaces it from the list edge. The
            // dp_* values are read as dimensions and truncated to int pixels.
            layoutParams.setMargins((int) mContext.getResources().getDimension(R.dimen.dp_10),
                    (int) mContext.getResources().getDimension(R.dimen.dp_10),
                    (int) mContext.getResources().getDimension(R.dimen.dp_10),
                    (int) mContext.getResources().getDimension(R.dimen.dp_5));
            holder.cardMain.setLayoutParams(layoutParams);
        }

        if (position == mFilterList.size() - 1) {
            layoutParams.setMargins((int) mContext.getResources().getDimension(R.dimen.dp_10),
                    (int) mContext.getResources().getDimension(R.dimen.dp_5),
                    (int) mContext.getResources().getDimension(R.dimen.dp_10),
                    (int) mContext.getResources().getDimension(R.dimen.dp_10));
            holder.cardMain.setLayoutParams(layoutParams);
        }

        if (position != 0 && position != mFilterList.size() - 1) {
            // Middle rows restore the params the card was inflated with, removing edge margins
            // left over when a first or last row is recycled.
            holder.cardMain.setLayoutParams(holder.cardDefaultParams);
        }

        // Calories are hidden for dishes flagged to exclude nutritional info. Both branches set
        // visibility because rows are recycled.
        if (mFilterList.get(position).isExcludeNutritionalInfo()){
            holder.txtCal.setVisibility(View.GONE);
        }else {
            holder.txtCal.setVisibility(View.VISIBLE);
        }

        holder.bind(mFilterList.get(position), mContext);
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. performFiltering runs off the UI thread, reads only
        // mMenuList and returns a fresh list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                ArrayList<DishesModal> newFilterList = new ArrayList<>();
                // An empty query copies the whole full list. Otherwise a dish matches when its
                // lower-cased name contains the lower-cased query, so "pan" keeps "Paneer Tikka".
                // The contains check skips an item already added, using DishesModal equality.
                if (charString.isEmpty()) {
                    newFilterList.addAll(mMenuList);
                } else {
                    for (DishesModal dishesModal : mMenuList) {
                        if (dishesModal.getName().toLowerCase().contains(charString.toLowerCase()))
                            if (!newFilterList.contains(dishesModal))
                                newFilterList.add(dishesModal);
                    }
                }

                FilterResults filterResults = new FilterResults();
                // The result is a new list, which publishResults copies into mFilterList on the
                // UI thread.
                filterResults.values = newFilterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Clears and refills the shown list in place, then tells the callback whether
                // nothing matched, then redraws every row.
                mFilterList.clear();
                mFilterList.addAll((ArrayList<DishesModal>) filterResults.values);
                menuSearchItem.menuSearchUpdateUI(mFilterList.isEmpty());
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up every view once per inflated card; bind then fills them for one dish.
     */
    public static class SubMenuViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView imgDishIcon, imgDesc;
        private final AppCompatTextView txtItemName, txtDiscount, txtDescription, txtCal, txtPrice, txtOffer, txtRatingCount;
        private final RatingBar rating;
        private final ConstraintLayout clMainDetails;
        private final CardView cardMain;
        /**
         * The card's params as inflated, read before onBindViewHolder replaces them; used to reset
         * middle rows.
         */
        private final ViewGroup.LayoutParams cardDefaultParams;


        public SubMenuViewHolder(@NonNull View itemView) {
            super(itemView);

            cardMain = itemView.findViewById(R.id.card_sub_main);
            cardDefaultParams = cardMain.getLayoutParams();
            txtDiscount = itemView.findViewById(R.id.tv_menu_price_cross);
            imgDishIcon = itemView.findViewById(R.id.img_item);
            txtItemName = itemView.findViewById(R.id.txt_item_name);
            txtCal = itemView.findViewById(R.id.txt_cal);
            txtPrice = itemView.findViewById(R.id.tv_menu_price);
            txtDescription = itemView.findViewById(R.id.txt_restaurant_menu);
            txtOffer = itemView.findViewById(R.id.txt_offer);
            rating = itemView.findViewById(R.id.rating);
            txtRatingCount = itemView.findViewById(R.id.txt_rating_count);
            imgDesc = itemView.findViewById(R.id.img_restaurant_menu);
            clMainDetails = itemView.findViewById(R.id.cl_main_details);
        }

        /**
         * Fills one card from a dish. The strike-through flag is OR-ed into the existing paint
         * flags, so re-binding a recycled card keeps it set.
         */
        @SuppressLint("StringFormatMatches")
        void bind(DishesModal dishesModal, Context context) {

            //Strike Through
            txtDiscount.setPaintFlags(txtDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            Glide.with(context).load(dishesModal.getThumb()).into(imgDishIcon);
            txtItemName.setText(dishesModal.getName());
            // Calories are cast to int, which drops the fraction: 250.9 shows as 250 followed by
            // the kcal string.
            txtCal.setText(((int) dishesModal.getTotalCalories()) + " " + context.getResources().getString(R.string.kcal));
            // The amount is formatted with two decimals in the default locale, so 12.5 becomes
            // "12.50", followed by a space and the currency.
            txtPrice.setText(String.format("%.2f", dishesModal.getAmount()) + " " + dishesModal.getCurrency());
            // A zero average clears the bar. The double becomes a float through its string form.
            if (dishesModal.getReviewRating().getAverage() != 0.0) {
                rating.setRating(Float.parseFloat(String.valueOf(dishesModal.getReviewRating().getAverage())));
            } else {
                rating.setRating(0f);
            }

            // getOutOf is shown in parentheses beside the stars, so 14 gives "(14)".
            txtRatingCount.setText("(" + (dishesModal.getReviewRating().getOutOf()) + ")");

            // A null promotion flag counts as no promotion. The struck-through old price goes
            // INVISIBLE rather than GONE, so it keeps its space, while the offer label is removed
            // from the layout.
            if (dishesModal.getPromotionApplied() != null && dishesModal.getPromotionApplied()) {
                txtDiscount.setVisibility(View.VISIBLE);
                txtOffer.setVisibility(View.VISIBLE);
                txtDiscount.setText(dishesModal.getOriginalAmount() + " " + dishesModal.getCurrency());
                txtOffer.setText(dishesModal.getPromotionDiscountLabel());
            } else {
                txtDiscount.setVisibility(View.INVISIBLE);
                txtOffer.setVisibility(View.GONE);
            }


            String description = "";
            // Labels are joined with ", ", e.g. ["Vegan", "Spicy"] gives "Vegan, Spicy". A null
            // list hides the description views.
            if (dishesModal.getPositiveLabels() != null) {
                for (int i = 0; i < dishesModal.getPositiveLabels().size(); i++) {

                    if (i == 0) {
                        description = description + dishesModal.getPositiveLabels().get(i);
                    } else {
                        description = description + ", " + dishesModal.getPositiveLabels().get(i);
                    }
                }

                // A list that is present but empty leaves the description empty and hides both
                // views, the same as the null case.
                if (!description.isEmpty()) {
                    txtDescription.setVisibility(View.VISIBLE);
                    imgDesc.setVisibility(View.VISIBLE);
                    txtDescription.setText(description);
                } else {
                    txtDescription.setVisibility(View.GONE);
                    imgDesc.setVisibility(View.GONE);

                }
            } else {
                txtDescription.setVisibility(View.GONE);
                imgDesc.setVisibility(View.GONE);
            }

        }
    }

    /**
     * menuSearchUpdateUI receives true when the filter left no rows.
     */
    public interface MenuSearchItem {
        void menuSearchItemClick(DishesModal dishesModal);

        void menuSearchUpdateUI(Boolean aBoolean);
    }

}
