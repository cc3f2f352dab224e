package com.bralemex.modal.eventbus;

/**
 * Event carrying the chosen menu sort key, e.g. "rl_price_LtoH".
 */
public class SortMenuType {

    public SortMenuType(String type) {
        this.type = type;
    }

    String type;

    public String getType() {
        return type;
    }
}
