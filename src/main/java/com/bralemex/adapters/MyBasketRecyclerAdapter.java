/*
 * Shows the basket rows for a list of cart items. Each row shows the dish name with one line per
 * chosen option, the quantity, a thumbnail and a line price. The plus, minus and remove icons
 * change the shared CardItemModel objects, or the activity's static cart list. They then call the
 * optional RefreshListener and redraw every row. The constructor drops zero-quantity items from
 * the caller's list in place, so that list shrinks too.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.DetailRestaurantsActivity;
import com.bralemex.interfaces.RefreshListener;
import com.bralemex.modal.CardItemModel;
import com.bralemex.modal.OptionItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

/**
 * One row per CardItemModel, in list order, inflated from basket_item.
 */
public class MyBasketRecyclerAdapter extends  RecyclerView.Adapter<MyBasketRecyclerAdapter.MyViewHolder>{

    /**
     * This is the caller's list object, not a copy, so the removals done in the constructor are
     * visible to the caller.
     */
    private List<CardItemModel> cardItemModels;
    private Context context;
    /**
     * Public and also set through setRefreshListener. It may stay null, so each click handler
     * checks it before calling refresh.
     */
    public RefreshListener refreshListener;
    int cartQty = 0;
    /**
     * Shared by all holders and reset at the start of every bindView, so it only ever holds the
     * price of the row bound last.
     */
    double totalAmount = 0.0 ;

    public MyBasketRecyclerAdapter(List<CardItemModel> cardItemModels ,Context context ) {
        this.cardItemModels=cardItemModels;
        this.context=context;

        // The filter runs once, here. An item whose quantity later drops to zero through the minus
        // icon stays in the list and is shown with 0.
        if (cardItemModels != null) {
            for (int i = 0; i < cardItemModels.size();i++){

                if (cardItemModels.get(i).getQtyPro()==0){
                    cardItemModels.remove(i);
                    // the next item has moved into this index
                    i--;
                }
            }
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basket_item, parent, false);
        return new MyBasketRecyclerAdapter.MyViewHolder(view);
    }

    /**
     * Only the special-request line is handled here; everything else about the row is filled in by
     * the holder's bindView.
     */
    @Override
    public void onBindViewHolder(@NonNull MyBasketRecyclerAdapter.MyViewHolder holder, int position) {
        // A null or empty request hides the view, and any other is
        // shown trimmed.
        if (cardItemModels.get(position).getSpecialRequest() != null) {
            // Only the exact empty string is hidden. A request of only spaces is not equal to "",
            // so it is shown, and trimming leaves a visible blank line.
            if (cardItemModels.get(position).getSpecialRequest().equalsIgnoreCase("")) {
                holder.tvSpecialRequest.setVisibility(View.GONE);
            } else {
                holder.tvSpecialRequest.setVisibility(View.VISIBLE);
                holder.tvSpecialRequest.setText(cardItemModels.get(position).getSpecialRequest().trim());
            }
        } else {
            holder.tvSpecialRequest.setVisibility(View.GONE);
        }
        holder.bindView(cardItemModels.get(position));
    }

    @Override
    public int getItemCount() {
        return cardItemModels.size();
    }

    /**
     * Each holder listens to its own three icons. cardItemModel is set on every bind, so a click
     * always acts on the item the row currently shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{

        TextView productName ,price_tv ;
        TextView qty_tv;
        CardItemModel cardItemModel ;
        ImageView add_img, subtraction_img  , remove_img , image_product;
        TextView tvSpecialRequest;

        MyViewHolder(View itemView) {
            super(itemView);
            productName= itemView.findViewById(R.id.product_name);
            price_tv=itemView.findViewById(R.id.price_tv);
            qty_tv=itemView.findViewById(R.id.qty_tv);
            subtraction_img=itemView.findViewById(R.id.subtraction_img);
            add_img=itemView.findViewById(R.id.add_img);
            remove_img=itemView.findViewById(R.id.remove_img);
            image_product=itemView.findViewById(R.id.image_product);
            tvSpecialRequest =itemView.findViewById(R.id.tv_special_request);
        }

        /**
         * Fills the row from the model and recomputes the line price from the dish amount, the
         * option fees and the quantity.
         */
        void bindView(CardItemModel cardItemModel) {
            this.cardItemModel=cardItemModel;

            String dishName=cardItemModel.getDishesModal().getName();
            // Options are appended on new lines, each prefixed with "+". For example, "Burger"
            // with options Cheese and Bacon becomes "Burger\n+Cheese\n+Bacon".
            StringBuilder dishNameBuilder=new StringBuilder(dishName);
           if (cardItemModel.getOptionList() !=null){
                for (OptionItem optionItem : cardItemModel.getOptionList()){
                    dishNameBuilder.append("\n" +
                                        "+"+optionItem.getName());
             }
            }
            dishName =dishNameBuilder.toString();

            productName.setText(dishName);
            qty_tv.setText(String.valueOf(cardItemModel.getQtyPro()));
            // Listeners are set again on each bind. This replaces the same holder as listener, so
            // no duplicates build up.
            add_img.setOnClickListener(this);
            subtraction_img.setOnClickListener(this);
            remove_img.setOnClickListener(this);

            Glide.with(add_img.getContext())
                    .load(cardItemModel.getDishesModal().getThumb())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image_product);

