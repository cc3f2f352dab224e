/*
 * Single-method callback contract carrying the int position of a delivery-info header.
 */
package com.bralemex.interfaces;

public interface DeliveryInfoHeaderListener
{
    void deliveryInfoHeaderClick(int position);
}
