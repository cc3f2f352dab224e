/*
 * Single-method callback contract that passes one MySubscriptionModal to its implementer.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.MySubscriptionModal;

public interface SubscriptionItemListener
{
    void itemClickSubscription(MySubscriptionModal mySubscriptionModal);
}
