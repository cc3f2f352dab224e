/*
 * Shows menu categories as a single-selection list: the selected row shows view_selected, and a
 * tap moves the selection, redraws every row and reports the tapped category to the callback. The
 * selection is stored in the MenuCategory items through setViewSelected. oldPosition mirrors the
 * index of the selected item so the previous row can be cleared on the next tap.
 */
package com.bralemex.adapters.RestaurantDetailsAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.RestaurantDetailResponse.MenuCategory;

import java.util.ArrayList;

public class MenuCategoryAdapter extends RecyclerView.Adapter<MenuCategoryAdapter.LabelsViewHolder> {

    private ArrayList<MenuCategory> mList = new ArrayList<>();
    MenuCategoryInterFace menuCategoryInterFace;
    /**
     * -1 means no row has been selected yet; upDateUI and the click handler keep it equal to the
     * selected index.
     */
    public int oldPosition = -1;

    public MenuCategoryAdapter(ArrayList<MenuCategory> mList, MenuCategoryInterFace menuCategoryInterFace) {
        this.mList = mList;
        this.menuCategoryInterFace = menuCategoryInterFace;
    }

    @NonNull
    @Override
    public LabelsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_menu_category, parent, false);
        return new LabelsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuCategoryAdapter.LabelsViewHolder holder, int position) {
        // upDateUI runs before the click handler is set, so oldPosition already reflects any item
        // that arrived marked as selected.
        upDateUI(holder, mList.get(position), position);
        holder.txtLables.setText(mList.get(position).getCategory().trim());

        holder.txtLables.setOnClickListener(v -> {

            // For example, with oldPosition 2, a tap on row 5 clears item 2, marks item 5 and sets
            // oldPosition to 5. Tapping the row that is already selected changes nothing here, but
            // the list still redraws and the callback still fires.
            if (oldPosition == -1) {
                oldPosition = position;
                mList.get(position).setViewSelected(true);
            } else if (oldPosition != position) {
                mList.get(oldPosition).setViewSelected(false);
                mList.get(position).setViewSelected(true);
                oldPosition = position;
            }

            // A full refresh is used because two rows change: the old selection and the new one.
            notifyDataSetChanged();

            menuCategoryInterFace.menuCategory(mList.get(position).getCategory());
        });
    }

    private void upDateUI(@NonNull LabelsViewHolder holder, MenuCategory menuCategory, int position) {
        if (menuCategory.getViewSelected()) {
            holder.background.setVisibility(View.VISIBLE);
            oldPosition = position;
        } else {
            holder.background.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class LabelsViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtLables;
        View background;

        public LabelsViewHolder(@NonNull View itemView) {
            super(itemView);
            txtLables = itemView.findViewById(R.id.txt_menu_category);
            background = itemView.findViewById(R.id.view_selected);
        }
    }

    public interface MenuCategoryInterFace {
        void menuCategory(String mCategory);
    }
}
