/*
 * Callback whose one method receives an int position and a String header id.
 */
package com.bralemex.interfaces;

public interface PrefItemHeaderListener
{
    void prefHeaderClick(int position,String header_id);
}
