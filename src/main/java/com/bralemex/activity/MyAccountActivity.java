/*
 * Shows an account screen that swaps a profile, password or card fragment into one container, with
 * one of two tab bars shown depending on whether the user pays by card. onCreate reads the static
 * HomeFragment.usersModal, so that must be set before this activity starts, then finds the views,
 * picks the bar and shows the profile fragment. Each tab click recolors that bar's icons, labels
 * and underline views to mark the chosen tab, then hands a new fragment to loadFragment. Activity
 * results reach the activity and are passed on to the fragment in the container if it is a profile
 * or card fragment.
 */
package com.bralemex.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bralemex.R;
import com.bralemex.fragments.CardFragment;
import com.bralemex.fragments.HomeFragment;
import com.bralemex.fragments.PasswordFragment;
import com.bralemex.fragments.ProfileFragment;
import com.bralemex.utills.BaseDiloagActivity;

/**
 * Acts as the click listener for all six clickable views registered in init, so every tab and the
 * back icon pass through onClick.
 */
public class MyAccountActivity extends BaseDiloagActivity implements View.OnClickListener {
    private static boolean isActive = false;
    private ImageView ivBackMyAccount,imvPassword,imvProfile,ivCard,ivPasswordCard,ivProfileCard;
    private FrameLayout frameContainer;
    /**
     * Holds the fragment most recently created by onCreate or a tab handler; each handler
     * overwrites it before calling loadFragment, while onActivityResult looks the current fragment
     * up from the container instead.
     */
    private Fragment fragment;
    /**
     * The views without a Card suffix make up the plain bar inside llBottom; the Card-suffixed
     * views plus rlCard make up the bar inside llBottomCard.
     */
    private RelativeLayout rlProfile,rlPassword,rlProfileCard, rlPasswordCard, rlCard;
    private TextView tvProfile,tvPassword,tvProfileCard,tvPasswordCard,tvCard;
    private View view_profile,view_password, viewCard, viewProfileCard, viewPasswordCard;
    private LinearLayout llBottom, llBottomCard;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must follow setContentView, because findViewById only finds views once this layout
        // is inflated.
        setContentView(R.layout.activity_my_aacount);
        init();

        // Only one bar is visible; INVISIBLE keeps the hidden bar's space in the layout, unlike
        // GONE.
        if(HomeFragment.usersModal.isCardPayment()){
            llBottom.setVisibility(View.INVISIBLE);
            llBottomCard.setVisibility(View.VISIBLE);
        }else{
            llBottom.setVisibility(View.VISIBLE);
            llBottomCard.setVisibility(View.INVISIBLE);
        }

