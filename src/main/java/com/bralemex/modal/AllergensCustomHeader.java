/*
 * Section header entry for allergen data: it reports a fixed type of 2 and a section position of
 * -1, and returns its stored header name and AllergensModal.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionAllergens;

public class AllergensCustomHeader implements SectionAllergens {
    private String headerName;
    private AllergensModal allergensModal;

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
    public AllergensModal getAllergens() {
        return allergensModal;
    }
}
