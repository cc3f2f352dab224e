/*
 * Callback whose one method receives a position, ScheduleDateItem and MealSchdule together.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.MealSchdule;
import com.bralemex.modal.ScheduleDateItem;

public interface EditMealListeners
{
    void editMealItemClick(int pos, ScheduleDateItem schdule,MealSchdule mealSchdule);

}
