/*
 * Section header entry for basic info, reporting the fixed type 2 and section position -1 and
 * returning its stored header name and BasicInfoModal.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionBasicInfo;

public class BasicInfoCustomHeader implements SectionBasicInfo {
    private String headerName;
    private BasicInfoModal basicInfoModal;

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
    public BasicInfoModal getBasicInfo() {
        return basicInfoModal;
    }
}
