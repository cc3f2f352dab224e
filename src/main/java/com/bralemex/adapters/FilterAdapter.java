/*
 * Shows a row of category images where at most one can be selected. The selection lives in the
 * static field RestaurantsAdapter.selectedItem, shared with any other code that reads it. A tap
 * toggles that selection, rebinds every row so the unselected images dim, and reports the category
 * name, or "no filter" when cleared, to the listener. refreshItems clears the selection from
 * outside.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralemex.R;
import com.bralemex.modal.FilterCategoryList;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    /**
     * The empty initial list is replaced by the constructor argument; rows index into whichever
     * list was passed.
     */
    private List<FilterCategoryList> filterCategoryLists = new ArrayList<>();
    private FilterListItemClickListener filterListItemClickListener;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    public interface FilterListItemClickListener {
        void onFilterItemClick(String filterCategory);
    }

    public FilterAdapter(List<FilterCategoryList> filterCategoryLists,FilterListItemClickListener filterListener) {
        this.filterCategoryLists = filterCategoryLists;
        this.filterListItemClickListener = filterListener;
    }

    @Override
    public FilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.filter_item, parent, false);
        // Return a new holder instance
        FilterAdapter.ViewHolder viewHolder = new FilterAdapter.ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FilterAdapter.ViewHolder holder, final int position) {
        final FilterCategoryList categoryList = filterCategoryLists.get(position);

        // With no selection every image is fully opaque; with one, every row not equal to it drops
        // to 0.5 alpha. Matching uses FilterCategoryList.equals.
        if (RestaurantsAdapter.selectedItem != null && !categoryList.equals(RestaurantsAdapter.selectedItem)) {
            holder.iv_filter.setAlpha(0.5f);
        } else {
            holder.iv_filter.setAlpha(1f);
        }
        holder.iv_filter.setImageResource(filterCategoryLists.get(position).getImage());
        holder.iv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected item clears the selection; tapping any other item replaces
                // it.
                RestaurantsAdapter.selectedItem = categoryList.equals(RestaurantsAdapter.selectedItem) ? null : categoryList;
                // Every row is rebound because the alpha of every row depends on the new
                // selection, not just this one.
                notifyDataSetChanged();
                // The bind-time position is captured, so the name is read from the list entry at
                // that index when the tap happens.
                String category = filterCategoryLists.get(position).getFilterCategory();
                // A cleared selection sends the literal "no filter" instead of a category name.
                if (RestaurantsAdapter.selectedItem == null){
                    category = "no filter";
                }
                Log.d("onBindViewHolder", "onClick: "+category+" alpha: ");
                // The listener may be null here and can be set later through
                // setFilterListItemClickListener.
                if (filterListItemClickListener != null) {
                    filterListItemClickListener.onFilterItemClick(category);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return filterCategoryLists.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_filter;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_filter = itemView.findViewById(R.id.iv_filter);
        }
    }

    /**
     * Resets the shared static selection, so other readers of RestaurantsAdapter.selectedItem also
     * see no selection, then redraws all rows at full opacity.
     */
    public void refreshItems() {
        RestaurantsAdapter.selectedItem = null;
        notifyDataSetChanged();
    }
    public void setFilterListItemClickListener(FilterListItemClickListener filterListItemClickListener) {
        this.filterListItemClickListener = filterListItemClickListener;
    }
}
