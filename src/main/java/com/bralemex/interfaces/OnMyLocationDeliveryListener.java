/*
 * Callback whose one method receives a DeliveryAddress together with its int position.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.DeliveryAddress;

public interface OnMyLocationDeliveryListener
{
    void onItemClickDelivery(DeliveryAddress deliveryAddress, int position);
}
