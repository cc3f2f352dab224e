/*
 * Single-method callback contract carrying the int position of a basic-info header.
 */
package com.bralemex.interfaces;

public interface BasicInfoHeaderListener
{
    void basicInfoHeaderClick(int position);
}
