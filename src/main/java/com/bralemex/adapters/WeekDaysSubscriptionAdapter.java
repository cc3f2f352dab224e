package com.bralemex.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.interfaces.SectionWeek;
import com.bralemex.interfaces.WeekDaysItemClickListeners;
import com.bralemex.modal.MealSchdule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a week's meals as one flat list of SectionWeek entries, where type 0 entries are day
 * headers and type 1 entries are meals, and the sticky-header base class pins the current day's
 * header at the top. Each entry's sectionPosition is the index of its header in the same list, and
 * the base class uses it to find which header to pin and to bind that header. Meal rows show name,
 * calories and a Glide thumbnail with a spinning animation while it loads, and a tap passes the
 * row's meal to WeekDaysItemClickListeners.
 */
public class WeekDaysSubscriptionAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    /**
     * The caller fills this list directly. As with any RecyclerView adapter, a change must be
     * followed by a notify call before the list shows it.
     */
    public List<SectionWeek> items = new ArrayList<>();
    private Context context;
    /**
     * Scratch text that each meal bind overwrites. Its value only matters inside a single
     * onBindViewHolder call.
     */
    String calories = "";
    private WeekDaysItemClickListeners weekDaysItemClickListeners;

    public WeekDaysSubscriptionAdapter(Context context,WeekDaysItemClickListeners weekDaysItemClickListeners) {
        this.context = context;
        this.weekDaysItemClickListeners= weekDaysItemClickListeners;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0 inflates the header layout and any other type inflates the meal layout,
        // which matches the type() values that getItemViewType returns.
        if (viewType == 0) {
            return new HeaderViewholder(inflater.inflate(R.layout.week_days_subscription_header_item, parent, false));

        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.week_days_subscription_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        final int type =( items.get( pos)).type();
        final int section = items.get(pos).sectionPosition();
        MealSchdule mealSchedule = new MealSchdule();


        if (type == 0) {
            HeaderViewholder viewholder = (HeaderViewholder) holder;
            viewholder.textView.setText(( items.get(pos)).getName());
            viewholder.textView.setText(doCaps(items.get( pos).getName()));
        } else if (type == 1) {

            mealSchedule = ( items.get( pos)).getMealSchedule();
            // A type 1 entry with no meal binds nothing, so the holder keeps whatever it last
            // showed.
            if(mealSchedule != null ) {
                ((ItemViewHolder) holder).tv_menu_name.setText(mealSchedule.getName());
                ((ItemViewHolder) holder).tv_menu_name.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                // Example: 450 becomes "450", and the kcal string resource is added after a space.
                calories = String.valueOf(mealSchedule.getCalories());
                if (calories == null) {
                    calories = "0.0";
                }
                ((ItemViewHolder) holder).tv_total_calories.setText(calories + " "
                        + context.getResources().getString(R.string.kcal));

                // Any exception while setting up the image is printed and skipped. The row still
                // gets its text and its click listener, because the listener is set after this
                // block.
                try {
                    if (mealSchedule.getThumb() != null && !mealSchedule.getThumb().equalsIgnoreCase("")) {

                        ((ItemViewHolder) holder).iv_spinner_week.setVisibility(View.VISIBLE);
                        // The spinner's background has to be an AnimationDrawable. Posting start()
                        // puts it on the view's message queue, so it runs after the current bind
                        // has finished.
                        final AnimationDrawable animation = (AnimationDrawable) ((ItemViewHolder) holder).iv_spinner_week.getBackground();
                        ((ItemViewHolder) holder).iv_spinner_week.post(new Runnable() {
                            @Override
                            public void run() {
                                if (animation != null) {
                                    animation.start();
                                }
                            }
                        });
                        Glide.with(context).load(mealSchedule.getThumb()).

                                listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        ((ItemViewHolder) holder).iv_spinner_week.setVisibility(View.GONE);
                                        return false;
                                    }

                                    // The spinner is hidden once the image is ready or the load
                                    // fails. Returning false in both callbacks lets Glide still
                                    // handle the target itself.
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                                   DataSource dataSource, boolean isFirstResource) {
                                        ((ItemViewHolder) holder).iv_spinner_week.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).diskCacheStrategy(DiskCacheStrategy.ALL).
                                into(((ItemViewHolder) holder).imv_menu);
                    } else {
                        // With no thumbnail, this cancels any load still running for the recycled
                        // view, removes its image and hides the spinner, so nothing from an
                        // earlier row remains.
                        Glide.with(context).clear(((ItemViewHolder) holder).imv_menu);
                        ((ItemViewHolder) holder).imv_menu.setImageDrawable(null);
                        ((ItemViewHolder) holder).iv_spinner_week.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                ((ItemViewHolder) holder).rl_item_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read when the tap happens, so a row that has moved
                        // reports the meal it shows now.
                        weekDaysItemClickListeners.onWeekDaysItemClick(items.get(holder.getAdapterPosition()).getMealSchedule());

                    }
                });
            }

        }
    }

    @Override
    public int getItemViewType(int position) {

        // type() also serves as the view type, so its values have to stay 0 for headers and 1 for
        // meals to match onCreateViewHolder.
        return items.get(position).type();
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty. The other methods index items without a null check, but
        // RecyclerView only calls them for positions below this count.
        if ((items) == null) {
            return 0;
        }
        return (items).size();

    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {

        // Example: for Monday(0), meal(0), meal(0), Tuesday(3), meal(3), position 4 returns 3, so
        // the Tuesday header is pinned. Each header carries its own index as its section position.
        return (items).get(itemPosition).sectionPosition();


    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // The cast holds because onCreateHeaderViewHolder always builds a view type 0 holder.
        HeaderViewholder headerViewholder = (HeaderViewholder) viewholder;

        headerViewholder.textView.setText((items).get(position).getName());
        headerViewholder.textView.setText(doCaps((items).get(position).getName()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // createViewHolder sends view type 0 to onCreateViewHolder, so the pinned header uses the
        // same header layout as the list rows.
        return createViewHolder(parent, 0);
    }



    /**
     * Upper-cases only the first character, e.g. "monday" becomes "Monday". A null or empty
     * string is returned as it is.
     */
    public String doCaps(String doCaps) {
        if (doCaps == null || doCaps.isEmpty()) return doCaps;
        StringBuilder sb = new StringBuilder(doCaps);
        char ch = sb.charAt(0);
        sb.setCharAt(0, Character.toUpperCase(ch));
        doCaps = sb.toString();
        return doCaps;
    }

    public class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;

        HeaderViewholder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.text_view);


        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_menu_name, tv_total_calories;
        ImageView imv_menu;
        RelativeLayout rl_item_menu;
        /**
         * Its background is the AnimationDrawable started during bind. Any other drawable causes a
         * ClassCastException, which the try block in onBindViewHolder catches.
         */
        ImageView iv_spinner_week;


        ItemViewHolder(View itemView) {
            super(itemView);
            tv_menu_name = (TextView) itemView.findViewById(R.id.tv_menu_name);
            tv_total_calories = (TextView) itemView.findViewById(R.id.tv_total_calories);
            imv_menu = (ImageView) itemView.findViewById(R.id.imv_menu);
            rl_item_menu = (RelativeLayout) itemView.findViewById(R.id.rl_item_menu);
            iv_spinner_week = (ImageView)itemView.findViewById(R.id.iv_spinner_week);
        }
    }


}
