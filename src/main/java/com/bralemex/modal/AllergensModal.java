package com.bralemex.modal;

/**
 * One entry of a dish's "allergens".
 */
public class AllergensModal {

    private String name;

    public String getName() {
        return name;
    }
}
