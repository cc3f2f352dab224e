/*
 * Callback whose one method receives a subscription case String and an int position.
 */
package com.bralemex.interfaces;

public interface TestSubscriptionListener
{
    void testSubscriptionItemClick(String caseSubscription,int position);
}
