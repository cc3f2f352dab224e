/*
 * Displays the dishes of the first order in the given list, one row each with image, quantity,
 * name with options, and total price in the supplied currency. The constructor takes those dishes
 * only when both the order list and that first order's dish list are non-null and non-empty;
 * otherwise the adapter keeps its own empty list and shows nothing. The order list is not read
 * again after construction.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.OrdersModal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.MyHolder> {

    private Context mcontext;
    /**
     * Starts as an empty list so getItemCount and binding stay valid when no dishes were found.
     */
    private List<OrdersModal.DishesBean> dishesBeansList = new ArrayList<>();

    private List<OrdersModal> myOrdersModalList = new ArrayList<>();
    String currency;

    public OrdersAdapter(Context mcontext, List<OrdersModal> ordersModalList, String currency) {
        this.mcontext = mcontext;
        this.myOrdersModalList = ordersModalList;
        this.currency = currency;
        // Only the first order's dishes are used; e.g. three orders whose first holds two dishes
        // give two rows.
        if (myOrdersModalList != null && myOrdersModalList.size() > 0) {
            if (this.myOrdersModalList.get(0).getDishes() != null && this.myOrdersModalList.get(0).getDishes().size() > 0) {
                dishesBeansList = this.myOrdersModalList.get(0).getDishes();
            }
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView productQuantity, productName, tvPrice;
        private ImageView imageProduct;

        public MyHolder(View itemView) {
            super(itemView);
            productQuantity = itemView.findViewById(R.id.product_quantity);
            productName = itemView.findViewById(R.id.product_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
            imageProduct = itemView.findViewById(R.id.image_product);


        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View itemView = LayoutInflater.from(this.mcontext).inflate(R.layout.item_orders, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        OrdersModal.DishesBean dishesBean = dishesBeansList.get(position);
        try {
            // A null or empty URL clears the image; load errors are printed and ignored.
            if (dishesBean.getImage() != null && !dishesBean.getImage().equalsIgnoreCase("")) {
                Glide.with(mcontext).load(dishesBean.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageProduct);
            } else {
                Glide.with(mcontext).clear(holder.imageProduct);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The total is printed with two decimals, e.g. 12.5 with currency EUR shows as 12.50 EUR.
        holder.tvPrice.setText(String.format("%.2f", Double.valueOf(dishesBean.getTotal())) + " " + currency);
        // With options, the name is followed by one line per option prefixed with a plus, e.g.
        // Burger then +Bacon; without options only the name is shown.
        if (dishesBean.getOptionStrings().size() > 0) {
            String s = dishesBean.getName();
            StringBuilder sb = new StringBuilder(s);
            for (String a : dishesBean.getOptionStrings()) {
                sb.append("\n" + "+" + a);
            }
            String commaSepValueBuilder = sb.toString();
            holder.productName.setText(commaSepValueBuilder);
        } else {
            holder.productName.setText(dishesBean.getName());
        }
        // The quantity is suffixed with x, e.g. 3 shows as 3x.
        holder.productQuantity.setText(dishesBean.getQuantity() + "x");

    }

    @Override
    public int getItemCount() {
        // The list is never null here, because the constructor only replaces it with a non-null
        // dish list.
        if (dishesBeansList.size() > 0) {
            return dishesBeansList.size();
        } else {
            return 0;

        }
    }
}
