/*
 * Renders mixed search results in one RecyclerView, where each RestaurantModal's own view type
 * selects a header, restaurant or dish row. getItemViewType hands that type to onCreateViewHolder,
 * which inflates the matching layout. onBindViewHolder switches on the same value to fill the row
 * and routes its click to the SearchRestaurantInterface callback. Two span helpers color text: one
 * marks the count inside the header, and the other, which is static, highlights the activity's
 * current search text.
 */
package com.bralemex.adapters.searchRestaurantAdapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.FindRestaurantSearchActivity;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.utills.Constants;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchRestaurantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; each entry's view type decides its row kind.
     */
    ArrayList<RestaurantModal> list = new ArrayList<>();
    Context mContext;
    SearchRestaurantInterface searchRestaurantInterface;

    public SearchRestaurantAdapter(ArrayList<RestaurantModal> list, Context mContext, SearchRestaurantInterface searchRestaurantInterface) {
        this.list = list;
        this.mContext = mContext;
        this.searchRestaurantInterface = searchRestaurantInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than the restaurant and dish constants, including the header's, gets the
        // header layout.
        if (viewType == Constants.ALGOLIA_ITEM_RESTAURANT) {
            return new SearchRestaurantViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_restaurant, parent, false));
        } else if (viewType == Constants.ALGOLIA_ITEM_DISH) {
            return new SearchDishViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_restaurant_dish, parent, false));
        } else {
            return new SearchHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_restaurant_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below rely on Constants.ALGOLIA_ITEM_RESTAURANT being 1 and ALGOLIA_ITEM_DISH
        // being 2, matching the switch literals. Otherwise the holder built in onCreateViewHolder
        // is of another class and the cast throws. A type outside 0 to 2 binds nothing but still
        // gets a click listener.
        RestaurantModal mModal = list.get(position);

        // 0 = header, 1 = restaurant, 2 = dish
        switch (mModal.getViewType()) {
            // The header text is the model's name with its count string colored; for example, name
            // "12 results" with count "12" colors the leading "12".
            case 0:
                ((SearchHeaderViewHolder) holder).txtTotal.setText(changeTotalColor(mContext, mModal.getName(), mModal.getAlgoliaCount()), TextView.BufferType.SPANNABLE);
                break;

            case 1:
                ((SearchRestaurantViewHolder) holder).bind(mModal, mContext);
                break;

            case 2:
                ((SearchDishViewHolder) holder).bind(mContext, mModal);
                break;
        }

        // Set on each bind, replacing the listener on the recycled view; the lambda captures this
        // model and the position at bind time.
        holder.itemView.setOnClickListener(v -> searchRestaurantInterface.itemDetail(mModal, position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    public interface SearchRestaurantInterface {
        void itemDetail(RestaurantModal modal, int position);
    }


    public static class SearchRestaurantViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imgRestaurantLogo;
        AppCompatTextView txtRestaurantName;
        RatingBar restaurantRating;
        AppCompatTextView txtRating;
        AppCompatTextView txtTag;
        AppCompatImageView imgFoodTag;

        public SearchRestaurantViewHolder(@NonNull View itemView) {
            super(itemView);

            imgRestaurantLogo = itemView.findViewById(R.id.img_restaurant_logo);
            txtRestaurantName = itemView.findViewById(R.id.txt_restaurant_name);
            restaurantRating = itemView.findViewById(R.id.rating_bar);
            txtRating = itemView.findViewById(R.id.txt_out_of_rating);
            txtTag = itemView.findViewById(R.id.txt_tag);
            imgFoodTag = itemView.findViewById(R.id.img_food_category);
        }

        /**
         * getReviewRating() is read without a null check, so every restaurant row's model needs a
         * rating object.
         */
        public void bind(RestaurantModal mModal, Context mContext) {
            txtRestaurantName.setText(mModal.getName());
            // Wraps the outOf value in parentheses, so 25 becomes "(25)".
            txtRating.setText("(" + mModal.getReviewRating().getOutOf() + ")");

            // A non-zero average goes through its string form to a float, e.g. 4.5 becomes "4.5"
            // and then 4.5f. Zero sets 0 explicitly so a recycled bar does not keep an earlier
            // rating.
            if (mModal.getReviewRating().getAverage() != 0) {
                restaurantRating.setRating(Float.parseFloat(String.valueOf(mModal.getReviewRating().getAverage())));
            } else {
                restaurantRating.setRating(0);
            }

            Glide.with(mContext).load(mModal.getLogo()).into(imgRestaurantLogo);

            // Tags are joined with ", ", so [Pizza, Vegan] becomes "Pizza, Vegan". When tags are
            // null, txtTag is not updated and the string stays empty.
            String restaurantList = "";
            if (mModal.getTags() != null) {
                for (int i = 0; i < mModal.getTags().size(); i++) {
                    if (i == 0)
                        restaurantList = restaurantList + mModal.getTags().get(i);
                    else
                        restaurantList = restaurantList + ", " + mModal.getTags().get(i);
                }
                txtTag.setText(restaurantList);
            }

            // An empty joined string, from null or empty tags, hides the food tag icon; otherwise
            // the icon is shown.
            if (restaurantList.equalsIgnoreCase(""))
                imgFoodTag.setVisibility(View.GONE);
            else
                imgFoodTag.setVisibility(View.VISIBLE);
        }

    }

    public static class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtTotal;

        public SearchHeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            txtTotal = itemView.findViewById(R.id.txt_total_restaurant);
        }
    }

    public static class SearchDishViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imgRestaurantLogo;
        AppCompatTextView txtDishName;
        AppCompatTextView txtRestaurantName;
        AppCompatTextView txtCalories;
        AppCompatTextView txtDishAmount;

        public SearchDishViewHolder(@NonNull View itemView) {
            super(itemView);

            imgRestaurantLogo = itemView.findViewById(R.id.img_dish_logo);
            txtDishName = itemView.findViewById(R.id.txt_restaurant_dish_name);
            txtRestaurantName = itemView.findViewById(R.id.txt_restaurant_name);
            txtCalories = itemView.findViewById(R.id.txt_restaurant_dish_calories);
            txtDishAmount = itemView.findViewById(R.id.txt_dish_price);
        }

        public void bind(Context mContext, RestaurantModal mModal) {
            txtDishName.setText(mModal.getName());

            if (mModal.getRestaurant() != null && mModal.getRestaurant().getName() != null) {
                txtRestaurantName.setVisibility(View.VISIBLE);
                txtRestaurantName.setText(mModal.getRestaurant().getName());
            } else {
                txtRestaurantName.setVisibility(View.GONE);
            }

            Glide.with(mContext).load(mModal.getImage()).into(imgRestaurantLogo);
            // The int cast truncates, so 245.9 shows as 245, followed by the kcal string resource.
            txtCalories.setText((int) mModal.getTotalCalories() + " " + mContext.getResources().getString(R.string.kcal));
            // Shows two decimals and then the currency, so 12.5 becomes "12.50". String.format
            // uses the default locale, so the decimal separator follows the device.
            txtDishAmount.setText(String.format("%.2f", mModal.getAmount()) + " " + mModal.getCurrency());
        }
    }

    /**
     * Colors every match of searchTxt in mText with progress_calories, comparing both in
     * lowercase. searchTxt is compiled as a regular expression without quoting, and a plain number
     * matches literally. So in "12 of 120" with "12", both the first "12" and the start of "120"
     * are colored.
     */
    private SpannableString changeTotalColor(Context context, String mText, String searchTxt) {
        SpannableString spannableString = new SpannableString(mText);
        Pattern pattern = Pattern.compile(searchTxt.toLowerCase(Locale.ROOT));
        Matcher matcher = pattern.matcher(mText.toLowerCase(Locale.ROOT));

        while (matcher.find()) {
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.progress_calories)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /* Highlights the matching text in the given text */
    public static SpannableString changeTextBackgroundColor(Context context, String mText) {
        // Quotes the search text so characters such as "." or "(" match literally. The text is
        // read from the static FindRestaurantSearchActivity.searchText, which must be non-null
        // here.
        SpannableString spannableString = new SpannableString(mText);
        Pattern pattern = Pattern.compile(Pattern.quote(FindRestaurantSearchActivity.searchText.toLowerCase(Locale.ROOT)));
        // Both sides are lowercased, so the search "piz" marks "Piz" in "Pizza".
        Matcher matcher = pattern.matcher(mText.toLowerCase(Locale.ROOT));

        BackgroundColorSpan mBackgoundSpan = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.text_high_light));
        while (matcher.find()) {
            spannableString.setSpan(mBackgoundSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
