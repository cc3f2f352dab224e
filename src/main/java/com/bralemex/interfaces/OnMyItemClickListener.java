/*
 * Single-method callback contract that passes one RestaurantModal to its implementer.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.RestaurantModal;

public interface OnMyItemClickListener
{
    void onItemClick(RestaurantModal restaurantModal);
}
