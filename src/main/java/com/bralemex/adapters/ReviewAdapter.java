/*
 * Feeds a sticky-header review list built from SectionReview rows, each giving a view type and the
 * position of its section header. Type 2 rows show the restaurant banner, average rating and
 * classification. Type 0 rows show the tab bar and a no-reviews notice, and type 1 rows are filled
 * from their ReviewModal. Tab clicks reach the ReviewItemListener as a numeric code, and the
 * StickyAdapter base pins a type 0 header chosen through getHeaderPositionForItem. Nothing here
 * adds to items, so rows are supplied through the public field.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.interfaces.ReviewItemListener;
import com.bralemex.interfaces.SectionReview;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.ReviewModal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    /**
     * Rows in display order; the view type and sticky header index of each row come from its
     * SectionReview.
     */
    public List<SectionReview> items = new ArrayList<>();
    Context context;
    private ReviewModal reviewModal;
    private ReviewItemListener reviewItemListener;
    private RestaurantModal restaurantModal;

    public ReviewAdapter(Context context, ReviewItemListener reviewItemListener, RestaurantModal restaurantModal) {
        this.context = context;
        this.reviewItemListener = reviewItemListener;
        this.restaurantModal = restaurantModal;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0 gets the tab header and 2 the banner header. Every other value, including 1,
        // gets the review row layout.
        if (viewType == 0) {
            return new HeaderViewholder(inflater.inflate(R.layout.recycler_review_header_item, parent, false));
        } else if (viewType == 2) {
            return new CustomHeaderViewholder(inflater.inflate(R.layout.recycler_review_custom_header_item, parent, false));

        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.recyler_review_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = items.get(position).type();
        items.get(position).sectionPosition();

        if (type == 2) {

            if (items.size() > 1) {
                ((CustomHeaderViewholder) holder).rlHeader.setVisibility(View.VISIBLE);
            } else {
                ((CustomHeaderViewholder) holder).rlHeader.setVisibility(View.VISIBLE);
            }
            // The rating box shows only when a rating object exists and its average is non-zero.
            // For example, 4.5 shows "4.5" with its classification, while 0 hides the box even
            // though its text is still set.
            if (this.restaurantModal != null && restaurantModal.getReviewRating() != null) {
                if (this.restaurantModal.getReviewRating().getAverage() != 0) {
                    ((CustomHeaderViewholder) holder).rlRating.setVisibility(View.VISIBLE);
                    ((CustomHeaderViewholder) holder).tvRating.setText(this.restaurantModal.getReviewRating().getAverage() + "");
                    ((CustomHeaderViewholder) holder).tvClassification.setText(this.restaurantModal.getReviewRating().getClassification() + "");
                } else {
                    ((CustomHeaderViewholder) holder).rlRating.setVisibility(View.GONE);
                    ((CustomHeaderViewholder) holder).tvRating.setText(this.restaurantModal.getReviewRating().getAverage() + "");
                    ((CustomHeaderViewholder) holder).tvClassification.setText(this.restaurantModal.getReviewRating().getClassification() + "");
                }
            }
            // Any exception during banner setup, such as a null restaurantModal, is caught and
            // printed, so the banner stays unloaded but the rest of the list is still drawn.
            try {
                // A null or empty banner value skips the load entirely, and the spinner keeps
                // whatever visibility the layout or an earlier bind gave it.
                if (this.restaurantModal.getBanner() != null && !this.restaurantModal.getBanner().equalsIgnoreCase("")) {
                    ((CustomHeaderViewholder) holder).iv_spinner_review.setVisibility(View.VISIBLE);


                    // The spinner's background is cast to an AnimationDrawable. Starting it inside
                    // post defers the start until after the current layout pass, when the view is
                    // attached.
                    final AnimationDrawable mailAnimation1 = (AnimationDrawable) ((CustomHeaderViewholder) holder).iv_spinner_review.getBackground();
                    ((CustomHeaderViewholder) holder).iv_spinner_review.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mailAnimation1 != null) {
                                mailAnimation1.start();
                            }

                        }
                    });

                    // Glide caches the banner on disk both as fetched and as transformed. The
                    // listener hides the spinner whether the load succeeds or fails.
                    Glide.with(context).load(this.restaurantModal.getBanner())

                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide handle the failure itself; the
                                    // spinner is hidden.
                                    ((CustomHeaderViewholder) holder).iv_spinner_review.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // hide the loading spinner once the banner is shown
                                    ((CustomHeaderViewholder) holder).iv_spinner_review.setVisibility(View.GONE);

                                    // Returning false lets Glide put the drawable into imvHeader
                                    // itself.
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(((CustomHeaderViewholder) holder).imvHeader);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type == 0) {
            // With three or more rows the no-reviews notice is hidden; with two or fewer rows it
            // shows.
            if (items.size() > 2) {
                ((HeaderViewholder) holder).relNoReviews.setVisibility(View.GONE);
            } else {
                ((HeaderViewholder) holder).relNoReviews.setVisibility(View.VISIBLE);
            }

            ((HeaderViewholder) holder).rlMenuReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends 1 for the menu tab; the info tab below sends 3.
                    reviewItemListener.reviewItemClickListener(1);
                }
            });
            ((HeaderViewholder) holder).rlInfoReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reviewItemListener.reviewItemClickListener(3);
                }
            });
        } else if (type == 1) {
            // Type 1 rows carry their review; a null review leaves the recycled row's previous
            // text in place.
            reviewModal = items.get(position).getReviews();

            // A review with no leftBy value is still bound, and its name shows empty.
            if (reviewModal != null) {
                ((ItemViewHolder) holder).tvCustomerName.setText(reviewModal.getLeftBy());
                // The creation time goes through string concatenation, which turns whatever
                // getCreatedAt returns into text.
                reviewModal.getCreatedAt();
                ((ItemViewHolder) holder).tvReviewTimes.setText(reviewModal.getCreatedAt() + "");
                ((ItemViewHolder) holder).tvReviewDescription.setText(reviewModal.getComment());
                ((ItemViewHolder) holder).ratingBar.setRating((float) reviewModal.getRating());
            }
        }


    }


    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the row, so onCreateViewHolder sees the same 0, 1 or 2
        // the binder switches on.
        return items.get(position).type();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // The sticky base calls this to find which row's header to pin. Each row stores that index
        // itself, so it is not computed here.
        return items.get(itemPosition).sectionPosition();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The pinned copy is always created with view type 0, so the tab header is what stays
        // stuck. Because onBindHeaderViewHolder sets nothing, the copy shows its layout as
        // inflated.
        RecyclerView.ViewHolder holder = createViewHolder(parent, 0);
        return holder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

    }


    /**
     * Views of the tab header row, including the tab areas and the no-reviews notice.
     */
    public class HeaderViewholder extends RecyclerView.ViewHolder {
        private TextView textView;
        private RelativeLayout rlMenuReview, rlReviewReview, rlInfoReview, relNoReviews;
        private LinearLayout llTabs;

        HeaderViewholder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text_view);
            rlMenuReview = (RelativeLayout) view.findViewById(R.id.rl_menu__review);
            rlReviewReview = (RelativeLayout) view.findViewById(R.id.rl_review_review);
            rlInfoReview = (RelativeLayout) view.findViewById(R.id.rl_info_review);
            llTabs = (LinearLayout) view.findViewById(R.id.ll_tabs);
            relNoReviews = (RelativeLayout) view.findViewById(R.id.rel_no_reviews);
        }
    }

    /**
     * Views of the banner header: banner image, its loading spinner, and the rating box.
     */
    public class CustomHeaderViewholder extends RecyclerView.ViewHolder {
        private TextView tvRating, tvClassification;
        private ImageView imvHeader, iv_spinner_review;
        private RelativeLayout rlRating, rlHeader;

        CustomHeaderViewholder(View view) {
            super(view);
            imvHeader = (ImageView) view.findViewById(R.id.imv_header);
            tvRating = (TextView) view.findViewById(R.id.tv_rating);
            rlRating = (RelativeLayout) view.findViewById(R.id.rl_rating);
            tvClassification = (TextView) view.findViewById(R.id.tv_classification);
            rlHeader = (RelativeLayout) view.findViewById(R.id.rl_header);
            iv_spinner_review = (ImageView) view.findViewById(R.id.iv_spinner_review);
        }
    }

    /**
     * Views of one review row: author, time, comment and star rating.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {


        private TextView tvCustomerName;
        private TextView tvReviewTimes;
        private TextView tvReviewDescription;
        private RatingBar ratingBar;

        ItemViewHolder(View view) {
            super(view);


            tvCustomerName = (TextView) view.findViewById(R.id.tv_customer_name);
            tvReviewTimes = (TextView) view.findViewById(R.id.tv_review_times);
            tvReviewDescription = (TextView) view.findViewById(R.id.tv_review_description);
            ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        }
    }

}
