/*
 * A preferences section entry with no constructor. Neither headerName nor preferenceModal is
 * assigned in this class, so both getters return null. Position is fixed at -1 and type at 2.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionPreferences;

public class PreferencesCustomHeader implements SectionPreferences {

    private String headerName;
    private PreferenceModal preferenceModal;

    @Override
    public String getName() {
        return headerName;
    }

    @Override
    public PreferenceModal getPreferences() {
        return preferenceModal;
    }

    @Override
    public int sectionPosition() {
        return -1;
    }

    @Override
    public int type() {
        return 2;
    }
}
