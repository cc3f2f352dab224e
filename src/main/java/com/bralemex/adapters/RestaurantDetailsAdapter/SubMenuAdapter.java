/*
 * Lists the dishes of one menu section as cards with an image, name, calories, price, rating,
 * promotion and labels. MenusAdapter builds one of these per section on each bind and passes its
 * DishItemClick through. onBindViewHolder sets the margins for the first and last rows and the
 * calorie visibility, bind fills the rest of the views from the DishesModal, and a row tap hands
 * that dish to itemClick.
 */
package com.bralemex.adapters.RestaurantDetailsAdapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SubMenuAdapter extends RecyclerView.Adapter<SubMenuAdapter.SubMenuViewHolder> {
    /**
     * Kept by reference, so the rows follow whatever list the section holds.
     */
    private ArrayList<DishesModal> mSubList = new ArrayList<>();
    private DishItemClick mDishItemClick;

    private Context mContext;

    public SubMenuAdapter(Context mContext, ArrayList<DishesModal> mSubList, DishItemClick mDishItemClick) {
        this.mContext = mContext;
        this.mSubList = mSubList;
        this.mDishItemClick = mDishItemClick;
    }

    @NonNull
    @Override
    public SubMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_sub_list, parent, false);
        return new SubMenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SubMenuViewHolder holder, int position) {
        // Used only for the first or last row. A row that is both gets one object whose margins
        // are overwritten, as the comment below says.
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // The first row gets a 10 top and 5 bottom margin, and the last row gets 5 top and 10
        // bottom. With a single dish, position 0 is also the last position, so the second block
        // overwrites the first and 5 top, 10 bottom wins. Other rows get the layout's own
        // margins back.
        if (position == 0) {
            llp.setMargins(
                    (int) mContext.getResources().getDimension(R.dimen.dp_10),
                    (int) mContext.getResources().getDimension(R.dimen.dp_10),
                    (int) mContext.getResources().getDimension(R.dimen.dp_10),
                    (int) mContext.getResources().getDimension(R.dimen.dp_5)
            );
            holder.cardMain.setLayoutParams(llp);
        }

        if (position == mSubList.size() - 1) {
            llp.setMargins(
                    (int) mContext.getResources().getDimension(R.dimen.dp_10),
                    (int) mContext.getResources().getDimension(R.dimen.dp_5),
                    (int) mContext.getResources().getDimension(R.dimen.dp_10),
                    (int) mContext.getResources().getDimension(R.dimen.dp_10)
            );
            holder.cardMain.setLayoutParams(llp);
        }

        // Middle rows must get their defaults back, because a recycled holder may still carry
        // first-row or last-row margins.
        if (position != 0 && position != mSubList.size() - 1) {
            holder.cardMain.setLayoutParams(holder.cardDefaultParams);
        }

        // Only visibility is set here. bind still writes the calorie text even when it is hidden.
        if (mSubList.get(position).isExcludeNutritionalInfo()) {
            holder.txtCal.setVisibility(View.GONE);
        } else {
            holder.txtCal.setVisibility(View.VISIBLE);
        }

        holder.bind(mSubList.get(position), mContext);

        // The listener looks up the dish by the position captured at bind time when the row is
        // tapped.
        holder.itemView.setOnClickListener(v -> {
                    mDishItemClick.itemClick(mSubList.get(position));
                }
        );
    }

    @Override
    public int getItemCount() {
        return mSubList.size();
    }

    /**
     * Implemented by the host screen and passed down through MenusAdapter. In this adapter only
     * itemClick is called, on a row tap.
     */
    public interface DishItemClick {
        void addToBasket(DishesModal dishesModal);

        void itemClick(DishesModal dishesModal);
    }

    public static class SubMenuViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView txtCal, txtOffer, txtDiscount, txtItemName, txtDescription, txtPrice, txtRatingCount;
        private final ConstraintLayout clMainDetails;
        private final AppCompatImageView imgDesc, imgDishIcon;
        private final CardView cardMain;
        private final ViewGroup.LayoutParams cardDefaultParams;
        private final RatingBar rating;

        public SubMenuViewHolder(View itemView) {
            super(itemView);
            cardMain = itemView.findViewById(R.id.card_sub_main);
            // Captured before any bind changes it, so it holds the card's inflated params for the
            // middle-row reset.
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

        void bind(DishesModal item, Context activity) {
            String desc = "";
            // The flag is OR'd in, so the view's other paint flags are kept, and setting it again
            // on rebind changes nothing.
            txtDiscount.setPaintFlags(txtDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Glide loads the thumbnail asynchronously into the image view.
            Glide.with(activity).load(item.getThumb()).into(imgDishIcon);
            txtItemName.setText(item.getName());

            // Calories are truncated, not rounded. For example, 245.8 shows as "245" followed by a
            // space and the kcal string.
            txtCal.setText((int) item.getTotalCalories() + " " + activity.getResources().getString(R.string.kcal));
            // Formatted with two decimals in the default locale, so 12.5 with currency "EUR" shows
            // as "12.50 EUR". In some locales the decimal separator is a comma.
            txtPrice.setText(String.format("%.2f", item.getAmount())+" "+item.getCurrency());
            // A zero average clears the bar.
            if (item.getReviewRating().getAverage() != 0.0) {
                rating.setRating(Float.parseFloat(String.valueOf(item.getReviewRating().getAverage())));
            } else {
                rating.setRating(0f);
            }
            // The count shows in parentheses, for example 12 gives "(12)".
            txtRatingCount.setText("("+item.getReviewRating().getOutOf()+")");

            // A null flag counts as no promotion. The struck-through price becomes INVISIBLE and
            // keeps its space, while the offer label becomes GONE and gives up its space.
            if (item.getPromotionApplied() != null && item.getPromotionApplied()) {
                txtDiscount.setVisibility(View.VISIBLE);
                txtOffer.setVisibility(View.VISIBLE);
                // The original amount is shown as it comes, not formatted to two decimals as the
                // price is.
                txtDiscount.setText(item.getOriginalAmount()+" "+item.getCurrency());
                txtOffer.setText(item.getPromotionDiscountLabel());
            } else {
                txtDiscount.setVisibility(View.INVISIBLE);
                txtOffer.setVisibility(View.GONE);
            }

            // Labels are joined with ", ", e.g. ["Vegan", "Spicy"] becomes "Vegan, Spicy". An
            // empty list hides both views. A null list hides them too.
            if (item.getPositiveLabels() != null) {
                for (int i = 0; i < item.getPositiveLabels().size(); i++) {
                    if (i == 0) {
                        desc = desc + item.getPositiveLabels().get(i);
                    } else {
                        desc = desc + ", " + item.getPositiveLabels().get(i);
                    }
                }
                if (!desc.isEmpty()) {
                    txtDescription.setVisibility(View.VISIBLE);
                    imgDesc.setVisibility(View.VISIBLE);
                    txtDescription.setText(desc);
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
}
