package com.bralemex.modal;

import com.bralemex.interfaces.SelectDishOption;

/**
 * Heading row for a dish-option section. It carries a section index and title and reports type 0.
 * getOption returns null, so any caller that reads getOption on this row gets no OptionItem.
 */
public class SelectDishOptionHeader implements SelectDishOption {

    private String headerName;
    private int section;

    public SelectDishOptionHeader(int section, String headerName){
        this.section = section;
        this.headerName = headerName;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public OptionItem getOption() {
        return null;
    }

    @Override
    public String getName() {
        return headerName;
    }

    @Override
    public int type() {
        return 0;
    }
}
