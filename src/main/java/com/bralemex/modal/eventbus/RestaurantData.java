/*
 * Wraps one RestaurantModal, set through the single constructor and replaceable via the setter;
 * the reference is stored as given.
 */
package com.bralemex.modal.eventbus;

import com.bralemex.modal.RestaurantModal;

public class RestaurantData {
    RestaurantModal restaurantModal;

    public RestaurantModal getRestaurantModal() {
        return restaurantModal;
    }

    public void setRestaurantModal(RestaurantModal restaurantModal) {
        this.restaurantModal = restaurantModal;
    }

    public RestaurantData(RestaurantModal restaurantModal) {
        this.restaurantModal=restaurantModal;
    }
}
