/*
 * Shows meals grouped under day headers in a sticky-header list, where each SectionWeek entry in
 * items is either a header (type 0) or a meal row (type 1). StickyAdapter pins the header at the
 * index getHeaderPositionForItem returns, builds it through createViewHolder with type 0 and binds
 * its name with a capital first letter. Meal rows show name, calories, image and a price. Tapping
 * the row passes its meal to the description listener, and tapping the add area passes it to the
 * exchange listener. The price is either the meal's full amount or its surcharge over the original
 * meal, and orderNumber picks which.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.interfaces.ChangeMealDescriptionListener;
import com.bralemex.interfaces.ExchangeMealListeners;
import com.bralemex.interfaces.SectionWeek;
import com.bralemex.modal.MealSchdule;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChangeMealAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    /**
     * Filled by the caller, not the constructor; each entry's sectionPosition() names the entry
     * whose name the pinned header shows.
     */
    public List<SectionWeek> items = new ArrayList<>();
    private Context context;
    private ExchangeMealListeners exchangeMealListeners;
    private ChangeMealDescriptionListener changeMealDescriptionListener;
    /**
     * Baseline for the price column when orderNumber is not zero: each row then shows how much its
     * meal costs above this one.
     */
    private MealSchdule orignalMealScehdule;
    private boolean isEdit = false;
    private int mHeaderPosition = 0;
    /**
     * Zero shows each meal's full price; any other value shows the difference from the original
     * meal.
     */
    private int orderNumber;
    private boolean isCustomMeal = false;

    /**
     * The adapter starts with an empty list, so items must be filled before the list can show
     * anything.
     */
    public ChangeMealAdapter(Context context, ExchangeMealListeners exchangeMealListeners, MealSchdule orignalMealScehdule, ChangeMealDescriptionListener changeMealDescriptionListener, int orderNumber, boolean isCustomMeal) {
        this.context = context;
        this.exchangeMealListeners = exchangeMealListeners;
        this.orignalMealScehdule = orignalMealScehdule;
        this.changeMealDescriptionListener = changeMealDescriptionListener;
        this.orderNumber = orderNumber;
        this.isCustomMeal = isCustomMeal;

    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Index of the header entry for this row; StickyAdapter binds that index with
        // onBindHeaderViewHolder to draw the pinned header.
        return items.get(itemPosition).sectionPosition();
    }


    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        HeaderViewholder holder = (HeaderViewholder) viewholder;
        holder.textView.setText(doCaps(items.get(position).getName()));

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Creating through createViewHolder with type 0 reuses the header branch of
        // onCreateViewHolder, so the pinned header and in-list headers share one layout.
        return createViewHolder(parent, 0);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new HeaderViewholder(layoutInflater.inflate(R.layout.week_days_subscription_header_item, parent, false));
        } else {
            return new ItemViewHolder(layoutInflater.inflate(R.layout.change_meal_item, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = this.items.get(position).type();
       int sectionPositon = this.items.get(position).sectionPosition();
        MealSchdule mealSchedule = new MealSchdule();
        if (type == 0) {
            mHeaderPosition = position;
            HeaderViewholder viewholder = (HeaderViewholder) holder;
            viewholder.textView.setText(doCaps(items.get(position).getName()));
        } else if (type == 1) {

            mealSchedule = this.items.get(position).getMealSchedule();
            // A type 1 entry without a meal gets no text, image, price or listeners from this
            // bind.
            if (mealSchedule != null) {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.tv_menu_name.setText(mealSchedule.getName());
                viewHolder.tv_menu_name.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                viewHolder.tv_total_calories.setText(mealSchedule.getCalories() + " kcal");
                try {
                    // A non-empty image URL is loaded with both source and resized results cached
                    // on disk; otherwise any pending load is cleared and the drawable removed, so
                    // a recycled holder doesn't keep another meal's picture.
                    if (mealSchedule.getImage() != null && !mealSchedule.getImage().equalsIgnoreCase("")) {
                        RequestBuilder<Drawable> checkbuilder = Glide.with(context).load(mealSchedule.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL);
                        checkbuilder.into(((ItemViewHolder) holder).imv_menu);
                    } else {
                        Glide.with(context).clear(viewHolder.imv_menu);
                        viewHolder.imv_menu.setImageDrawable(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



                // Both listeners look the meal up by getAdapterPosition() at click time rather
                // than by the bind position, so they follow rows that moved after binding.
                viewHolder.rl_item_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeMealDescriptionListener.mealDescrptionItemClick(items.get(holder.getAdapterPosition()).getMealSchedule());
                    }
                });

                viewHolder.rl_add_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exchangeMealListeners.exchangeMealClick(items.get(holder.getAdapterPosition()).getMealSchedule());
                    }
                });

                // With orderNumber 0 the full amount is shown: for an amount of 12.5 the text is
                // the currency followed by 12.50 in Arabic, or +12.50 followed by the currency
                // otherwise.
                if (orderNumber == 0) {
                    if (SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE").equalsIgnoreCase("ar")) {
                        viewHolder.tv_menu_price.setText(mealSchedule.getPrice().getCurrency() + String.format("%.2f", mealSchedule.getPrice().getAmount()));
                    } else {
                        viewHolder.tv_menu_price.setText("+" + String.format("%.2f", mealSchedule.getPrice().getAmount()) + mealSchedule.getPrice().getCurrency());
                    }
                } else {
                    // Surcharge over the original meal, for example 15.00 - 12.50 = 2.50, shown as
                    // +2.50 then the currency outside Arabic.
                    double price = mealSchedule.getPrice().getAmount() - orignalMealScehdule.getPrice().getAmount();
                    if (price >= 0)    {
                        if (SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE").equalsIgnoreCase("ar")) {
                            viewHolder.tv_menu_price.setText(mealSchedule.getPrice().getCurrency() +String.format("%.2f", price));
                        } else {
                            viewHolder.tv_menu_price.setText("+"+String.format("%.2f", price)  + mealSchedule.getPrice().getCurrency());
                        }
                    }   else    {
                        if (SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE").equalsIgnoreCase("ar")) {
                            viewHolder.tv_menu_price.setText(mealSchedule.getPrice().getCurrency() +" "+ "0.00");
                        } else {
                            viewHolder.tv_menu_price.setText(""+"0.00"+" "+ mealSchedule.getPrice().getCurrency());
                        }
                    }

                }


            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty instead of throwing.
        return items == null ? 0 : items.size();
    }


    /**
     * Uppercases only the first character and leaves the rest as given. A null or empty string is
     * returned as it is.
     */
    public String doCaps(String string_values) {
        if (string_values == null || string_values.isEmpty()) return string_values;
        StringBuilder text = new StringBuilder(string_values);
        char s = text.charAt(0);
        s = Character.toUpperCase(s);

        text.setCharAt(0, s);
        return text.toString();
    }


    /**
     * Holder for both in-list day headers and the pinned header; only the title text is bound.
     */
    public class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;

        HeaderViewholder(View view) {
            super(view);
            textView = view.findViewById(R.id.text_view);
        }
    }

    /**
     * Holder for a meal row; rl_item_menu opens the description and rl_add_menu triggers the
     * exchange.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_menu_name, tv_total_calories, tv_menu_price;
        ImageView imv_menu;
        RelativeLayout rl_item_menu, rl_add_menu;

        ItemViewHolder(View itemView) {
            super(itemView);
            tv_menu_name = itemView.findViewById(R.id.tv_menu_name);
            tv_total_calories = itemView.findViewById(R.id.tv_total_calories);
            imv_menu = itemView.findViewById(R.id.imv_menu);
            rl_item_menu = itemView.findViewById(R.id.rl_item_menu);
            rl_add_menu = itemView.findViewById(R.id.rl_add_menu);
            tv_menu_price = itemView.findViewById(R.id.tv_menu_price);

        }
    }
}
