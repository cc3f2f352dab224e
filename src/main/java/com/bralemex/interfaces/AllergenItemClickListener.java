/*
 * Single-method callback contract that passes an int allergen value to its implementer.
 */
package com.bralemex.interfaces;

public interface AllergenItemClickListener
{
    void allergenItemClick(int allergen);
}
