/*
 * Header entry of a sectioned basic-info list. It pairs a section index and header text with a
 * BasicInfoModal and reports type 0, where SectionBasicInfoItem reports 1 for rows under it.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionBasicInfo;

public class SectionBasicInfoHeader implements SectionBasicInfo {

    private String headerName;
    private int section;
    private BasicInfoModal basicInfoModal;

    public SectionBasicInfoHeader(int section, String headerName, BasicInfoModal basicInfoModal) {
        this.section = section;
        this.headerName = headerName;
        this.basicInfoModal = basicInfoModal;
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
    public BasicInfoModal getBasicInfo() {
        return basicInfoModal;
    }

    @Override
    public int type() {
        return 0;
    }

}
