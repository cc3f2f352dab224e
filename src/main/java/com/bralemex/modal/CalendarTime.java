package com.bralemex.modal;

/**
 * One time slot of the time picker and whether it is selected.
 */
public class CalendarTime {

    private String time;
    private boolean select;

    public String getTime() {
        return time;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
