package com.bralemex.modal.Orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body part: how an order or a subscription is paid ("cash" or "card", with the saved card and the payment reference).
 */
public class Payment {

    @SerializedName("method")
    @Expose
    private String method;
    @SerializedName("cardId")
    @Expose
    private String cardId;
    @SerializedName("merchantReference")
    @Expose
    private String merchantReference;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setMerchantReference(String merchantReference) {
        this.merchantReference = merchantReference;
    }
}
