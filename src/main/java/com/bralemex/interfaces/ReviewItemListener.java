/*
 * Single-method callback contract carrying the int position of a review item.
 */
package com.bralemex.interfaces;

public interface ReviewItemListener
{
    void reviewItemClickListener(int pos);
}
