/*
 * Declares the same three type codes and type, name and section-position accessors as Section,
 * plus an AddressPhoneModal payload getter.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.AddressPhoneModal;

public interface SectionDelivery
{

    public static final int HEADER = 0;
    public static final int ITEM = 1;
    public static final int CUSTOM_HEADER = 2;



    public int type();

    public String getName();

    public int sectionPosition();

    public AddressPhoneModal getAddressPhoneModal();
}
