package com.bralemex.modal.RestaurantDetailResponse.review;

/**
 * The response's "meta"; no member of it is read.
 */
public class Meta {
}
