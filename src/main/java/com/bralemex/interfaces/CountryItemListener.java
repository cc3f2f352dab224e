/*
 * Single-method callback contract that passes a chosen CountryDataModal to its implementer.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.CountryDataModal;

public interface CountryItemListener
{
    void countryItemSelect(CountryDataModal countryDataModal);
}
