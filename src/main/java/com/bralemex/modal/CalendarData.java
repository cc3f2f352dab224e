/*
 * Holds one calendar cell: a date, a day text, a view type and two selection flags, read and
 * written through getters and setters with no logic between them.
 */
package com.bralemex.modal;

import java.util.Date;

public class CalendarData {

    Date monthlyDates;
    String mDays;
    int viewType = 0;
    /**
     * These boxed Boolean flags start false, but a setter can make them null, and unboxing a null
     * into a boolean throws NullPointerException.
     */
    Boolean isDateSelected = false;
    Boolean isAfterDate = false;

    public CalendarData(){

    }


    /**
     * isAfterDate is not a parameter here, so it keeps its default of false.
     */
    public CalendarData(Date monthlyDates, String mDays, int viewType, Boolean isDateSelected) {
        this.monthlyDates = monthlyDates;
        this.mDays = mDays;
        this.viewType = viewType;
        this.isDateSelected = isDateSelected;
    }

    public Date getMonthlyDates() {
        return monthlyDates;
    }

    public Boolean getAfterDate() {
        return isAfterDate;
    }

    public void setAfterDate(Boolean afterDate) {
        isAfterDate = afterDate;
    }


    public void setMonthlyDates(Date monthlyDates) {
        this.monthlyDates = monthlyDates;
    }

    public String getmDays() {
        return mDays;
    }

    public void setmDays(String mDays) {
        this.mDays = mDays;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Boolean getDateSelected() {
        return isDateSelected;
    }

    public void setDateSelected(Boolean dateSelected) {
        isDateSelected = dateSelected;
    }
}
