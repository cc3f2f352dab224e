package com.bralemex.modal;

import java.io.Serializable;

/**
 * A cuisine, allergen or restaurant preference ("cuisines[]", "allergens[]", "restaurants[]").
 * Also the element of the request bodies that save preferences. check is the client's selection
 * flag. Serializable, because selected lists travel back as intent extras.
 */
public class PreferenceModal implements Serializable {

    private String id;
    private String name;
    private String brand;
    private String logo;
    private boolean check;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
