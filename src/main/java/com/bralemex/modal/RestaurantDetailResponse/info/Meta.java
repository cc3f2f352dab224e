package com.bralemex.modal.RestaurantDetailResponse.info;

/**
 * The response's "meta"; no member of it is read.
 */
public class Meta {
}
