/*
 * Shows subscription plans grouped by category. Each row of the outer list is one category name,
 * and binding that row collects the plans whose category name matches it, ignoring case, into a
 * horizontal nested list run by SubsPlanRvAdapter. The ItemHeaderListener set through setListener
 * is handed to every nested adapter created during a bind. The row count is the number of category
 * names, not the number of plans.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.interfaces.ItemHeaderListener;
import com.bralemex.modal.SubsPlan.Subscription;

import java.util.ArrayList;

public class NewSubsPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Subscription> planArrayList;
    private LayoutInflater layoutInflater;
    private ItemHeaderListener itemHeaderListener;
    ArrayList<String> categories;

    /**
     * Both lists are kept by reference. categories decides the number and order of rows, and
     * planArrayList is scanned in full on every bind.
     */
    public NewSubsPlanAdapter(Context context, ArrayList<Subscription> planArrayList, ArrayList<String> categories) {
        this.context = context;
        this.planArrayList = planArrayList;
        this.categories = categories;
        layoutInflater = LayoutInflater.from(this.context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return new RecommendedHolder(layoutInflater.inflate(R.layout.item_subs_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SubsPlanRvAdapter subsPlanRvAdapter;
        ArrayList<Subscription> subscriptionArrayList = new ArrayList<>();
        // Every bound row scans all the plans, so the cost of a bind grows with the plan count.
        // For example, the category "Lunch" with plans in "Lunch", "Dinner" and "lunch" collects
        // two plans and gets the header "Lunch (2)".
        for (int j = 0; j < planArrayList.size(); j++) {
            if (categories.get(position).equalsIgnoreCase(planArrayList.get(j).getCategory().getName())) {
                subscriptionArrayList.add(planArrayList.get(j));
            }
        }
        // A category with no matching plans gets an empty header and no nested adapter, so a
        // recycled row does not keep the category it last showed.
        if(subscriptionArrayList.size()>0){
            RecommendedHolder recommendedHolder = (RecommendedHolder) holder;
            recommendedHolder.tvHeader.setText(categories.get(position) + " (" + subscriptionArrayList.size() + ")");
            // Each bind creates a new nested adapter and a new layout manager, so the scroll
            // position inside a row is not kept across rebinds.
            subsPlanRvAdapter = new SubsPlanRvAdapter(context, subscriptionArrayList, categories.get(position));
            recommendedHolder.rvMain.setAdapter(subsPlanRvAdapter);
            // This passes the listener held at bind time, so rows bound before setListener runs
            // keep the earlier value, which may be null.
            subsPlanRvAdapter.setListener(itemHeaderListener);
            recommendedHolder.rvMain.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        } else {
            RecommendedHolder recommendedHolder = (RecommendedHolder) holder;
            recommendedHolder.tvHeader.setText("");
            recommendedHolder.rvMain.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    /**
     * Call this before the list is shown, so that nested adapters receive the listener as their
     * rows are bound.
     */
    public void setListener(ItemHeaderListener itemHeaderListener) {
        this.itemHeaderListener = itemHeaderListener;
    }

    public class RecommendedHolder extends RecyclerView.ViewHolder {

        private RecyclerView rvMain;
        private TextView tvHeader;
        private ImageView ivMain;
        private TextView tvDishName;
        private TextView tvCalories;
        private TextView tvPrice;
        private RelativeLayout rlRecommended;
        private ImageView ivCommonMain;
        private TextView tvCommonDishName;
        private TextView tvCommonCalories;
        private RelativeLayout rlCommon;
        private TextView tvWeeks;

        public RecommendedHolder(View itemView) {
            super(itemView);
            rvMain = itemView.findViewById(R.id.rv_main);
            tvHeader = itemView.findViewById(R.id.tv_header);

        }
    }

}
