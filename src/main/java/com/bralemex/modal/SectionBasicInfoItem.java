/*
 * Item entry of a sectioned basic-info list. It pairs a section index and item text with a
 * BasicInfoModal and reports type 1, where SectionBasicInfoHeader reports 0 for the section's
 * heading.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionBasicInfo;

public class SectionBasicInfoItem implements SectionBasicInfo {

    private String itemName;
    private int section;
    private BasicInfoModal basicInfoModal;

    public SectionBasicInfoItem(int section, String itemName, BasicInfoModal basicInfoModal) {
        this.section = section;
        this.itemName = itemName;
        this.basicInfoModal = basicInfoModal;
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
    public BasicInfoModal getBasicInfo() {
        return basicInfoModal;
    }

    @Override
    public int type() {
        return 1;
    }
}
