package com.bralemex.modal;

/**
 * One row of the profile's basic information, built on the client.
 */
public class BasicInfoModal {

    private String name;
    private String infoValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInfoValue(String infoValue) {
        this.infoValue = infoValue;
    }
}
