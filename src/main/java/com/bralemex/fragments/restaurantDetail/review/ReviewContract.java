/*
 * Pairs a review view that receives the review response with a presenter that requests reviews by
 * restaurant id, token and language.
 */
package com.bralemex.fragments.restaurantDetail.review;

import com.bralemex.base.BaseView;
import com.bralemex.modal.RestaurantDetailResponse.review.ReviewResponse;

interface ReviewContract {
    interface View extends BaseView{
        void reviewList(ReviewResponse reviewResponse);
    }
    interface Presenter{
        void getReviewList(String restaurantId,String token,String language);
    }

}
