/*
 * Builds a profile screen with sticky headers from a list of SectionBasicInfo rows, where each row
 * gives its view type and the position of its section header. Apart from item names, the shown
 * content comes from the static HomeFragment.usersModal, not from the rows. Taps go out through
 * two listeners: header buttons call basicInfoHeaderClick with a code, and item rows call
 * basicInfoItemClick with their adapter position. The pinned sticky header is made as a type 0
 * holder and is rebound with only the user's name.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.fragments.HomeFragment;
import com.bralemex.interfaces.BasicInfoHeaderListener;
import com.bralemex.interfaces.BasicInfoItemListener;
import com.bralemex.interfaces.SectionBasicInfo;
import com.bralemex.modal.BasicInfoModal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.List;

public class BasicInfoAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * Callers fill this list. Its order decides which item row sits at each position, and the
     * position switch in onBindViewHolder depends on that order.
     */
    public List<SectionBasicInfo> items = new ArrayList<>();
    private BasicInfoHeaderListener basicInfoHeaderListener;
    private BasicInfoItemListener basicInfoItemListener;
    Context context;
    /**
     * Overwritten on each type 1 bind, so it holds the data of the last bound item row.
     */
    private BasicInfoModal basicInfoModal;

    /**
     * The header listener receives the codes 1 to 4 set in onBindViewHolder; the item listener
     * receives adapter positions.
     */
    public BasicInfoAdapter(Context context, BasicInfoHeaderListener basicInfoHeaderListener, BasicInfoItemListener basicInfoItemListener) {
        this.context = context;
        this.basicInfoHeaderListener = basicInfoHeaderListener;
        this.basicInfoItemListener = basicInfoItemListener;

    }

    // View types: 0 = header, 1 = item, 2 = custom header
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Header and custom header each have their own layout. Every other type, not just 1, gets
        // the item layout.
        if (viewType == 0) {
            return new HeaderViewholder(inflater.inflate(R.layout.recycler_basic_info_header_item, parent, false));
        } else if (viewType == 2) {

            return new CustomHeaderViewholder(inflater.inflate(R.layout.recycler_basic_info_custom_header_item, parent, false));
        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.recyler_basic_info_view_item, parent, false));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // type() should return 0, 1 or 2. Any other value gets an item holder from
        // onCreateViewHolder, but onBindViewHolder binds nothing to it.
        return items.get(position).type();
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type decides which holder class the casts below expect. It matches the type
        // onCreateViewHolder used for this position.
        int type = items.get(position).type();
        int sectionPosition = items.get(position).sectionPosition();
        if (type == 2) {
            // The image view is looked up on each bind instead of through a holder field.
            ImageView imvProfileImage = holder.itemView.findViewById(R.id.imv_profile_image);
            // The avatar is loaded only when the user has an id and a non-empty avatar string. Any
            // exception from the load is printed, and the click listeners below are still set.
            if (HomeFragment.usersModal.getId() != null) {

                try {
                    if (HomeFragment.usersModal.getAvatar() != null && !HomeFragment.usersModal.getAvatar().equalsIgnoreCase("")) {
                        // Loads into the profile image view of the holder being bound.
                        Glide.with(context).load(HomeFragment.usersModal.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).
                                into(imvProfileImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            ((CustomHeaderViewholder) holder).rlLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The rlLogout area reports code 1. The profile image reports 2, rlPreferences
                    // 3 and rlDelivery 4.
                    basicInfoHeaderListener.basicInfoHeaderClick(1);
                }
            });

            imvProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    basicInfoHeaderListener.basicInfoHeaderClick(2);
                }
            });

        } else if (type == 0) {
            ((HeaderViewholder) holder).tvUserName.setText(HomeFragment.usersModal.getFirstName() + " " + HomeFragment.usersModal.getLastName());

            ((HeaderViewholder) holder).rlBasicInfo.setOnClickListener(new View.OnClickListener() {
                // rlBasicInfo gets a listener that does nothing, so its taps report no code.
                @Override
                public void onClick(View view) {
                }
            });
            ((HeaderViewholder) holder).rlPreferences.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    basicInfoHeaderListener.basicInfoHeaderClick(3);
                }
            });
            ((HeaderViewholder) holder).rlDelivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    basicInfoHeaderListener.basicInfoHeaderClick(4);
                }
            });
        } else if (type == 1) {
            // Holders are recycled, so the value text and the all-caps flag are reset before the
            // switch. Without the reset, a row could keep the gender's caps or an earlier row's
            // value when its own data is missing.
            basicInfoModal = items.get(position).getBasicInfo();
            ((ItemViewHolder) holder).tvBasicInfoValue.setAllCaps(false);
            ((ItemViewHolder) holder).tvBasicInfoValue.setText("");

            ((ItemViewHolder) holder).tvBasicInfoName.setText(basicInfoModal.getName());
            ((ItemViewHolder) holder).rlBasicInfoItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the holder's position at tap time, which can differ from the bound
                    // position after items move.
                    basicInfoItemListener.basicInfoItemClick(holder.getAdapterPosition());
                }
            });
            // Rows are told apart by adapter position 2 to 8, not by their data, and other
            // positions get no icon here. Without a user id, only the row name is shown.
            if (HomeFragment.usersModal.getId() != null) {
                switch (position) {
                    // Each case sets its icon first and then leaves the value empty when the
                    // weight profile is null.
                    case 2:
                        ((ItemViewHolder) holder).imvBasicInfo.setImageResource(R.mipmap.ic_sex);
                        if (HomeFragment.usersModal.getWeightProfile() == null) {
                            break;
                        }
                        ((ItemViewHolder) holder).tvBasicInfoValue.setAllCaps(true);
                        ((ItemViewHolder) holder).tvBasicInfoValue.setText(HomeFragment.usersModal.getWeightProfile().getGender());
                        break;
                    case 3:
                        ((ItemViewHolder) holder).imvBasicInfo.setImageResource(R.mipmap.ic_age);
                        if (HomeFragment.usersModal.getWeightProfile() == null) {
                            break;
                        }
                        ((ItemViewHolder) holder).tvBasicInfoValue.setText(HomeFragment.usersModal.getWeightProfile().getAge() + "");
                        break;
                    // Height and weight get a unit suffix with no space: 170 gives "170cm", and in
                    // case 5, 70 gives "70kg".
                    case 4:
                        ((ItemViewHolder) holder).imvBasicInfo.setImageResource(R.mipmap.ic_height_);
                        if (HomeFragment.usersModal.getWeightProfile() == null) {
                            break;
                        }
                        ((ItemViewHolder) holder).tvBasicInfoValue.setText(HomeFragment.usersModal.getWeightProfile().getHeight() + "cm");
                        break;
                    case 5:
                        ((ItemViewHolder) holder).imvBasicInfo.setImageResource(R.mipmap.ic_weight);
                        if (HomeFragment.usersModal.getWeightProfile() == null) {
                            break;
                        }
                        ((ItemViewHolder) holder).tvBasicInfoValue.setText(HomeFragment.usersModal.getWeightProfile().getWeight() + "kg");
                        break;
                    case 6:
                        ((ItemViewHolder) holder).imvBasicInfo.setImageResource(R.mipmap.ic_weight_goal);
                        if (HomeFragment.usersModal != null) {
                            if (HomeFragment.usersModal.getWeightProfile()!=null){
                                if (HomeFragment.usersModal.getWeightProfile().getWeightGoal() != null) {
                                    // Gain, lose and maintain are matched ignoring case and shown
                                    // capitalized. Any other non-null value, including empty, is
                                    // shown as received. A null goal leaves the value empty.
                                    if (HomeFragment.usersModal.getWeightProfile().getWeightGoal().equalsIgnoreCase("")) {
                                        ((ItemViewHolder) holder).tvBasicInfoValue.setText("" + HomeFragment.usersModal.getWeightProfile().getWeightGoal());
                                    } else if (HomeFragment.usersModal.getWeightProfile().getWeightGoal().equalsIgnoreCase("gain")) {
                                        ((ItemViewHolder) holder).tvBasicInfoValue.setText("Gain");
                                    } else if (HomeFragment.usersModal.getWeightProfile().getWeightGoal().equalsIgnoreCase("lose")) {
                                        ((ItemViewHolder) holder).tvBasicInfoValue.setText("Lose");
                                    } else if (HomeFragment.usersModal.getWeightProfile().getWeightGoal().equalsIgnoreCase("maintain")) {
                                        ((ItemViewHolder) holder).tvBasicInfoValue.setText("Maintain");
                                    } else {
                                        ((ItemViewHolder) holder).tvBasicInfoValue.setText("" + HomeFragment.usersModal.getWeightProfile().getWeightGoal());
                                    }
                                }
                            }
                        }
                        break;
                    case 7:
                        // A missing weight profile or activity level throws here; the exception is
                        // caught, the value text is left empty, and the rest of the bind goes
                        // on.
                        try {
                            ((ItemViewHolder) holder).imvBasicInfo.setImageResource(R.mipmap.ic_activity_level);
                            // Show only the part of the activity level name before "("
                            if (HomeFragment.usersModal.getWeightProfile().getActivityLevel().getName() != null && !HomeFragment.usersModal.getWeightProfile().getActivityLevel().getName().equalsIgnoreCase("")) {
                                // Example: "Active (daily exercise)" becomes "Active :daily
                                // exercise)", and splitting on ":" leaves "Active " with its
                                // trailing space. A name with no "(" or ":" is shown whole, and a
                                // name that already contains ":" is also cut at that ":".
                                String[] ss = HomeFragment.usersModal.getWeightProfile().getActivityLevel().getName().replace("(", ":").split(":");
                                ((ItemViewHolder) holder).tvBasicInfoValue.setText(ss[0]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;
                    // The BMI row is the only case that shows a default when the value is null.
                    case 8:
                        ((ItemViewHolder) holder).imvBasicInfo.setImageResource(R.mipmap.ic_bmi);
                        if (HomeFragment.usersModal.getWeightProfile() == null) {
                            break;
                        }
                        // A null BMI value is shown as "0"; otherwise its string form is shown,
                        // such as "22.5".
                        if (HomeFragment.usersModal.getWeightProfile().getBmi().getValue() == null) {
                            ((ItemViewHolder) holder).tvBasicInfoValue.setText("0");

                        } else {
                            ((ItemViewHolder) holder).tvBasicInfoValue.setText(HomeFragment.usersModal.getWeightProfile().getBmi().getValue() + "");
                        }
                        break;
                }
            }


        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }

    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Tells the sticky header library which header belongs to a row. The value comes straight
        // from the row, so each row must carry the right header position.
        return items.get(itemPosition).sectionPosition();
    }

    /**
     * Binds only the user name on the pinned header, so its buttons get no listeners from this
     * method.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((HeaderViewholder) holder).tvUserName.setText(HomeFragment.usersModal.getFirstName() + " " + HomeFragment.usersModal.getLastName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Goes through createViewHolder with type 0, so the pinned header uses the same layout and
        // HeaderViewholder as headers inside the list.
        return createViewHolder(parent, 0);
    }




    public class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlBasicInfoItem;
        ImageView imvBasicInfo;
        TextView tvBasicInfoName, tvBasicInfoValue;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvBasicInfoName = itemView.findViewById(R.id.tv_basicinfo_name);
            imvBasicInfo = itemView.findViewById(R.id.imv_basic_info);
            tvBasicInfoValue = itemView.findViewById(R.id.tv_basicinfo_value);
            rlBasicInfoItem = itemView.findViewById(R.id.rel_basic_info_item);

        }
    }

    public class HeaderViewholder extends RecyclerView.ViewHolder {

        RelativeLayout rlBasicInfo,rlPreferences,rlDelivery,rlHeader;
        private TextView tvUserName;
        TextView textView;

        HeaderViewholder(View itemView) {
            super(itemView);

            rlBasicInfo = itemView.findViewById(R.id.rl_basic_info);
            rlPreferences = itemView.findViewById(R.id.rl_preferences);
            rlDelivery = itemView.findViewById(R.id.rl_delivery);
            tvUserName = itemView.findViewById(R.id.tv_user_name);

        }
    }

    public static class CustomHeaderViewholder extends RecyclerView.ViewHolder {
        private RelativeLayout rlLogout;
        /**
         * Static, so all instances share it. It points to the image view of the custom header
         * holder created most recently.
         */
        public static ImageView imvProfileImage;
        private TextView tvUserName;
        TextView textView;

        CustomHeaderViewholder(View itemView) {
            super(itemView);
            rlLogout = itemView.findViewById(R.id.rl_logout);
            imvProfileImage = itemView.findViewById(R.id.imv_profile_image);
        }
    }
}
