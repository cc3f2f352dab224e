package com.bralemex.modal;

/**
 * One page of the activity-level picker: the label shown and the activity_level_id sent.
 */
public class ActivityLevelModel {

    private String exercise;
    private String id;

    public ActivityLevelModel(String exercise, String id) {
        this.exercise = exercise;
        this.id = id;
    }

    public String getExercise() {
        return exercise;
    }

    public String getId() {
        return id;
    }
}
