/*
 * Single-method callback contract that hands a selected Card object to its implementer.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.Card.Card;

public interface CardInterace
{
    void selectCard(Card card);
}
