/*
 * Pairs the coupon view callback that receives the fetched response with the presenter request
 * that takes an auth token and a user id.
 */
package com.bralemex.activity.my_coupons;

import com.bralemex.base.BaseView;
import com.bralemex.modal.my_coupons_response.MyCouponsResponse;

interface MyCouponsContract {

    interface View extends BaseView {
        void getMyCoupons(MyCouponsResponse myCouponsResponse);
    }

    interface Presenter {
        void getCouponsList(String token, String userId);
    }
}
