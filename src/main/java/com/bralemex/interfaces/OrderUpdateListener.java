/*
 * Callback whose one method receives an order id String and an int.
 */
package com.bralemex.interfaces;

public interface OrderUpdateListener
{
    void updateOrderItem( String OrderId, int po);
}
