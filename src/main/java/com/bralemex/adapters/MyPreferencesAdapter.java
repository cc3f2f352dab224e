/*
 * Feeds a sticky-header RecyclerView from a flat list of SectionPreferences entries. Each entry's
 * type() picks its row kind, and its sectionPosition() gives the index of the header it belongs
 * under. Type 0 rows are plain headers that show the entry's name, type 2 rows use a custom header
 * layout, and any other type uses the menu item layout. The StickyAdapter base asks
 * getHeaderPositionForItem which header to pin while scrolling, then creates that header through
 * onCreateHeaderViewHolder and fills it in onBindHeaderViewHolder.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.interfaces.SectionPreferences;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPreferencesAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    Context context;
    /**
     * Callers fill this public list directly and must notify the adapter themselves. Rows are read
     * from it by index, so each entry's type() and sectionPosition() must be set before the list
     * is shown.
     */
    public List<SectionPreferences> items = new ArrayList<>();

    public MyPreferencesAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // viewType comes from getItemViewType, which is the entry's type(). Any value other than 0
        // or 2 gets the item layout.
        if (viewType == 0) {
            return new HeaderPrefViewholder(inflater.inflate(R.layout.recycler_prefrence_header_item, parent, false));

        } else if (viewType == 2) {
            return new CustomHeaderPrefViewholder(inflater.inflate(R.layout.recycler_menu_view_custom_header_item, parent, false));

        } else {
            return new ItemPrefViewHolder(inflater.inflate(R.layout.recyler_menu_view_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = items.get(position).type();
        int pos = items.get(position).sectionPosition();

        // Type 2 rows are inflated but nothing is bound into them, and types outside 0 to 2 are
        // left unbound as well.
        switch (type) {
            case 2:
                break;
            case 0:
                ((HeaderPrefViewholder) holder).textView.setText(items.get(position).getName());
                break;

            case 1:
                ((ItemPrefViewHolder) holder).tv_menu_name.setText("android");
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type();
    }

    @Override
    public int getItemCount() {
        // Handles a caller setting the public list to null by reporting zero rows.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // The returned index must point at a type 0 entry, because the pinned header is a
        // HeaderPrefViewholder bound from the entry at that index. For example, with a header "A"
        // at 0 and an item at 1 whose sectionPosition is 0, header "A" stays pinned while item 1
        // is at the top.
        return items.get(itemPosition).sectionPosition();
    }

    /**
     * The position here is the header index from getHeaderPositionForItem, so the cast below holds
     * only when that entry is type 0.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

        ((HeaderPrefViewholder) viewholder).textView.setText(items.get(position).getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Reuses onCreateViewHolder with view type 0, so the pinned header has the same layout as
        // the headers inside the list.
        return createViewHolder(parent, 0);
    }

    public class HeaderPrefViewholder extends RecyclerView.ViewHolder {

        TextView textView;

        HeaderPrefViewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
        }
    }

    public class ItemPrefViewHolder extends RecyclerView.ViewHolder {

        TextView tv_menu_name;
        TextView tv_total_calories;
        TextView tv_menu_price;
        ImageView imv_menu;
        RelativeLayout rl_add_menu;
        RelativeLayout rl_item_menu;

        ItemPrefViewHolder(View itemView) {
            super(itemView);

            tv_menu_name = itemView.findViewById(R.id.tv_menu_name);
            tv_total_calories = itemView.findViewById(R.id.tv_total_calories);
            tv_menu_price = itemView.findViewById(R.id.tv_menu_price);
            imv_menu = itemView.findViewById(R.id.imv_menu);
            rl_add_menu = itemView.findViewById(R.id.rl_add_menu);
            rl_item_menu = itemView.findViewById(R.id.rl_item_menu);
        }
    }

    /**
     * Holds view references for the custom header layout, and onBindViewHolder puts no data into
     * them.
     */
    public class CustomHeaderPrefViewholder extends RecyclerView.ViewHolder {

        TextView textView;
        private TextView tvRating;
        private TextView tvClassification;
        private ImageView imvHeader;
        private TextView tvInfo;
        private TextView tvReviews;
        private TextView tvMenu;
        private RelativeLayout rlMenu;
        private RelativeLayout rlReview;
        private RelativeLayout rlInfo;
        private TextView tv_clear_filter;
        private RelativeLayout rl_modify_search;
        private RelativeLayout rl_filter_sort_menu;
        private RelativeLayout rlFilterMenu;
        private RelativeLayout rlSortMenu;

        private View view_line;

        CustomHeaderPrefViewholder(View view) {
            super(view);

            tvRating = view.findViewById(R.id.tv_rating);
            tvClassification = view.findViewById(R.id.tv_classification);
            imvHeader = view.findViewById(R.id.imv_header);
            tvInfo = view.findViewById(R.id.tv_info);
            tvReviews = view.findViewById(R.id.tv_reviews);
            tvMenu = view.findViewById(R.id.tv_menu);
            rlMenu = view.findViewById(R.id.rl_menu);
            rlReview = view.findViewById(R.id.rl_review);
            rlInfo = view.findViewById(R.id.rl_info);
            tv_clear_filter = view.findViewById(R.id.tv_clear_filter);
            rl_modify_search = view.findViewById(R.id.rl_modify_search);

            view_line = view.findViewById(R.id.view_line);

        }
    }

}
