/*
 * Minimal header entry that carries only a section index and a name and reports type 0;
 * SectionItem is its counterpart and reports type 1.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.Section;

public class SectionHeader implements Section {

    private String headerName;
    private int section;

    public SectionHeader(int section, String headerName) {
        this.section = section;
        this.headerName = headerName;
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
    public int type() {
        return 0;
    }
}
