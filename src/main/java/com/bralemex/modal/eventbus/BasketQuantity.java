package com.bralemex.modal.eventbus;

/**
 * Event carrying the basket's total price and item count, both as display text.
 */
public class BasketQuantity {

    public BasketQuantity(String totalPrice, String quantity) {
        this.totalPrice = totalPrice;
        this.quantity = quantity;
    }

    String totalPrice;
    String quantity;

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getQuantity() {
        return quantity;
    }
}
