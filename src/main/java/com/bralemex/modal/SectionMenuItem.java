/*
 * Item entry of a sectioned menu list. It pairs a section index and item text with a DishesModal
 * and reports type 1, where SectionMenuHeader reports 0 for the heading of that same section.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionMenu;

public class SectionMenuItem implements SectionMenu {

    private String itemName;
    private int section;
    private DishesModal dishesModal;

    public SectionMenuItem(int section, String itemName, DishesModal dishesModal) {
        this.section = section;
        this.itemName = itemName;
        this.dishesModal = dishesModal;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public String getName() {
        return itemName;
    }

    @Override
    public DishesModal getDishes() {
        return dishesModal;
    }


    @Override
    public int type() {
        return 1;
    }
}
