/*
 * Carries one primitive refresh flag, set by the constructor and read through isRefresh, so it can
 * never be null.
 */
package com.bralemex.modal.eventbus;

public class EventRefreshCartItem {

    boolean isRefresh = false;

    public EventRefreshCartItem(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

}
