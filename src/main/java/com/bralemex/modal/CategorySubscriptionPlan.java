/*
 * Gson maps the plain fields by name, except restaurantBean, which reads "restaurant". The nested
 * CategoryBean, PriceBean and RestaurantBean are Serializable too, so the whole plan can travel as
 * one extra. restaurantBean also has a setter, so a plan can be given its restaurant after
 * parsing.
 */
package com.bralemex.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A subscription plan of a restaurant's category ("subscription" / "subscriptions[]"). The raw
 * "schedule" JSON is kept as text in scheduleData, set by the client after parsing.
 */
public class CategorySubscriptionPlan implements Serializable {

    private String id;
    private String name;
    private String description;
    private String image;
    /**
     * Primitive fields read as 0 when the JSON omits them, e.g. a plan without "duration" reports
     * 0.
     */
    private double averageDailyCalories;
    private int duration;
    private int daysPerWeek;
    private int totalDays;
    private String interval;
    private CategoryBean category;
    private PriceBean price;
    /**
     * The JSON key is "restaurant" while the field name differs, so Gson needs this annotation to
     * fill it.
     */
    @SerializedName("restaurant")
    private RestaurantBean restaurantBean;
    private String scheduleData;

    public String getId() {
        return id;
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

    public int getDuration() {
        return duration;
    }

    public int getDaysPerWeek() {
        return daysPerWeek;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public String getInterval() {
        return interval;
    }

    public CategoryBean getCategory() {
        return category;
    }

    public PriceBean getPrice() {
        return price;
    }

    public RestaurantBean getRestaurantBean() {
        return restaurantBean;
    }

    public void setRestaurantBean(RestaurantBean restaurantBean) {
        this.restaurantBean = restaurantBean;
    }

    public String getScheduleData() {
        return scheduleData;
    }

    public void setScheduleData(String scheduleData) {
        this.scheduleData = scheduleData;
    }

    /**
     * Only the category's name is kept; Gson ignores the object's other keys.
     */
    public static class CategoryBean implements Serializable {

        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Amounts of one plan price in the given currency; primitives, so a missing amount reads as
     * 0.0.
     */
    public static class PriceBean implements Serializable {

        private double amount;
        private double subTotal;
        private double deliveryFee;
        private double total;
        private String currency;

        public double getAmount() {
            return amount;
        }

        public double getSubTotal() {
            return subTotal;
        }

        public double getDeliveryFee() {
            return deliveryFee;
        }

        public double getTotal() {
            return total;
        }

        public String getCurrency() {
            return currency;
        }
    }

    /**
     * Restaurant data embedded in the plan; cardPayment reads false when the JSON omits it.
     */
    public static class RestaurantBean implements Serializable {

        private String id;
        private String brand;
        private String name;
        private String phone;
        private boolean cardPayment;

        public String getId() {
            return id;
        }

        public String getBrand() {
            return brand;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public boolean isCardPayment() {
            return cardPayment;
        }
    }
}
