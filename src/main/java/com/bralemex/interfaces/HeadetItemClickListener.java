/*
 * Two-method callback: one takes an int header type, the other a search String.
 */
package com.bralemex.interfaces;

public interface HeadetItemClickListener
{
    void onHeaderClick(int headerType);

    void dishItemSearch(String search);
}
