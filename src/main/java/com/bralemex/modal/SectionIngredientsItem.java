/*
 * Item entry of a sectioned ingredients list. It pairs a section index and item text with an
 * IngredientsModal and reports type 1, where SectionIngredientsHeader reports 0 for the heading of
 * that section.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionIngredients;

public class SectionIngredientsItem implements SectionIngredients {

    private String itemName;
    private int section;
    private IngredientsModal ingredientsModal;


    public SectionIngredientsItem(int section, String itemName, IngredientsModal ingredientsModal) {
        this.section = section;
        this.itemName = itemName;
        this.ingredientsModal = ingredientsModal;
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
    public IngredientsModal getIngredients() {
        return ingredientsModal;
    }


    @Override
    public int type() {
        return 1;
    }
}
