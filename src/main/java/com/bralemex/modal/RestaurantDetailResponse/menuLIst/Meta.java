package com.bralemex.modal.RestaurantDetailResponse.menuLIst;

/**
 * The response's "meta"; no member of it is read.
 */
public class Meta {
}
