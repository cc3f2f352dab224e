package com.bralemex.modal;

import java.io.Serializable;

/**
 * One entry of "addresses" or "phones" from the user's profile. Serializable, because lists of it
 * travel back as intent extras.
 */
public class AddressPhoneModal implements Serializable {

    private String id;
    private String type;
    private String aptNo;
    private String address;
    private String phone;
    private String dialCountry;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getAptNo() {
        return aptNo;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getDialCountry() {
        return dialCountry;
    }
}
