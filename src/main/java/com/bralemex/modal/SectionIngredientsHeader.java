/*
 * Header entry of a sectioned ingredients list. It pairs a section index and header text with an
 * IngredientsModal and reports type 0, where SectionIngredientsItem reports 1 for the rows beneath
 * that heading.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionIngredients;

public class SectionIngredientsHeader implements SectionIngredients {

    private String headerName;
    private int section;
    private IngredientsModal ingredientsModal;


    public SectionIngredientsHeader(int section, String headerName, IngredientsModal ingredientsModal) {
        this.section = section;
        this.headerName = headerName;
        this.ingredientsModal = ingredientsModal;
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
    public IngredientsModal getIngredients() {
        return ingredientsModal;
    }

    @Override
    public int type() {
        return 0;
    }

}
