/*
 * Single-method callback contract that passes one MealSchdule object to its implementer.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.MealSchdule;

public interface ChangeMealDescriptionListener
{
    void mealDescrptionItemClick(MealSchdule mealSchdule);
}
