/*
 * Header entry of a sectioned preferences list. It pairs a section index and header text with a
 * PreferenceModal and reports type 0, where SectionPreferencesItem reports 1 and
 * PreferencesCustomHeader reports 2.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionPreferences;

public class SectionPreferencesHeader implements SectionPreferences {

    private String headerName;
    private int section;
    private PreferenceModal preferenceModal;

    public SectionPreferencesHeader(int section, String headerName, PreferenceModal preferenceModal) {
        this.section = section;
        this.headerName = headerName;
        this.preferenceModal = preferenceModal;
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
    public PreferenceModal getPreferences() {
        return preferenceModal;
    }

    @Override
    public int type() {
        return 0;
    }

}
