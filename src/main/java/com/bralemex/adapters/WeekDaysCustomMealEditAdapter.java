/*
 * Shows the meals of one scheduled day, with name, calories and thumbnail, and sends two actions
 * to WeekDayCustomMealPlanInterface. The edit icon asks to edit that meal and passes the order
 * number and day, and a tap on the row asks for the meal's detail. The edit icon appears only when
 * the day has substitutions. The order number and day are fixed per adapter, so one instance
 * covers one day of one order.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.MealSchdule;
import com.bralemex.modal.ScheduleDateItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class WeekDaysCustomMealEditAdapter extends RecyclerView.Adapter<WeekDaysCustomMealEditAdapter.WeekDayCustomMealViewHolder> {
    /**
     * The constructor overwrites this initial list with the caller's list.
     */
    private List<MealSchdule> mList = new ArrayList<>();
    private final Context context;
    private final int orderNumber;
    private final ScheduleDateItem scheduleDateItem;
    private final WeekDayCustomMealPlanInterface weekDayCustomMealPlanInterface;

    public WeekDaysCustomMealEditAdapter(Context context, int orderCount, ScheduleDateItem scheduleDateItem, List<MealSchdule> list, WeekDayCustomMealPlanInterface weekDayCustomMealPlanInterface) {
        this.context = context;
        this.orderNumber = orderCount;
        this.scheduleDateItem = scheduleDateItem;
        this.mList = list;
        this.weekDayCustomMealPlanInterface = weekDayCustomMealPlanInterface;
    }

    @NonNull
    @Override
    public WeekDayCustomMealViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_days_edit_subscription_item, parent, false);
        return new WeekDayCustomMealViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeekDayCustomMealViewHolder holder, int position) {
        // Visibility is set in both branches so a recycled holder does not keep another row's
        // state. A null day hides the icon.
        if (scheduleDateItem!=null && scheduleDateItem.isHasSubstitutions())
            holder.imv_edit.setVisibility(View.VISIBLE);
        else
            holder.imv_edit.setVisibility(View.GONE);

        holder.tv_menu_name.setText(mList.get(position).getName());
        holder.tv_menu_name.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Example: a meal with 450 calories shows "450 kcal". This label is built in code, not
        // taken from a string resource.
        holder.tv_total_calories.setText(mList.get(position).getCalories() + " " + "kcal");
        // A null or empty thumbnail URL cancels any Glide load still tied to the recycled view and
        // clears its image, so the row does not show another meal's picture.
        if (mList.get(position).getThumb() != null && !mList.get(position).getThumb().equalsIgnoreCase("")) {
            Glide.with(context).load(mList.get(position).getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(holder.imv_menu);
        } else {
            Glide.with(context).clear(holder.imv_menu);
        }
        // Both lambdas capture the position at bind time. If the list changes, the adapter must be
        // notified so the rows are rebound, otherwise a tap reports the meal now at the old index.
        holder.imv_edit.setOnClickListener(view ->
                weekDayCustomMealPlanInterface.weekDayCustomMealPlanEdit(orderNumber, scheduleDateItem, mList.get(position)));
        holder.rl_item_menu.setOnClickListener(view -> weekDayCustomMealPlanInterface.weekPlanDetail(mList.get(position)));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Callbacks that the host implements to handle the edit and detail actions.
     */
    public interface WeekDayCustomMealPlanInterface {
        void weekDayCustomMealPlanEdit(int orderNumber, ScheduleDateItem scheduleDateItem, MealSchdule item);

        void weekPlanDetail(MealSchdule item);
    }

    /**
     * Being static, the holder keeps no reference to the adapter and only caches the row's views.
     */
    static class WeekDayCustomMealViewHolder extends RecyclerView.ViewHolder {
        TextView tv_menu_name, tv_total_calories;
        ImageView imv_menu, imv_edit;
        RelativeLayout rl_item_menu;

        public WeekDayCustomMealViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_menu_name = itemView.findViewById(R.id.tv_menu_name);
            tv_total_calories = itemView.findViewById(R.id.tv_total_calories);
            imv_menu = itemView.findViewById(R.id.imv_menu);
            imv_edit = itemView.findViewById(R.id.imv_edit);
            rl_item_menu = itemView.findViewById(R.id.rl_item_menu);
        }
    }
}
