/*
 * Holds one menu section: a header string, the dishes listed under it and a flag for whether the
 * section is shown expanded. Both constructors take the header and dish list, and only the
 * three-argument one sets the flag.
 */
package com.bralemex.modal.dummy;

import com.bralemex.modal.DishesModal;

import java.util.ArrayList;

public class MenuList {
    ArrayList<DishesModal> subList = new ArrayList<>();
    Boolean isExpand = false;
    String header;

    /**
     * Leaves isExpand at false, so the section starts collapsed; the given list replaces the
     * initial empty one, so a null argument leaves subList null.
     */
    public MenuList(String header, ArrayList<DishesModal> subList) {
        this.header = header;
        this.subList = subList;
    }

    public MenuList(String header, ArrayList<DishesModal> subList, Boolean isExpand) {
        this.header = header;
        this.subList = subList;
        this.isExpand = isExpand;
    }

    public ArrayList<DishesModal> getSubList() {
        return subList;
    }

    public void setSubList(ArrayList<DishesModal> subList) {
        this.subList = subList;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public Boolean getExpand() {
        return isExpand;
    }

    public void setExpand(Boolean expand) {
        isExpand = expand;
    }
}
