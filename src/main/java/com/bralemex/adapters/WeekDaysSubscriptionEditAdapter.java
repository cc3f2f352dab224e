/*
 * Shows a meal schedule as a list of section headers and meal rows, and the StickyAdapter base
 * pins a header above the list. The caller fills the public items list. In each SectionWeek, type
 * picks the row kind (0 header, 1 meal) and sectionPosition gives the index of that row's header,
 * which is used for pinning. Meal rows show the name, calories and thumbnail and open the meal on
 * tap. They show an edit button when the shared ScheduleDateItem allows substitutions, and that
 * button passes the order number along.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.interfaces.EditMealListeners;
import com.bralemex.interfaces.SectionWeek;
import com.bralemex.interfaces.WeekDaysItemClickListeners;
import com.bralemex.modal.MealSchdule;
import com.bralemex.modal.ScheduleDateItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeekDaysSubscriptionEditAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    private Context context;
    private WeekDaysItemClickListeners weekDaysItemClickListeners;
    private EditMealListeners editMealListeners;
    /**
     * Public and filled by the caller; getItemCount treats null as empty, but binding reads the
     * list by index.
     */
    public List<SectionWeek> items = new ArrayList<>();
    private boolean isEdit = false;
    /**
     * One ScheduleDateItem is shared by all rows, so every meal row shows or hides the edit button
     * the same way.
     */
    private ScheduleDateItem scheduleDateItem;
    private int orderNumber;

    public WeekDaysSubscriptionEditAdapter(Context context, WeekDaysItemClickListeners weekDaysItemClickListeners, ScheduleDateItem scheduleDateItem, EditMealListeners editMealListeners, int orderNumber) {
        this.context = context;
        this.weekDaysItemClickListeners = weekDaysItemClickListeners;
        this.scheduleDateItem = scheduleDateItem;
        this.editMealListeners = editMealListeners;
        this.orderNumber = orderNumber;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 inflates a header; any other type, including 1, inflates a meal row.
        if (viewType == 0) {
            return new HeaderViewholder(inflater
                    .inflate(R.layout.week_days_subscription_header_item, parent, false));
        } else {
            return new ItemViewHolder(inflater
                    .inflate(R.layout.week_days_edit_subscription_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // type decides which holder cast is used below, so it must agree with getItemViewType,
        // which reads the same field.
        int viewtype = items.get(position).type();
        int section = items.get(position).sectionPosition();
        MealSchdule mealSchdule = new MealSchdule();
        if (viewtype == 0) {
            // Names that are null or empty skip doCaps, which reads the first character.
            if (items.get(position).getName() != null && !items.get(position).getName().isEmpty()) {
                HeaderViewholder headerViewholder = (HeaderViewholder) holder;
                headerViewholder.textView.setText(items.get(position).getName());
                headerViewholder.textView.setText(doCaps(items.get(position).getName()));
            }
        } else if (viewtype == 1) {
            mealSchdule = items.get(position).getMealSchedule();
            if (mealSchdule != null) {
                ItemViewHolder mFixedItemViewHolder = (ItemViewHolder) holder;
                mFixedItemViewHolder.tv_menu_name.setText(mealSchdule.getName());
                mFixedItemViewHolder.tv_menu_name.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                // Calories get a fixed " kcal" suffix, so 450 shows as "450 kcal".
                mFixedItemViewHolder.tv_total_calories.setText(mealSchdule.getCalories() + " kcal");


                try {
                    // A non-null, non-empty thumb URL is loaded; otherwise the image is cleared.
                    // Load errors are printed, not rethrown.
                    if (mealSchdule.getThumb() != null && !mealSchdule.getThumb().equalsIgnoreCase("")) {
                        Glide.with(context).load(mealSchdule.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(((ItemViewHolder) holder).imv_menu);
                    } else {
                        Glide.with(context).clear(((ItemViewHolder) holder).imv_menu);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                mFixedItemViewHolder.rl_item_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time, so a tap reports the row's
                        // current item even if rows have moved since binding.
                        weekDaysItemClickListeners.onWeekDaysItemClick(items.get(holder.getAdapterPosition()).getMealSchedule());
                    }
                });

                // Visibility is set in both branches because meal rows are recycled.
                if (scheduleDateItem.isHasSubstitutions()) {
                    mFixedItemViewHolder.imv_edit.setVisibility(View.VISIBLE);
                } else {
                    mFixedItemViewHolder.imv_edit.setVisibility(View.GONE);
                }

                mFixedItemViewHolder.imv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The edit callback receives the order number and shared schedule item
                        // from the constructor, plus the meal of the tapped row.
                        editMealListeners.editMealItemClick(orderNumber, scheduleDateItem, items.get(holder.getAdapterPosition()).getMealSchedule());

                    }
                });


            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        return items.get(position).type();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // The library pins the header at this index for the item at itemPosition, so
        // sectionPosition must point at a type 0 entry.
        return items.get(itemPosition).sectionPosition();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewholder headerViewholder = (HeaderViewholder) holder;
        // Like the in-list header, empty or null names are kept away from doCaps.
        headerViewholder.textView.setText(items.get(position).getName());
        if (items.get(position).getName() != null && !items.get(position).getName().isEmpty()) {
            headerViewholder.textView.setText(doCaps(items.get(position).getName()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Pinned headers reuse the in-list header layout by creating a type 0 holder.
        return createViewHolder(parent, 0);
    }

    public class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;

        HeaderViewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
        }
    }

    /**
     * Views of a meal row; rl_item_menu takes the open-meal tap and imv_edit takes the edit tap.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_menu_name;
        TextView tv_total_calories;
        ImageView imv_menu;
        ImageView imv_edit;
        RelativeLayout rl_item_menu;

        ItemViewHolder(View itemView) {
            super(itemView);
            tv_menu_name = itemView.findViewById(R.id.tv_menu_name);
            tv_total_calories = itemView.findViewById(R.id.tv_total_calories);
            imv_menu = itemView.findViewById(R.id.imv_menu);
            imv_edit = itemView.findViewById(R.id.imv_edit);
            rl_item_menu = itemView.findViewById(R.id.rl_item_menu);
        }
    }


    /**
     * Upper-cases only the first character, so "monday" becomes "Monday". The text must have at
     * least one character, which the callers check before calling.
     */
    public String doCaps(String text) {
        StringBuilder sb = new StringBuilder(text);
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        return sb.toString();
    }
}
