/*
 * Feeds a sticky-header RecyclerView with a restaurant's menu from the flat items list, where each
 * entry's type() picks the row: 2 for the restaurant header with banner, rating, search box and
 * category strip, 0 for a section title, 1 for a dish. onCreateViewHolder, getItemViewType and
 * onBindViewHolder all switch on that same type, and getHeaderPositionForItem uses each entry's
 * sectionPosition() so the library can pin the current section title, which it builds through the
 * type-0 path. User actions leave through the listeners given to the constructor: header taps and
 * searches go to the HeadetItemClickListener as numeric codes, dish taps and adds go to the two
 * dish listeners. The header row also reads the static headerList and searchCount of
 * DetailRestaurantsActivity each time it is bound.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.DetailRestaurantsActivity;
import com.bralemex.interfaces.DishItemAddListener;
import com.bralemex.interfaces.DishItemClickListener;
import com.bralemex.interfaces.HeadetItemClickListener;
import com.bralemex.interfaces.ItemHeaderListener;
import com.bralemex.interfaces.SectionMenu;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.RestaurantModal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Both type parameters are plain ViewHolders, one for list rows and one for the pinned header, so
 * every bind casts the holder to the concrete class that the row type implies.
 */
public class MenuRestaurantAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * Position i of this list is adapter position i, and the adapter only reads it; each entry
     * must report type 0, 1 or 2 matching the data it carries, because binds cast the holder by
     * that type.
     */
    public List<SectionMenu> items = new ArrayList<>();
    Context context;
    /**
     * Overwritten on every dish bind, so it holds whichever dish was bound last rather than any
     * particular row; the click handlers read from items instead.
     */
    private DishesModal dishesModal;
    private HeadetItemClickListener headetItemClickListener;
    private DishItemClickListener dishItemClickListener;
    private DishItemAddListener dishItemAddListener;
    private RestaurantModal restaurantModal;
    /**
     * Replaced by a new adapter on each bind of the restaurant header row.
     */
    private CategoryHeaderAdapter categoryHeaderAdapter;
    private ItemHeaderListener itemHeaderListener;
    String restid = "";
    String restName = "";
    /**
     * Starts at -1 and is changed only through EditTextListener.updatePosition.
     */
    private int ppos = -1;

    /**
     * restaurantModal may be null; header binds then skip the rating, banner and free-delivery
     * parts.
     */
    public MenuRestaurantAdapter(Context context, HeadetItemClickListener headetItemClickListener,
                                 DishItemClickListener dishItemClickListener, DishItemAddListener dishItemAddListener,
                                 RestaurantModal restaurantModal, ItemHeaderListener itemHeaderListener, String restid, String restName) {
        this.context = context;
        this.headetItemClickListener = headetItemClickListener;
        this.restaurantModal = restaurantModal;
        this.dishItemClickListener = dishItemClickListener;
        this.dishItemAddListener = dishItemAddListener;
        this.itemHeaderListener = itemHeaderListener;
        this.restid = restid;
        this.restName = restName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 0: section header, 2: restaurant header with search, otherwise a dish row
        if (viewType == 0)
            return new HeaderViewholder(inflater.inflate(R.layout.recycler_menu_view_header_item, parent, false));
        else if (viewType == 2) {
            View itemView = inflater.inflate(R.layout.recycler_menu_view_custom_header_item, parent, false);

            return new CustomHeaderViewholder(itemView,
                    new EditTextListener(), new FocusListener());


        } else
            return new ItemViewHolder(inflater.inflate(R.layout.recyler_menu_view_item, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // Returns the row type, so ids take only the values 0, 1 and 2 and rows of the same type
        // share an id.
        return items.get(position).type();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = items.get(position).type();
        if (type == 2) {
            // A LayoutManager can belong to only one RecyclerView at a time, so each
            // restaurant-header holder gets its own manager when its strip has none yet.
            if (((CustomHeaderViewholder) holder).recyl_category.getLayoutManager() == null)
                ((CustomHeaderViewholder) holder).recyl_category.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // A fresh strip adapter is built on every header bind from
            // DetailRestaurantsActivity.headerList, so changes to that list appear once the header
            // row is bound again.
            categoryHeaderAdapter = new CategoryHeaderAdapter(this.context, (ArrayList) DetailRestaurantsActivity.headerList, itemHeaderListener);
            ((CustomHeaderViewholder) holder).recyl_category.setAdapter(categoryHeaderAdapter);

            // More than one entry means the list holds rows besides this header, so the category
            // strip and divider show and the modify-search panel hides; with the header as the
            // only entry the panel shows instead.
            if (items.size() > 1) {
                ((CustomHeaderViewholder) holder).tv_clear_filter.setVisibility(View.GONE);
                ((CustomHeaderViewholder) holder).tv_clear_search.setVisibility(View.GONE);
                ((CustomHeaderViewholder) holder).rl_category.setVisibility(View.VISIBLE);
                ((CustomHeaderViewholder) holder).rl_modify_search.setVisibility(View.GONE);
                ((CustomHeaderViewholder) holder).view_line.setVisibility(View.VISIBLE);
            } else {
                // In the empty case, a searchCount of 0 offers clear search and any other value
                // offers clear filter, never both at once.
                if (DetailRestaurantsActivity.searchCount==0) {
                    ((CustomHeaderViewholder) holder).tv_clear_search.setVisibility(View.VISIBLE);
                    ((CustomHeaderViewholder) holder).tv_clear_filter.setVisibility(View.GONE);
                } else {
                    ((CustomHeaderViewholder) holder).tv_clear_search.setVisibility(View.GONE);
                    ((CustomHeaderViewholder) holder).tv_clear_filter.setVisibility(View.VISIBLE);
                }
                ((CustomHeaderViewholder) holder).rl_category.setVisibility(View.GONE);
                ((CustomHeaderViewholder) holder).rl_modify_search.setVisibility(View.VISIBLE);
                ((CustomHeaderViewholder) holder).view_line.setVisibility(View.GONE);
            }

            // Any exception in the rating or banner setup, such as a null review rating, is
            // printed and swallowed, and binding continues with the tab and clear listeners below.
            try {
                if (restaurantModal != null) {
                    // An average of exactly 0.0 hides the rating block; both texts are filled in
                    // either branch, so an average of 4.5 shows as "4.5" next to the
                    // classification.
                    if (restaurantModal.getReviewRating().getAverage() != 0.0) {
                        // The rating block is looked up in this holder's own view.
                        ((CustomHeaderViewholder) holder).itemView.findViewById(R.id.rel_average).setVisibility(View.VISIBLE);
                        ((CustomHeaderViewholder) holder).tvRating.setText("" + restaurantModal.getReviewRating().getAverage());
                        ((CustomHeaderViewholder) holder).tvClassification.setText("" + restaurantModal.getReviewRating().getClassification());
                    } else {
                        ((CustomHeaderViewholder) holder).itemView.findViewById(R.id.rel_average).setVisibility(View.GONE);
                        ((CustomHeaderViewholder) holder).tvRating.setText("" + restaurantModal.getReviewRating().getAverage());
                        ((CustomHeaderViewholder) holder).tvClassification.setText("" + restaurantModal.getReviewRating().getClassification());
                    }
                    // Only a non-null, non-empty banner URL starts a load; otherwise imvHeader and
                    // the spinner keep whatever state they had.
                    if (restaurantModal.getBanner() != null && !restaurantModal.getBanner().equalsIgnoreCase("")) {
                        ((CustomHeaderViewholder) holder).iv_spinner_cust.setVisibility(View.VISIBLE);
                        // The spinner's background must be an AnimationDrawable or this cast
                        // throws and the catch skips the banner load; starting the animation is
                        // posted to the view's queue so it runs after the current bind rather than
                        // inside it.
                        final AnimationDrawable mailAnimation1 = (AnimationDrawable) ((CustomHeaderViewholder) holder).iv_spinner_cust.getBackground();
                        ((CustomHeaderViewholder) holder).iv_spinner_cust.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mailAnimation1 != null)
                                    mailAnimation1.start();
                            }
                        });
                        // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded
                        // result on disk; the listener hides the spinner on success and on failure
                        // alike.
                        Glide.with(context).load(restaurantModal.getBanner())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide go on to apply its own
                                        // failure handling to the target. The banner spinner is
                                        // hidden on failure.
                                        ((CustomHeaderViewholder) holder).iv_spinner_cust.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        ((CustomHeaderViewholder) holder).iv_spinner_cust.setVisibility(View.GONE);
                                        // Returning false lets Glide place the drawable into
                                        // imvHeader itself.
                                        return false;
                                    }
                                }).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(((CustomHeaderViewholder) holder).imvHeader);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((CustomHeaderViewholder) holder).rlMenu.setOnClickListener(new View.OnClickListener() {
                // Taps on the menu tab are consumed with no effect.
                @Override
                public void onClick(View view) {

                }
            });
            ((CustomHeaderViewholder) holder).rlReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Codes sent from this row are 2 for the review tab, 3 for the info tab, 6 for
                    // clear filter and 5 for clear search; the search box also sends 5 when its
                    // text becomes empty.
                    headetItemClickListener.onHeaderClick(2);
                }
            });
            ((CustomHeaderViewholder) holder).rlInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    headetItemClickListener.onHeaderClick(3);
                }
            });
            ((CustomHeaderViewholder) holder).tv_clear_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    headetItemClickListener.onHeaderClick(6);
                }
            });
            ((CustomHeaderViewholder) holder).tv_clear_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text watcher is detached while the text is set to "", so
                    // onHeaderClick(5) is sent only once.
                    headetItemClickListener.onHeaderClick(5);
                    ((CustomHeaderViewholder) holder).edtSearch.removeTextChangedListener(((CustomHeaderViewholder) holder).editTextListener);
                    ((CustomHeaderViewholder) holder).edtSearch.setText("");
                    ((CustomHeaderViewholder) holder).edtSearch.addTextChangedListener(((CustomHeaderViewholder) holder).editTextListener);
                }
            });
            // The free-delivery block shows only for a non-null restaurant with the promotion flag
            // set; a null promotion text leaves whatever description the recycled view already
            // held.
            if (restaurantModal != null && restaurantModal.getFreeDeliveryPromotion()) {
                ((CustomHeaderViewholder) holder).rlFreeDeliveryFee.setVisibility(View.VISIBLE);
                if (restaurantModal.getFreeDeliveryPromotionText() != null)
                    ((CustomHeaderViewholder) holder).tvDeliveryDescription.setText(restaurantModal.getFreeDeliveryPromotionText());
            } else
                ((CustomHeaderViewholder) holder).rlFreeDeliveryFee.setVisibility(View.GONE);
        } else if (type == 0) {
            ((HeaderViewholder) holder).textView.setText(items.get(position).getName());
        } else if (type == 1) {
            // The cast to int drops the fraction, so 245.7 calories shows as "245" followed by the
            // kcal string, and the price uses two decimals in the device's default locale, so 12.5
            // becomes "12.50" or "12,50" before the currency text.
            dishesModal = items.get(position).getDishes();
            ((ItemViewHolder) holder).tv_menu_name.setText(items.get(position).getName());
            ((ItemViewHolder) holder).tv_total_calories.setText((int) dishesModal.getTotalCalories() + " " + context.getResources().getString(R.string.kcal));
            ((ItemViewHolder) holder).tv_menu_price.setText(String.format("%.2f", dishesModal.getAmount()) + " " + dishesModal.getCurrency());

            try {
                // A missing or empty thumb clears any pending or shown image on imv_menu, so a
                // recycled row does not keep the previous dish's picture.
                if (dishesModal.getThumb() != null && !dishesModal.getThumb().equalsIgnoreCase("")) {
                    ((ItemViewHolder) holder).iv_spinner.setVisibility(View.VISIBLE);
                    // Same pattern as the banner: the cast needs an AnimationDrawable background,
                    // and the start is posted so it runs after the bind.
                    final AnimationDrawable mailAnimation1 = (AnimationDrawable) ((ItemViewHolder) holder).iv_spinner.getBackground();
                    ((ItemViewHolder) holder).iv_spinner.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mailAnimation1 != null)
                                mailAnimation1.start();
                        }
                    });
                    Glide.with(context).load(dishesModal.getThumb())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ((ItemViewHolder) holder).iv_spinner.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ((ItemViewHolder) holder).iv_spinner.setVisibility(View.GONE);
                                    return false;
                                }
                            }).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(((ItemViewHolder) holder).imv_menu);
                } else {
                    ((ItemViewHolder) holder).iv_spinner.setVisibility(View.GONE);
                    Glide.with(context).clear(((ItemViewHolder) holder).imv_menu);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((ItemViewHolder) holder).ll_menu_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured when this row was bound.
                    dishItemClickListener.disItemListener(items.get(position).getDishes());
                }
            });
            ((ItemViewHolder) holder).rl_add_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks the row up by its position at click time, so it follows the row if
                    // items shift without a rebind.
                    dishItemAddListener.addItem(items.get(holder.getAdapterPosition()).getDishes());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the type() checks in onCreateViewHolder and onBindViewHolder, since
        // binds cast the holder by it.
        return items.get(position).type();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here; the other methods read items without this check.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // sectionPosition() must be the index of a type-0 entry, because the library binds that
        // position into a HeaderViewholder through onBindHeaderViewHolder and the cast there needs
        // a section row.
        return items.get(itemPosition).sectionPosition();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int headerPosition) {
        ((HeaderViewholder) holder).textView.setText(items.get(headerPosition).getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // createViewHolder goes through onCreateViewHolder with type 0, so the pinned header uses
        // the same layout as the in-list section titles.
        return createViewHolder(parent, 0);
    }


    /**
     * Holds only a section title; used for section rows in the list and for the pinned header.
     */
    public class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;

        HeaderViewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
        }
    }

    /**
     * Looks up the dish row's views once per inflate so each bind reuses them without searching
     * the layout again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_menu_name, tv_total_calories, tv_menu_price;
        ImageView imv_menu,iv_spinner;
        RelativeLayout rl_add_menu;
        LinearLayout ll_menu_item;
        ProgressBar progressBar;

        ItemViewHolder(View itemView) {
            super(itemView);
            tv_menu_name = itemView.findViewById(R.id.tv_menu_name);
            tv_total_calories = itemView.findViewById(R.id.tv_total_calories);
            tv_menu_price = itemView.findViewById(R.id.tv_menu_price);
            imv_menu = itemView.findViewById(R.id.imv_menu);
            rl_add_menu = itemView.findViewById(R.id.rl_add_menu);
            ll_menu_item = itemView.findViewById(R.id.ll_menu_item);
            iv_spinner=itemView.findViewById(R.id.iv_spinner);
        }
    }

    /**
     * Keeps the watcher it was given so the clear-search handler can detach and reattach that same
     * instance around resetting the text.
     */
    public class CustomHeaderViewholder extends RecyclerView.ViewHolder {
        private ImageView imvHeader,iv_spinner_cust;
        private TextView tvReviews;
        private TextView tvMenu, tvRating, tvClassification, tvInfo, tvDeliveryDescription, tv_clear_filter, tv_clear_search;
        private RelativeLayout rlMenu, rlReview, rlInfo, rlFreeDeliveryFee, rlFilterMenu, rlSortMenu, rl_category, rl_modify_search;
        private EditText edtSearch;
        private FocusListener focusListener;
        private EditTextListener editTextListener;
        private RecyclerView recyl_category;
        TextView textView;
        RelativeLayout rl_filter_sort_menu;
        private View view_line;

        CustomHeaderViewholder(View itemView, EditTextListener aEdtListener, FocusListener aFocList) {
            super(itemView);
            editTextListener = aEdtListener;
            focusListener = aFocList;
            tvRating = (TextView) itemView.findViewById(R.id.tv_rating);
            tvClassification = (TextView) itemView.findViewById(R.id.tv_classification);
            imvHeader = (ImageView) itemView.findViewById(R.id.imv_header);
            tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
            tvReviews = (TextView) itemView.findViewById(R.id.tv_reviews);
            tvMenu = (TextView) itemView.findViewById(R.id.tv_menu);
            rlMenu = (RelativeLayout) itemView.findViewById(R.id.rl_menu);
            rlReview = (RelativeLayout) itemView.findViewById(R.id.rl_review);
            rlInfo = (RelativeLayout) itemView.findViewById(R.id.rl_info);
            tvDeliveryDescription = (TextView) itemView.findViewById(R.id.tv_delivery_description);
            rlFreeDeliveryFee = (RelativeLayout) itemView.findViewById(R.id.rl_free_delivery_fee);
            tv_clear_filter = (TextView) itemView.findViewById(R.id.tv_clear_filter);
            tv_clear_search = (TextView) itemView.findViewById(R.id.tv_clear_search);
            rl_category = (RelativeLayout) itemView.findViewById(R.id.rl_category);
            recyl_category = (RecyclerView) itemView.findViewById(R.id.recyl_category);
            edtSearch = itemView.findViewById(R.id.edt_search);
            rl_modify_search = itemView.findViewById(R.id.rl_modify_search);
            view_line = itemView.findViewById(R.id.view_line);
            iv_spinner_cust = itemView.findViewById(R.id.iv_spinner_cust);

            // Registered once when the holder is created, not on each bind, so rebinding the
            // header does not stack watchers on the search box.
            edtSearch.addTextChangedListener(editTextListener);
            edtSearch.setOnFocusChangeListener(focusListener);

        }


    }

    /**
     * Each restaurant-header holder gets its own instance, created in onCreateViewHolder.
     */
    private class EditTextListener implements TextWatcher {
        private int position;

        /**
         * Records p both in this watcher and in the adapter's shared ppos.
         */
        public void updatePosition(int p) {
            position = p;
            ppos = p;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Every change to non-empty text sends the whole current text, so typing "piz" sends
            // "p", "pi" and "piz" in turn; text that becomes empty sends code 5, the same as the
            // clear-search button.
            if (!charSequence.toString().equalsIgnoreCase(""))
                headetItemClickListener.dishItemSearch(charSequence.toString());
            else
                headetItemClickListener.onHeaderClick(5);

        }

        @Override
        public void afterTextChanged(Editable editable) {


        }


    }

    /**
     * Each restaurant-header holder gets its own instance, set on its search box once at creation.
     */
    private class FocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // When the search box loses focus, it asks for it again once the change has settled,
            // only if no other view took it (a list refresh drops it).
            if (!hasFocus) {
                v.post(() -> {
                    if (v.getRootView().findFocus() == null) {
                        v.requestFocus();
                    }
                });
            }
        }
    }
}
