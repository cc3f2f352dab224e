/*
 * Gson fills every private field from the JSON key of the same name and builds the nested beans.
 * Getters return the values as parsed, with no conversion; lists and nested beans are null when
 * their keys are absent, and primitives take 0, 0.0 or false. Besides the client-side row fields,
 * id, name, brand and cardPayment have setters, so a caller can overwrite them after parsing.
 */
package com.bralemex.modal;

import java.io.Serializable;
import java.util.List;

/**
 * A restaurant as listed ("restaurants[]", "restaurant") and an Algolia hit, which may be a
 * restaurant or a dish (then restaurant names the dish's restaurant). viewType, restaurantPosition,
 * algoliaCount and carousel are set on the client for the list rows. Serializable, because it is
 * passed between screens as an extra; the nested beans are Serializable for the same reason.
 */
public class RestaurantModal implements Serializable {

    private String id;
    /**
     * Algolia gives every hit its key as objectID, while API entries use id, so a model built from
     * one source may leave the other one null.
     */
    private String objectID;
    private String name;
    private String brand;
    private String description;
    private String address;
    private String logo;
    private String banner;
    private String image;
    private String thumb;
    private String currency;
    private String segment;
    private String deliveringFrom;
    /**
     * deliveryTime and averageDeliveryTime are kept as the text that was sent, next to the numeric
     * minute fields below.
     */
    private String deliveryTime;
    private String averageDeliveryTime;
    /**
     * Both minute counts are boxed, so null tells a missing value apart from a real 0 minutes.
     */
    private Integer deliveryTimeInMinutes;
    private Integer pickupTimeInMinutes;
    /**
     * Money amounts are primitive doubles, so a missing key reads as 0.0, which cannot be told
     * apart from a true zero fee or minimum.
     */
    private double deliveryFee;
    private double minOrderValue;
    private double minFreeDeliveryValue;
    /**
     * Distance is parsed as sent; its unit is not stated here.
     */
    private double distance;
    private double amount;
    private double totalCalories;
    private int rank;
    private boolean sponsored;
    private Boolean open;
    private boolean active;
    private boolean approved;
    private boolean cardPayment;
    private boolean collectionEnabled;
    private boolean hasOptions;
    private boolean dynamicPromotonApplied;
    private String dynamicPromotionDiscountLabel;
    /**
     * freeDeliveryPromotion is the flag, freeDeliveryPromotionText is its text, and
     * freeDeliveryType is a nested object with a name; each one is parsed separately.
     */
    private boolean freeDeliveryPromotion;
    private String freeDeliveryPromotionText;
    private FreeDeliveryTypeBean freeDeliveryType;
    private CountryBean country;
    private PhoneBean phone;
    private ReviewRatingBean reviewRating;
    private RestaurantBean restaurant;
    /**
     * Each list is the ArrayList Gson builds for the JSON array and is returned by reference, so a
     * caller that changes it also changes this model.
     */
    private List<String> tags;
    private List<String> cuisines;
    private List<String> mealTypes;
    private List<String> nutritionalLabels;
    private List<String> activeRestaurants;

    /**
     * Client-side only. It defaults to 0, which the getViewType table maps to a header, so a model
     * that is never given a type reads as a header row.
     */
    private int viewType;
    /**
     * Set by the caller; it is 0 until then.
     */
    private int restaurantPosition;
    /**
     * A String, not a number, so it holds whatever text the caller stores.
     */
    private String algoliaCount;
    /**
     * Null until setCarousel is called.
     */
    private Carousels carousel;

    public String getId() {
        return id;
    }

