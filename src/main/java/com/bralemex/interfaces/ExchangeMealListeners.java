/*
 * Single-method callback contract that passes one MealSchdule to its implementer.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.MealSchdule;

public interface ExchangeMealListeners
{
    void exchangeMealClick(MealSchdule mealSchdule);
}
