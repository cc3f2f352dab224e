/*
 * Single-method callback contract that passes one String value to its implementer.
 */
package com.bralemex.interfaces;

public interface ItemHeaderListener
{
    void clickHeaderItem(String launch);
}
