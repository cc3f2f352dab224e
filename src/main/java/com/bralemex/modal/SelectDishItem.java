/*
 * Row for one option within a dish-option section. It wraps an OptionItem with its section index
 * and reports type 1. getName returns null, so the option's label is available only through the
 * wrapped OptionItem.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SelectDishOption;

public class SelectDishItem implements SelectDishOption {

    private int section;
    private OptionItem optionItem;

    public SelectDishItem(int section, OptionItem optionItem){
        this.section = section;
        this.optionItem = optionItem;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public OptionItem getOption() {
        return optionItem;
    }

    @Override
    public String getName() {
        return null;
    }


    @Override
    public int type() {
        return 1;
    }
}
