package com.bralemex.modal.SubsPlan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The body of GET subscription_plans. Serializable, because it is passed on in a Bundle.
 */
public class SubsPlan implements Serializable {

    @SerializedName("subscriptions")
    @Expose
    private List<Subscription> subscriptions = null;

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }
}
