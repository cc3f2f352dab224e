/*
 * Section header entry for ingredients, reporting the fixed type 2 and section position -1 and
 * returning its stored header name and IngredientsModal.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionIngredients;

public class IngredientsCustomHeader implements SectionIngredients {

    private String headerName;
    private IngredientsModal ingredientsModal;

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
    public IngredientsModal getIngredients() {
        return ingredientsModal;
    }
}
