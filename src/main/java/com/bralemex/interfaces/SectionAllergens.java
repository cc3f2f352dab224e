/*
 * Declares the same three type codes and type, name and section-position accessors as Section,
 * plus an AllergensModal getter.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.AllergensModal;

public interface SectionAllergens
{

    public static final int HEADER = 0;
    public static final int ITEM = 1;
    public static final int CUSTOM_HEADER = 2;



    public int type();

    public String getName();

    public int sectionPosition();

    public AllergensModal getAllergens();
}
