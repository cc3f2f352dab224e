/*
 * Callback contract whose single no-argument method carries no data either way.
 */
package com.bralemex.interfaces;

public interface RefreshListener
{
    void refresh();
}
