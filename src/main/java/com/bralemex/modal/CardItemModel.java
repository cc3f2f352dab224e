/*
 * Holds one cart line: product and cart ids, quantity, special request text, the dish, its chosen
 * options and a total price. Each value is only stored and returned; nothing here derives the
 * total from the quantity, the dish or the options.
 */
package com.bralemex.modal;

import java.util.ArrayList;

public class CardItemModel {

    private String productId;
    private String specialRequest;
    /**
     * Defaults to 0; no bound is kept, so a zero or negative quantity is stored as given.
     */
    private int qtyPro;
    private String cartId;

    private DishesModal dishesModal;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getQtyPro() {
        return qtyPro;
    }

    public void setQtyPro(int qtyPro) {
        this.qtyPro = qtyPro;
    }

    public DishesModal getDishesModal() {
        return dishesModal;
    }

    public void setDishesModal(DishesModal dishesModal) {
        this.dishesModal = dishesModal;
    }

    public ArrayList<OptionItem> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<OptionItem> optionList) {
        this.optionList = optionList;
    }

    /**
     * Null until setOptionList is called, so callers of getOptionList must handle null.
     */
    private ArrayList<OptionItem> optionList;


    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getSpecialRequest() {
        return specialRequest;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Defaults to 0.0 and is returned exactly as last set.
     */
    private double totalPrice;

    public void setSpecialRequest(String specialRequest) {
        this.specialRequest = specialRequest;
    }





}
