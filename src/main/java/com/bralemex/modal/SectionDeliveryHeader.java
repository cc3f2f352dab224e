/*
 * Header entry of a sectioned delivery list. It pairs a section index and header text with an
 * AddressPhoneModal and reports type 0, where SectionDeliveryItem reports 1 for the rows under
 * that heading.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionDelivery;

public class SectionDeliveryHeader implements SectionDelivery {

    private String headerName;
    private int section;
    private AddressPhoneModal addressPhoneModal;

    public SectionDeliveryHeader(int section, String headerName, AddressPhoneModal addressPhoneModal) {
        this.section = section;
        this.headerName = headerName;
        this.addressPhoneModal = addressPhoneModal;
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
    public AddressPhoneModal getAddressPhoneModal() {
        return addressPhoneModal;
    }

    @Override
    public int type() {
        return 0;
    }

}
