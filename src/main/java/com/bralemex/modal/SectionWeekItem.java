/*
 * Item entry of a sectioned weekly schedule list. It pairs a section index and item text with a
 * MealSchdule and reports type 1, where SectionWeekHeader reports 0 and WeekCustomHeader reports
 * 2.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionWeek;

public class SectionWeekItem implements SectionWeek {

    private String itemName;
    private int section;
    private MealSchdule mealSchdule;

    public SectionWeekItem(int section, String itemName, MealSchdule mealSchdule) {
        this.section = section;
        this.itemName = itemName;
        this.mealSchdule = mealSchdule;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public String getName() {
        return itemName;
    }

    @Override
    public MealSchdule getMealSchedule() {
        return mealSchdule;
    }

    @Override
    public int type() {
        return 1;
    }
}
