/*
 * Lists the dishes of one order. Each row shows "quantity x name", the line total to two decimals
 * followed by the currency, and a text of chosen options plus any special request. setCurrency
 * replaces the currency suffix and redraws every row. The dish list is held by reference, so the
 * caller must notify the adapter after changing it.
 */
package com.bralemex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.OrdersModal;

import java.util.ArrayList;

public class ManageOrderNewAdapter extends RecyclerView.Adapter<ManageOrderNewAdapter.ManageOrderViewHolder> {
    private ArrayList<OrdersModal.DishesBean> dishList = new ArrayList<>();
    /**
     * This is appended after every price and can be replaced through setCurrency.
     */
    private String currency;

    public ManageOrderNewAdapter(ArrayList<OrdersModal.DishesBean> dishList, String currency) {
        this.dishList = dishList;
        this.currency = currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ManageOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_order_new, parent, false);
        return new ManageOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ManageOrderViewHolder holder, int position) {


        String dishText=dishList.get(position).getQuantity()+" x "+dishList.get(position).getName();
        // For example, a total of 12.5 with currency "EUR" shows "12.50 EUR". The decimal
        // separator follows the default locale used by String.format.
        holder.txtDishPrice.setText(String.format("%.2f", Double.valueOf(dishList.get(position).getTotal()))+" "+currency);
        holder.txtDishName.setText(dishText);
        String subDishText="";

        StringBuilder stringBuilder=new StringBuilder("");
        // getOptionStrings must not be null. Options "Cheese" and "Bacon" give "+ Cheese\n+
        // Bacon\n".
        if (dishList.get(position).getOptionStrings().size()>0) {
            for (String subdish : dishList.get(position).getOptionStrings()) {
                stringBuilder.append("+ " + subdish +"\n");

            }

            subDishText=stringBuilder.toString();

        }

        if (dishList.get(position).getSpecialRequests() != null && !dishList.get(position).getSpecialRequests().isEmpty()) {

            // The request is added to the same builder, so it follows the options in parentheses.
            // With no options, the text is just "(request)".
            subDishText=stringBuilder.append("("+dishList.get(position).getSpecialRequests()+")").toString();
        }

        // Visibility is set in both branches because holders are recycled between rows.
        if(subDishText!=null&&!subDishText.isEmpty()){
            holder.txtSpecialRequest.setVisibility(View.VISIBLE);
            holder.txtSpecialRequest.setText(subDishText);
        }else {
            holder.txtSpecialRequest.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dishList.size();
    }

    public static class ManageOrderViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtDishName, txtDishPrice,txtSpecialRequest;

        public ManageOrderViewHolder(@NonNull View itemView) {
            super(itemView);

            txtDishName = itemView.findViewById(R.id.txt_dish_name);
            txtDishPrice = itemView.findViewById(R.id.txt_dish_price);
            txtSpecialRequest=itemView.findViewById(R.id.txt_dish_special_request);
        }
    }
}
