/*
 * Shows subscription plans as cards, one per element of the list passed in, with the restaurant
 * logo, plan image, name, formatted price, week and day counts and calories. Images load through
 * Glide. Tapping a card passes the plan's id to the ItemHeaderListener given through setListener.
 * That listener must be set before any card is tapped.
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

public class SubsPlanRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private String category;
    private List<Subscription> planArrayList;
    /**
     * Created once from the constructor's context and reused for every card.
     */
    private LayoutInflater layoutInflater;
    /**
     * Stays null until setListener is called. The click handler calls it without a null check.
     */
    private ItemHeaderListener itemHeaderListener;

    public SubsPlanRvAdapter(Context context, List<Subscription> planArrayList, String category) {
        this.context = context;
        this.category = category;
        this.planArrayList = planArrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same card layout, whatever the view type.
        View v = layoutInflater.inflate(R.layout.item_common, parent, false);
        return new RecommendedHolder(v);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Subscription subscription = planArrayList.get(position);
        Glide.with(context).load(subscription.getRestaurant().getLogo()).into(((RecommendedHolder) holder).ivRestaurant);
        Glide.with(context).load(subscription.getImage()).into(((RecommendedHolder) holder).ivMain);
        ((RecommendedHolder) holder).tvDishName.setText(subscription.getName());
        ((RecommendedHolder) holder).tvPrice.setText(String.format("%.2f", subscription.getPrice().getTotal())  + " " + subscription.getPrice().getCurrency());
        ((RecommendedHolder) holder).tvWeeks.setText(planArrayList.get(position).getDuration() + " Weeks | " + planArrayList.get(position).getDaysPerWeek() + " days per week");
        ((RecommendedHolder) holder).tvCalories.setText((subscription.getAverageDailyCalories() + " kcal"));
        ((RecommendedHolder) holder).rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the id of the subscription captured when this row was bound.
                itemHeaderListener.clickHeaderItem(subscription.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can exist before data arrives.
        if (planArrayList == null)
            return 0;
        return planArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it changes whenever rows move.
        return position;
    }

    public class RecommendedHolder extends RecyclerView.ViewHolder {
        private ImageView ivMain, ivRestaurant;
        private RelativeLayout rlMain;
        private TextView tvDishName, tvPrice, tvCalories, tvWeeks;
        public RecommendedHolder(View view) {
            super(view);
            tvWeeks = view.findViewById(R.id.tv_weeks);
            rlMain = view.findViewById(R.id.rl_main);
            ivMain = view.findViewById(R.id.iv_main);
            tvCalories = view.findViewById(R.id.tv_calories);
            tvDishName = view.findViewById(R.id.tv_dish_name);
            ivRestaurant = view.findViewById(R.id.iv_restaurant);
            tvPrice = view.findViewById(R.id.tv_price);
        }
    }

    public void setListener(ItemHeaderListener itemHeaderListener) {
        this.itemHeaderListener = itemHeaderListener;

    }
}
