/*
 * Minimal item entry that carries only a section index and a name and reports type 1;
 * SectionHeader is its counterpart and reports 0.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.Section;

public class SectionItem implements Section {

    private String itemName;
    private int section;

    public SectionItem(int section, String itemName) {
        this.section = section;
        this.itemName = itemName;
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
    public int type() {
        return 1;
    }
}
