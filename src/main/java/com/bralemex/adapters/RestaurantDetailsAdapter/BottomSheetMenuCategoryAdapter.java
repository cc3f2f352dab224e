/*
 * Shows menu category names in a bottom-sheet list and reports the tapped category to the
 * MenuCategoryInterFace given at construction. The adapter keeps a reference to the caller's list,
 * not a copy. Each bound row takes its label from that list, and so does the row's click handler.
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

public class BottomSheetMenuCategoryAdapter extends RecyclerView.Adapter<BottomSheetMenuCategoryAdapter.LabelsViewHolder> {

    private ArrayList<MenuCategory> mList = new ArrayList<>();
    MenuCategoryInterFace menuCategoryInterFace;
    public int oldPosition = -1;

    public BottomSheetMenuCategoryAdapter(ArrayList<MenuCategory> mList, MenuCategoryInterFace menuCategoryInterFace) {
        this.mList = mList;
        this.menuCategoryInterFace = menuCategoryInterFace;
    }

    @NonNull
    @Override
    public LabelsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_bottom_sheet_menu_category, parent, false);
        return new LabelsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BottomSheetMenuCategoryAdapter.LabelsViewHolder holder, int position) {

        // The label shows the trimmed name, while the click below sends the untrimmed category
        // string.
        holder.txtLables.setText(mList.get(position).getCategory().trim());

        // Only the last row hides view_selected. Other rows show it.
        if (position == mList.size() - 1) {
            holder.background.setVisibility(View.GONE);
        } else {
            holder.background.setVisibility(View.VISIBLE);
        }

        // The lambda captures the position from bind time, so a tap reports the category at that
        // index of mList. Rows get a new listener each time they are re-bound.
        holder.txtLables.setOnClickListener(v -> {
            menuCategoryInterFace.menuCategory(mList.get(position).getCategory());
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the label and the view_selected view once, when the row is inflated.
     */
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
