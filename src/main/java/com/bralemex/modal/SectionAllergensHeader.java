/*
 * Header entry of a sectioned allergens list. It pairs a section index and header text with an
 * AllergensModal and reports type 0. That is the value every *Header class here returns, while
 * SectionAllergensItem returns 1.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionAllergens;

public class SectionAllergensHeader implements SectionAllergens {

    private String headerName;
    private int section;
    private AllergensModal allergensModal;

    public SectionAllergensHeader(int section, String headerName, AllergensModal allergensModal) {
        this.section = section;
        this.headerName = headerName;
        this.allergensModal = allergensModal;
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
    public AllergensModal getAllergens() {
        return allergensModal;
    }

    @Override
    public int type() {
        return 0;
    }

}
