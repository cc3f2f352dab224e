/*
 * Single-method callback contract that passes one MyOrdersModal to its implementer.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.MyOrdersModal;

public interface MyOrderItemListener
{
    void itemClick(MyOrdersModal ordersModal);
}
