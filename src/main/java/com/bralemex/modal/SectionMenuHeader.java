/*
 * Header entry of a sectioned menu list. It pairs a section index and header text with a
 * DishesModal and reports type 0, where SectionMenuItem reports 1 for the dish rows below it.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionMenu;

public class SectionMenuHeader implements SectionMenu {

    private String headerName;
    private int section;
    private DishesModal dishesModal;

    public SectionMenuHeader(int section, String headerName, DishesModal dishesModal) {
        this.section = section;
        this.headerName = headerName;
        this.dishesModal = dishesModal;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public String getName() {
        return headerName;
    }

    @Override
    public DishesModal getDishes() {
        return dishesModal;
    }

    @Override
    public int type() {
        return 0;
    }

}
