/*
 * Shows the allergens of the dish selected in DishDetailDescriptionActivity, plus a note whose
 * linked phrase leads to a phone call to the restaurant. When the activity is created, the
 * fragment builds the call dialog, asks its presenter for the allergens, styles the note and
 * attaches the adapter. The presenter later swaps the shimmer loader for the content group and
 * passes the parsed list, which is copied into the list the adapter shares. Tapping the linked
 * phrase checks CALL_PHONE, then shows the dialog with restaurantPhoneNo, whose Call button starts
 * the call.
 */
package com.bralemex.fragments.restaurantDetail.dishDetail.Allergens;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.RestaurantDetails.DishDetailDescriptionActivity;
import com.bralemex.adapters.RestaurantDetailsAdapter.dishDescription.DishAllergensAdapter;
import com.bralemex.modal.AllergensModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by DishDetailDescriptionActivity: showDialog casts the context to it, and
 * onActivityCreated reads its static restaurantId and dishId.
 */
public class DishAllergensFragment extends Fragment implements View.OnClickListener, AllergensContract.View {


    private RecyclerView rvAllergens;
    private Dialog mPhoneCallDialog;
    private TextView tvMessage;

    /**
     * Nothing in this class assigns it; while it is null or empty, a tap on the linked phrase does
     * nothing.
     */
    public String restaurantPhoneNo = "";
    public List<AllergensModal> allergensModalList = new ArrayList<>();

    private DishAllergensAdapter dishAllergensAdapter;
    ShimmerFrameLayout shimmerFrameLayout;
    AppCompatTextView txtContactUs;
    Group group;
    /**
     * Holds the tokens of the last phone number that contained a space; read only on the Arabic
     * path of showDialog.
     */
    String splited [];

