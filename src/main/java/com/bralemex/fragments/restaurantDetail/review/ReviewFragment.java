/*
 * Lists a restaurant's review snippets, loaded through ReviewPresenter, and shows a placeholder
 * view when there are none. onActivityCreated builds the presenter, attaches the adapter, reads
 * the token and language, then requests reviews for restaurantId. The presenter calls showLoader,
 * then hideLoader, then either reviewList or showError. A swipe refresh repeats the request when
 * the network is available. restaurantId has to be set before onActivityCreated, or nothing is
 * requested.
 */
package com.bralemex.fragments.restaurantDetail.review;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralemex.R;
import com.bralemex.adapters.RestaurantDetailsAdapter.ReviewsAdapter;
import com.bralemex.modal.RestaurantDetailResponse.review.ReviewResponse;
import com.bralemex.modal.RestaurantDetailResponse.review.Snippet;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.utills.SharedPreferenceUtility;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public class ReviewFragment extends Fragment implements ReviewContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Given to the adapter once; reviewList clears and refills it rather than replacing it.
     */
    private final ArrayList<Snippet> reviewList = new ArrayList<>();
    private RecyclerView rvReviews;
    /**
     * Set from outside before the activity is created; null or empty means no request is made.
     */
    public String restaurantId;

    private ReviewsAdapter reviewsAdapter;
    private ReviewPresenter reviewPresenter;
    private String token;
    private String language;
    private ProgressDialog mProgressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ConstraintLayout clNoReview;
    ShimmerFrameLayout shimmerFrameLayout;

    public ReviewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_review2, container, false);
        rvReviews = view.findViewById(R.id.rv_reviews);
        clNoReview = view.findViewById(R.id.clNoReviewFound);
        shimmerFrameLayout = view.findViewById(R.id.review_shimmer);

        swipeRefreshLayout =  view.findViewById(R.id.swipe_refresh_layout);

        // setup the refresh listener
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reviewPresenter = new ReviewPresenter(this, requireContext());
        initProgressBar();
        // The adapter is attached before the first request starts, so reviewList has one to
        // notify.
        setReviewAdapter();
        getPreferenceData();
    }

    @Override
    public void onRefresh() {
        /*Implement SwipeRefreshLayout.OnRefreshListener*/
        if(NetworkRecognizer.isNetworkAvailable(requireActivity())){
            getReviewList();
        } else {
            if(swipeRefreshLayout!=null){
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void getPreferenceData(){
        final SharedPreferenceUtility preferenceUtility = SharedPreferenceUtility.getInstance(requireContext());
        token = preferenceUtility.getString("token1");
        language = preferenceUtility.getString("KEY_LANGUAGE");
        getReviewList();
    }

    private void getReviewList() {
        // With no id the request is skipped and the spinner is stopped, since hideLoader would
        // otherwise never be called.
        if(restaurantId!=null && !restaurantId.isEmpty()){
            reviewPresenter.getReviewList(restaurantId, "Bearer "+token, language);
        } else if(swipeRefreshLayout!=null){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initProgressBar(){
        mProgressDialog = new ProgressDialog(requireContext());
        mProgressDialog.setMessage(getResources().getString(R.string.loading_review_list));
    }

    private void setReviewAdapter() {
        rvReviews.setLayoutManager(new LinearLayoutManager(requireContext()));
        reviewsAdapter = new ReviewsAdapter(requireContext(), reviewList);
        rvReviews.setAdapter(reviewsAdapter);
    }

    @Override
    public void showLoader() {
        // Hides both the list and the no-review view, so only the shimmer shows while loading.
        rvReviews.setVisibility(View.GONE);
        if(clNoReview!=null){
            clNoReview.setVisibility(View.GONE);
        }
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
    }

    @Override
    public void hideLoader() {
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        // The list is shown before the result is known, and reviewList decides what stays visible.
        // On an error the list keeps its earlier rows.
        rvReviews.setVisibility(View.VISIBLE);
        if(swipeRefreshLayout!=null){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showError(String s) {
        Toast.makeText(requireContext(), s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void reviewList(ReviewResponse reviewResponse) {
        // A review list is shown only when the reviews, their snippet list and at least one entry
        // all exist. Otherwise the list is hidden, the no-review view is shown, and the old
        // entries stay in reviewList.
        if(reviewResponse.getReviews()!=null && reviewResponse.getReviews().getSnippets()!=null &&
                !reviewResponse.getReviews().getSnippets().isEmpty()){
            if(clNoReview!=null){
                clNoReview.setVisibility(View.GONE);
            }
            rvReviews.setVisibility(View.VISIBLE);
            reviewList.clear();
            reviewList.addAll(reviewResponse.getReviews().getSnippets());
            reviewsAdapter.notifyDataSetChanged();
        } else {
            rvReviews.setVisibility(View.GONE);
            if(clNoReview!=null){
                clNoReview.setVisibility(View.VISIBLE);
            }
        }
    }
}
