/*
 * Callback contract with one no-argument method and no data passed.
 */
package com.bralemex.interfaces;

public interface MakeACallPhoneListener
{
    void makePhone();
}
