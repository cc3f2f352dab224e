/*
 * Holds one selectable option that Gson reads from JSON: its id, name, optional extra fee, group
 * name, and the group's minimum and maximum selection counts. It also keeps a local checked flag.
 * SelectDishItem wraps instances of this class so they can appear as rows in a sectioned list.
 */
package com.bralemex.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionItem implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("extraFee")
    @Expose
    private Integer extraFee;

    private boolean isChecked = false;

    @SerializedName("minSelection")
    @Expose
    private int groupMinSelection = 0;

    @SerializedName("maxSelection")
    @Expose
    private int groupMaxSelection = 0;

    public int getGroupMinSelection() {
        return groupMinSelection;
    }

    public void setGroupMinSelection(int groupMinSelection) {
        this.groupMinSelection = groupMinSelection;
    }

    public int getGroupMaxSelection() {
        return groupMaxSelection;
    }

    public void setGroupMaxSelection(int groupMaxSelection) {
        this.groupMaxSelection = groupMaxSelection;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @SerializedName("groupName")
    @Expose
    private String groupName;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getExtraFee() {
        return extraFee;
    }

    public void setExtraFee(Integer extraFee) {
        this.extraFee = extraFee;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
