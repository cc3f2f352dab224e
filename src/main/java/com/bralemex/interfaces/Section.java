/*
 * Defines type codes HEADER 0, ITEM 1 and CUSTOM_HEADER 2, plus type, section-position and name
 * accessors.
 */
package com.bralemex.interfaces;

public interface Section
{

    public static final int HEADER = 0;
    public static final int ITEM = 1;
    public static final int CUSTOM_HEADER = 2;

    public int type();

    public int sectionPosition();

    public String getName();
}
