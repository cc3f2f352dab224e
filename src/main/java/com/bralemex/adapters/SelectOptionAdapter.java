/*
 * Shows a dish's option groups as a sticky-header list in which header rows carry a name and
 * option rows carry a check box or radio button, the option name and its extra fee. Rows come from
 * the public items list, and dishOption picks the input style. Each tap updates the option's
 * checked flag and the selected list of the DishOptionsModel in dishOptionsList whose group name
 * matches. After each tap the list is redrawn and the refresh listener is called. Callers fill
 * items, dishOption and dishOptionsList before the list binds. They read results back through
 * getSelectedOption or getOptionsModelList.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.interfaces.RefreshListener;
import com.bralemex.interfaces.SelectDishOption;
import com.bralemex.modal.DishOptionsModel;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.OptionItem;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectOptionAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * Called after every check box or radio change, so whatever depends on the current selection
     * can update.
     */
    private RefreshListener updateBottomListener;
    Context context;
    /**
     * Supplies the currency text shown before each option's extra fee.
     */
    DishesModal dishesModal;

    public SelectOptionAdapter(Context context, RefreshListener refreshListener,DishesModal dishesModal){
        this.context = context;
        this.updateBottomListener = refreshListener ;
        this.dishesModal=dishesModal;
    }

    /**
     * Rows in display order. Each row's type() picks its layout, and its sectionPosition() gives
     * the index of the header row it sits under.
     */
    public List<SelectDishOption> items = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // View types 0 and 2 both get the header layout and every other type gets the option
        // layout. onCreateHeaderViewHolder relies on type 0 producing a HeaderViewholder.
        if (viewType == 0 || viewType == 2) {
            View view = inflater.inflate(R.layout.recycler_option_header, parent, false);
            holder = new SelectOptionAdapter.HeaderViewholder(view);
        } else {
            View view = inflater.inflate(R.layout.recycler_view_option_item, parent, false);
            holder = new SelectOptionAdapter.ItemViewHolder(view);
        }

        return holder;
    }

    /**
     * Its selection string decides whether option rows show a radio button or a check box. While
     * it is null, both controls keep the visibility from the layout.
     */
    public DishOptionsModel dishOption;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemType = items.get(position).type();
        items.get(position).sectionPosition();
        // Only types 0 and 1 are filled in here. A type-2 row gets a header holder but its text is
        // not set.
        if (itemType == 0) {
            ((HeaderViewholder) holder).textView.setText(items.get(position).getName());
        } else if (itemType == 1) {

            if (dishOption != null) {
                // Both min-required and min-and-max modes allow several picks, so they show the
                // check box and hide the radio button. INVISIBLE keeps the hidden control's space
                // in the row.
                if (dishOption.getSelction().equalsIgnoreCase("minRequiredGroupSelection")
                || dishOption.getSelction().equalsIgnoreCase("chooseMinAndMaxGroupSelection")){
                    ((ItemViewHolder)holder).radioButton.setVisibility(View.INVISIBLE);
                    ((ItemViewHolder)holder).checkBox.setVisibility(View.VISIBLE);
                }else{
                    // Only the single-selection mode shows the radio button. Any other
                    // unrecognised mode falls back to the check box.
                    if ((dishOption.getSelction().equalsIgnoreCase("groupSingleSelection"))){
                        ((ItemViewHolder)holder).radioButton.setVisibility(View.VISIBLE);
                        ((ItemViewHolder)holder).checkBox.setVisibility(View.INVISIBLE);
                    }else {
                        ((ItemViewHolder)holder).radioButton.setVisibility(View.INVISIBLE);
                        ((ItemViewHolder)holder).checkBox.setVisibility(View.VISIBLE);
                    }
                }
            }
            ((ItemViewHolder) holder).radioButton.setText(items.get(position).getOption().getName());
            ((ItemViewHolder) holder).checkBox.setText(items.get(position).getOption().getName());
            ((ItemViewHolder) holder).tvCurrency.setText(dishesModal.getCurrency()+" "+ items.get(position).getOption().getExtraFee());
            ((ItemViewHolder) holder).radioButton.setChecked(items.get(position).getOption().isChecked());
            ((ItemViewHolder) holder).checkBox.setChecked(items.get(position).getOption().isChecked());

            ((ItemViewHolder) holder).checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The listener uses the position captured at bind time. It flips the option's own
                // flag, then adds it to or removes it from every DishOptionsModel whose group name
                // matches, ignoring case.
                items.get(position).getOption().setChecked(isChecked);
                for (int j = 0; j < dishOptionsList.size(); j++) {
                    if (items.get(position).getOption().getGroupName().equalsIgnoreCase(dishOptionsList.get(j).getGroupName())) {
                        if (isChecked) {
                            dishOptionsList.get(j).getSelectedList().add(items.get(position).getOption());
                        } else {
                            dishOptionsList.get(j).getSelectedList().remove(items.get(position).getOption());
                        }
                    }
                }

                loadItems();
                updateBottomListener.refresh();
            });

            ((ItemViewHolder) holder).radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Radio taps go through singleSelection, which also unchecks the group's earlier
                // pick and redraws the list.
                singleSelection(position);
                updateBottomListener.refresh();
            });

        }

        // Stops RecyclerView from reusing this holder for another position, so the listeners
        // above, which capture this position, stay with the row they were bound for.
        holder.setIsRecyclable(false);
    }

    /**
     * Index into items of the last radio pick of each group (by group name); none before a pick.
     */
    private Map<String, Integer> lastCheckPos = new HashMap<>();

    /**
     * Checks the option at position and adds it to its group's selected list. After an earlier
     * pick in the same group, it also removes that option from the list and unchecks it. Example:
     * picking row 3 and then row 5 of one group leaves row 5 checked, row 3 unchecked, and the
     * group's lastCheckPos 5.
     */
    public void singleSelection(int position) {
        String groupName = items.get(position).getOption().getGroupName();
        // No earlier pick in this group, so there is nothing to remove or uncheck.
        if (lastCheckPos.get(groupName) == null) {
            items.get(position).getOption().setChecked(true);
            for (int j = 0; j < dishOptionsList.size(); j++) {
                if (items.get(position).getOption().getGroupName().equalsIgnoreCase(dishOptionsList.get(j).getGroupName())) {
                    dishOptionsList.get(j).getSelectedList().add(items.get(position).getOption());
                }
            }
        } else {
            items.get(position).getOption().setChecked(true);
            for (int k = 0; k < dishOptionsList.size(); k++) {
                if (items.get(position).getOption().getGroupName().equalsIgnoreCase(dishOptionsList.get(k).getGroupName())) {
                    dishOptionsList.get(k).getSelectedList().add(items.get(position).getOption());
                    // Swaps the previous pick for the new one in the group's selected list.
                    // List.remove removes the first element equal to that option.
                    dishOptionsList.get(k).getSelectedList().remove(items.get(lastCheckPos.get(groupName)).getOption());
                }
            }
            items.get(lastCheckPos.get(groupName)).getOption().setChecked(false);
        }
        // Recorded under the exact group name. The selected-list matching above ignores case.
        lastCheckPos.put(groupName, position);
        // Redraws every row, so the previous pick's radio button shows as unchecked.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type();
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public int getHeaderPositionForItem(int i) {
        // Returns the index of the header row for item i, which the sticky-header base class pins
        // while item i's section is on screen.
        return items.get(i).sectionPosition();
    }


    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int i) {
        HeaderViewholder holder = (HeaderViewholder) viewholder;
        holder.textView.setText(items.get(i).getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // Goes through view type 0, so the pinned header uses the same header layout and holder as
        // in-list headers.
        return createViewHolder(viewGroup, 0);
    }


    void loadItems() {
        // Full redraw, so every row rebinds from the options' checked flags.
        notifyDataSetChanged();
    }

    public class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;

        HeaderViewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        CheckBox checkBox;
        TextView tvCurrency;

        ItemViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox_);
            tvCurrency=itemView.findViewById(R.id.tv_currency);
            radioButton = itemView.findViewById(R.id.radio_button);
        }
    }

    /**
     * One model per option group. Each model's selected list is changed in place by the tap
     * handlers and returned as-is by getOptionsModelList.
     */
    public List<DishOptionsModel> dishOptionsList = new ArrayList<>();

    /**
     * Walks the rows in display order and collects the option of every type-1 row whose checked
     * flag is set. Header rows are skipped. With no checked options the result is an empty list.
     */
    public ArrayList<OptionItem> getSelectedOption() {
        ArrayList<OptionItem> listOption = new ArrayList<>();
        for (SelectDishOption item : items) {
            if (item.type() == 1)
                if (item.getOption().isChecked()) listOption.add(item.getOption());
        }
        return listOption;

    }

    public List<DishOptionsModel> getOptionsModelList() {
    return  dishOptionsList;
    }
}
