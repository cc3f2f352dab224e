/*
 * Section header entry for a menu dish, reporting the fixed type 2 and section position -1 and
 * returning its stored header name and DishesModal.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionMenu;

public class MenuCustomHeader implements SectionMenu {
    private String headerName;
    private DishesModal dishesModal;

    @Override
    public int type() {
        return 2;
    }

    @Override
    public int sectionPosition() {
        return -1;
    }

    @Override
    public String getName() {
        return headerName;
    }

    @Override
    public DishesModal getDishes() {
        return dishesModal;
    }
}
