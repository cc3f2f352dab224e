/*
 * Shows a restaurant list whose adapter position 0 is a header row and whose other positions are
 * restaurant rows. The header hosts the banner ViewPager, a horizontal category filter list and a
 * restaurant count. A row at position n binds mlist.get(n), so the list's first element is never
 * drawn as a restaurant, and the count shows size minus one. Row binding places the currency
 * before or after amounts depending on the stored KEY_LANGUAGE. It also reads static
 * FindRestaurantsActivity state (unit, selectedTab) to build the distance text and to pick which
 * groups are visible. Row clicks go to the listener set through setRestaurantListener; filter and
 * banner clicks go to the listeners passed to the constructor.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralemex.R;
import com.bralemex.activity.FindRestaurantsActivity;
import com.bralemex.interfaces.OnMyItemClickListener;
import com.bralemex.modal.FilterCategoryList;
import com.bralemex.modal.InAppBanner;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RestaurantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mcontext;
    private List<RestaurantModal> mlist;
    /**
     * Not final: when the language is Arabic and the code is QAR, bind replaces it with the Arabic
     * symbol. The replacement then applies to every row bound afterwards.
     */
    String currency;
    FilterAdapter.FilterListItemClickListener filterListItemClickListener;
    FindRestaurantBannerViewPagerAdapter.BannerItemClickInterface bannerItemClickInterface;
    NumberFormat nf = NumberFormat.getInstance(new Locale("ar"));
    private ArrayList<InAppBanner> inAppBannerList = new ArrayList<>();
    private List<FilterCategoryList> categoryList = new ArrayList<>();
    public static FilterCategoryList selectedItem;
    private OnMyItemClickListener listener;


    /**
     * The row click listener is not a constructor argument; rows only report clicks after
     * setRestaurantListener has been called.
     */
    public RestaurantsAdapter(Context mcontext, List<RestaurantModal> list, String currency, ArrayList<InAppBanner> inAppBannerList, List<FilterCategoryList> categoryList, FilterAdapter.FilterListItemClickListener filterListItemClickListener, FindRestaurantBannerViewPagerAdapter.BannerItemClickInterface bannerItemClickInterface) {
        this.inAppBannerList = inAppBannerList;
        this.mcontext = mcontext;
        this.mlist = list;
        this.currency = currency;
        this.categoryList = categoryList;
        this.filterListItemClickListener = filterListItemClickListener;
        this.bannerItemClickInterface = bannerItemClickInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types come from getItemViewType: 0 is the header, always at position 0, and 1 is
        // every other row.
        if (viewType == 1) {
            View mview = LayoutInflater.from(mcontext).inflate(R.layout.item_resturants, parent, false);
            return new MyHolder(mview);
        } else if (viewType == 0) {
            View mview = LayoutInflater.from(mcontext).inflate(R.layout.item_find_restaurant_header, parent, false);
            return new HeaderHolder(mview);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {

            if (mlist != null) {
                // Rows use the same index into mlist as their adapter position, so restaurants
                // occupy indices 1 to size-1. A null item, or an item whose open flag is null,
                // leaves the recycled row as it was.
                RestaurantModal rowItem = mlist.get(position);
                if (rowItem != null && rowItem.getOpen() != null) {
                    // A closed restaurant gets a half-transparent free-delivery icon and a visible
                    // overlay, and an open one is restored. bind runs afterwards and may still
                    // hide or show that icon.
                    if (!rowItem.getOpen()) {
                        ((MyHolder) holder).ivFreeDelivery.setAlpha(0.5f);
                        ((MyHolder) holder).viewTrans.setVisibility(View.VISIBLE);
                    } else {
                        ((MyHolder) holder).ivFreeDelivery.setAlpha(1);
                        ((MyHolder) holder).viewTrans.setVisibility(View.GONE);
                    }
                    ((MyHolder) holder).bind(rowItem, position, mcontext, listener);
                }
            }
        } else if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bindHeader();
        }
    }

    @Override
    public int getItemCount() {
        if (mlist == null) {
            return 0;
        }
        return mlist.size();
    }

    /**
     * bind reads this field when each row is bound, so a listener set later reaches only rows
     * bound after the change.
     */
    public void setRestaurantListener(OnMyItemClickListener listener) {
        this.listener = listener;
    }

    public void addRestaurants(List<RestaurantModal> list) {
        // Only the reference is replaced; the caller has to notify the adapter for the list to
        // redraw.
        mlist = list;
    }

    // position 0 is the header, every other row is a restaurant
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        ViewPager viewPager;
        RecyclerView recylerviewFilter;
        TextView txtRestaurantCount;

        public HeaderHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.viewPager_banner);
            recylerviewFilter = itemView.findViewById(R.id.recylerview_filter);
            txtRestaurantCount = itemView.findViewById(R.id.tv_number_of_restorent);
        }

        public void bindHeader() {
            // One is subtracted because index 0 of mlist sits under the header. A list of 11
            // elements therefore shows "10".
            txtRestaurantCount.setText("" + ((int)(mlist.size()-1)));
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) recylerviewFilter.getLayoutParams();
            // A new FilterAdapter and layout manager are built on every header bind, but only when
            // categories exist. With no categories, the filter list keeps whatever adapter it
            // already had.
            if (!categoryList.isEmpty()) {
                recylerviewFilter.setLayoutManager(new LinearLayoutManager(mcontext, LinearLayoutManager.HORIZONTAL, false));
                FilterAdapter filterAdapter = new FilterAdapter(categoryList, filterListItemClickListener);
                recylerviewFilter.setAdapter(filterAdapter);
            }

            // The filter list's top margin is 5 when there are no banners and the pager is hidden,
            // and 14 when the banner pager is shown above it.
            if (inAppBannerList.isEmpty()) {
                layoutParams.setMargins(5,5,5,0);
                viewPager.setVisibility(View.GONE);
            }else {
                layoutParams.setMargins(5,14,5,0);
                viewPager.setVisibility(View.VISIBLE);
                FindRestaurantBannerViewPagerAdapter findRestaurantBannerViewPagerAdapter = new FindRestaurantBannerViewPagerAdapter(mcontext, inAppBannerList, bannerItemClickInterface);
                viewPager.setAdapter(findRestaurantBannerViewPagerAdapter);
            }
        }
    }


    class MyHolder extends RecyclerView.ViewHolder {

        private final TextView tvDeliveryTime, tvTag, tvDistance, tvBrand, tvdeliveryFee, tvMinOrder, tvOutofRating;
        private final ImageView imvLogo, imvPriceTag, ivFreeDelivery, imvTime;
        private final TextView txtOffer, txtOfferName ;
        private final Group groupTag,groupRight,groupDeliveryTime;
        private final View viewTrans;
        private final RatingBar ratingBar;
        private RadioButton rbdAddreess;
        ConstraintLayout clOffer;

        public MyHolder(View itemView) {
            super(itemView);

            viewTrans = itemView.findViewById(R.id.view_trans);
            imvTime = itemView.findViewById(R.id.imv_time);
            tvDeliveryTime = (TextView) itemView.findViewById(R.id.tv_deliveryTime);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            tvOutofRating = (TextView) itemView.findViewById(R.id.tv_out_of_rating);
            tvBrand = (TextView) itemView.findViewById(R.id.tv_brand);
            tvdeliveryFee = (TextView) itemView.findViewById(R.id.tv_deliveryFee);
            tvMinOrder = itemView.findViewById(R.id.tv_minOrder);
            imvLogo = itemView.findViewById(R.id.imv_logo);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            imvPriceTag = itemView.findViewById(R.id.imv_food_category);
            ivFreeDelivery = itemView.findViewById(R.id.iv_free_delivery);
            txtOffer = itemView.findViewById(R.id.tv_offer);
            txtOfferName = itemView.findViewById(R.id.tv_offer_name);
            groupTag = itemView.findViewById(R.id.group_tag);
            groupRight = itemView.findViewById(R.id.group_right);
            groupDeliveryTime = itemView.findViewById(R.id.group_delivery_time);
            clOffer = itemView.findViewById(R.id.cl_offer);
        }

        /**
         * Fills one restaurant row. Fee text written early is always overwritten by the
         * free-delivery-type block at the end. That block needs getFreeDeliveryType() and
         * getReviewRating() to be non-null.
         */
        public void bind(RestaurantModal item, int position, Context context, OnMyItemClickListener listener) {


            tvDeliveryTime.setText(item.getDeliveryTime());
            String tag = "";
            if (item.getTags() != null) {
                // Tags are joined with ", ", so ["Pizza", "Burger"] gives "Pizza, Burger". An
                // empty joined string hides the tag group. When the tag list is null, neither the
                // group nor the text is touched.
                for (int i = 0; i < item.getTags().size(); i++) {
                    if (i == 0) {
                        tag = tag + item.getTags().get(i);
                    } else {
                        tag = tag + ", " + item.getTags().get(i);
                    }
                }

                if(tag.equalsIgnoreCase("")){
                    groupTag.setVisibility(View.GONE);
                }else {
                    groupTag.setVisibility(View.VISIBLE);
                }
                tvTag.setText(tag);
            }
            tvOutofRating.setText("(" + item.getReviewRating().getOutOf() + ")");
            tvBrand.setText(item.getBrand());



            // In Arabic the amount comes first and the currency after; otherwise the currency
            // leads. Minimum order uses two decimals in the default locale, so 15 with QAR gives
            // "QAR 15.00" in English.
            if (SharedPreferenceUtility.getInstance(mcontext).getString("KEY_LANGUAGE").equalsIgnoreCase("ar")) {

                tvdeliveryFee.setText(item.getDeliveryFee() + " " + currency);
                 tvMinOrder.setText(String.format("%.2f",item.getMinOrderValue())+" " + currency);
                tvDistance.setText(item.getDistance() + FindRestaurantsActivity.unit);
            } else {

                tvdeliveryFee.setText(currency + " " + item.getDeliveryFee());

                tvMinOrder.setText(currency + " " + String.format("%.2f",item.getMinOrderValue()));
                tvDistance.setText(item.getDistance() + FindRestaurantsActivity.unit);
            }

            // Clearing first stops a recycled row from showing the previous restaurant's logo
            // while loading, or when this item has no logo.
            Glide.with(mcontext).clear(imvLogo);
            if (item.getLogo() != null)

                try {
                    if (item.getLogo() != null && !item.getLogo().equalsIgnoreCase("")) {

                        RequestBuilder<Drawable> requestBuilder = Glide
                                .with((Context) mcontext)
                                .load(item.getLogo()).diskCacheStrategy(DiskCacheStrategy.ALL);
                        requestBuilder.into(imvLogo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // Only rows with a dynamic promotion show the offer box; the others hide it, so
            // recycled rows do not keep an old offer.
            if (item.isDynamicPromotonApplied()) {
                clOffer.setVisibility(View.VISIBLE);
                String discountLabel = item.getDynamicPromotionDiscountLabel();

                // The label is cut at "OFF". The part before gets "OFF" re-added and the part
                // after becomes the offer name, so "20% OFF on pizza" gives "20% OFF" and " on
                // pizza". Without text after "OFF" the offer name is empty: split drops a trailing
                // empty part, so "20% OFF" alone has no strings[1].
                String[] strings = discountLabel.split("OFF");
                txtOffer.setText(strings[0] + "OFF");
                txtOfferName.setText(strings.length > 1 ? strings[1] : "");
            }else {
                clOffer.setVisibility(View.GONE);
            }

                ratingBar.setRating((float) item.getReviewRating().getAverage());

            // The click stores the bound position plus one, so the row at adapter position 3 sets
            // a restaurant position of 4.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    item.setRestaurantPosition(position+1);
                    listener.onItemClick(item);
                }
            });


            // The free-delivery icon is shown only when the fee is exactly zero.
            if (item.getDeliveryFee() == 0) {
                ivFreeDelivery.setVisibility(View.VISIBLE);
            } else {
                ivFreeDelivery.setVisibility(View.GONE);
            }

            // Only "on_demand" and "Subscription" change these groups. For any other tab value, a
            // recycled row keeps its previous visibility.
            if (FindRestaurantsActivity.selectedTab.equalsIgnoreCase("on_demand")) {
                groupRight.setVisibility(View.VISIBLE);
                groupDeliveryTime.setVisibility(View.VISIBLE);
            } else if (FindRestaurantsActivity.selectedTab.equalsIgnoreCase("Subscription")) {
                groupRight.setVisibility(View.GONE);
                groupDeliveryTime.setVisibility(View.INVISIBLE);
            }

            // onBindViewHolder calls bind only when getOpen() is non-null, so unboxing it here
            // happens after that check. Open rows get a green clock, and closed ones get the clock
            // colour.
            if (item.getOpen()) {
                tvDeliveryTime.setTextColor(mcontext.getResources().getColor(R.color.color_green));
                imvTime.setColorFilter(ContextCompat.getColor(context, R.color.delivery_time_green), android.graphics.PorterDuff.Mode.SRC_IN);

            } else {

                tvDeliveryTime.setTextColor(mcontext.getResources().getColor(R.color.color_time_clock));
                imvTime.setColorFilter(ContextCompat.getColor(context, R.color.color_time_clock), android.graphics.PorterDuff.Mode.SRC_IN);
            }

            // Both "on min delivery value" and "never" show the real fee with two decimals; any
            // other type shows 0.00. For example, a fee of 7.5 in English with QAR gives "QAR
            // 7.50", and in Arabic the amount comes first and the Arabic symbol follows.
            if (item.getFreeDeliveryType().getName().equalsIgnoreCase("on min delivery value")) {

                if (SharedPreferenceUtility.getInstance(mcontext).getString("KEY_LANGUAGE").equalsIgnoreCase("ar")) {

                    // This assigns the adapter-wide field, not a local, so the Arabic symbol stays
                    // for later rows and for the other text built from currency.
                    if(currency.equalsIgnoreCase("QAR")){
                        currency = "ر.ق";
                    }

                    tvdeliveryFee.setText(String.format("%.2f",item.getDeliveryFee()) + " " + currency);
                } else {
                    tvdeliveryFee.setText(currency + " " + String.format("%.2f",item.getDeliveryFee()));

                }
            } else if (item.getFreeDeliveryType().getName().equalsIgnoreCase("never")) {

                if (SharedPreferenceUtility.getInstance(mcontext).getString("KEY_LANGUAGE").equalsIgnoreCase("ar")) {

                    if(currency.equalsIgnoreCase("QAR")){
                        currency = "ر.ق";
                    }

                    tvdeliveryFee.setText(String.format("%.2f",item.getDeliveryFee()) + " " + currency);
                } else {
                    tvdeliveryFee.setText(currency + " " +  String.format("%.2f",item.getDeliveryFee()));

                }

            } else {

                if (SharedPreferenceUtility.getInstance(mcontext).getString("KEY_LANGUAGE").equalsIgnoreCase("ar")) {
                    if(currency.equalsIgnoreCase("QAR")){
                        currency = "ر.ق";
                    }
                    // Any other free-delivery type is shown as free, whatever value
                    // getDeliveryFee() holds.
                    tvdeliveryFee.setText("0.00 " + currency);

                } else {
                    tvdeliveryFee.setText(currency + " " + "0.00");

                }
            }
        }
    }
}
