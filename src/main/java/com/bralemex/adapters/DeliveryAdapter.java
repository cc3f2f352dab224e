/*
 * Shows a user's profile header, section headers and address or phone rows in one sticky-header
 * list built from SectionDelivery entries. Each entry's type() picks the row: 2 is the profile
 * header, filled from HomeFragment.usersModal with name and avatar and carrying menu rows; 0 is a
 * section header with an add button; other values are address or phone rows. StickyAdapter pins
 * the header at the index getHeaderPositionForItem returns, always built with the section header
 * layout. Profile menu taps go to deliveryInfoHeaderListener as a number, and add taps go to
 * deliveryHeaderListener with the header's position and name.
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
import com.bralemex.interfaces.DeliveryHeaderListener;
import com.bralemex.interfaces.DeliveryInfoHeaderListener;
import com.bralemex.interfaces.SectionDelivery;
import com.bralemex.modal.AddressPhoneModal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.heetch.countrypicker.Utils;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeliveryAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    Context context;
    /**
     * Filled by the caller, and getData returns this same list; each entry's sectionPosition()
     * names the entry whose name the pinned header shows.
     */
    public List<SectionDelivery> deliveryItems = new ArrayList<>();
    /**
     * Overwritten on every address or phone bind, so it holds the entry of the row bound most
     * recently.
     */
    private AddressPhoneModal addressPhoneModal;
    private DeliveryInfoHeaderListener deliveryInfoHeaderListener;
    private DeliveryHeaderListener deliveryHeaderListener;


    public DeliveryAdapter(Context context, DeliveryInfoHeaderListener deliveryInfoHeaderListener, DeliveryHeaderListener deliveryHeaderListener) {
        this.context = context;
        this.deliveryInfoHeaderListener = deliveryInfoHeaderListener;
        this.deliveryHeaderListener = deliveryHeaderListener;
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Index of the header entry StickyAdapter pins while this row is in view.
        return deliveryItems.get(itemPosition).sectionPosition();
    }


    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        HeaderViewholder holder = (HeaderViewholder) viewholder;
        holder.textView.setText(deliveryItems.get(position).getName());

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Type 0 sends creation through the section header branch of onCreateViewHolder, matching
        // the cast in onBindHeaderViewHolder.
        return createViewHolder(parent, 0);
    }

    @Override
    public int getItemViewType(int position) {
        return deliveryItems.get(position).type();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Type 2 gets the profile layout, and every type other than 0 and 2 gets the address row
        // layout.
        if (viewType == 0) {
            return new HeaderViewholder(layoutInflater.inflate(R.layout.recyler_delivery_header_item, parent, false));
        } else if (viewType == 2) {
            return new CustomHeaderViewholder(layoutInflater.inflate(R.layout.recycler_delivery_custom_header_item, parent, false));
        } else
            return new ItemViewHolder(layoutInflater.inflate(R.layout.recyler_delivery_view_item, parent, false));


    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = this.deliveryItems.get(position).type();
        int sectionPositon = this.deliveryItems.get(position).sectionPosition();
        if (type == 2) {
            // The name and avatar are set only when the user model exists; the menu listeners
            // below are attached either way.
            if (HomeFragment.usersModal != null) {
                ((CustomHeaderViewholder) holder).tvUserName.setText(HomeFragment.usersModal.getFirstName() + " " + HomeFragment.usersModal.getLastName());

                try {
                    // An avatar URL that is null or empty makes no image request, and exceptions
                    // thrown while starting the load are printed rather than rethrown.
                    if (HomeFragment.usersModal.getAvatar() != null && !HomeFragment.usersModal.getAvatar().equalsIgnoreCase("")) {
                        RequestBuilder<Drawable> checkbuilder = Glide.with(context).load(HomeFragment.usersModal.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL);
                        checkbuilder.into(((CustomHeaderViewholder) holder).imvProfileImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            ((CustomHeaderViewholder) holder).rlLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener tells menu rows apart only by this number: 1 logout, 2 profile
                    // image, 3 basic info and 4 preferences.
                    deliveryInfoHeaderListener.deliveryInfoHeaderClick(1);
                }
            });
            ((CustomHeaderViewholder) holder).imvProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deliveryInfoHeaderListener.deliveryInfoHeaderClick(2);
                }
            });
            ((CustomHeaderViewholder) holder).rlBasicInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deliveryInfoHeaderListener.deliveryInfoHeaderClick(3);
                }
            });
            ((CustomHeaderViewholder) holder).rlPreferences.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deliveryInfoHeaderListener.deliveryInfoHeaderClick(4);
                }
            });
            ((CustomHeaderViewholder) holder).rlDeliveryInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        } else if (type == 0) {
            // The name is copied into a final local so the add button's listener can report it
            // together with the bind position.
            String name = deliveryItems.get(position).getName();
            HeaderViewholder viewholder = (HeaderViewholder) holder;
            viewholder.textView.setText(deliveryItems.get(position).getName());
            viewholder.imvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deliveryHeaderListener.deliveryInfoClick(position, name);
                }
            });
        } else if (type == 1) {
            addressPhoneModal = deliveryItems.get(position).getAddressPhoneModal();
            // The entry's type string, compared without case, picks the row: home and office show
            // apartment number and address with a house or suitcase icon, and mobile shows the
            // phone number with a flag.
            if (addressPhoneModal.getType().equalsIgnoreCase("home")) {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.tvDeliveryItemName.setText(addressPhoneModal.getAptNo() + " " + addressPhoneModal.getAddress());
                viewHolder.imvDeliveryItem.setImageResource(R.mipmap.ic_home);
            } else if (addressPhoneModal.getType().equalsIgnoreCase("office")) {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.tvDeliveryItemName.setText(addressPhoneModal.getAptNo() + " " + addressPhoneModal.getAddress());
                viewHolder.imvDeliveryItem.setImageResource(R.mipmap.ic_suitcase);
            } else if (addressPhoneModal.getType().equalsIgnoreCase("mobile")) {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.tvDeliveryItemName.setText(addressPhoneModal.getPhone());
                // The flag is a mipmap found by name from the dial country lowercased with English
                // rules, so a code like EG looks up eg_flag whatever the device locale.
                viewHolder.imvDeliveryItem.setImageResource(Utils.getMipmapResId(context, addressPhoneModal.getDialCountry().toLowerCase(Locale.ENGLISH) + "_flag"));
            }

            ((ItemViewHolder) holder).rlDeliveryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty.
        return deliveryItems == null ? 0 : deliveryItems.size();
    }



    /**
     * Holder for section headers, both in the list and pinned; imvAdd carries the add listener set
     * in onBindViewHolder.
     */
    public class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;
        RelativeLayout rlHeader;
        ImageView imvAdd;

        HeaderViewholder(View view) {
            super(view);
            textView = view.findViewById(R.id.text_view);
            rlHeader = view.findViewById(R.id.rl_header);
            imvAdd = view.findViewById(R.id.imv_add_delive);

        }
    }

    /**
     * Holder for the profile header with its avatar, user name and the logout, basic info,
     * preferences and delivery info rows.
     */
    public static class CustomHeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;
        private TextView tvUserName;
        private View view_line;
        public static ImageView imvProfileImage;
        private RelativeLayout rlLogout;
        private RelativeLayout rlDeliveryInfo;
        private RelativeLayout rlPreferences;
        private RelativeLayout rlBasicInfo;

        CustomHeaderViewholder(View view) {
            super(view);
            imvProfileImage = view.findViewById(R.id.imv_profile_image);
            tvUserName = view.findViewById(R.id.tv_user_name);
            rlLogout = view.findViewById(R.id.rl_logout);
            rlDeliveryInfo = view.findViewById(R.id.rl_delivery_info);
            rlPreferences = view.findViewById(R.id.rl_preferences);
            rlBasicInfo = view.findViewById(R.id.rl_basic_info);
        }
    }

    /**
     * Holder for one address or phone row with its text, icon and clickable container.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlDeliveryItem;
        TextView tvDeliveryItemName;
        ImageView imvDeliveryItem;
        RelativeLayout viewForeground;


        ItemViewHolder(View itemView) {
            super(itemView);
            rlDeliveryItem = itemView.findViewById(R.id.rl_delivery_item);
            tvDeliveryItemName = itemView.findViewById(R.id.tv_delivery_item_name);
            imvDeliveryItem = itemView.findViewById(R.id.imv_delivery_item);
            viewForeground = itemView.findViewById(R.id.view_background);
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show once the list is
     * notified.
     */
    public List<SectionDelivery> getData() {
        return deliveryItems;
    }
}
