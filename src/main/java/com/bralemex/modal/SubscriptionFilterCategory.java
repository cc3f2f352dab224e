package com.bralemex.modal;

/**
 * A category of the subscription-plan filter and whether it is selected.
 */
public class SubscriptionFilterCategory {

    private boolean selected;
    private String category;

    public SubscriptionFilterCategory(boolean selected, String category) {
        this.selected = selected;
        this.category = category;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCategory() {
        return category;
    }
}
