/*
 * Shows restaurant filter options grouped under headers, using a ListAdapter whose
 * SearchRestaurantFilterData rows carry a type that marks headers. Lists handed to the ListAdapter
 * are diffed with ModelDiffUtilCallback. Ticking an option writes the checked flag back into that
 * row's object. As a StickyListener, the adapter also tells a sticky header helper which header
 * covers a row, and fills the pinned header view with that header's name and image.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.SearchRestaurantFilterData;
import com.bralemex.utills.Constants;
import com.bralemex.utills.sticky_header.StickyListener;

public class SearchRestaurantFilterAdapter extends ListAdapter<SearchRestaurantFilterData, RecyclerView.ViewHolder> implements StickyListener {
    public Context context;

    public SearchRestaurantFilterAdapter(Context context) {
        super(ModelDiffUtilCallback);

        this.context = context;
    }

    /**
     * Two rows with equal filter names count as the same item for move and change detection. Their
     * contents are then compared with SearchRestaurantFilterData's equals.
     */
    public static final DiffUtil.ItemCallback<SearchRestaurantFilterData> ModelDiffUtilCallback = new DiffUtil.ItemCallback<SearchRestaurantFilterData>() {

        @Override
        public boolean areItemsTheSame(SearchRestaurantFilterData first, SearchRestaurantFilterData second) {
            return first.getFilterName().equals(second.getFilterName());
        }

        @Override
        public boolean areContentsTheSame(SearchRestaurantFilterData first, SearchRestaurantFilterData second) {
            return first.equals(second);
        }

    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == Constants.SEARCH_RESTAURANT_FILTER_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.recycler_view_header_item, parent, false));
        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.recycler_view_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are marked non-recyclable, so RecyclerView does not rebind them to other
        // positions. The checkbox listener below therefore keeps its captured position.
        holder.setIsRecyclable(false);
        if (getItem(position).getType() == Constants.SEARCH_RESTAURANT_FILTER_HEADER) {
            ((HeaderViewHolder) holder).iv_header.setImageResource(getItem(position).getImg());
            ((HeaderViewHolder) holder).textView.setText(getItem(position).getFilterName());

        } else {
            ((ItemViewHolder) holder).txtFilterItem.setText(getItem(position).getFilterName());

            ((ItemViewHolder) holder).imvFilterItem.setChecked(getItem(position).isChecked());

            ((ItemViewHolder) holder).imvFilterItem.setOnCheckedChangeListener((compoundButton, b) -> {

                // The tick changes the row object in place. No new list is submitted, so the diff
                // does not see the change.
                getItem(position).setChecked(b);
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A type equal to SEARCH_RESTAURANT_FILTER_HEADER gets the header layout; any other type
        // gets the item layout.
        return getItem(position).getType();
    }

    @Override
    public Integer getHeaderPositionForItem(Integer itemPosition) {
        // walk back to the nearest header above the item, defaulting to 0
        Integer headerPosition = 0;
        // The loop stops before 0, so position 0 is reached only through the default. With headers
        // at 0 and 4, item 6 checks 6, 5, then 4 and returns 4. Item 2 checks 2 and 1, finds none,
        // and returns 0. A header position returns itself.
        int i = itemPosition;
        while (i > 0) {
            if (this.isHeader(i)) {
                headerPosition = i;
                break;
            }
            i -= 1;
        }
        return headerPosition;
    }

    @Override
    public Integer getHeaderLayout(Integer headerPosition) {
        // The pinned header uses the same layout as inline header rows, so bindHeaderData finds
        // the same view ids.
        return R.layout.recycler_view_header_item;
    }

    @Override
    public void bindHeaderData(View header, Integer headerPosition) {
        TextView titleView = header.findViewById(R.id.text_view);
        ImageView iv_header = header.findViewById(R.id.iv_header);
        titleView.setText(getItem(headerPosition).getFilterName());
        iv_header.setImageResource(getItem(headerPosition).getImg());
    }

    @Override
    public Boolean isHeader(Integer itemPosition) {
        // getItem is called directly, so the position must lie within the current list.
        return getItem(itemPosition).getType() == Constants.SEARCH_RESTAURANT_FILTER_HEADER;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {


        TextView txtFilterItem;
        CheckBox imvFilterItem;


        ItemViewHolder(View itemView) {
            super(itemView);

            txtFilterItem = itemView.findViewById(R.id.txt_filter_item);
            imvFilterItem = itemView.findViewById(R.id.imv_filter_item);

        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {


        TextView textView;
        ImageView iv_header;


        HeaderViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
            iv_header = itemView.findViewById(R.id.iv_header);

        }


    }
}
