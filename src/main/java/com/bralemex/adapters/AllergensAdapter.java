/*
 * Renders a sticky-header recycler list for a dish or a meal. Each SectionAllergens entry's type()
 * picks the row: a picture/rating header, a tab header with an allergy notice, or one row per
 * allergen. The tab header reports taps to IngredientItemClickIistener. A clickable stretch of the
 * allergy notice leads, once CALL_PHONE is granted, to a call dialog built in the constructor,
 * whose Call button dials restaurant_phone directly. The items list is public and filled from
 * outside, and each entry's sectionPosition tells the sticky logic which header it belongs to.
 */
package com.bralemex.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.DishDescriptionActivity;
import com.bralemex.interfaces.IngredientItemClickIistener;
import com.bralemex.interfaces.SectionAllergens;
import com.bralemex.modal.AllergensModal;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.MealSchdule;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.aakira.expandablelayout.ExpandableLayout;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllergensAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Each entry drives both the view type and the sticky section: type() 0 is the tab header, 2
     * is the picture header, and any other value is an allergen row.
     */
    public List<SectionAllergens> items = new ArrayList<>();
    Context context;
    Activity activity;
    private AllergensModal allergensModal;
    private SparseBooleanArray expandState = new SparseBooleanArray();
    private Dialog mPhoneCallDialog;
    private TextView tvCancel;
    private TextView tvCall;
    private TextView tvMessage;
    private TextView tvErrorMessage;
    String[] splited;
    private DishesModal dishesModal;
    private MealSchdule mealSchdule;
    private IngredientItemClickIistener ingredientItemClickIistener;
    String restaurant_phone;

    /**
     * The call dialog is built here once per adapter, so it exists before any tap on the notice.
     * context must be an Activity for the permission request, and activity must be a
     * DishDescriptionActivity for showmDialog's cast.
     */
    public AllergensAdapter(Activity activity, Context context, IngredientItemClickIistener ingredientItemClickIistener, DishesModal dishesModal, MealSchdule mealSchdule, String phone_no) {
        this.context = context;
        this.activity = activity;
        this.ingredientItemClickIistener = ingredientItemClickIistener;
        this.dishesModal = dishesModal;
        this.mealSchdule = mealSchdule;
        this.restaurant_phone = phone_no;
        initMessageDialog();
    }

    /**
     * Type 0 inflates the tab header, type 2 the picture header, and every other type the allergen
     * row, matching the branches of onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (type == 0) {
            return new HeaderViewholder(inflater.inflate(R.layout.recycler_allergen_view_header_item, viewGroup, false));
        } else if (type == 2) {
            return new CustomHeaderViewholder(inflater.inflate(R.layout.recycler_ingradints_view_custom_header_item, viewGroup, false));
        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.recyler_indrigents_view_item, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        int i = items.get(position).type();
        // Picture header: dish data shows the image with a loading spinner plus the rating block,
        // while meal data shows only the image.
        if (i == 2) {
            //put header image in imageview

            if (dishesModal != null) {

                // Any exception while starting the image load is caught and printed, including a
                // spinner background that is not an AnimationDrawable, so the rating block below
                // still binds.
                try {
                    if (dishesModal.getImage() != null && !dishesModal.getImage().equalsIgnoreCase("")) {
                        ((CustomHeaderViewholder) viewHolder).iv_spinner_ingrd.setVisibility(View.VISIBLE);
                        // The animation is started from a Runnable posted to the spinner view, so
                        // it runs after the current bind rather than inside it.
                        final AnimationDrawable mailAnimation1 = (AnimationDrawable) ((CustomHeaderViewholder) viewHolder).iv_spinner_ingrd.getBackground();

                        ((CustomHeaderViewholder) viewHolder).iv_spinner_ingrd.post(new Runnable() {
                            public void run() {
                                if (mailAnimation1 != null) {
                                    mailAnimation1.start();
                                }
                            }
                        });
                        // The spinner is hidden once the image is ready or the load fails.
                        // Returning false lets Glide set the drawable into the target itself.
                        Glide.with(context).load(dishesModal.getImage()).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                ((CustomHeaderViewholder) viewHolder).iv_spinner_ingrd.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ((CustomHeaderViewholder) viewHolder).iv_spinner_ingrd.setVisibility(View.GONE);
                                return false;
                            }
                        })
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(((CustomHeaderViewholder) viewHolder).imv_ingre_header);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The rating block is hidden when the classification equals "NONE" in any letter
                // case; the average and classification texts are set either way.
                if (dishesModal.getReviewRating().getClassification().equalsIgnoreCase("NONE")) {
                    ((CustomHeaderViewholder) viewHolder).rl_ingrden_rating.setVisibility(View.GONE);
                } else {
                    ((CustomHeaderViewholder) viewHolder).rl_ingrden_rating.setVisibility(View.VISIBLE);
                }
                ((CustomHeaderViewholder) viewHolder).tv_ingrden_rating.setText("" + dishesModal.getReviewRating().getAverage());
                ((CustomHeaderViewholder) viewHolder).tv_ingredn_classification.setText(dishesModal.getReviewRating().getClassification());
            }
            // When both models are set, this branch runs second, so the meal image replaces the
            // dish image and the rating block ends up hidden.
            if (mealSchdule != null) {
                try {
                    if (mealSchdule.getImage() != null && !mealSchdule.getImage().equalsIgnoreCase("")) {
                        Glide.with(context).load(mealSchdule.getImage())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(((CustomHeaderViewholder) viewHolder).imv_ingre_header);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((CustomHeaderViewholder) viewHolder).rl_ingrden_rating.setVisibility(View.GONE);
                ((CustomHeaderViewholder) viewHolder).tv_ingrden_rating.setVisibility(View.INVISIBLE);
                ((CustomHeaderViewholder) viewHolder).tv_ingredn_classification.setVisibility(View.INVISIBLE);

            }
        } else if (i == 0) {
            HeaderViewholder headerViewholder = (HeaderViewholder) viewHolder;
            // Each tab sends its own fixed code to the listener: Description sends 1, Nutrients 2
            // and Ingredients 4.
            headerViewholder.tv_Description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ingredientItemClickIistener.ingredientItemClick(1);
                }
            });
            headerViewholder.tv_Nutrients.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ingredientItemClickIistener.ingredientItemClick(2);
                }
            });
            headerViewholder.tv_Ingredients.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ingredientItemClickIistener.ingredientItemClick(4);
                }
            });
            SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.if_you_suffer_from_allergies_please));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // Without CALL_PHONE, the first tap only asks for the permission; the dialog
                    // opens on a later tap once it is granted, and only if it is not already
                    // showing.
                    if (checkAndRequestPermissions()) {
                        if (mPhoneCallDialog != null && !mPhoneCallDialog.isShowing()) {
                            showmDialog(restaurant_phone);
                        }
                    }

                }
            };
            String Language = SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE");
            // The clickable, colored and underlined range is given by fixed character offsets into
            // the localized notice string, with separate ranges for Arabic and for other
            // languages. Editing either string resource means recomputing these offsets. In Arabic
            // the underline starts one character after the link and color.
            if (Language.equalsIgnoreCase("ar")) {
                spannableString.setSpan(clickableSpan, 33, 44, 0);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 33, 44, 0);
                spannableString.setSpan(new UnderlineSpan(), 34, 44, 0);
            } else {
                spannableString.setSpan(clickableSpan, 37, 47, 0);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 37, 47, 0);
                spannableString.setSpan(new UnderlineSpan(), 37, 47, 0);

            }

            // LinkMovementMethod is what makes the ClickableSpan receive taps; without it the span
            // is only drawn.
            headerViewholder.textView.setMovementMethod(LinkMovementMethod.getInstance());
            headerViewholder.textView.setText(spannableString, TextView.BufferType.SPANNABLE);
            headerViewholder.textView.setSelected(true);
        } else if (i == 1) {
            // Allergen rows are marked non-recyclable, so their holders are not reused for other
            // positions.
            viewHolder.setIsRecyclable(false);
            // This field holds only the most recently bound allergen.
            allergensModal = items.get(position).getAllergens();
            ((ItemViewHolder) viewHolder).tvIngredientsName.setText(allergensModal.getName());

        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type();
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // StickyAdapter calls this to find the header position that should be pinned above the
        // given row.
        return items.get(itemPosition).sectionPosition();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The pinned header reuses the tab-header layout by creating a type-0 holder.
        return createViewHolder(parent, 0);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvIngredientsName;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvIngredientsName = itemView.findViewById(R.id.tv_ingredients_name);
            // Allergen names are given the accent color once, when the holder is created.
            tvIngredientsName.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
    }

    public class HeaderViewholder extends RecyclerView.ViewHolder {
        //Header is the string in section that is sticked in the top of list.

        TextView tv_Description, tv_Nutrients, tv_Ingredients, textView, tv_AllergensI;

        HeaderViewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv1);
            tv_Description = itemView.findViewById(R.id.tv_Description);
            tv_Nutrients = itemView.findViewById(R.id.tv_Nutrients);
            tv_Ingredients = itemView.findViewById(R.id.tv_Ingredients);
            tv_AllergensI = itemView.findViewById(R.id.tv_AllergensI);
        }
    }

    public class CustomHeaderViewholder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_ingrden_rating;
        private TextView tv_ingrden_rating, tv_ingredn_classification;
        private ImageView imv_ingre_header, iv_spinner_ingrd;

        CustomHeaderViewholder(View itemView) {
            super(itemView);

            rl_ingrden_rating = itemView.findViewById(R.id.rl_ingrden_rating);
            tv_ingrden_rating = itemView.findViewById(R.id.tv_ingrden_rating);
            tv_ingredn_classification = itemView.findViewById(R.id.tv_ingredn_classification);
            imv_ingre_header = itemView.findViewById(R.id.imv_ingre_header);
            iv_spinner_ingrd = itemView.findViewById(R.id.iv_spinner_ingrd);
        }
    }

    private void onClickButton(final ExpandableLayout expandableLayout) {
        expandableLayout.toggle();

    }

    /**
     * Returns true only when CALL_PHONE is already granted. Otherwise it fires a runtime request
     * with code 15 on the context cast to Activity and returns false, so the user's answer arrives
     * in that activity's permission-result callback, not here.
     */
    public boolean checkAndRequestPermissions() {
        int callPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 15);
            return false;
        }
        return true;
    }

    private void showmDialog(String msg) {
        // language is read from the preferences
        String Language = SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE");
        // In Arabic, a message containing spaces shows only its first two space-separated parts,
        // so "a b c" becomes "a b"; other languages show the whole message. splited is a field, so
        // its last value carries over between calls.
        if (Language.equalsIgnoreCase("ar")) {
            if (msg.contains(" ")) {
                splited = msg.split(" ");
            }
            if (splited != null && splited.length > 1) {
                String a = splited[0];
                String b = splited[1];
                tvMessage.setText(a + " " + b);
            } else {
                tvMessage.setText(msg);
            }
        } else {
            tvMessage.setText(msg);
        }
        // The dialog is handed to BlurAsyncTask together with the activity, and only while the
        // activity is not finishing; the cast requires a DishDescriptionActivity.
        if (!((DishDescriptionActivity) activity).isFinishing()) {
            new BlurAsyncTask(mPhoneCallDialog, activity).execute();
        }
    }

    /**
     * Full-screen with a transparent background and not cancelable, so back presses and outside
     * taps do not close it. Only the Cancel and Call buttons close it, and both route to this
     * adapter's onClick.
     */
    private void initMessageDialog() {
        mPhoneCallDialog = new Dialog(context);
        mPhoneCallDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPhoneCallDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPhoneCallDialog.setContentView(R.layout.make_a_call_dialog);
        mPhoneCallDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPhoneCallDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPhoneCallDialog.setCancelable(false);
        tvCancel = mPhoneCallDialog.findViewById(R.id.tv_cancel);
        tvCall = mPhoneCallDialog.findViewById(R.id.tv_call);
        tvMessage = mPhoneCallDialog.findViewById(R.id.tv_message);
        tvCancel.setOnClickListener(this);
        tvCall.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Call starts the phone call and then dismisses the dialog; Cancel only dismisses it, and
        // the showing check avoids dismissing a dialog that is not on screen.
        switch (view.getId()) {
            case R.id.tv_call:
                makeACall();
                break;
            case R.id.tv_cancel:
                if (mPhoneCallDialog.isShowing()) {
                    mPhoneCallDialog.dismiss();
                }
                break;
        }
    }

    private void makeACall() {
        // ACTION_CALL places the call directly to the restaurant's number and requires
        // CALL_PHONE, which checkAndRequestPermissions() checks before the dialog is shown.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + restaurant_phone));
        context.startActivity(intent);
        if (mPhoneCallDialog.isShowing())
            mPhoneCallDialog.dismiss();
    }
}
