/*
 * Shows the dishes of an order as rows with a product image, the name plus chosen options, the
 * quantity and the price. The rows come only from the dishes of the first order in the list given
 * to the constructor. That dish list is taken once, so the row count and contents follow it.
 * Images load through Glide with full disk caching. An exception while starting a load is printed
 * and the text fields are still bound.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.DeviceBeanModal;
import com.bralemex.modal.OrdersModal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class ManageOrdersModalAdapter extends RecyclerView.Adapter<ManageOrdersModalAdapter.MyHolder> {
    public List<DeviceBeanModal> deviceBeanModalList = new ArrayList<>();
    private List<OrdersModal> manageOrdersModalList = new ArrayList<>();
    private List<OrdersModal.DishesBean> dishesBeansList = new ArrayList<>();
    private Context mcontext;
    private DeviceBeanModal deviceBeanModal;
    private OrdersModal myOrdersModal = new OrdersModal();
    private String currency;

    public ManageOrdersModalAdapter(Context mcontext, OrdersModal orders, List<OrdersModal> orderslIst, String currency) {

        this.mcontext = mcontext;
        this.currency = currency;
        this.myOrdersModal = orders;
        manageOrdersModalList = orderslIst;
        // Guards against a null or empty order list and against missing dishes. In those cases
        // dishesBeansList stays the empty initial list, so the adapter shows no rows instead of
        // failing.
        if (orderslIst != null && orderslIst.size() > 0 && orderslIst.get(0).getDishes() != null && orderslIst.get(0).getDishes().size() > 0) {
            dishesBeansList = orderslIst.get(0).getDishes();
        }
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mcontext).inflate(R.layout.item_orders, parent, false);
        return new MyHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull ManageOrdersModalAdapter.MyHolder holder, int position) {

        // The position indexes the first order's dishes, not manageOrdersModalList.
        OrdersModal.DishesBean order = dishesBeansList.get(position);

        // Image loading errors are logged and the row still binds. Without an image URL, the image
        // is cleared.
        try {
            if (order.getImage() != null && !order.getImage().equalsIgnoreCase("")) {
                Glide.with(mcontext).load(order.getImage())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageProduct);
            } else {
                // Clearing cancels any pending load on a recycled view, so that row doesn't show
                // the previous row's image.
                Glide.with(mcontext).clear(holder.imageProduct);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The total is shown unformatted, e.g. 12.5 with "EUR" gives "12.5 EUR".
        holder.tvPrice.setText(order.getTotal() + " " + currency);

        // The first setText is overwritten by the builder below. Name "Pizza" with options
        // "Cheese" and "Olives" ends as "Pizza\n+Cheese\n+Olives".
        if (order.getOptionStrings().size() > 0) {
            holder.productName.setText(order.getName() + "\n" + "+" + order.getOptionStrings().get(0));
            StringBuilder ss = new StringBuilder(order.getName());
            for (String option : order.getOptionStrings()) {
                ss.append("\n" + "+" + option);
            }
            holder.productName.setText(ss.toString());
        } else {
            holder.productName.setText(order.getName());
        }

        holder.productQuantity.setText(order.getQuantity() + "x");

    }

    @Override
    public int getItemCount() {
        // Both branches give the same result as returning the size directly.
        if (dishesBeansList.size() > 0)
            return dishesBeansList.size();
        else
            return 0;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView productQuantity;
        private TextView productName;
        private TextView tvPrice;
        private ImageView imageProduct;

        public MyHolder(View itemView) {
            super(itemView);

            productQuantity = itemView.findViewById(R.id.product_quantity);
            productName = itemView.findViewById(R.id.product_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
            imageProduct = itemView.findViewById(R.id.image_product);
        }
    }
}
