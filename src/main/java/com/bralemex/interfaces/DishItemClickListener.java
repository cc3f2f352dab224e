/*
 * Single-method callback contract that passes one DishesModal to its implementer.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.DishesModal;

public interface DishItemClickListener
{
    void disItemListener(DishesModal dishesModal);
}
