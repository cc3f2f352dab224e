/*
 * A weekly schedule section entry with no constructor. headerName and mealSchdule are never
 * assigned here, so both getters return null, with position fixed at -1 and type at 2.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionWeek;

public class WeekCustomHeader implements SectionWeek {

    private String headerName;
    private MealSchdule mealSchdule;

    @Override
    public String getName() {
        return headerName;
    }

    @Override
    public MealSchdule getMealSchedule() {
        return mealSchdule;
    }


    @Override
    public int sectionPosition() {
        return -1;
    }

    @Override
    public int type() {
        return 2;
    }
}
