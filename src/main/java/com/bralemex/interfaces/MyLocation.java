/*
 * Callback contract with one no-argument method that takes and returns nothing.
 */
package com.bralemex.interfaces;

public interface MyLocation
{
    void methodname();
}
