/*
 * Plain Section entry that reports type 2, section position -1 and a null name.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.Section;

public class CustomHeader implements Section {
    private String headerName;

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
        return null;
    }
}
