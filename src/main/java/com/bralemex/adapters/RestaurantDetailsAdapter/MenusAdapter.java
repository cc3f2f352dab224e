/*
 * Shows a restaurant menu as collapsible sections, one header row per dish type, each holding a
 * nested SubMenuAdapter list of that type's dishes. The constructor takes the section list shown
 * at first and a flat master list of dishes. The Filter matches dish names against the query and
 * regroups the matches by type name through addMenuDishes. publishResults then refills the shared
 * section list in place and reports through MenuItemInterFace whether it came out empty. Each
 * section's expanded flag lives on its MenuList item, so recycled header rows show the right state
 * on rebind.
 */
package com.bralemex.adapters.RestaurantDetailsAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.dummy.MenuList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MenusAdapter extends RecyclerView.Adapter<MenusAdapter.MenuViewHolder> implements Filterable {
    private final Context mContext;
    /**
     * Static, so it is shared by every MenusAdapter instance. Each filtering pass clears it and
     * refills it with the flat list of matching dishes, or with all dishes for an empty query,
     * while mFilterList holds the grouped form.
     */
    public static  ArrayList<DishesModal> mMasterFilterList = new ArrayList<>();
    private  ArrayList<MenuList> mList = new ArrayList<>();
    /**
     * Flat list of every dish. Each filter pass starts from it, and grouping uses each dish's type
     * name.
     */
    private  ArrayList<DishesModal> masterList = new ArrayList<>();
    SubMenuAdapter.DishItemClick dishItemClick;
    private List<MenuList> mFilterList = new ArrayList<>();
    /**
     * Scratch map for addMenuDishes, cleared at each call. Being a LinkedHashMap, it keeps type
     * names in first-seen order, so sections follow the order in which their first dish appears.
     */
    LinkedHashMap<String, ArrayList<DishesModal>> pairList = new LinkedHashMap<>();
    MenuItemInterFace menuItemInterFace;

    /**
     * Receives true after a filter pass that leaves no sections, and false otherwise.
     */
    public interface MenuItemInterFace {
        void searchFilterList(Boolean isFilterEmpty);
    }

    /**
     * The section list is kept by reference, not copied, so a filter pass also clears and refills
     * the caller's own list.
     */
    public MenusAdapter(Context mContext,
                        ArrayList<MenuList> mList,
                        ArrayList<DishesModal> menuList,
                        MenuItemInterFace menuItemInterFace,
                        SubMenuAdapter.DishItemClick dishItemClick) {
        this.mContext = mContext;
        this.mList = mList;
        this.masterList = menuList;
        // mFilterList and mList are the same list object; publishResults refills it in place.
        this.mFilterList = mList;
        this.dishItemClick = dishItemClick;
        this.menuItemInterFace = menuItemInterFace;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_header, parent, false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuViewHolder holder, final int i) {
        // A new nested adapter is built on every bind, so a recycled holder always shows the
        // dishes of section i.
        SubMenuAdapter subMenuAdapter = new SubMenuAdapter(mContext, mFilterList.get(i).getSubList(), dishItemClick);

        holder.txtTitle.setText(mFilterList.get(i).getHeader());
        holder.rvSubList.setLayoutManager(new LinearLayoutManager(mContext));
        holder.rvSubList.setAdapter(subMenuAdapter);

        // The state comes from the model, not the holder, because holders are recycled. Collapsed
        // means the arrow is turned 180, view1 is shown and the dish list is hidden.
        if (!mFilterList.get(i).getExpand()) {
            holder.imgExpand.setRotation(180);
            holder.view.setVisibility(View.VISIBLE);
            holder.rvSubList.setVisibility(View.GONE);
        } else {
            holder.imgExpand.setRotation(360);
            holder.view.setVisibility(View.GONE);
            holder.rvSubList.setVisibility(View.VISIBLE);
        }

        // The click flips the stored flag and updates the views directly, so no notify or rebind
        // is needed. The listener uses the position captured at bind time.
        holder.clHeader.setOnClickListener(view -> {
            if (mFilterList.get(i).getExpand()) {
                mFilterList.get(i).setExpand(false);
                holder.imgExpand.setRotation(180);
                holder.view.setVisibility(View.VISIBLE);
                holder.rvSubList.setVisibility(View.GONE);

            } else {
                mFilterList.get(i).setExpand(true);
                holder.imgExpand.setRotation(360);
                holder.view.setVisibility(View.GONE);
                holder.rvSubList.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The match is a case-insensitive substring test on the dish name. For example,
                // query "ch" matches both "Chicken Wrap" and "Nachos".
                String query = constraint.toString();
                ArrayList<MenuList> newFilterList = new ArrayList<>();

                // An empty query restores every dish and every section.
                if (query.isEmpty()) {
                    mMasterFilterList.clear();
                    mMasterFilterList.addAll(masterList);
                    newFilterList.addAll(addMenuDishes(masterList));
                } else {
                    mMasterFilterList.clear();

                    ArrayList<DishesModal> filteredList = new ArrayList<>();
                    for (DishesModal row : masterList) {
                        if (row.getName().toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(row);
                            mMasterFilterList.add(row);
                        }
                    }
                    newFilterList.addAll(addMenuDishes(filteredList));
                }
                FilterResults filterResults = new FilterResults();
                // The result is a new list, which publishResults copies into mFilterList on the
                // UI thread.
                filterResults.values = newFilterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing and refilling in place keeps mList, mFilterList and the caller's list
                // as one object.
                mFilterList.clear();
                mFilterList.addAll((ArrayList<MenuList>) results.values);
                // Emptiness is reported before the list is redrawn.
                menuItemInterFace.searchFilterList(mFilterList.isEmpty());
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Walks the dishes once, appending each to the list for its type name, then makes one MenuList
     * per name, passing true as the third argument. For example, A (Drinks), B (Mains), C (Drinks)
     * give Drinks [A, C] then Mains [B]. The parameter shadows the field, so the method groups
     * whatever list it is given, and an empty list gives no sections.
     */
    private ArrayList<MenuList> addMenuDishes(ArrayList<DishesModal> masterList) {
        pairList.clear();
        ArrayList<MenuList> menuList = new ArrayList<>();
        for (int i = 0; i < masterList.size(); i++) {
            if (!pairList.containsKey(masterList.get(i).getType().getName())) {
                ArrayList<DishesModal> dishList = new ArrayList<>();
                dishList.add(masterList.get(i));
                pairList.put(masterList.get(i).getType().getName(), dishList);
            } else {
                pairList.get(masterList.get(i).getType().getName()).add(masterList.get(i));
            }
        }
        if (pairList != null && !pairList.isEmpty()) {
            for (Map.Entry<String, ArrayList<DishesModal>> entry : pairList.entrySet()) {
                String key = entry.getKey();
                MenuList menuListItem = new MenuList(key, entry.getValue(), true);
                menuList.add(menuListItem);
            }
        }
        return menuList;
    }

    /**
     * Holds the header views. view1 is visible only while the section is collapsed.
     */
    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imgExpand;
        private final AppCompatTextView txtTitle;
        private final RecyclerView rvSubList;
        private final ConstraintLayout clHeader;
        private final View view;

        public MenuViewHolder(View itemView) {
            super(itemView);
            imgExpand = itemView.findViewById(R.id.img_expand);
            txtTitle = itemView.findViewById(R.id.txt_title);
            rvSubList = itemView.findViewById(R.id.rv_sub_list);
            clHeader = itemView.findViewById(R.id.cl_header);
            view = itemView.findViewById(R.id.view1);
        }
    }
}
