package com.bralemex.modal;

/**
 * One entry of a dish's "ingredients".
 */
public class IngredientsModal {

    private String name;

    public String getName() {
        return name;
    }
}
