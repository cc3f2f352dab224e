/*
 * Shows a restaurant's address, phone, optional description and opening times, which are fetched
 * through InfoPresenter. onActivityCreated builds the presenter and reads the token and language.
 * If restaurantModal is set, it then fills the static fields and starts a fetch, and finally
 * attaches the opening-time adapter. The presenter calls showLoader, then hideLoader, then either
 * successfullyGetInfoDetails or showError, and a swipe refresh repeats the fetch. restaurantModal
 * must be set before onActivityCreated for the first load, because the EventBus subscriber only
 * stores a later model.
 */
package com.bralemex.fragments.restaurantDetail.info;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralemex.R;
import com.bralemex.adapters.RestaurantDetailsAdapter.InfoOpeningTimeAdapter;
import com.bralemex.modal.RestaurantDetailResponse.info.InfoOpeningTimeResponse;
import com.bralemex.modal.RestaurantDetailResponse.info.OpeningTime;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.eventbus.RestaurantData;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.utills.SharedPreferenceUtility;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfoFragment extends Fragment implements InfoContract.View, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView rvInfoOpening;
    AppCompatTextView txtLocation;
    AppCompatTextView txtPhone;
    AppCompatTextView txtDescription;
    Group groupOpeningTime;
    Group groupDescription;
    ShimmerFrameLayout shimmerFrameLayout;
    ConstraintLayout constraintLayout;
    /**
     * Backs the opening-time adapter and is refilled in place by successfullyGetInfoDetails rather
     * than reassigned.
     */
    ArrayList<OpeningTime> openingTimesList = new ArrayList<>();
    InfoOpeningTimeAdapter infoOpeningTimeAdapter;
    /**
     * Set from outside or by onRestaurantModel; while it is null, neither setUI nor any request
     * runs.
     */
    public RestaurantModal restaurantModal;
    /**
     * Read only by setUI; null or empty hides the description group.
     */
    public String restaurantDescription;
    private InfoPresenter infoPresenter;
    private String token;
    private String language;
    SwipeRefreshLayout swipeRefreshLayout;

    public InfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        this.rvInfoOpening = view.findViewById(R.id.rv_opening_time);
        this.txtLocation = view.findViewById(R.id.txt_location);
        this.txtPhone = view.findViewById(R.id.txt_phone);
        this.txtDescription = view.findViewById(R.id.txt_des);
        groupOpeningTime = view.findViewById(R.id.group_opening_time);
        groupDescription = view.findViewById(R.id.group_description);
        shimmerFrameLayout = view.findViewById(R.id.info_shimmer);
        constraintLayout = view.findViewById(R.id.cl_main);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        // setup the refresh listener
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before getPreferenceData, which may start a fetch through it.
        infoPresenter = new InfoPresenter(this, requireContext());
        initProgressBar();
        getPreferenceData();
        // Runs after the fetch has started. This works because the response arrives asynchronously
        // after this method returns, so the adapter exists when successfullyGetInfoDetails
        // notifies it.
        setInfoOpeningTimingAdapter();
    }

    @Override
    public void onRefresh() {
        /*Implement SwipeRefreshLayout.OnRefreshListener*/
        getInfoList();
    }

    private void getPreferenceData(){
        final SharedPreferenceUtility preferenceUtility = SharedPreferenceUtility.getInstance(requireContext());
        // Both values are read once here and reused by every later refresh.
        token = preferenceUtility.getString("token1");
        language = preferenceUtility.getString("KEY_LANGUAGE");
        if(restaurantModal != null){
            setUI(restaurantModal);
            getInfoList();
        }
    }

    /**
     * When restaurantModal is null or when offline, no request is made and only the swipe spinner
     * is stopped.
     */
    private void getInfoList(){
        // Needs both a model and a network. A refresh while offline, for example, sends nothing
        // and just stops the spinner, since no callback would reach hideLoader.
        if(restaurantModal != null && NetworkRecognizer.isNetworkAvailable(requireActivity())){
            infoPresenter.getRestaurantDishes(restaurantModal.getId(),"Bearer "+token,language);
        } else {
            if(swipeRefreshLayout!=null){
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    private void initProgressBar(){
        final ProgressDialog mProgressDialog = new ProgressDialog(requireContext());
        mProgressDialog.setMessage(getResources().getString(R.string.loading_opening_time));
    }

    private void setUI(RestaurantModal restaurantModal) {
        txtLocation.setText(restaurantModal.getAddress());
        // getPhone() must return non-null here, because its number is read directly.
        txtPhone.setText(restaurantModal.getPhone().getNumber());
        if(groupDescription!=null){
            if(restaurantDescription!=null && !restaurantDescription.isEmpty()){
                groupDescription.setVisibility(View.VISIBLE);
                txtDescription.setText(restaurantDescription);
            } else {
                groupDescription.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the main thread and only stores a non-null model, without redrawing or fetching. The
     * next swipe refresh uses its id, while the address and phone keep their earlier values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestaurantModel(RestaurantData restaurantData) {
        if (restaurantData.getRestaurantModal() != null) {
            this.restaurantModal = restaurantData.getRestaurantModal();
        }
    }

    private void setInfoOpeningTimingAdapter() {
        rvInfoOpening.setLayoutManager(new LinearLayoutManager(requireContext()));
        infoOpeningTimeAdapter = new InfoOpeningTimeAdapter(requireContext(), openingTimesList);
        rvInfoOpening.setAdapter(infoOpeningTimeAdapter);
    }

    @Override
    public void successfullyGetInfoDetails(InfoOpeningTimeResponse infoOpeningTimeResponse) {
        // Null or empty opening times hide the group, and the previous entries stay in the list
        // unseen.
        if (infoOpeningTimeResponse.getOpeningTimes() != null && !infoOpeningTimeResponse.getOpeningTimes().isEmpty()) {
            if(groupOpeningTime != null){
                groupOpeningTime.setVisibility(View.VISIBLE);
            }
            // Clears and refills the list given to the adapter, then asks the adapter to redraw
            // every row.
            openingTimesList.clear();
            openingTimesList.addAll(infoOpeningTimeResponse.getOpeningTimes());
            infoOpeningTimeAdapter.notifyDataSetChanged();
        } else {
            if(groupOpeningTime != null){
                groupOpeningTime.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showLoader() {
        constraintLayout.setVisibility(View.GONE);
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
    }

    @Override
    public void hideLoader() {
        // The presenter calls this on both success and failure, so it is also where a
        // pull-to-refresh spinner is stopped.
        constraintLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        if(swipeRefreshLayout!=null){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showError(String s) {
        // requireContext throws if the fragment is no longer attached when the callback arrives.
        Toast.makeText(requireContext(), s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again on every restart, while unregistering only happens in onDestroy. The
        // check stops EventBus from throwing on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
