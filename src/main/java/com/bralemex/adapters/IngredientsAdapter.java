/*
 * Feeds a sticky-header RecyclerView from a flat list of SectionIngredients rows, choosing each
 * row's layout from its type(): 2 is a header image with a rating box, and 0 is a header row whose
 * Description, Nutrients and Allergens labels report 1, 2 and 3 to the click listener. Any other
 * type is an ingredient-name row, bound only for type 1. The top image comes from dishesModal,
 * from mealSchdule, or from both in that order, depending on which the constructor received. The
 * StickyAdapter base uses each row's sectionPosition() to pin a type-0 header built through
 * onCreateViewHolder.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.interfaces.IngredientItemClickIistener;
import com.bralemex.interfaces.SectionIngredients;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.IngredientsModal;
import com.bralemex.modal.MealSchdule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.aakira.expandablelayout.ExpandableLayout;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.List;

public class IngredientsAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * Rows in display order, set by the caller; only getItemCount checks for null.
     */
    public List<SectionIngredients> items = new ArrayList<>();
    Context context;   private SparseBooleanArray expandState = new SparseBooleanArray();


    private IngredientItemClickIistener ingredientItemClickIistener;
    /**
     * Overwritten by every type-1 bind, so it holds only the most recently bound ingredient.
     */
    private IngredientsModal ingredientsModal;
    private DishesModal dishesModal;
    private MealSchdule mealSchdule;

    /**
     * Either modal may be null: a null dishesModal skips the dish image and rating, and a null
     * mealSchdule skips the meal image and the step that hides the rating.
     */
    public IngredientsAdapter(Context context, IngredientItemClickIistener ingredientItemClickIistener,DishesModal dishesModal, MealSchdule mealSchdule) {
        this.context = context;
        this.ingredientItemClickIistener = ingredientItemClickIistener;
        this.dishesModal = dishesModal;
        this.mealSchdule = mealSchdule;

    }

    /**
     * Types 0 and 2 get their own layouts; every other type falls through to the ingredient row
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                return new HeaderViewholder(inflater.inflate(R.layout.recycler_indrigent_view_header_item, parent, false));
            case 2:
                return new CustomHeaderViewholder(inflater.inflate(R.layout.recycler_ingradints_view_custom_header_item, parent, false));
        }
        return new ItemViewHolder(inflater.inflate(R.layout.recyler_indrigents_view_item, parent, false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = items.get(position).type();
        if (viewType == 2) {
            // Dish branch: loads the dish image with a spinner, then sets the rating box from the
            // dish's review rating.
            if(dishesModal != null){
                try {
                    if (dishesModal.getImage() != null && !dishesModal.getImage().equalsIgnoreCase(""))

                    {

                        ((CustomHeaderViewholder) holder).iv_spinner_ingrd.setVisibility(View.VISIBLE);
                        // The background may be null, which is checked inside run(). The spinner
                        // is hidden once the image is ready or the load fails.
                        final AnimationDrawable mailAnimation1 = (AnimationDrawable) ((CustomHeaderViewholder) holder).iv_spinner_ingrd.getBackground();
                        ((CustomHeaderViewholder) holder).iv_spinner_ingrd.post(new Runnable() {
                            public void run() {
                                if (null != mailAnimation1)
                                    mailAnimation1.start();
                            }
                        });
                        // Both callbacks return false, so Glide itself still places the result
                        // into imv_ingre_header; DiskCacheStrategy.ALL keeps both the downloaded
                        // data and the decoded image on disk.
                        Glide.with(context)
                                .load(dishesModal.getImage())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        ((CustomHeaderViewholder) holder).iv_spinner_ingrd.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        ((CustomHeaderViewholder) holder).iv_spinner_ingrd.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(((CustomHeaderViewholder) holder).imv_ingre_header);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            // Classification "NONE", in any letter case, hides the rating box; the rating and
            // classification texts are written in both branches, so only the visibility differs.
            if (dishesModal.getReviewRating().getClassification().equalsIgnoreCase("NONE")) {

                ((CustomHeaderViewholder) holder).rl_ingrden_rating.setVisibility(View.GONE);
                ((CustomHeaderViewholder) holder).tv_ingrden_rating.setText("" + dishesModal.getReviewRating().getAverage());
                ((CustomHeaderViewholder) holder).tv_ingredn_classification.setText(dishesModal.getReviewRating().getClassification());
            } else {
                ((CustomHeaderViewholder) holder).rl_ingrden_rating.setVisibility(View.VISIBLE);
                ((CustomHeaderViewholder) holder).tv_ingrden_rating.setText("" + dishesModal.getReviewRating().getAverage());
                ((CustomHeaderViewholder) holder).tv_ingredn_classification.setText(dishesModal.getReviewRating().getClassification());
            }
        }
        // Still inside the type-2 branch: when both modals exist, the meal image is requested
        // after the dish image on the same imv_ingre_header, and Glide replaces the earlier
        // request on that view, so the meal image is the one kept. This path then hides the rating
        // box and makes both rating texts INVISIBLE, whatever the dish branch set.
        if (mealSchdule != null){
            // Errors while starting the meal image request are printed, and the header keeps
            // whatever image it already had; this load shows no spinner.
            try {
                if (mealSchdule.getImage() != null && !mealSchdule.getImage().equalsIgnoreCase(""))

                {

                    Glide.with(context)
                            .load(mealSchdule.getImage())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(((CustomHeaderViewholder) holder).imv_ingre_header);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            ((CustomHeaderViewholder) holder).rl_ingrden_rating.setVisibility(View.GONE);
                ((CustomHeaderViewholder) holder).tv_ingrden_rating.setVisibility(View.INVISIBLE);
                ((CustomHeaderViewholder) holder).tv_ingredn_classification.setVisibility(View.INVISIBLE);

        }

        } else {
            // The listeners are set again on every bind; tv_Ingredients gets an empty handler, so
            // tapping it reports nothing to the listener.
            if (viewType == 0) {
                ((HeaderViewholder) holder).tv_Description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ingredientItemClickIistener.ingredientItemClick(1);
                    }
                });
                ((HeaderViewholder) holder).tv_Nutrients.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ingredientItemClickIistener.ingredientItemClick(2);

                    }
                });
                ((HeaderViewholder) holder).tv_AllergensI.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ingredientItemClickIistener.ingredientItemClick(3);

                    }
                });
                ((HeaderViewholder) holder).tv_Ingredients.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });


            }
        else if (viewType == 1)

        {
            // With recycling turned off, RecyclerView will not put this holder in its recycled
            // pool for reuse by another row.
            holder.setIsRecyclable(false);
            ingredientsModal = items.get(position).getIngredients();
            ((ItemViewHolder) holder).tvIngredientsName.setText(ingredientsModal.getName());

        }


    }


        }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * The sticky base asks this for a row's header; the stored sectionPosition() is returned as
     * is, so each row must carry its header's index.
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        int sectionHeaderPos = items.get(itemPosition).sectionPosition();
        return sectionHeaderPos;
    }


    /**
     * The pinned header is made through createViewHolder with type 0, so it is a HeaderViewholder
     * inflated from the in-list header layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createViewHolder(parent, 0);
    }

    /**
     * Binds nothing, so the pinned copy never gets the click listeners that onBindViewHolder sets
     * on in-list headers.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvIngredientsName;


        ItemViewHolder(View itemView) {
            super(itemView);
            tvIngredientsName = itemView.findViewById(R.id.tv_ingredients_name);
            // The accent colour is applied once, when the holder is created; binding later changes
            // only the text.
            tvIngredientsName.setTextColor(context.getResources().getColor(R.color.colorAccent));


        }

    }

    public class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView tv_Description, tv_AllergensI, tv_Nutrients, tv_Ingredients;

        HeaderViewholder(View view) {
            super(view);
            tv_Description = view.findViewById(R.id.tv_Description);
            tv_Nutrients = view.findViewById(R.id.tv_Nutrients);
            tv_Ingredients = view.findViewById(R.id.tv_Ingredients);
            tv_AllergensI = view.findViewById(R.id.tv_AllergensI);

        }
    }

    /**
     * iv_spinner_ingrd's background is cast to AnimationDrawable in the dish branch; any other
     * non-null background makes that cast throw inside the try, which skips the dish image load.
     */
    public class CustomHeaderViewholder extends RecyclerView.ViewHolder {
        private ImageView imv_ingre_header,iv_spinner_ingrd;
        private TextView tv_ingrden_rating;
        private TextView tv_ingredn_classification;
        private RelativeLayout rl_ingrden_rating;

        CustomHeaderViewholder(View itemView) {
            super(itemView);
            rl_ingrden_rating = itemView.findViewById(R.id.rl_ingrden_rating);
            tv_ingrden_rating = itemView.findViewById(R.id.tv_ingrden_rating);
            tv_ingredn_classification = itemView.findViewById(R.id.tv_ingredn_classification);
            imv_ingre_header = itemView.findViewById(R.id.imv_ingre_header);
            iv_spinner_ingrd = itemView.findViewById(R.id.iv_spinner_ingrd);

        }
    }

    /**
     * Flips the given layout between its expanded and collapsed states through the library's
     * toggle().
     */
    private void onClickButton(final ExpandableLayout expandableLayout) {

        expandableLayout.toggle();
    }
}
