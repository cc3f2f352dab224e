/*
 * Shows one dish's name, calories and description, lists its option groups in an always-expanded
 * list, and keeps a quantity counter whose changes post a count-and-total event on EventBus. Dish
 * data arrives either through the dishesModal field, set before onActivityCreated, or through an
 * EventUpdateDishDetail event, and both paths run updateUI. When the dish is opened with from "r"
 * and has options, the presenter fetches the groups and getDishOptionList appends them to the
 * activity's static option list that was handed to the adapter. State is shared through static
 * fields here and in DishDetailDescriptionActivity and DetailRestaurantsActivity, so the views
 * must be bound in onCreateView before any update runs.
 */
package com.bralemex.fragments.restaurantDetail.dishDetail.Description;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.bralemex.R;
import com.bralemex.activity.DetailRestaurantsActivity;
import com.bralemex.activity.RestaurantDetails.DishDetailDescriptionActivity;
import com.bralemex.adapters.DescriptionExpandableListAdapter;
import com.bralemex.interfaces.RefreshListener;
import com.bralemex.modal.CardItemModel;
import com.bralemex.modal.DishOptionsModel;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.OptionItem;
import com.bralemex.modal.eventbus.DishCountAndAmount;
import com.bralemex.modal.eventbus.EventUpdateDishDetail;
import com.bralemex.utills.NonScrollExpandableListView;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DishDescriptionFragment extends Fragment implements View.OnClickListener, RefreshListener , DishDescriptionContract.View {
    /**
     * Public static, so these views can be reached without a fragment reference; they point at the
     * views of the most recently created fragment.
     */
    public static AppCompatEditText edtAddNotes;
    public static AppCompatTextView txtCount;
    public static NestedScrollView nsDishDescription;
    public static List<CardItemModel> thingsToBeAdd = new ArrayList<>();
    /**
     * Height of clHeader, read 300 ms after each updateUI so that layout has had time to run; it
     * stays 0 until then.
     */
    public static int headerHeight = 0;
    public DishesModal dishesModal;
    public String deliveryFrom;
    public String restName;
    /**
     * Only "r" (case-insensitive) makes updateUI fetch option groups; the empty default skips the
     * fetch.
     */
    public String from = "";
    /**
     * When set to true before onActivityCreated, the shimmer placeholder covers the content until
     * updateDishUi or hideLoader hides it.
     */
    public Boolean showShimmerInDish = false;
    ShimmerFrameLayout shimmerFrameLayout;
    ConstraintLayout constraintLayout;
    AppCompatTextView txtDishName, txtDescription, txtCal;
    ConstraintLayout clHeader;
    AppCompatImageView imgDecrease, imgIncrease, imgCalories;
    DishDescriptionPresenter dishDescriptionPresenter;
    private TextView tvErrorMessage;
    private Dialog mMessageDialog;
    /**
     * Rebuilt on each updateUI; refresh, updateTotalItem and addOrUpdateItem read its selected
     * options, so they depend on updateUI having run first.
     */
    public static DescriptionExpandableListAdapter listAdapter;
    public  static NonScrollExpandableListView expandableListView;

    public DishDescriptionFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dish_description, container, false);
        // Every later method touches these fields, so it must not run before onCreateView has
        // assigned them.
        expandableListView = view.findViewById(R.id.expandableList);
        nsDishDescription = view.findViewById(R.id.nsDishDescription);
        clHeader = view.findViewById(R.id.clHeader);
        txtDishName = view.findViewById(R.id.txt_dish_name);
        txtCal = view.findViewById(R.id.txt_cal);
        imgCalories = view.findViewById(R.id.img_cal);
        txtDescription = view.findViewById(R.id.txt_description);
        edtAddNotes = view.findViewById(R.id.edt_add_notes);
        txtCount = view.findViewById(R.id.txt_count);
        imgIncrease = view.findViewById(R.id.img_increase);
        imgDecrease = view.findViewById(R.id.img_decrease);
        shimmerFrameLayout = view.findViewById(R.id.shimmerLayout);
        constraintLayout = view.findViewById(R.id.cl_main_description_details);
        // Both counter buttons route to onClick, which maps them to "plus" and "minus".
        imgIncrease.setOnClickListener(this);
        imgDecrease.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created before updateUI because updateUI may call getDishList on it.
        dishDescriptionPresenter = new DishDescriptionPresenter(getContext(),this);
        if (showShimmerInDish) {
            showShimmerLayout();
        }
        // Covers the case where the caller set dishesModal before attaching; otherwise the UI
        // waits for an EventUpdateDishDetail.
        if (dishesModal != null) {
            updateUI(dishesModal);
        }
    }

    /**
     * Fills the header texts, rebuilds the option adapter, toggles the calorie row and, for "r"
     * dishes with options, starts the option fetch whose result arrives in getDishOptionList.
     */
    private void updateUI(DishesModal d) {
        if (d != null) {
            setItemAdapter(d);
            if(d.isExcludeNutritionalInfo()){
                txtCal.setVisibility(View.GONE);
                imgCalories.setVisibility(View.GONE);
            }else{
                txtCal.setVisibility(View.VISIBLE);
                imgCalories.setVisibility(View.VISIBLE);
            }
            txtDishName.setText(d.getName());
            // The cast truncates the calories, so 245.8 is shown as "245" followed by the kcal
            // string.
            txtCal.setText((int) d.getTotalCalories() + " " + getResources().getString(R.string.kcal));
            txtDescription.setText(d.getDescription());
            if(from.equalsIgnoreCase("r")){
                if(d.isHasOptions()){
                    dishDescriptionPresenter.getDishList(DishDetailDescriptionActivity.restaurantId,d.getId());
                }
            }
        }
        Handler handler = new Handler();
        // The delay lets the new texts lay out before the header height is read; a read made
        // immediately could still return the old or zero height.
        handler.postDelayed(() -> headerHeight = clHeader.getHeight(), 300);

    }

    /**
     * Binds the adapter to the activity's shared option list and gives it this fragment as its
     * listener; a null currency becomes an empty string.
     */
    private void setItemAdapter(DishesModal d) {
        String currency = "";
        if (d.getCurrency() != null) {
            currency = d.getCurrency();
        }
        listAdapter = new DescriptionExpandableListAdapter(requireContext(), DishDetailDescriptionActivity.dishoptionsList, currency, d.getAmount(), this);
        expandableListView.setAdapter(listAdapter);
        expandableListView.setChildDivider(getResources().getDrawable(R.color.colorWhite));
        expandableListView.setDivider(getResources().getDrawable(R.color.colorWhite));
        expandableListView.setChildIndicator(null);
        // Returning true consumes group clicks, so groups expanded in getDishOptionList can never
        // be collapsed by the user.
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_increase:
                updateBottomBar("plus");
                break;
            case R.id.img_decrease:
                updateBottomBar("minus");
                break;
            // The OK button of the closed-restaurant dialog also routes here and dismisses it.
            case R.id.rl_error_dialog_ok:
                mMessageDialog.dismiss();
                break;
        }
    }

    /**
     * When the restaurant is open, builds a fresh cart model whose cart id is the bare dish id and
     * whose quantity is parsed from txtCount, applies the action, then makes dishCartItemList hold
     * only that model; when closed, shows a dialog instead.
     */
    private void updateBottomBar(String value) {
        if (DishDetailDescriptionActivity.isOpen) {
            int count;
            // txtCount must hold an integer, otherwise parseInt throws NumberFormatException.
            count = Integer.parseInt(txtCount.getText().toString().trim());

            StringBuilder cartID = new StringBuilder(dishesModal.getId());

            DishDetailDescriptionActivity.cardItemModel = new CardItemModel();
            DishDetailDescriptionActivity.cardItemModel.setDishesModal(dishesModal);
            DishDetailDescriptionActivity.cardItemModel.setCartId(cartID.toString());
            DishDetailDescriptionActivity.cardItemModel.setProductId(dishesModal.getId());
            DishDetailDescriptionActivity.cardItemModel.setSpecialRequest(edtAddNotes.getText().toString().trim());
            DishDetailDescriptionActivity.cardItemModel.setQtyPro(count);

            // For a dish with options, merging is left to addOrUpdateItem, which builds a cart id
            // from the selected options.
            if (value.equalsIgnoreCase("add")) {
                if (dishesModal.isHasOptions()) {
                    if (listAdapter.getOptions() != null) {
                        addOrUpdateItem(count, value);
                    }
                } else {
                    DishDetailDescriptionActivity.cardItemModel.setOptionList(new ArrayList<>());

                    // With a non-empty cart, an entry with the same cart id and the same note
                    // (case-insensitive) gets its quantity increased by count, and the method
                    // returns before the counter and dishCartItemList steps.
                    if (DetailRestaurantsActivity.preparedCartItemList.size() > 0) {
                        for (CardItemModel cardItemModel : DetailRestaurantsActivity.preparedCartItemList) {
                            thingsToBeAdd = new ArrayList<>();
                            if (cardItemModel.getCartId().equalsIgnoreCase(DishDetailDescriptionActivity.cardItemModel.getCartId()) && cardItemModel.getSpecialRequest().equalsIgnoreCase(DishDetailDescriptionActivity.cardItemModel.getSpecialRequest())) {
                                int existingCount = cardItemModel.getQtyPro();
                                count = DishDetailDescriptionActivity.cardItemModel.getQtyPro();
                                existingCount = count + existingCount;
                                cardItemModel.setQtyPro(existingCount);
                                return;

                            }
                        }
                        // Otherwise the first entry with the same id but a different note, or
                        // failing that the first entry with a different id, leaves thingsToBeAdd
                        // as a one-item list of the new model and returns.
                        for (CardItemModel cardItemModel : DetailRestaurantsActivity.preparedCartItemList) {
                            thingsToBeAdd = new ArrayList<>();
                            if (cardItemModel.getCartId().equalsIgnoreCase(DishDetailDescriptionActivity.cardItemModel.getCartId()) && !cardItemModel.getSpecialRequest().equalsIgnoreCase(DishDetailDescriptionActivity.cardItemModel.getSpecialRequest())) {
                                thingsToBeAdd.add(DishDetailDescriptionActivity.cardItemModel);
                                return;
                            }
                        }
                        for (CardItemModel cardItemModel : DetailRestaurantsActivity.preparedCartItemList) {
                            thingsToBeAdd = new ArrayList<>();
                            if (!cardItemModel.getCartId().equalsIgnoreCase(DishDetailDescriptionActivity.cardItemModel.getCartId())) {
                                thingsToBeAdd.add(DishDetailDescriptionActivity.cardItemModel);
                                return;
                            }
                        }
                    } else {
                        // An empty cart takes the model directly, and execution continues to the
                        // counter steps below.
                        DetailRestaurantsActivity.preparedCartItemList.add(DishDetailDescriptionActivity.cardItemModel);
                    }
                }
            }

            // For example, a count of 2 becomes 3, and the model and the posted total both use 3.
            if (value.equalsIgnoreCase("plus")) {
                count = count + 1;
                txtCount.setText(String.valueOf(count));
                DishDetailDescriptionActivity.cardItemModel.setQtyPro(count);
                updateTotalItem(count);
            } else if (value.equalsIgnoreCase("minus")) {
                // The counter never drops below 1: at 1 the text stays unchanged, but the total is
                // still posted again.
                if (count > 1) {
                    count = count - 1;
                    txtCount.setText(String.valueOf(count));
                    // The quantity was set to count above, so this branch holds for any positive
                    // count.
                    if (DishDetailDescriptionActivity.cardItemModel.getQtyPro() > 0) {
                        DishDetailDescriptionActivity.cardItemModel.setQtyPro(count);
                    } else {
                        DishDetailDescriptionActivity.cardItemModel.setQtyPro(1);
                    }
                }
                updateTotalItem(count);
            }
            // The list is cleared so that it only ever holds the current model after this method
            // runs.
            if (DishDetailDescriptionActivity.dishCartItemList != null && DishDetailDescriptionActivity.dishCartItemList.size() > 0) {
                DishDetailDescriptionActivity.dishCartItemList.clear();
            }

            DishDetailDescriptionActivity.dishCartItemList.add(DishDetailDescriptionActivity.cardItemModel);

        } else {

            // The message combines the restaurant name and its opening time from restName and
            // deliveryFrom.
            initMessageDialog();

            if (tvErrorMessage != null) {
                tvErrorMessage.setText(getResources().getString(R.string.you_can_not_add) + " " + restName + " " + getResources().getString(R.string.is_currently_closed_it_will_open_at) + " " + deliveryFrom);
            }
        }
    }


    /**
     * The cart id is the dish id followed by each selected option id, e.g. dish "d1" with options
     * "o2" and "o5" gives "d1o2o5". An entry with that id and the same trimmed note
     * (case-insensitive) gets count added to its quantity; otherwise a new entry carrying the
     * options is appended.
     */
    public void addOrUpdateItem(int count, String value) {
        StringBuilder cartID = new StringBuilder(dishesModal.getId());
        ArrayList<OptionItem> list = new ArrayList<>();
        if (listAdapter.getOptions().size() > 0) {
            // The cast requires getOptions to return an ArrayList, or a ClassCastException is
            // thrown.
            list = (ArrayList<OptionItem>) listAdapter.getOptions();
            for (OptionItem o : list) {
                cartID.append(o.getId());
            }
        }

        for (CardItemModel cardItemModel : DetailRestaurantsActivity.preparedCartItemList) {
            if (cardItemModel.getCartId().equalsIgnoreCase(cartID.toString()) && cardItemModel.getSpecialRequest().equalsIgnoreCase(edtAddNotes.getText().toString().trim())) {
                cardItemModel.setQtyPro(count + cardItemModel.getQtyPro());
                return;
            }
        }
        // Reached only when no existing entry matched both the option-based id and the note.
        CardItemModel cardItemModel = new CardItemModel();
        cardItemModel.setDishesModal(dishesModal);
        cardItemModel.setQtyPro(count);
        cardItemModel.setCartId(cartID.toString());
        cardItemModel.setProductId(dishesModal.getId());
        cardItemModel.setOptionList(list);
        cardItemModel.setSpecialRequest(edtAddNotes.getText().toString().trim());

        DetailRestaurantsActivity.preparedCartItemList.add(cardItemModel);
    }

    /**
     * Builds a full-screen dialog with a transparent background that cannot be cancelled, so only
     * its OK button, handled in onClick, closes it.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(requireContext());
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mMessageDialog.setCancelable(false);
        tvErrorMessage = mMessageDialog.findViewById(R.id.tv_eerror_message);
        RelativeLayout rlErrorDialogOk = mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        rlErrorDialogOk.setOnClickListener(this);
        mMessageDialog.show();
    }


    /**
     * Total = (dish amount + sum of option fees) × count, where each fee is truncated to an int
     * first. For example, amount 5.50 with fees 1.75 and 0.50 gives 5.50 + 1 + 0 = 6.50, and a
     * count of 2 posts "13.00" followed by the currency.
     */
    private void updateTotalItem(int count) {
        double price;
        price = dishesModal.getAmount();
        if (listAdapter.getOptions() != null) {
            ArrayList<OptionItem> optionItems = (ArrayList<OptionItem>) listAdapter.getOptions();
            for (OptionItem item : optionItems) {
                price = item.getExtraFee().intValue() + price;
            }
        }
        price = count * price;
        // String.format uses the default locale, so the decimal separator can be a comma.
        EventBus.getDefault().post(new DishCountAndAmount(count, String.format("%.2f", price) + " " + dishesModal.getCurrency()));
    }

    /**
     * Invoked through RefreshListener by the adapter this fragment was handed to; it recomputes
     * the same total as updateTotalItem from the current counter, adding the dish amount only when
     * dishesModal is set.
     */
    @Override
    public void refresh() {
        double price = 0.0, amount;
        // Unlike updateTotalItem there is no null check here, so getOptions must return a list
        // when this runs.
        ArrayList<OptionItem> optionItems = (ArrayList<OptionItem>) listAdapter.getOptions();
        for (OptionItem item : optionItems) {
            price = item.getExtraFee().intValue() + price;
        }
        amount = price;
        if (dishesModal != null) {
            amount = price + dishesModal.getAmount();
        }

        int count = Integer.parseInt(txtCount.getText().toString().trim());
        amount = count * amount;
        EventBus.getDefault().post(new DishCountAndAmount(count, String.format("%.2f", amount) + " " + dishesModal.getCurrency()));

    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when an already registered subscriber registers again, so the check
        // keeps repeated onStart calls safe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared option list so that the next dish opened does not start with this
        // dish's groups.
        DishDetailDescriptionActivity.dishoptionsList.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; events without a dish are ignored. The dish is stored so that
     * the click and price methods use it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDishUi(EventUpdateDishDetail ed) {
        if (ed.getDishesModal() != null) {
            hideShimmerLayout();
            dishesModal = ed.getDishesModal();
            updateUI(ed.getDishesModal());
        }
    }

    /**
     * Appends the fetched groups to the list the adapter was built on, refreshes it and expands
     * every group, or hides the list when there are none.
     */
    @Override
    public void getDishOptionList(List<DishOptionsModel> dishList) {
        DishDetailDescriptionActivity.dishoptionsList.addAll(dishList);
        if (DishDetailDescriptionActivity.dishoptionsList != null && !DishDetailDescriptionActivity.dishoptionsList.isEmpty()){
            expandableListView.setVisibility(View.VISIBLE);
            getActivity().runOnUiThread(() -> listAdapter.notifyDataSetChanged());
            for(int i=0; i < listAdapter.getGroupCount(); i++)
                expandableListView.expandGroup(i);
        } else {
            expandableListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoader() {
        showShimmerLayout();
    }

    /**
     * Shimmer and content swap visibility, so only one of them is shown at a time.
     */
    private void showShimmerLayout() {
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
        constraintLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoader() {
        hideShimmerLayout();
    }

    private void hideShimmerLayout() {
        shimmerFrameLayout.setVisibility(View.GONE);
        shimmerFrameLayout.stopShimmer();
        constraintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String error) {

    }
}
