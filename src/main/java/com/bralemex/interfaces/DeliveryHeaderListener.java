/*
 * Callback contract whose one method receives an int position with a String description.
 */
package com.bralemex.interfaces;

public interface DeliveryHeaderListener
{
    void deliveryInfoClick(int position,String des);
}