            // Line price is (dish amount + sum of option extra fees) × quantity. For example,
            // amount 8.00 with fees 1.50 and 0.50 at quantity 2 gives (8.00 + 2.00) × 2 = 20.00.
            totalAmount =0.0;
            totalAmount =totalAmount + cardItemModel.getDishesModal().getAmount();
            if (cardItemModel.getOptionList() !=null){
                for (OptionItem optionItem : cardItemModel.getOptionList()){
                    totalAmount=totalAmount+ optionItem.getExtraFee();
                }
            }


            totalAmount = totalAmount * cardItemModel.getQtyPro();

            // Two decimals in the device's default locale, so the decimal separator may be a
            // comma, followed by a space and the dish currency.
            price_tv.setText(String.format("%.2f", totalAmount)+
                    " "+ cardItemModel.getDishesModal().getCurrency());
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                // There is no upper bound on the quantity.
                case R.id.add_img:
                    cardItemModel.setQtyPro(cardItemModel.getQtyPro() +1);
                    if (refreshListener !=null){
                        refreshListener.refresh();
                    }
                    // Every row is redrawn, so the quantities and line prices on screen follow the
                    // changed model.
                    notifyDataSetChanged();
                    break;

                case R.id.subtraction_img:
                    // The guard keeps the quantity from going below zero; at zero the click does
                    // nothing.
                    if (cardItemModel.getQtyPro() > 0) {
                        cardItemModel.setQtyPro(cardItemModel.getQtyPro() - 1);
                        // Logged after the decrement, so "quantity" is the new count. "value" and
                        // "price" are the dish amount alone, without option fees. Any exception
                        // here is printed and does not stop the refresh below.
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putDouble("value", cardItemModel.getDishesModal().getAmount());
                            bundle.putString("currency", cardItemModel.getDishesModal().getCurrency());
                            bundle.putString("item_name", cardItemModel.getDishesModal().getName());
                            bundle.putDouble("price", cardItemModel.getDishesModal().getAmount());
                            bundle.putString("item_id", cardItemModel.getProductId());
                            bundle.putInt("quantity",cardItemModel.getQtyPro());
                            FirebaseAnalytics.getInstance(context).logEvent("remove_from_cart", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (refreshListener !=null){
                            refreshListener.refresh();
                        }
                        notifyDataSetChanged();
                    }
                    break;

                case R.id.remove_img:
                    // Removes the item, matched by equals, from the static list on
                    // DetailRestaurantsActivity. The adapter's own list changes only if it is that
                    // same list object.
                    DetailRestaurantsActivity.preparedCartItemList.remove(cardItemModel);

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putDouble("value", cardItemModel.getDishesModal().getAmount());
                        bundle.putString("currency", cardItemModel.getDishesModal().getCurrency());
                        bundle.putString("item_name", cardItemModel.getDishesModal().getName());
                        bundle.putDouble("price", cardItemModel.getDishesModal().getAmount());
                        bundle.putString("item_id", cardItemModel.getProductId());
                        bundle.putInt("quantity",cardItemModel.getQtyPro());
                        // Unlike the minus case, this event also carries item_category. If
                        // getType() returns null, the exception is caught and the event is not
                        // sent.
                        bundle.putString("item_category",cardItemModel.getDishesModal().getType().getName());
                        FirebaseAnalytics.getInstance(context).logEvent("remove_from_cart", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (refreshListener !=null){
                        refreshListener.refresh();
                    }
                    notifyDataSetChanged();
                    break;


            }

        }
    }

    /**
     * The listener is called after each quantity change or removal, before the rows are redrawn.
     */
    public void setRefreshListener(RefreshListener refreshListener){
        this.refreshListener =refreshListener;
    }

}
