/*
 * Item entry of a sectioned delivery list. It pairs a section index and item text with an
 * AddressPhoneModal and reports type 1, where SectionDeliveryHeader reports 0 for the heading of
 * the same section.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionDelivery;

public class SectionDeliveryItem implements SectionDelivery {

    private String itemName;
    private int section;
    private AddressPhoneModal addressPhoneModal;

    public SectionDeliveryItem(int section, String itemName, AddressPhoneModal addressPhoneModal) {
        this.section = section;
        this.itemName = itemName;
        this.addressPhoneModal = addressPhoneModal;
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
    public AddressPhoneModal getAddressPhoneModal() {
        return addressPhoneModal;
    }

    @Override
    public int type() {
        return 1;
    }
}
