/*
 * Wraps a single Boolean refresh flag; the constructor overwrites the false default, so passing
 * null leaves it null.
 */
package com.bralemex.modal.eventbus;

public class EventBusUpdateDish {

    public EventBusUpdateDish(Boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    Boolean isRefresh= false;

    public Boolean getRefresh() {
        return isRefresh;
    }

    public void setRefresh(Boolean refresh) {
        isRefresh = refresh;
    }
}
