/*
 * Wraps one DishesModal; the field is public, so it can be read or replaced directly as well as
 * through the getter and setter.
 */
package com.bralemex.modal.eventbus;

import com.bralemex.modal.DishesModal;

public class EventUpdateDishDetail {

    public DishesModal dishesModal;

    public EventUpdateDishDetail(DishesModal bus) {
        dishesModal = bus;
    }

    public DishesModal getDishesModal() {
        return dishesModal;
    }

    public void setDishesModal(DishesModal dishesModal) {
        this.dishesModal = dishesModal;
    }

}
