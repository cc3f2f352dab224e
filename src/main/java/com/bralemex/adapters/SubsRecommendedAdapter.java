/*
 * Shows recommended subscription plans as cards. The first card also shows a header with the
 * number of plans in the list. Each card loads the restaurant logo and plan image through Glide
 * and fills in category, name, price, schedule and calories. Tapping a card passes the plan's id
 * to the listener given through setListener.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.interfaces.ItemHeaderListener;
import com.bralemex.modal.SubsPlan.Subscription;
import com.bumptech.glide.Glide;

import java.util.List;

public class SubsRecommendedAdapter extends RecyclerView.Adapter<SubsRecommendedAdapter.Holder> {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<Subscription> planArrayList;
    /**
     * Null until setListener is called. The click handler uses it without checking.
     */
    private ItemHeaderListener itemHeaderListener;

    public SubsRecommendedAdapter(Context context,List<Subscription> planArrayList) {
        this.context = context;
        this.planArrayList = planArrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.item_recommended, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Glide.with(context).load(planArrayList.get(position).getRestaurant().getLogo()).into(holder.ivRestaurant);
        Glide.with(context).load(planArrayList.get(position).getImage()).into(holder.ivMain);
        // Only the first card shows the header, and it includes the list's size, so three plans
        // show "(3)". Later cards hide it with INVISIBLE, which keeps its space and leaves every
        // card the same height.
        if (position == 0) {
            holder.tvHeader.setText(("Akly, Recommended (" + planArrayList.size() + ")"));
            holder.tvHeader.setVisibility(View.VISIBLE);
        } else
            holder.tvHeader.setVisibility(View.INVISIBLE);

        holder.tvCategory.setText(planArrayList.get(position).getCategory().getName());
        holder.tvName.setText(planArrayList.get(position).getName());
        // The total is shown as-is, not rounded to a fixed number of decimals, followed by a fixed
        // currency suffix.
        holder.tvPrice.setText(planArrayList.get(position).getPrice().getTotal() + " QAR");
        // Shows the duration and days per week. For example, 4 and 5 give "4 Weeks | 5 days per
        // week".
        holder.tvWeeks.setText((planArrayList.get(position).getDuration() + " Weeks | " + planArrayList.get(position).getDaysPerWeek() + " days per week"));
        holder.tvCalorie.setText((planArrayList.get(position).getAverageDailyCalories() + " kcal"));
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the plan through the position captured at bind time, looked up in the list
                // when the tap happens.
                itemHeaderListener.clickHeaderItem(planArrayList.get(position).getId());
            }
        });
    }

    public void setListener(ItemHeaderListener itemHeaderListener) {
        this.itemHeaderListener = itemHeaderListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (planArrayList == null)
            return 0;
        return planArrayList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private RelativeLayout rlMain;
        private ImageView ivMain,ivRestaurant;
        private TextView tvHeader,tvPrice,tvCalorie,tvWeeks,tvName,tvCategory;
        public Holder(View view) {
            super(view);
            rlMain = view.findViewById(R.id.rl_recommended);
            ivMain = view.findViewById(R.id.iv_main);
            tvHeader = view.findViewById(R.id.tv_recommended);
            tvPrice = view.findViewById(R.id.tv_price);
            tvCalorie = view.findViewById(R.id.tv_calories);
            tvWeeks = view.findViewById(R.id.tv_weeks);
            tvName = view.findViewById(R.id.tv_dish_name);
            ivRestaurant = view.findViewById(R.id.iv_restaurant);
            tvCategory = view.findViewById(R.id.tv_category);
        }
    }
}
