/*
 * Item entry of a sectioned allergens list. It pairs a section index and item text with an
 * AllergensModal and reports type 1, where SectionAllergensHeader reports 0 for the same section.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionAllergens;

public class SectionAllergensItem implements SectionAllergens {

    private String itemName;
    private int section;
    private AllergensModal allergensModal;

    public SectionAllergensItem(int section, String itemName, AllergensModal allergensModal) {
        this.section = section;
        this.itemName = itemName;
        this.allergensModal = allergensModal;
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
    public AllergensModal getAllergens() {
        return allergensModal;
    }

    @Override
    public int type() {
        return 1;
    }
}
