/*
 * Item entry of a sectioned preferences list. It pairs a section index and item text with a
 * PreferenceModal and reports type 1, where SectionPreferencesHeader reports 0 and
 * PreferencesCustomHeader reports 2.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionPreferences;

public class SectionPreferencesItem implements SectionPreferences {

    private String itemName;
    private int section;
    private PreferenceModal preferenceModal;

    public SectionPreferencesItem(int section, String itemName, PreferenceModal preferenceModal) {
        this.section = section;
        this.itemName = itemName;
        this.preferenceModal = preferenceModal;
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
    public PreferenceModal getPreferences() {
        return preferenceModal;
    }

    @Override
    public int type() {
        return 1;
    }
}