        // Profile is the first tab shown, whichever bar is visible.
        fragment = new ProfileFragment();
        loadFragment(fragment);
    }
     private void init(){
         ivCard = findViewById(R.id.imv_card);
         viewCard = findViewById(R.id.view_card);
         tvCard = findViewById(R.id.tv_card);
         llBottomCard = findViewById(R.id.ll_bottom_card);
         llBottom = findViewById(R.id.ll_bottom);
         ivBackMyAccount = findViewById(R.id.iv_back_my_account);
         frameContainer = findViewById(R.id.frame_container);
         rlProfile = findViewById(R.id.rl_profile);
         rlPassword = findViewById(R.id.rl_password);
         view_profile = findViewById(R.id.view_profile);
         view_password = findViewById(R.id.view_password);
         imvPassword = findViewById(R.id.imv_password);
         imvProfile = findViewById(R.id.imv_profile);
         tvPassword = findViewById(R.id.tv_password);
         tvProfile = findViewById(R.id.tv_profile);
//         card payment views
         rlCard = findViewById(R.id.rl_card);
         tvProfileCard = findViewById(R.id.tv_profile_card);
         tvPasswordCard = findViewById(R.id.tv_password_card);
         ivPasswordCard = findViewById(R.id.imv_password_card);
         ivProfileCard = findViewById(R.id.imv_profile_card);
         viewProfileCard = findViewById(R.id.view_profile_card);
         viewPasswordCard = findViewById(R.id.view_password_card);
         rlProfileCard = findViewById(R.id.rl_profile_card);
         rlPasswordCard = findViewById(R.id.rl_password_card);

         // Only these six views get the listener, so only their IDs can reach the switch in
         // onClick.
         rlCard.setOnClickListener(this);
         ivBackMyAccount.setOnClickListener(this);
         rlProfile.setOnClickListener(this);
         rlPassword.setOnClickListener(this);
         rlProfileCard.setOnClickListener(this);
         rlPasswordCard.setOnClickListener(this);
     }

    @Override
    public void onClick(View view) {
        // IDs not listed here fall through without any action.
        switch (view.getId()){
            case R.id.iv_back_my_account:
                onBackPressed();
                break;
            case R.id.rl_profile:
                loadProfileFragment();
                break;
            case R.id.rl_profile_card:
                loadProfileFragmentCard();
                break;
            case R.id.rl_password:
                loadPasswordFragment();
                break;
            case R.id.rl_card:
                loadCardFragment();
                break;
            case R.id.rl_password_card:
                loadPasswordFragmentCard();
                break;
        }
    }

    private void loadPasswordFragmentCard() {
        // The card bar has three tabs, so selecting one means greying the other two and tinting
        // this one with colorAccent.
        ivCard.setColorFilter( ContextCompat.getColor(MyAccountActivity.this, R.color.color_dark_gray),
                PorterDuff.Mode.MULTIPLY
        );
        tvCard.setTextColor(getResources().getColor(R.color.color_dark_gray));
        tvPasswordCard.setTextColor(getResources().getColor(R.color.colorAccent));
        tvProfileCard.setTextColor(getResources().getColor(R.color.color_dark_gray));
        // MULTIPLY multiplies each icon pixel by the tint, so white areas take on the tint color
        // and dark areas stay dark.
        ivPasswordCard.setColorFilter(ContextCompat.getColor(MyAccountActivity.this, R.color.colorAccent)
                , android.graphics.PorterDuff.Mode.MULTIPLY);
        ivProfileCard.setColorFilter(ContextCompat.getColor(MyAccountActivity.this, R.color.color_dark_gray)
                , android.graphics.PorterDuff.Mode.MULTIPLY);
        // The underline under the chosen tab becomes colorAccent; the others are set to
        // colorWhite.
        viewPasswordCard.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        viewProfileCard.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        viewCard.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // A new fragment is created on every click, so the state of the tab being left is not kept
        // when the user switches back.
        fragment = new PasswordFragment();
        loadFragment(fragment);
    }

    private void loadProfileFragmentCard() {
        ivCard.setColorFilter( ContextCompat.getColor(MyAccountActivity.this, R.color.color_dark_gray),
                PorterDuff.Mode.MULTIPLY
        );
        tvCard.setTextColor(getResources().getColor(R.color.color_dark_gray));
        tvPasswordCard.setTextColor(getResources().getColor(R.color.color_dark_gray));
        tvProfileCard.setTextColor(getResources().getColor(R.color.colorAccent));
        ivPasswordCard.setColorFilter(ContextCompat.getColor(MyAccountActivity.this, R.color.color_dark_gray)
                , android.graphics.PorterDuff.Mode.MULTIPLY);
        ivProfileCard.setColorFilter(ContextCompat.getColor(MyAccountActivity.this, R.color.colorAccent)
                , android.graphics.PorterDuff.Mode.MULTIPLY);
        viewPasswordCard.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        viewProfileCard.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        viewCard.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        fragment = new ProfileFragment();
        loadFragment(fragment);

    }

    /**
     * Selecting the card tab tints the card item and greys both the profile and password items of
     * the card bar.
     */
    private void loadCardFragment() {
        ivCard.setColorFilter(ContextCompat.getColor(MyAccountActivity.this, R.color.colorAccent)
                , android.graphics.PorterDuff.Mode.MULTIPLY);
        tvCard.setTextColor(getResources().getColor(R.color.colorAccent));
        tvPasswordCard.setTextColor(getResources().getColor(R.color.color_dark_gray));
        tvProfileCard.setTextColor(getResources().getColor(R.color.color_dark_gray));
        ivPasswordCard.setColorFilter(ContextCompat.getColor(MyAccountActivity.this, R.color.color_dark_gray)
                , android.graphics.PorterDuff.Mode.MULTIPLY);
        ivProfileCard.setColorFilter(ContextCompat.getColor(MyAccountActivity.this, R.color.color_dark_gray)
                , android.graphics.PorterDuff.Mode.MULTIPLY);
        viewCard.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        viewPasswordCard.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        viewProfileCard.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        fragment = new CardFragment();
        loadFragment(fragment);
    }

    private void loadPasswordFragment() {
        // Besides the plain bar's two tabs, this also greys the card item ivCard, tvCard and
        // viewCard, which each tab handler resets.
        ivCard.setColorFilter( ContextCompat.getColor(MyAccountActivity.this, R.color.color_dark_gray),
                PorterDuff.Mode.MULTIPLY
        );
        tvCard.setTextColor(getResources().getColor(R.color.color_dark_gray));
        tvPassword.setTextColor(getResources().getColor(R.color.colorAccent));
        tvProfile.setTextColor(getResources().getColor(R.color.color_dark_gray));
        imvPassword.setColorFilter(ContextCompat.getColor(MyAccountActivity.this, R.color.colorAccent)
                , android.graphics.PorterDuff.Mode.MULTIPLY);
        imvProfile.setColorFilter(ContextCompat.getColor(MyAccountActivity.this, R.color.color_dark_gray)
                , android.graphics.PorterDuff.Mode.MULTIPLY);
        view_password.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        view_profile.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        viewCard.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        fragment = new PasswordFragment();
        loadFragment(fragment);
    }

    private void loadProfileFragment() {
        // Same pattern as loadPasswordFragment with the roles swapped: profile gets colorAccent
        // and password gets dark gray.
        ivCard.setColorFilter( ContextCompat.getColor(MyAccountActivity.this, R.color.color_dark_gray),
                PorterDuff.Mode.MULTIPLY
                        );
        tvCard.setTextColor(getResources().getColor(R.color.color_dark_gray));
        tvPassword.setTextColor(getResources().getColor(R.color.color_dark_gray));
        tvProfile.setTextColor(getResources().getColor(R.color.colorAccent));
        imvPassword.setColorFilter(ContextCompat.getColor(MyAccountActivity.this, R.color.color_dark_gray),
                PorterDuff.Mode.MULTIPLY
            );
        imvProfile.setColorFilter(ContextCompat.getColor(MyAccountActivity.this, R.color.colorAccent)
                        , android.graphics.PorterDuff.Mode.MULTIPLY);
        view_password.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        view_profile.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        viewCard.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        fragment = new ProfileFragment();
        loadFragment(fragment);
    }
    /**
     * Every tab change goes through here, so the container always holds exactly the last fragment
     * passed in.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in frame_container before adding the new one.
        transaction.replace(R.id.frame_container, fragment);
        // Popping with a null name and the inclusive flag drops every back-stack entry; the
        // replace is never added to the back stack, so Back is handled by the activity instead of
        // stepping through earlier tabs.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.commit();
    }
    /**
     * Forwards the result to the profile or card fragment currently shown.
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        intent data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call comes first so the framework's own handling runs before the result is
        // forwarded.
        super.onActivityResult(requestCode, resultCode, data);

        // The fragment is looked up from the container rather than taken from the field, so the
        // result goes to whatever is actually shown; instanceof is false for null, so an empty
        // container forwards nothing, and a password fragment never receives the result.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_container);
        if (fragment instanceof ProfileFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }else if(fragment instanceof CardFragment){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
