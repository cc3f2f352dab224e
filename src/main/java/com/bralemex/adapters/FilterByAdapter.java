/*
 * Shows a sticky-header checklist built from a flat list of Section entries. Each entry's type()
 * picks a header layout (0 or 2) or a checkable item (1), and its sectionPosition() tells the
 * sticky-header library which header to pin above it. Check state is a SparseBooleanArray keyed by
 * adapter position. It starts as a clone of FilterByActivity.itemMainStateArray, so toggles here
 * leave that array untouched. getData exposes the live state, and returnList turns the checked
 * positions into item names.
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
import com.bralemex.activity.FilterByActivity;
import com.bralemex.interfaces.Section;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterByAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    /**
     * Positions in this list are the keys of itemStateArray; loadItems replaces it as a whole.
     */
    public List<Section> items = new ArrayList<>();
    /**
     * Keys are list positions, not item identity, so if the list is replaced or reordered, old
     * keys apply to whatever entry now sits at that index.
     */
    public SparseBooleanArray itemStateArray = new SparseBooleanArray();
    Context context;

    public FilterByAdapter(Context context) {
        this.context = context;
        // Cloning gives this adapter its own copy; changes here do not write through to the
        // activity's array.
        itemStateArray = FilterByActivity.itemMainStateArray.clone();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // view types 0 and 2 use the header layout, all others the item layout
        if (i == 0 || i == 2)
            return new HeaderViewholder(inflater.inflate(R.layout.recycler_view_header_item, parent, false));
        else return new ItemViewHolder(inflater.inflate(R.layout.recycler_view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only types 0 and 1 are bound by this method.
        int elementViewType = items.get(position).type();
        items.get(position).sectionPosition();
        if (elementViewType == 0) {
            // The header icon is picked by a case-insensitive match against string resources; a
            // name matching neither keeps the icon already in the view.
            if (items.get(position).getName().equalsIgnoreCase(context.getResources().getString(R.string.cusines))) {
                ((HeaderViewholder) holder).iv_header.setImageResource(R.mipmap.ic_cusines);
            } else if (items.get(position).getName().equalsIgnoreCase(context.getResources().getString(R.string.meal_types))) {
                ((HeaderViewholder) holder).iv_header.setImageResource(R.mipmap.ic_meal);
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
                    // A position with no entry counts as unchecked; a tap flips the checkbox, the
                    // text colour and the stored state together.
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

            // Binding restores the checkbox and colour from the stored state, so a recycled row
            // shows this position's value rather than the last one it held.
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
        // Returning the section type lets onCreateViewHolder choose the header or item layout.
        return items.get(position).type();
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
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
        // The sticky-header library calls this to find which position's header to pin over the
        // given row; the section's stored header index is returned as is.
        int sectionPosition = items.get(itemPosition).sectionPosition();
        return sectionPosition;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int pos) {
        // The cast holds because onCreateHeaderViewHolder always builds a header holder.
        HeaderViewholder holder = (HeaderViewholder) viewholder;
        holder.textView.setText(items.get(pos).getName());
        if (items.get(pos).getName().equalsIgnoreCase(context.getResources().getString(R.string.cusines))) {
            holder.iv_header.setImageResource(R.mipmap.ic_cusines);
        } else if (items.get(pos).getName().equalsIgnoreCase(context.getResources().getString(R.string.meal_types))) {
            holder.iv_header.setImageResource(R.mipmap.ic_meal);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // View type 0 routes through onCreateViewHolder to the header layout.
        return createViewHolder(parent, 0);
    }



    /**
     * Rebinds every row with the new list; itemStateArray is not cleared, so existing checks carry
     * over by position.
     */
    void loadItems(List<Section> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public SparseBooleanArray getData() {
        return itemStateArray;
    }

    /**
     * Walks positions 0 to getItemCount() minus one; a missing key reads as false. For example,
     * checks at 2 and 5 give the names of entries 2 and 5, in list order.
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
