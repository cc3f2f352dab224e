/*
 * Carries two primitive flags, whether the cart count should refresh and whether a toast should
 * show; the single constructor sets both, so the false field defaults are always overwritten.
 */
package com.bralemex.modal.eventbus;

public class RefreshCartCount {

    boolean isRefresh = false;

    public RefreshCartCount(boolean isRefresh,boolean isToastShow) {
        this.isRefresh = isRefresh;
        this.isToastShow=isToastShow;
    }

    public boolean isToastShow() {
        return isToastShow;
    }

    public void setToastShow(boolean toastShow) {
        isToastShow = toastShow;
    }

    boolean isToastShow=false;

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }
}
