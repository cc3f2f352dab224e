/*
 * Feeds a sticky-header RecyclerView from one static list of SectionPreferences entries. Each
 * entry's type() chooses its row: 0 is a section header, 2 is a profile header filled from
 * HomeFragment.usersModal, and any other value is a preference item. Binding wires clicks to the
 * two listeners given to the constructor. Profile-header rows send codes 1 to 4 to
 * PreferencesHeaderListener, and a section header's add icon sends its position and title to
 * PrefItemHeaderListener. StickyAdapter calls getHeaderPositionForItem to find each row's section
 * entry, then binds a type-0 holder for the pinned header. Because the list is static, every
 * instance reads, removes from and returns the same data.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.fragments.HomeFragment;
import com.bralemex.interfaces.PrefItemHeaderListener;
import com.bralemex.interfaces.PreferencesHeaderListener;
import com.bralemex.interfaces.SectionPreferences;
import com.bralemex.modal.PreferenceModal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.List;

public class PreferenceAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    Context context;

    /**
     * Static, so it is shared by all adapter instances and survives them. getItemCount tolerates
     * null, but the bind and type methods call get() directly and need a non-null list whose
     * indices cover the adapter positions.
     */
    public static List<SectionPreferences> cusinesItems = new ArrayList<>();
    private PreferencesHeaderListener preferencesHeaderListener;
    private PrefItemHeaderListener prefItemHeaderListener;
    private SwipeCusinesAdapter swipeCusinesAdapter;
    /**
     * Overwritten on every type-1 bind, so it holds the preference of whichever item row was bound
     * most recently, not of a particular row.
     */
    private PreferenceModal preferenceModal;


    public PreferenceAdapter(Context context, PreferencesHeaderListener preferencesHeaderListener, PrefItemHeaderListener prefItemHeaderListener) {
        this.context = context;
        this.preferencesHeaderListener = preferencesHeaderListener;
        this.prefItemHeaderListener = prefItemHeaderListener;
    }

    // view types: 0 = section header, 2 = custom profile header, anything else = preference item
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        if (viewType == 0) {
            return new HeaderViewholder(layoutInflater.inflate(R.layout.recycler_prefrence_header_item, parent, false));
        } else if (viewType == 2) {
            return new CustomHeaderViewholder(layoutInflater.inflate(R.layout.recycler_preference_custom_header_item, parent, false));
        } else {
            return new ItemViewHolder(layoutInflater.inflate(R.layout.recyler_preference_view_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast below depends on this value matching the type that getItemViewType returned
        // when the holder was created. Both read the same entry, so they agree as long as the
        // entry is not swapped between creation and binding.
        int typepf  = cusinesItems.get(position).type();


        int i = cusinesItems.get(position).sectionPosition();

        if (typepf == 2) {

            // The image view is taken from this holder's own itemView so that the click listener
            // and the avatar load reach the row being bound.
            ImageView profileImage = ((CustomHeaderViewholder) holder).itemView.findViewById(R.id.imv_profile_image);

            // With no user model, the name and image are not touched, so a recycled holder keeps
            // whatever it last showed.
            if (HomeFragment.usersModal != null) {
                ((CustomHeaderViewholder) holder).tvUserName.setText(HomeFragment.usersModal.getFirstName() + " " + HomeFragment.usersModal.getLastName());
                try {
                    // The avatar is loaded only when it is non-null and non-empty. Glide caches
                    // both the source and the transformed image on disk, and any exception is only
                    // printed.
                    if (HomeFragment.usersModal.getAvatar() != null && !HomeFragment.usersModal.getAvatar().equalsIgnoreCase("")) {


                        RequestBuilder<Drawable> requestBuilder = Glide
                                .with(context)
                                .load(HomeFragment.usersModal.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL);
                        requestBuilder.into(profileImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ((CustomHeaderViewholder) holder).rlLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Click codes sent to the header listener: 1 is the logout row, 2 the profile
                    // image, 3 basic info and 4 delivery info. The preferences row sends nothing.
                    preferencesHeaderListener.preferencesHeaderClick(1);
                }
            });

            // This listener lands on the image view of the holder being bound.
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    preferencesHeaderListener.preferencesHeaderClick(2);
                }
            });

            ((CustomHeaderViewholder) holder).rlPreferences.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


            ((CustomHeaderViewholder) holder).rlBasicInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    preferencesHeaderListener.preferencesHeaderClick(3);
                }
            });

            ((CustomHeaderViewholder) holder).rlDeliveryInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    preferencesHeaderListener.preferencesHeaderClick(4);
                }
            });


        } else if (typepf == 0) {

            String itemTitle = cusinesItems.get(position).getName();

            ((HeaderViewholder) holder).textView.setText(cusinesItems.get(position).getName());

            ((HeaderViewholder) holder).imvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both values are captured when the row is bound. The listener receives the
                    // adapter position from that bind and the entry's name.
                    prefItemHeaderListener.prefHeaderClick(position, itemTitle);
                }
            });

        } else if (typepf == 1) {

            preferenceModal = cusinesItems.get(position).getPreferences();
            List<PreferenceModal> list = new ArrayList<>();
            list.add(cusinesItems.get(position).getPreferences());

            String prefId = cusinesItems.get(position).getName();
            ((ItemViewHolder) holder).tvPreferenceItemName.setText(preferenceModal.getName());

            ((ItemViewHolder) holder).rlPreferenceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


        }
    }


    @Override
    public int getItemViewType(int position) {
        // The entry's own type() becomes the view type, so onCreateViewHolder and onBindViewHolder
        // branch on the same number.
        return cusinesItems.get(position).type();
    }

    @Override
    public int getItemCount() {

        // A null list yields an empty adapter instead of an exception.
        if (cusinesItems == null) {
            return 0;
        } else {
            return cusinesItems.size();

        }
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Returns the index of the section-header entry this row belongs to. StickyAdapter binds
        // that entry as the pinned header, so the index must point at a type-0 entry.
        return cusinesItems.get(itemPosition).sectionPosition();
    }

    /**
     * The cast holds because onCreateHeaderViewHolder always builds a view type 0 holder. The
     * position passed in is a header index from getHeaderPositionForItem.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ((HeaderViewholder) viewholder).textView.setText(cusinesItems.get(position).getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Routing through createViewHolder with type 0 reuses onCreateViewHolder, so the sticky
        // header gets the same layout and holder class as an in-list section header.
        return createViewHolder(parent, 0);
    }

    /**
     * The entry is removed from the shared static list, and only that single removal is announced
     * to the RecyclerView.
     */
    public void removeItem(int position) {
        cusinesItems.remove(position);
        // notify the item removed by position
        notifyItemRemoved(position);
    }

    public List<SectionPreferences> getData() {
        // Returns the live static list itself, so a caller that changes it also changes what every
        // adapter displays.
        return cusinesItems;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvPreferenceItemName;
        public RelativeLayout rlPreferenceItem;
        RelativeLayout viewForeground;


        ItemViewHolder(View itemView) {
            super(itemView);

            rlPreferenceItem = itemView.findViewById(R.id.rl_preference_item);
            tvPreferenceItemName = itemView.findViewById(R.id.tv_preference_item_name);
            // Despite the field's name, this holds the view whose id is view_background.
            viewForeground = itemView.findViewById(R.id.view_background);
        }
    }

    public class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;
        RelativeLayout rlHeader;
        ImageView imvAdd;

        HeaderViewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
            rlHeader = itemView.findViewById(R.id.rl_header);
            imvAdd = itemView.findViewById(R.id.imv_add_pref);
        }
    }

    public static class CustomHeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;
        private TextView tvUserName;
        private RelativeLayout rlLogout, rlPreferences, rlDeliveryInfo, rlBasicInfo;
        /**
         * Every new CustomHeaderViewholder overwrites this static field. Binding uses the bound
         * holder's own image view instead.
         */
        public static ImageView imvProfileImage;
        private View view_line;


        CustomHeaderViewholder(View itemView) {
            super(itemView);
            imvProfileImage = itemView.findViewById(R.id.imv_profile_image);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            rlLogout = itemView.findViewById(R.id.rl_logout);
            rlDeliveryInfo = itemView.findViewById(R.id.rl_delivery_info_);
            rlPreferences = itemView.findViewById(R.id.rl_preferences_);
            rlBasicInfo = itemView.findViewById(R.id.rl_basic_info_);
        }
    }
}
