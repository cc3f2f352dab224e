/*
 * Shows a list of candidate meals that can replace a meal in a schedule, each row with its name,
 * calories, image and a price label. The adapter copies the passed meals once and only reads them
 * afterwards. Taps on a row or on its exchange area are handed to CustomChangeMealInterface
 * together with that row's meal. The price label depends on orderNumber: with zero it shows the
 * meal's own price, otherwise the difference from originalMealSchedule, and the language
 * preference decides whether the currency comes before or after the number.
 */
package com.bralemex.adapters.subscription;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.MealSchdule;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class CustomChangeMealAdapter extends RecyclerView.Adapter<CustomChangeMealAdapter.CustomMealViewHolder> {
    ArrayList<MealSchdule> mMealScheduelList;
    CustomChangeMealInterface customChangeMealInterface;
    Context context;
    /**
     * When 0, rows show each meal's full price and originalMealSchedule is not read; any other
     * value switches every row to a price difference.
     */
    private final int orderNumber;
    /**
     * Baseline meal whose price is subtracted when orderNumber is nonzero, so in that case it must
     * not be null or binding fails on getPrice.
     */
    private final MealSchdule originalMealSchedule;

    public interface CustomChangeMealInterface {
        void mealDescriptionItemClick(MealSchdule mealSchdule);

        void exchangeMealClick(MealSchdule mealSchdule);
    }

    public CustomChangeMealAdapter(List<MealSchdule> mealSchdules, int orderNumber, MealSchdule originalMealSchedule, Context context, CustomChangeMealInterface customChangeMealInterface) {
        mMealScheduelList = new ArrayList<>();
        // Copies the elements into a new list, so later adds or removals on the caller's list do
        // not change what is shown; the MealSchdule objects themselves are shared.
        mMealScheduelList.addAll(mealSchdules);
        this.customChangeMealInterface = customChangeMealInterface;
        this.context = context;
        this.orderNumber = orderNumber;
        this.originalMealSchedule = originalMealSchedule;
    }

    @Override
    public CustomMealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_meal_item, parent, false);
        return new CustomMealViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomMealViewHolder holder, int position) {
        MealSchdule mealScheduel = mMealScheduelList.get(position);
        holder.tv_menu_name.setText(mealScheduel.getName());
        holder.tv_menu_name.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        holder.tv_total_calories.setText(mealScheduel.getCalories()+" kcal");

        // A null or empty image string clears any pending Glide load and the drawable, so a
        // recycled row does not keep showing the previous meal's picture.
        if (mealScheduel.getImage()!=null&&!mealScheduel.getImage().equalsIgnoreCase(""))
            Glide.with(context).load(mealScheduel.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imv_menu);
        else {
            Glide.with(context).clear(holder.imv_menu);
            holder.imv_menu.setImageDrawable(null);
        }

        // Listeners are reattached on every bind so that each one captures the meal now at this
        // row's position rather than one from an earlier bind.
        holder.rl_item_menu.setOnClickListener(view -> customChangeMealInterface.mealDescriptionItemClick(mealScheduel));
        holder.rl_add_menu.setOnClickListener(view -> customChangeMealInterface.exchangeMealClick(mealScheduel));

        if (orderNumber==0) {
            String currency = SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE");
            // The value read is the language preference; with "ar" the currency goes before the
            // amount and no plus sign is added, otherwise "+" leads and the currency follows.
            if (currency.equalsIgnoreCase("ar")) {
                holder.tv_menu_price.setText(mealScheduel.getPrice().getCurrency() + String.format("%.2f", mealScheduel.getPrice().getAmount()));
            } else {
                holder.tv_menu_price.setText("+"+String.format("%.2f", mealScheduel.getPrice().getAmount()) + mealScheduel.getPrice().getCurrency());
            }
        }else {
            // Difference against the original meal, e.g. 35.50 - 30.00 = 5.50, which the non-"ar"
            // branch shows as "+5.50" followed by the currency.
            double calculatedPrice=(mealScheduel.getPrice().getAmount()-originalMealSchedule.getPrice().getAmount());
            if (calculatedPrice>=0){
                String currency = SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE");
                if (currency.equalsIgnoreCase("ar")) {
                    holder.tv_menu_price.setText(mealScheduel.getPrice().getCurrency() + String.format("%.2f", calculatedPrice));
                } else {
                    holder.tv_menu_price.setText("+"+String.format("%.2f", calculatedPrice) + mealScheduel.getPrice().getCurrency());
                }
            }else{

                // A cheaper candidate never shows a negative number: 25.00 - 30.00 = -5.00 is
                // displayed as 0.00, and here a space separates the number and the currency.
                String currency = SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE");
                if (currency.equalsIgnoreCase("ar")) {
                    holder.tv_menu_price.setText(mealScheduel.getPrice().getCurrency() + " " +"0.00" );
                } else {
                    holder.tv_menu_price.setText("0.00"+" "+ mealScheduel.getPrice().getCurrency());
                }

            }
        }

    }

    @Override
    public int getItemCount() {
        return mMealScheduelList.size();
    }

    public static class CustomMealViewHolder extends RecyclerView.ViewHolder {
        TextView tv_menu_name,tv_total_calories,tv_menu_price;
        ImageView imv_menu;
        RelativeLayout rl_add_menu,rl_item_menu;

        public CustomMealViewHolder(View itemView) {
            super(itemView);
            tv_menu_name=itemView.findViewById(R.id.tv_menu_name);
            tv_total_calories=itemView.findViewById(R.id.tv_total_calories);
            imv_menu=itemView.findViewById(R.id.imv_menu);
            rl_item_menu=itemView.findViewById(R.id.rl_item_menu);
            rl_add_menu=itemView.findViewById(R.id.rl_add_menu);
            tv_menu_price=itemView.findViewById(R.id.tv_menu_price);

        }
    }
}
