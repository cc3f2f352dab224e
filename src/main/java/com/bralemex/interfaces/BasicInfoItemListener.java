/*
 * Single-method callback contract carrying the int position of a basic-info item.
 */
package com.bralemex.interfaces;

public interface BasicInfoItemListener
{
    void basicInfoItemClick(int position);
}
