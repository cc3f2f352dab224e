/*
 * Models one option group of a dish: its name, the offered options, the picked options, min and
 * max pick limits and a text code naming the limit rule. setOptionItems and setSelction both run
 * checkDishValidation, which overwrites groupMin, getGroupMax and selction from the options' own
 * group limits. Those values are therefore current only after one of these calls, and they may
 * replace what setGroupMin or setGetGroupMax stored.
 */
package com.bralemex.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class DishOptionsModel implements Serializable {

    public boolean isAnimation() {
        return isAnimation;
    }

    public void setAnimation(boolean animation) {
        isAnimation = animation;
    }

    boolean isAnimation = false;
    String groupName;
    ArrayList<OptionItem> optionItems = new ArrayList<>();
    ArrayList<OptionItem> selectedList = new ArrayList<>();
    String selction = "";
    int groupMin = 0;
    int getGroupMax = 0;


    public ArrayList<OptionItem> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(ArrayList<OptionItem> selectedList) {
        this.selectedList = selectedList;
    }

    public void setGroupMin(int groupMin) {
        this.groupMin = groupMin;
    }

    public void setGetGroupMax(int getGroupMax) {
        this.getGroupMax = getGroupMax;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<OptionItem> getOptionItems() {
        return optionItems;
    }

    public void setOptionItems(ArrayList<OptionItem> optionItems) {
        // The code is computed before the list is stored; a null list throws NullPointerException
        // when its size is read.
        selction = checkDishValidation(optionItems);
        this.optionItems = optionItems;
    }

    public String getSelction() {
        return selction;
    }

    public void setSelction(String selction) {
        // Recomputes the code from the current optionItems rather than storing the given text.
        this.selction = checkDishValidation(optionItems);
    }

    public int getGroupMin() {
        return groupMin;
    }

    public int getGetGroupMax() {
        return getGroupMax;
    }
    /**
     * Walks every item and lets each one overwrite groupMin, getGroupMax and the result, so the
     * last item decides; an empty list returns an empty string and leaves the limits as they were.
     * Min 0 and max 0 gives defaultGroupSelection, min 0 with max above 1 gives
     * chooseMaxGroupSelection, min above 0 with max 0 gives minRequiredGroupSelection, and min 0
     * with max 1, or min 1 with max 1, gives groupSingleSelection. For min 2 and max 5 the inner
     * test holds because 5 >= 2, giving chooseMinAndMaxGroupSelection; for min 2 and max 1 no
     * branch sets anything, so earlier values stay.
     */
    public String checkDishValidation(ArrayList<OptionItem> list) {
        String validation = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getGroupMinSelection() == 0 && list.get(i).getGroupMaxSelection() == 0) {
                this.groupMin = list.get(i).getGroupMinSelection();
                this.getGroupMax = list.get(i).getGroupMaxSelection();
                validation = "defaultGroupSelection";
            } else if (list.get(i).getGroupMinSelection() == 0 && list.get(i).getGroupMaxSelection() > 1) {
                this.groupMin = list.get(i).getGroupMinSelection();
                this.getGroupMax = list.get(i).getGroupMaxSelection();
                validation = "chooseMaxGroupSelection";
            } else if (list.get(i).getGroupMinSelection() != 0 && (list.get(i).getGroupMinSelection() != 1 || list.get(i).getGroupMaxSelection() != 1)) {
                if (list.get(i).getGroupMinSelection() > 0 && list.get(i).getGroupMaxSelection() == 0) {
                    this.groupMin = list.get(i).getGroupMinSelection();
                    this.getGroupMax = list.get(i).getGroupMaxSelection();
                    validation = "minRequiredGroupSelection";
                } else if (list.get(i).getGroupMinSelection() >= 0 && list.get(i).getGroupMaxSelection() != 0 && list.get(i).getGroupMaxSelection()>=list.get(i).getGroupMinSelection()) {
                    this.groupMin = list.get(i).getGroupMinSelection();
                    this.getGroupMax = list.get(i).getGroupMaxSelection();
                    validation = "chooseMinAndMaxGroupSelection";
                }

            } else {
                this.groupMin = list.get(i).getGroupMinSelection();
                this.getGroupMax = list.get(i).getGroupMaxSelection();
                validation = "groupSingleSelection";
            }
        }
        return validation;
    }

}
