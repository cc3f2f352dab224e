/*
 * Lists cart lines for an order summary, reading straight from the static
 * DetailRestaurantsActivity.preparedCartItemList instead of a list passed in. Each row shows
 * quantity and dish name with each option on its own line, plus the dish amount times quantity
 * with two decimals and the dish currency. Since both the count and the binding read that shared
 * list directly, it must not change without this adapter being notified.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.DetailRestaurantsActivity;
import com.bralemex.modal.CardItemModel;
import com.bralemex.modal.OptionItem;

public class OrderSummaryAdapter extends RecyclerView.Adapter<OrderSummaryAdapter.MyViewHolder> {
    private Context mcontext;

    public OrderSummaryAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_sub_total, tv_sub_total_quanty;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_sub_total = itemView.findViewById(R.id.tv_sub_total);
            tv_sub_total_quanty = itemView.findViewById(R.id.tv_sub_total_quanty);


        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View itemView = LayoutInflater.from(this.mcontext).inflate(R.layout.item_order_summary, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        CardItemModel cardItemModel = DetailRestaurantsActivity.preparedCartItemList.get(position);

        // Example: quantity 2 of a dish named Taco shows 2x Taco, and each option then appends a
        // line such as + Cheese.
        holder.tv_sub_total.setText(cardItemModel.getQtyPro() + "x " + cardItemModel.getDishesModal().getName());

        for (OptionItem optionItem : cardItemModel.getOptionList()) {
            holder.tv_sub_total.append("\n + " + optionItem.getName());

        }
        try {
            // Example: an amount of 4.5 and quantity 2 print as 9.00 followed by the currency,
            // formatted with the default locale; any exception is printed and the price text keeps
            // its previous value.
            Double total = cardItemModel.getDishesModal().getAmount() * cardItemModel.getQtyPro();

            holder.tv_sub_total_quanty.setText(String.format("%.2f", total) + " " + cardItemModel.getDishesModal().getCurrency());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null shared list counts as empty, so the summary shows no rows.
        if (DetailRestaurantsActivity.preparedCartItemList == null) {
            return 0;
        } else {
            return DetailRestaurantsActivity.preparedCartItemList.size();
        }

    }
}
