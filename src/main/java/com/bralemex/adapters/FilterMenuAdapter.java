/*
 * Shows a sticky-header checklist for menu filters, built from a flat list of Section entries.
 * type() chooses a header (0 or 2) or a checkable row (1), and sectionPosition() gives the index
 * of the header the sticky-header library pins above a row. Check state is kept per adapter
 * position in a SparseBooleanArray that starts as a clone of
 * FilterMenuActivity.itemMainStateArrayForMenu. getData exposes the live state, and returnList
 * gives the names of checked rows. Headers recognise three names (cuisines, meal types, dish
 * types) to choose an icon.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.FilterMenuActivity;
import com.bralemex.interfaces.Section;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterMenuAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    /**
     * Indices into this list are the keys of itemStateArray; loadItems swaps in a new list.
     */
    public List<Section> items = new ArrayList<>();
    /**
     * Keyed by position, not by item, so replacing the list keeps the old checks on whichever
     * entries now occupy those indices.
     */
    public SparseBooleanArray itemStateArray = new SparseBooleanArray();
    Context context;

    public FilterMenuAdapter(Context context) {
        this.context = context;
        // The clone keeps toggles in this adapter from changing the activity's static array.
        itemStateArray=FilterMenuActivity.itemMainStateArrayForMenu.clone();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // view types 0 and 2 use the header layout, all others the item layout
        if (i == 0 || i == 2)
            return new HeaderViewholder(inflater.inflate(R.layout.item_filter_header, parent, false));
        else return new ItemViewHolder(inflater.inflate(R.layout.item_filter_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only types 0 and 1 are bound by this method.
        int elementViewType = items.get(position).type();
        items.get(position).sectionPosition();
        if (elementViewType == 0) {
            // Three header names are matched case-insensitively against string resources to choose
            // an icon; any other name keeps the icon already in the view.
            if (items.get(position).getName().equalsIgnoreCase(context.getResources().getString(R.string.cusines))) {
                ((HeaderViewholder) holder).iv_header.setImageResource(R.mipmap.ic_cusines);
            } else if (items.get(position).getName().equalsIgnoreCase(context.getResources().getString(R.string.meal_types))) {
                ((HeaderViewholder) holder).iv_header.setImageResource(R.mipmap.ic_meal);
            } else if (items.get(position).getName().equalsIgnoreCase(context.getResources().getString(R.string.dish_types))) {
                ((HeaderViewholder) holder).iv_header.setImageResource(R.mipmap.ic_diet);
            }
            ((HeaderViewholder) holder).textView.setText(items.get(position).getName());
            ((HeaderViewholder) holder).textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (elementViewType == 1) {
            ((ItemViewHolder) holder).txtFilterItem.setText(items.get(position).getName());

            ((ItemViewHolder) holder).imvFilterItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A position with no entry reads as unchecked; each tap flips the checkbox,
                    // the text colour and the stored flag together.
                    if (!itemStateArray.get(position, false)) {
                        ((ItemViewHolder) holder).imvFilterItem.setChecked(true);
                        itemStateArray.put(position, true);

                        ((ItemViewHolder) holder).txtFilterItem.setTextColor(context.getResources().getColor(R.color.color_black));
                    } else {
                        ((ItemViewHolder) holder).imvFilterItem.setChecked(false);
                        ((ItemViewHolder) holder).txtFilterItem.setTextColor(context.getResources().getColor(R.color.filter_item_color));

                        itemStateArray.put(position, false);
                    }
                }
            });
            ((ItemViewHolder) holder).txtFilterItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Binding reapplies the stored state, so a recycled row never shows the check of the
            // position it held before.
            if (!itemStateArray.get(position, false)) {
                ((ItemViewHolder) holder).imvFilterItem.setChecked(false);
                ((ItemViewHolder) holder).txtFilterItem.setTextColor(context.getResources().getColor(R.color.filter_item_color));

            } else {
                ((ItemViewHolder) holder).imvFilterItem.setChecked(true);
                ((ItemViewHolder) holder).txtFilterItem.setTextColor(context.getResources().getColor(R.color.color_black));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The section type decides which layout onCreateViewHolder inflates.
        return items.get(position).type();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtFilterItem;
        CheckBox imvFilterItem;

        ItemViewHolder(View itemView) {
            super(itemView);
            txtFilterItem = itemView.findViewById(R.id.txt_filter_item);
            imvFilterItem = itemView.findViewById(R.id.imv_filter_item);
        }
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // The sticky-header library uses the returned position to find and pin the header for this
        // row.
        int sectionPosition = items.get(itemPosition).sectionPosition();
        return sectionPosition;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int pos) {
        // The cast holds because onCreateHeaderViewHolder builds holders with view type 0, the
        // header layout.
        HeaderViewholder holder = (HeaderViewholder) viewholder;
        holder.textView.setText(items.get(pos).getName());
        // The meal or dish icon is set only for names other than the cuisines string. The cuisines
        // header gets the cuisines icon.
        if (!items.get(pos).getName().equalsIgnoreCase(context.getResources().getString(R.string.cusines))) {
            if (items.get(pos).getName().equalsIgnoreCase(context.getResources().getString(R.string.meal_types))) {
                holder.iv_header.setImageResource(R.mipmap.ic_meal);
            } else if (items.get(pos).getName().equalsIgnoreCase(context.getResources().getString(R.string.dish_types))) {
                holder.iv_header.setImageResource(R.mipmap.ic_diet);
            }
        } else {
            holder.iv_header.setImageResource(R.mipmap.ic_cusines);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Type 0 goes through onCreateViewHolder to the item_filter_header layout.
        return createViewHolder(parent, 0);
    }



    /**
     * Rebinds all rows; the state array is kept, so checks stay attached to positions, not
     * entries.
     */
    void loadItems(List<Section> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public SparseBooleanArray getData() {
        return itemStateArray;
    }

    /**
     * Only positions below getItemCount are read, and a missing key counts as false. For example,
     * checks at 1 and 4 yield the names of entries 1 and 4, in list order.
     */
    public ArrayList<String> returnList() {
        ArrayList<String> array = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (itemStateArray.get(i))
                array.add(items.get(i).getName());
        }
        return array;
    }

    public class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView iv_header;

        HeaderViewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
            iv_header = itemView.findViewById(R.id.iv_header);
        }
    }
}
