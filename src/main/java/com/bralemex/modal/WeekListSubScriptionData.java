/*
 * Groups the schedule date items of one week under a week ID. The ID is set at construction, while
 * the list stays null until setScheduleDateItems is called.
 */
package com.bralemex.modal;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so Java serialization of an instance succeeds only if the stored list
 * and its ScheduleDateItem elements are serializable too.
 */
public class WeekListSubScriptionData implements Serializable {

    /**
     * ScheduleDateItems for every week
     */
    private List<ScheduleDateItem> scheduleDateItems;

    private String weekID;

    public WeekListSubScriptionData(String weekID) {
        this.weekID = weekID;
    }

    public String getWeekID() {
        return weekID;
    }

    public void setWeekID(String weekID) {
        this.weekID = weekID;
    }

    public List<ScheduleDateItem> getScheduleDateItems() {
        return scheduleDateItems;
    }

    public void setScheduleDateItems(List<ScheduleDateItem> scheduleDateItems) {
        this.scheduleDateItems = scheduleDateItems;
    }
}
