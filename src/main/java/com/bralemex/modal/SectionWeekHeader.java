/*
 * Header entry of a sectioned weekly schedule list. It pairs a section index and header text with
 * a MealSchdule and reports type 0, where SectionWeekItem reports 1 and WeekCustomHeader reports
 * 2.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionWeek;

public class SectionWeekHeader implements SectionWeek {

    private String headerName;
    private int section;
    private MealSchdule mealSchdule;

    public SectionWeekHeader(int section, String headerName, MealSchdule mealSchdule) {
        this.section = section;
        this.headerName = headerName;
        this.mealSchdule = mealSchdule;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public String getName() {
        return headerName;
    }

    @Override
    public MealSchdule getMealSchedule() {
        return mealSchdule;
    }

    @Override
    public int type() {
        return 0;
    }

}
