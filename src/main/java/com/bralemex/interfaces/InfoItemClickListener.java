/*
 * Single-method callback contract carrying the int position of an info item.
 */
package com.bralemex.interfaces;

public interface InfoItemClickListener
{
    void infoItemListener(int pos);
}
