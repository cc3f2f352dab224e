package com.bralemex.modal;

/**
 * One entry of "openingTimes[]". intDay numbers the day 0 = Sunday .. 6 = Saturday and is boxed,
 * so it is null when absent.
 */
public class OpeningHour {

    private String day;
    private Integer intDay;
    private String startHour;
    private String endHour;

    public String getDay() {
        return day;
    }

    public Integer getIntDay() {
        return intDay;
    }

    public String getStartHour() {
        return startHour;
    }

    public String getEndHour() {
        return endHour;
    }
}