    /**
     * Overwrites the parsed id; nothing here copies objectID into it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getObjectID() {
        return objectID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getLogo() {
        return logo;
    }

    public String getBanner() {
        return banner;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSegment() {
        return segment;
    }

    public String getDeliveringFrom() {
        return deliveringFrom;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getAverageDeliveryTime() {
        return averageDeliveryTime;
    }

    public Integer getDeliveryTimeInMinutes() {
        return deliveryTimeInMinutes;
    }

    public Integer getPickupTimeInMinutes() {
        return pickupTimeInMinutes;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public double getMinOrderValue() {
        return minOrderValue;
    }

    public double getMinFreeDeliveryValue() {
        return minFreeDeliveryValue;
    }

    public double getDistance() {
        return distance;
    }

    public double getAmount() {
        return amount;
    }

    public double getTotalCalories() {
        return totalCalories;
    }

    public int getRank() {
        return rank;
    }

    public boolean getSponsored() {
        return sponsored;
    }

    /**
     * Boxed, so it is null when the key is absent.
     */
    public Boolean getOpen() {
        return open;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isCardPayment() {
        return cardPayment;
    }

    /**
     * The only boolean with a setter, so a caller can override the parsed card-payment flag.
     */
    public void setCardPayment(boolean cardPayment) {
        this.cardPayment = cardPayment;
    }

    public boolean getCollectionEnabled() {
        return collectionEnabled;
    }

    public boolean isHasOptions() {
        return hasOptions;
    }

    public boolean isDynamicPromotonApplied() {
        return dynamicPromotonApplied;
    }

    public String getDynamicPromotionDiscountLabel() {
        return dynamicPromotionDiscountLabel;
    }

    public boolean getFreeDeliveryPromotion() {
        return freeDeliveryPromotion;
    }

    public String getFreeDeliveryPromotionText() {
        return freeDeliveryPromotionText;
    }

    public FreeDeliveryTypeBean getFreeDeliveryType() {
        return freeDeliveryType;
    }

    public CountryBean getCountry() {
        return country;
    }

    public PhoneBean getPhone() {
        return phone;
    }

    public ReviewRatingBean getReviewRating() {
        return reviewRating;
    }

    public RestaurantBean getRestaurant() {
        return restaurant;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getCuisines() {
        return cuisines;
    }

    public List<String> getMealTypes() {
        return mealTypes;
    }

    public List<String> getNutritionalLabels() {
        return nutritionalLabels;
    }

    public List<String> getActiveRestaurants() {
        return activeRestaurants;
    }

    /**
     * Row type in the lists: 0 header, 1 restaurant, 2 carousel (restaurant list) or dish (search).
     */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getRestaurantPosition() {
        return restaurantPosition;
    }

    public void setRestaurantPosition(int restaurantPosition) {
        this.restaurantPosition = restaurantPosition;
    }

    public String getAlgoliaCount() {
        return algoliaCount;
    }

    public void setAlgoliaCount(String algoliaCount) {
        this.algoliaCount = algoliaCount;
    }

    public Carousels getCarousel() {
        return carousel;
    }

    public void setCarousel(Carousels carousel) {
        this.carousel = carousel;
    }

    public static class FreeDeliveryTypeBean implements Serializable {

        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The country's currency, parsed alongside the top-level currency field; nothing here chooses
     * between the two.
     */
    public static class CountryBean implements Serializable {

        private String currency;

        public String getCurrency() {
            return currency;
        }
    }

    /**
     * The number is kept as text, so leading zeros and a plus sign are preserved.
     */
    public static class PhoneBean implements Serializable {

        private String number;

        public String getNumber() {
            return number;
        }
    }

    /**
     * average is a double and outOf is an int, so a rating of 4.5 out of 5 is held as average 4.5
     * and outOf 5; classification is free text.
     */
    public static class ReviewRatingBean implements Serializable {

        private double average;
        private int outOf;
        private String classification;

        public double getAverage() {
            return average;
        }

        public int getOutOf() {
            return outOf;
        }

        public String getClassification() {
            return classification;
        }
    }

    /**
     * Holds only a name; it is null on hits that have no restaurant object.
     */
    public static class RestaurantBean implements Serializable {

        private String name;

        public String getName() {
            return name;
        }
    }
}
