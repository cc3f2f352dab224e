/*
 * Shows a filter list in which header rows (view type 1) name a category with an icon, and item
 * rows (view type 2) carry a checkbox whose state is written into the model's selected flag. The
 * constructor copies the caller's entries into its own list, so later additions or removals by the
 * caller are not shown. The entries themselves are shared, so checkbox changes are visible through
 * the caller's models. getItemViewType returns each model's viewType, and both holder creation and
 * binding branch on it.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.RestaurantDetailResponse.menuLIst.MenuFilterList;

import java.util.ArrayList;

public class MenuFilterAdapter extends RecyclerView.Adapter {
    /**
     * These match the literal 1 and 2 used in onCreateViewHolder and onBindViewHolder.
     */
    public static int HEADER = 1;
    public static int SUB_ITEM = 2;
    Context context;
    ArrayList<MenuFilterList> filterList = new ArrayList<>();

    public MenuFilterAdapter(Context context, ArrayList<MenuFilterList> filterList) {
        this.context = context;
        this.filterList.clear();
        this.filterList.addAll(filterList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new MenuFilterAdapter.HeaderViewHolder(inflater.inflate(R.layout.recycler_view_header_item, parent, false));

            case 2:
                return new MenuFilterAdapter.ItemViewHolder(inflater.inflate(R.layout.recycler_view_item, parent, false));
        }
        // Any view type other than 1 or 2 yields no holder, so models must carry only those two
        // values.
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Because holders are never recycled, a checkbox never arrives here with a listener from
        // another position. Otherwise the setChecked call below would write into that other model.
        holder.setIsRecyclable(false);
        if (filterList.get(position).getViewType() == 1) {
            ((HeaderViewHolder) holder).textView.setText(filterList.get(position).getFilterName());
            // The header icon is chosen by comparing the header text with localized string
            // resources. A header that matches none of them keeps the layout's own image.
            if (filterList.get(position).getFilterName().equals(context.getResources().getString(R.string.cusines))) {
                ((HeaderViewHolder) holder).iv_header.setImageResource(R.drawable.icon_cuisines);
            } else if (filterList.get(position).getFilterName().equals(context.getResources().getString(R.string.meal_types))) {
                ((HeaderViewHolder) holder).iv_header.setImageResource(R.drawable.icon_meal_type);
            } else if (filterList.get(position).getFilterName().equals(context.getResources().getString(R.string.dish_types))) {
                ((HeaderViewHolder) holder).iv_header.setImageResource(R.drawable.icon_dish_type);
            } else if (filterList.get(position).getFilterName().equals(context.getResources().getString(R.string.nutrition))) {
                ((HeaderViewHolder) holder).iv_header.setImageResource(R.drawable.icon_nutrition);
            }
        } else if (filterList.get(position).getViewType() == 2) {
            ((ItemViewHolder) holder).txtFilterItem.setText(filterList.get(position).getFilterName());
            ((ItemViewHolder) holder).imvFilterItem.setChecked(filterList.get(position).isSelected());
            ((ItemViewHolder) holder).imvFilterItem.setOnCheckedChangeListener((buttonView, isChecked) -> filterList.get(position).setSelected(isChecked));
        }
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Both holder creation and binding depend on this value being 1 or 2.
        return filterList.get(position).getViewType();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView iv_header;

        HeaderViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text_view);
            iv_header = view.findViewById(R.id.iv_header);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtFilterItem;
        CheckBox imvFilterItem;

        ItemViewHolder(View view) {
            super(view);
            txtFilterItem = view.findViewById(R.id.txt_filter_item);
            imvFilterItem = view.findViewById(R.id.imv_filter_item);
        }
    }
}
