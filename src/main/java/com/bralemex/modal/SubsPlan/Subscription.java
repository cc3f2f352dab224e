/*
 * Gson model of one plan from the subscriptions list, filled by deserialization only, since it has
 * getters and no setters. Price, Category and Restaurant also implement Serializable, because Java
 * serialization of a Subscription walks every non-transient field and throws
 * NotSerializableException on any value that is not Serializable.
 */
package com.bralemex.modal.SubsPlan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One plan of "subscriptions". recommended and averageDailyCalories are boxed and stay null when
 * absent.
 */
public class Subscription implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("recommended")
    @Expose
    private Boolean recommended;
    @SerializedName("averageDailyCalories")
    @Expose
    private Integer averageDailyCalories;
    /**
     * duration and daysPerWeek are boxed too: a missing key leaves null, and unboxing that into an
     * int throws NullPointerException.
     */
    @SerializedName("duration")
    @Expose
    private Integer duration;
    @SerializedName("daysPerWeek")
    @Expose
    private Integer daysPerWeek;
    /**
     * price and category are nested JSON objects; a missing key leaves the reference null, and
     * getPrice().getTotal() then throws.
     */
    @SerializedName("price")
    @Expose
    private Price price;
    @SerializedName("category")
    @Expose
    private Category category;
    @SerializedName("restaurant")
    @Expose
    private Restaurant restaurant;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public Boolean getRecommended() {
        return recommended;
    }

    public Integer getAverageDailyCalories() {
        return averageDailyCalories;
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getDaysPerWeek() {
        return daysPerWeek;
    }

    public Price getPrice() {
        return price;
    }

    public Category getCategory() {
        return category;
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }

    public static class Price implements Serializable {

        /**
         * Primitive, unlike the boxed counts above: a missing or null total reads as 0.0, so a
         * zero price cannot be told apart from an absent one.
         */
        @SerializedName("total")
        @Expose
        private double total;
        @SerializedName("currency")
        @Expose
        private String currency;

        public double getTotal() {
            return total;
        }

        public String getCurrency() {
            return currency;
        }
    }

    public static class Category implements Serializable {

        @SerializedName("name")
        @Expose
        private String name;

        public String getName() {
            return name;
        }
    }
}
