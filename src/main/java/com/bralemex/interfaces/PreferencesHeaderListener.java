/*
 * Single-method callback contract carrying the int position of a preferences header.
 */
package com.bralemex.interfaces;

public interface PreferencesHeaderListener
{
    void preferencesHeaderClick(int position);
}
