/*
 * Shows a basket with exactly one row, built from the single subscription plan given to the
 * constructor. The row shows the plan's total price with its currency, "1x " before the plan name,
 * and the plan image loaded through Glide with full disk caching.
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
import com.bralemex.modal.CardItemModel;
import com.bralemex.modal.CategorySubscriptionPlan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class MyBasketSubscribeAdapter  extends  RecyclerView.Adapter<MyBasketSubscribeAdapter.HViewHolder>{
    private Context mcontext;
    private CategorySubscriptionPlan categorySubscriptionPlan;
    /**
     * The plan is stored as given and read again on every bind, so changes made to it later appear
     * when the row is rebound.
     */
    public MyBasketSubscribeAdapter(Context context, CategorySubscriptionPlan selectedCategoryPlan) {
        mcontext=context;
        categorySubscriptionPlan=selectedCategoryPlan;
    }

    @NonNull
    @Override
    public HViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater =LayoutInflater.from(mcontext);
        return new HViewHolder(inflater.inflate(R.layout.basket_subscription_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull HViewHolder hViewHolder, int position) {

        // For example, a total of 9.5 with currency "EUR" is shown as "9.50 EUR". The decimal
        // separator follows the device's default locale.
        hViewHolder.price_tv.setText(String.format("%.2f", categorySubscriptionPlan.getPrice().getTotal())+
                " "+categorySubscriptionPlan.getPrice().getCurrency());
        hViewHolder.productName.setText("1x "+categorySubscriptionPlan.getName());
        // An exception thrown while the image load is set up is printed; the price and name set
        // above stay shown.
        try {

            Glide.with(mcontext)
                    .load(categorySubscriptionPlan.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(hViewHolder.image_product);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the plan holds.
        return 1;
    }


    public class HViewHolder extends RecyclerView.ViewHolder {

        HViewHolder(View itemView) {
            super(itemView);
            productName= itemView.findViewById(R.id.product_name);
            price_tv=itemView.findViewById(R.id.price_tv);
            image_product=itemView.findViewById(R.id.image_product);
        }

        TextView productName ,price_tv ;
        CardItemModel cardItemModel ;
        ImageView  image_product;
    }
}
