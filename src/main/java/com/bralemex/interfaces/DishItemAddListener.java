/*
 * Single-method callback contract that passes one DishesModal to its implementer to add.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.DishesModal;

public interface DishItemAddListener
{
    void addItem(DishesModal dishesModal);
}
