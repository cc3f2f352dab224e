/*
 * Shows review snippets as cards, each with the reviewer, comment, numeric rating, star bar and a
 * date converted by DateUtilsHelper. The list is kept by reference, and the item count follows its
 * size. The last card gets its own margins, and every other card is reset to the layout params it
 * was inflated with.
 */
package com.bralemex.adapters.RestaurantDetailsAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.RestaurantDetailResponse.review.Snippet;
import com.bralemex.utills.DateUtilsHelper;

import java.util.ArrayList;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ReviewsViewHolder> {

    Context mContext;
    private ArrayList<Snippet> reviewList = new ArrayList<>();

    public ReviewsAdapter(Context mContext, ArrayList<Snippet> reviewList) {
        this.mContext = mContext;
        this.reviewList = reviewList;
    }

    @NonNull
    @Override
    public ReviewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reviews, parent, false);
        return new ReviewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ReviewsViewHolder holder, int position) {
        // A fresh params object is made on each bind but is used only when this is the last row.
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        holder.txtTitle.setText(reviewList.get(position).getLeftBy());
        holder.txtComment.setText(reviewList.get(position).getComment());
        // A zero rating hides the numeric label, but the bar below is still set and shows 0 stars.
        if (0.0 != reviewList.get(position).getRating()) {
            holder.txtRatingCount.setVisibility(View.VISIBLE);
            holder.txtRatingCount.setText(String.valueOf(reviewList.get(position).getRating()));
        } else {
            holder.txtRatingCount.setVisibility(View.GONE);
        }
        // The rating goes to float through its string form. For example, 4.5 becomes "4.5" and
        // then 4.5f.
        holder.ratingBar.setRating(Float.parseFloat(String.valueOf(reviewList.get(position).getRating())));
        holder.txtDate.setText(DateUtilsHelper.getConvertTime(reviewList.get(position).getCreatedAt()));

        // The last review gets 24 top and bottom margins. Other rows get back the layout params
        // their card was inflated with.
        if (position == reviewList.size() - 1) {
            llp.setMargins(
                    (int) mContext.getResources().getDimension(R.dimen.dp_10),
                    (int) mContext.getResources().getDimension(R.dimen.dp_24),
                    (int) mContext.getResources().getDimension(R.dimen.dp_10),
                    (int) mContext.getResources().getDimension(R.dimen.dp_24)
            );
            holder.cardView.setLayoutParams(llp);
        } else {
            // This reset is needed because holders are recycled. Without it, a holder that last
            // showed the final review would keep the 24 margins on an ordinary row.
            holder.cardView.setLayoutParams(holder.defaultParams);
        }
    }

    @Override
    public int getItemCount() {
        return reviewList.size();
    }

    public class ReviewsViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        AppCompatTextView txtTitle, txtDate, txtComment, txtRatingCount;
        RatingBar ratingBar;
        ViewGroup.LayoutParams defaultParams;

        public ReviewsViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_review_main);
            // Captured at construction, before any bind replaces it, so it always holds the card's
            // inflated params.
            defaultParams = cardView.getLayoutParams();
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtDate = itemView.findViewById(R.id.txt_date);
            txtComment = itemView.findViewById(R.id.txt_description);
            txtRatingCount = itemView.findViewById(R.id.txt_rating_count);
            ratingBar = itemView.findViewById(R.id.rating);
        }
    }
}