    public DishAllergensFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dish_allergens, container, false);

        txtContactUs = view.findViewById(R.id.txt_contact_us);
        rvAllergens = view.findViewById(R.id.rv_allergens);
        shimmerFrameLayout = view.findViewById(R.id.shimmer_allergens);
        group = view.findViewById(R.id.group);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initMessageDialog();

        AllergensPresenter allergensPresenter = new AllergensPresenter(this, getContext());
        // No request is sent when offline or when either id is null or empty; the shimmer then
        // never shows and the list stays empty.
        if (NetworkRecognizer.isNetworkAvailable(getActivity())) {
            if (DishDetailDescriptionActivity.restaurantId != null && !DishDetailDescriptionActivity.restaurantId.isEmpty()) {
                if (DishDetailDescriptionActivity.dishId != null && !DishDetailDescriptionActivity.dishId.isEmpty()) {
                    // This only enqueues the call, and Retrofit posts its callback to the main
                    // thread after this method returns, so the adapter created by setAdapter below
                    // exists by the time successfullyGetAllergens uses it.
                    allergensPresenter.getRestaurantDishAllergens(DishDetailDescriptionActivity.restaurantId, DishDetailDescriptionActivity.dishId);
                }
            }
        }
        addUnderline();

        setAdapter();
    }

    private void setAdapter() {
        rvAllergens.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // The adapter holds this same list, so successfullyGetAllergens only refills it and
        // notifies.
        dishAllergensAdapter = new DishAllergensAdapter(allergensModalList);
        rvAllergens.setAdapter(dishAllergensAdapter);
    }

    /**
     * The link covers a fixed character range counted against the Arabic or the other translation
     * of the note string, so editing either text means recounting the offsets, and an end past the
     * string's length makes setSpan throw.
     */
    private void addUnderline() {

        String noteText = getResources().getString(R.string.if_you_suffer_from_allergies_please);

        SpannableString ss = new SpannableString(noteText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (checkAndRequestPermissions()) {
                    if (restaurantPhoneNo != null && !restaurantPhoneNo.isEmpty()) {
                        if (mPhoneCallDialog != null && !mPhoneCallDialog.isShowing()) {
                            showDialog(restaurantPhoneNo);
                        }
                    }
                }
            }
        };

        if (SharedPreferenceUtility.getInstance(requireContext()).getString("KEY_LANGUAGE").equalsIgnoreCase("ar")) {

            // Arabic: the link and colour cover characters 33 up to 44, and the underline starts
            // one later, at 34.
            ss.setSpan(clickableSpan, 33, 44, 0);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_black)), 33, 44, 0);

            ss.setSpan(new UnderlineSpan(), 34, 44, 0);

        }else{

            ss.setSpan(clickableSpan, 37, 47, 0);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_black)), 37, 47, 0);

            ss.setSpan(new UnderlineSpan(), 37, 47, 0);

        }

        // LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it the
        // phrase is styled but does not react.
        txtContactUs.setMovementMethod(LinkMovementMethod.getInstance());
        txtContactUs.setText(ss, TextView.BufferType.SPANNABLE);

    }

    /**
     * Returns true only when CALL_PHONE is already granted; otherwise it asks for it with request
     * code 15 and returns false, so the first tap only raises the system prompt and a tap after
     * granting opens the dialog.
     */
    public boolean checkAndRequestPermissions() {

        int permissionCall = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCall != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) requireContext(), listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), 15);
            return false;
        }
        return true;
    }

    private void showDialog(String phoneNo) {
        if (SharedPreferenceUtility.getInstance(requireContext()).getString("KEY_LANGUAGE").equalsIgnoreCase("ar")) {

            // Arabic numbers show only their first two space-separated parts, e.g. "12 34 56" is
            // shown as "12 34".
            if (phoneNo.contains(" ")) {
                splited= phoneNo.split(" ");
            }
            if (splited != null && splited.length > 1){
                String firstPart = splited[0];
                String secondPart = splited[1];
                tvMessage.setText(firstPart +" "+ secondPart);
            }else{
                tvMessage.setText(phoneNo);
            }
        }else{
            tvMessage.setText(phoneNo);
        }

        // While the host activity is finishing, the dialog is not handed to BlurAsyncTask.
        if (!((DishDetailDescriptionActivity) requireContext()).isFinishing()) {
            new BlurAsyncTask(mPhoneCallDialog, requireActivity()).execute();
        }
    }

    /**
     * Builds a title-less, full-screen dialog with a transparent background; it cannot be
     * cancelled by back press or an outside touch, so only its Cancel and Call buttons close it.
     */
    private void initMessageDialog() {
        mPhoneCallDialog = new Dialog(requireContext());
        mPhoneCallDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPhoneCallDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mPhoneCallDialog.setContentView(R.layout.make_a_call_dialog);
        mPhoneCallDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPhoneCallDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPhoneCallDialog.setCancelable(false);

        TextView tvCancel = mPhoneCallDialog.findViewById(R.id.tv_cancel);
        TextView tvCall = mPhoneCallDialog.findViewById(R.id.tv_call);
        tvMessage = mPhoneCallDialog.findViewById(R.id.tv_message);

        tvCancel.setOnClickListener(this);
        tvCall.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                mPhoneCallDialog.dismiss();
                break;
            case R.id.tv_call:
                makeACall();
                break;
        }
    }

    /**
     * ACTION_CALL places the call directly and needs CALL_PHONE, which the link checks before the
     * dialog can open; the dialog is closed once the call activity has started.
     */
    private void makeACall() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // Dials the restaurant's number.
        callIntent.setData(Uri.parse("tel:" + restaurantPhoneNo));
        startActivity(callIntent);

        if (mPhoneCallDialog != null && mPhoneCallDialog.isShowing()) {
            mPhoneCallDialog.dismiss();
        }
    }

    /**
     * The content group and the shimmer are swapped so only one of them is visible while the
     * request runs.
     */
    @Override
    public void showLoader() {
        group.setVisibility(View.GONE);
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
    }

    /**
     * Runs from both presenter callbacks, so the content group comes back even when loading fails.
     */
    @Override
    public void hideLoader() {
        group.setVisibility(View.VISIBLE);
        shimmerFrameLayout.setVisibility(View.GONE);
        shimmerFrameLayout.stopShimmer();
    }

    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public void successfullyGetAllergens(List<AllergensModal> allergensModalList) {
        // Refills the list the adapter already holds, rather than replacing the list object.
        this.allergensModalList.clear();
        this.allergensModalList.addAll(allergensModalList);
        dishAllergensAdapter.notifyDataSetChanged();
    }
}
