/*
 * Section header entry for delivery details, reporting the fixed type 2 and section position -1
 * and returning its stored header name and AddressPhoneModal.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionDelivery;

public class DeliveryCustomHeader implements SectionDelivery {
    private String headerName;
    private AddressPhoneModal addressPhoneModal;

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
    public AddressPhoneModal getAddressPhoneModal() {
        return addressPhoneModal;
    }
}
