/*
 * Single-method callback contract that passes an int ingredient value to its implementer.
 */
package com.bralemex.interfaces;

public interface IngredientItemClickIistener
{
    void ingredientItemClick(int ingredient);
}
