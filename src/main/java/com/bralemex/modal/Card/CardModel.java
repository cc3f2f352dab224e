/*
 * Gson wrapper for the cards array; getCards returns null when the body has no "cards" key.
 */
package com.bralemex.modal.Card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of GET users/{id}/cards.
 */
public class CardModel {

    @SerializedName("cards")
    @Expose
    private List<Card> cards = null;

    public List<Card> getCards() {
        return cards;
    }
}
