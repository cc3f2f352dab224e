/*
 * Feeds a sticky-header RecyclerView from a flat list of SectionInfo rows, picking each row's
 * layout from its type(): 2 is a banner with a rating box, and 0 is a header row whose two areas
 * report 1 or 2 to the click listener. Any other type is an info card with texts, opening hours
 * and a map, but only type 1 is bound. The StickyAdapter base reads each row's sectionPosition()
 * to choose the header to pin, and builds that header through the same type-0 path. Binding a card
 * overwrites adapter-wide fields. Each card's map fills itself later, in onMapReady, from the row
 * at the holder's position.
 */
package com.bralemex.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.DetailRestaurantsActivity;
import com.bralemex.interfaces.InfoItemClickListener;
import com.bralemex.interfaces.SectionInfo;
import com.bralemex.modal.InfoRestaurantLatLong;
import com.bralemex.modal.OpeningHour;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.ReviewModal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Item and header holders are both plain RecyclerView.ViewHolder, so every bind casts to the
 * concrete class that onCreateViewHolder made for that row's type.
 */
public class InfoAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * Rows in display order, filled by the caller before layout; every method indexes it by
     * position, and only getItemCount checks it for null.
     */
    public List<SectionInfo> items = new ArrayList<>();
    Context context;
    private InfoItemClickListener infoItemClickListener;
    private RestaurantModal restaurantModal;
    private Calendar sCalendar;

    private GoogleMap mgoogleMap;
    private ReviewModal reviewModal;
    private InfoRestaurantLatLong infoRestaurantModal;
    private List<OpeningHour> openingHourList;
    /**
     * Day indexes 0 to 6, built by the constructor; their order sets the order of sortedHourList,
     * so an opening hour whose day falls outside this range is never shown.
     */
    List<Integer> days = new ArrayList<>();
    /**
     * One list reused by every card bind: it is cleared and refilled each time, and this same
     * instance is handed to each OpeningHoursAdapter created in onBindViewHolder.
     */
    List<OpeningHour> sortedHourList = new ArrayList<>();
    private String dayLongName = "";
    OpeningHoursAdapter openingHoursAdapter;
    private DetailRestaurantsActivity activity;

    /**
     * The activity is cast to DetailRestaurantsActivity here, so passing any other Activity throws
     * ClassCastException at construction; restaurantModal may be null, and then the banner row
     * hides its rating and loads no image.
     */
    public InfoAdapter(Context context, Activity activity, InfoItemClickListener infoItemClickListener, RestaurantModal restaurantModal) {
        this.context = context;
        this.infoItemClickListener = infoItemClickListener;
        this.restaurantModal = restaurantModal;
        sCalendar = Calendar.getInstance();
        this.activity = (DetailRestaurantsActivity) activity;
        for (int i = 0; i < 7; i++)
            days.add(i, i);
    }

    /**
     * Types 0 and 2 get their own layouts; every other type, 1 included, falls through to the info
     * card layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                return new HeaderViewholder(inflater.inflate(R.layout.recycler_info_header_item, parent, false));
            case 2:
                return new CustomHeaderViewholder(inflater.inflate(R.layout.recycler_info_custom_header_item, parent, false));
        }
        return new ItemViewHolder(inflater.inflate(R.layout.recyler_info_item, parent, false));
    }


    /**
     * The row's type() is the same value getItemViewType returned for this position, which is what
     * makes each cast below match the holder class onCreateViewHolder built.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = items.get(position).type();
        int sectionHeaderPos = items.get(position).sectionPosition();
        if (viewType == 2) {
            // A null modal or an average of exactly 0.0 hides the rating box; with a non-null
            // modal the rating and classification texts are still written, just kept out of sight.
            if (restaurantModal == null || restaurantModal.getReviewRating().getAverage() == 0.0) {
                ((CustomHeaderViewholder) holder).rlInfoRating.setVisibility(View.GONE);
                if (restaurantModal != null) {
                    ((CustomHeaderViewholder) holder).tvInfoRating.setText("" + this.restaurantModal.getReviewRating().getAverage());
                    ((CustomHeaderViewholder) holder).tvInfoClassification.setText("" + this.restaurantModal.getReviewRating().getClassification());
                }

            } else {
                ((CustomHeaderViewholder) holder).rlInfoRating.setVisibility(View.VISIBLE);
                ((CustomHeaderViewholder) holder).tvInfoRating.setText("" + this.restaurantModal.getReviewRating().getAverage());
                ((CustomHeaderViewholder) holder).tvInfoClassification.setText("" + this.restaurantModal.getReviewRating().getClassification());

            }
            // Any exception in the banner setup is printed and leaves the banner without a new
            // image, for example a ClassCastException when the spinner's background is not an
            // AnimationDrawable.
            try {
                // Only a non-null, non-empty banner URL shows the spinner and starts a load;
                // otherwise imvInfoHeader and the spinner are left as they were.
                if (restaurantModal != null && restaurantModal.getBanner() != null && !restaurantModal.getBanner().equalsIgnoreCase(""))

                {

                    ((CustomHeaderViewholder) holder).iv_spinner_info.setVisibility(View.VISIBLE);
                    // A null background is allowed and only skips the start; the start is posted
                    // to the view's queue so it runs once the view is attached rather than during
                    // binding.
                    final AnimationDrawable mailAnimation1 = (AnimationDrawable) ((CustomHeaderViewholder) holder).iv_spinner_info.getBackground();
                    ((CustomHeaderViewholder) holder).iv_spinner_info.post(new Runnable() {
                        public void run() {
                            if (null != mailAnimation1)
                                mailAnimation1.start();
                        }
                    });
                    // Both listener callbacks hide the spinner and return false, so Glide still
                    // delivers the drawable or failure to imvInfoHeader itself;
                    // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded image
                    // on disk.
                    Glide.with(context)
                            .load(restaurantModal.getBanner())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ((CustomHeaderViewholder) holder).iv_spinner_info.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ((CustomHeaderViewholder) holder).iv_spinner_info.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(((CustomHeaderViewholder) holder).imvInfoHeader);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {


            // The menu area reports 1 and the review area reports 2; the listeners are set again
            // on every bind, replacing any a reused holder had.
            if (viewType == 0) {
                ((HeaderViewholder) holder).rlMenuInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoItemClickListener.infoItemListener(1);
                    }
                });
                ((HeaderViewholder) holder).rlReviewInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoItemClickListener.infoItemListener(2);
                    }
                });

            } else if (viewType == 1) {
                // These adapter-wide fields are overwritten by each type-1 bind, so after several
                // cards they hold only the last bound row's data.
                infoRestaurantModal = items.get(position).getInfoRestaurantLatLong();
                openingHourList = items.get(position).getOpeningHour();


                ((ItemViewHolder) holder).tv_map_brand_name.setText(infoRestaurantModal.getBrand());


                ((ItemViewHolder) holder).tv_brand_name.setText(infoRestaurantModal.getBrand());
                ((ItemViewHolder) holder).tv_address.setText(infoRestaurantModal.getAddress());
                ((ItemViewHolder) holder).tv_description.setText(infoRestaurantModal.getDescription());
                if (sortedHourList.size() > 0) sortedHourList.clear();
                // order the opening hours by day index
                for (int i = 0; i < days.size(); i++) {
                    // Matching by equals against each day in turn gives a stable sort: intDay
                    // values 3, 0, 3 come out as 0, 3, 3 with the two day-3 entries in their first
                    // order, and a value such as 7 matches no day and is dropped.
                    for (int j = 0; j < openingHourList.size(); j++) {
                        if (openingHourList.get(j).getIntDay().equals(days.get(i))) {
                            sortedHourList.add(openingHourList.get(j));
                        }
                    }
                }
                // A new adapter is built on each bind, but every one receives the shared
                // sortedHourList, so a later card bind clears and refills the list an earlier
                // adapter was given.
                openingHoursAdapter = new OpeningHoursAdapter(context, sortedHourList);
                ((ItemViewHolder) holder).recyclerViewHours.setHasFixedSize(true);
                ((ItemViewHolder) holder).recyclerViewHours.setLayoutManager(new LinearLayoutManager(context));
                ((ItemViewHolder) holder).recyclerViewHours.setAdapter(openingHoursAdapter);

                try {
                    // The card image loads only for a non-empty banner and has no spinner or
                    // listener; an empty banner leaves imvInfoDish untouched.
                    if (infoRestaurantModal.getBanner() != null && !infoRestaurantModal.getBanner().equalsIgnoreCase(""))

                    {
                        Glide.with(context)
                                .load(infoRestaurantModal.getBanner())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(((ItemViewHolder) holder).imvInfoDish);


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        }

    }


    /**
     * Returning the row's own type() keeps onCreateViewHolder and onBindViewHolder agreeing on
     * which holder class each position uses.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * The sticky base calls this to find which header belongs to a row; the answer is the stored
     * sectionPosition(), not a search, so each row must carry its header's index.
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        int sectionHeaderPos = items.get(itemPosition).sectionPosition();
        return sectionHeaderPos;
    }


    /**
     * The pinned header is made through createViewHolder with type 0, so it is a HeaderViewholder
     * inflated from the same layout as the in-list headers.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createViewHolder(parent, 0);
    }

    /**
     * Binds nothing, so the pinned copy keeps its inflated state and never gets the click
     * listeners that onBindViewHolder attaches to in-list headers.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

    }

    /**
     * Registers itself as the map callback, so the map setup in onMapReady runs on this holder
     * once its MapView has a map.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        private ImageView imvInfoDish;
        private TextView tv_map_brand_name, tv_address, tv_brand_name, tv_description;
        MapView map;
        RecyclerView recyclerViewHours;
        private TextView tv_monday, tv_tuesday, tv_wednesday, tv_thursday, tv_friday, tv_saturday, tv_sunday, tv_monday_start_end_time, tv_tuesday_start_end_time, tv_wednesday_start_end_time, tv_thursday_start_end_time, tv_friday_start_end_time, tv_saturaday_start_end_time, tv_sunday_start_end_time;

        GoogleMap mapCurrent;

        ItemViewHolder(View itemView) {
            super(itemView);
            imvInfoDish = itemView.findViewById(R.id.imv_info_dish);
            tv_map_brand_name = itemView.findViewById(R.id.tv_map_brand_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_brand_name = itemView.findViewById(R.id.tv_brand_name);
            tv_description = itemView.findViewById(R.id.tv_description);


            recyclerViewHours = itemView.findViewById(R.id.recycler_hours);

            map = itemView.findViewById(R.id.frameMap);
            // MapView needs its lifecycle calls forwarded; here onCreate, with no saved state, and
            // onResume are called once at holder creation before the map is requested. Layouts
            // without frameMap skip this.
            if (map != null) {
                map.onCreate(null);
                map.onResume();
                map.getMapAsync(this);
            }


        }


        /**
         * Runs asynchronously after construction, so it reads the row at whatever adapter position
         * the holder has when the callback arrives.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {
            MapsInitializer.initialize(context.getApplicationContext());

            mapCurrent = googleMap;
            // Scroll gestures, the map toolbar and the zoom buttons are all off, leaving the map
            // as a fixed view of one spot.
            mapCurrent.getUiSettings().setScrollGesturesEnabled(false);
            mapCurrent.getUiSettings().setMapToolbarEnabled(false);
            mapCurrent.getUiSettings().setZoomControlsEnabled(false);
            // -1 is RecyclerView.NO_POSITION: when the holder has no bound position yet, the map
            // gets no marker and no camera move.
            if (getAdapterPosition() != -1) {

                InfoRestaurantLatLong infoRestaurantLatLong = items.get(getAdapterPosition()).getInfoRestaurantLatLong();
                LatLng latLng = new LatLng(infoRestaurantLatLong.getLatitude(), infoRestaurantLatLong.getLongitude());
                // Bounds whose two corners are the same point pin the camera target to the
                // restaurant, so the camera cannot be moved off it.
                LatLngBounds latLngBounds = new LatLngBounds(
                        latLng,
                        latLng);
                mapCurrent.setLatLngBoundsForCameraTarget(latLngBounds);

                mapCurrent.addMarker(new MarkerOptions().position(new LatLng(infoRestaurantLatLong.getLatitude(), infoRestaurantLatLong.getLongitude())));

                mapCurrent.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(infoRestaurantLatLong.getLatitude(), infoRestaurantLatLong.getLongitude()), 10));


            }
        }
    }

    /**
     * iv_spinner_info is expected to carry an AnimationDrawable (or null) background, which
     * onBindViewHolder casts and starts while the banner loads.
     */
    public class CustomHeaderViewholder extends RecyclerView.ViewHolder {
        private ImageView imvInfoHeader, iv_spinner_info;
        private TextView tvInfoRating, tvInfoClassification;
        private RelativeLayout rlInfoRating;

        CustomHeaderViewholder(View itemView) {
            super(itemView);
            imvInfoHeader = itemView.findViewById(R.id.imv_info_header);
            tvInfoRating = itemView.findViewById(R.id.tv_info_rating);
            rlInfoRating = itemView.findViewById(R.id.rl_info_rating);
            tvInfoClassification = itemView.findViewById(R.id.tv_info_classification);
            iv_spinner_info = itemView.findViewById(R.id.iv_spinner_info);
        }
    }

    public class HeaderViewholder extends RecyclerView.ViewHolder {
        private TextView textView;
        private RelativeLayout rlMenuInfo, rlReviewInfo, rlInfoInfo;

        HeaderViewholder(View view) {
            super(view);
            textView = view.findViewById(R.id.text_view);
            rlMenuInfo = view.findViewById(R.id.rl_menu_info);
            rlReviewInfo = view.findViewById(R.id.rl_review_info);
            rlInfoInfo = view.findViewById(R.id.rl_info_info);
        }
    }
}
