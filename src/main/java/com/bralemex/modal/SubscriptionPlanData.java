/*
 * Gson reads this class without annotations, so each field name is itself the JSON key, and
 * renaming a field silently stops it being filled.
 */
package com.bralemex.modal;

/**
 * A subscription of the user ("subscription" of GET subscriptions/{id}). The raw "schedule" JSON is
 * kept as text in scheduleData, set by the client after parsing.
 */
public class SubscriptionPlanData {

    private int number;
    private String name;
    private String description;
    private String image;
    /**
     * Primitive, so a missing key reads as 0.0, while a fractional value such as 1850.5 is kept as
     * is.
     */
    private double averageDailyCalories;
    private RestaurantBean restaurant;
    private String scheduleData;

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public double getAverageDailyCalories() {
        return averageDailyCalories;
    }

    public RestaurantBean getRestaurant() {
        return restaurant;
    }

    public String getScheduleData() {
        return scheduleData;
    }

    public void setScheduleData(String scheduleData) {
        this.scheduleData = scheduleData;
    }

    /**
     * Only id, brand and phone of the nested restaurant are mapped; Gson ignores any other keys in
     * that object.
     */
    public static class RestaurantBean {

        private String id;
        private String brand;
        private String phone;

        public String getId() {
            return id;
        }

        public String getBrand() {
            return brand;
        }

        public String getPhone() {
            return phone;
        }
    }
}
