/*
 * Describes one dish as Gson maps it from JSON and as it is passed around in Java serialized form:
 * identity, approval flags, text, images, price, calories, labels, promotion data, restaurant, and
 * per-order details such as meal date, time and quantity. Fields without annotations still map by
 * their own names under a default Gson, while @SerializedName fixes the JSON key of the rest;
 * @Expose only matters if the Gson instance is set to honor it. The nested Bean classes are
 * static, so Gson can build them without an outer DishesModal. Getters return the stored value and
 * setters replace it, with no checks.
 */
package com.bralemex.modal;

import com.bralemex.modal.SubsPlan.Restaurant;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance needs every non-transient field type to be Serializable,
 * including Restaurant and the nested beans, or it throws NotSerializableException.
 */
public class DishesModal  implements Serializable {

    private String id;
    private boolean active;
    private boolean approved;
    private String name;
    private String description;
    private ReviewRatingBean reviewRating;
    private String thumb;
    private String image;
    /**
     * The defaults of an empty currency and a 0.0 amount and calories stay in place when the JSON
     * omits those keys, because Gson keeps field initializers when it builds the object through
     * the implicit no-arg constructor.
     */
    private String currency = "";
    private double amount = 0.0;
    private double totalCalories = 0.0;
    private TypeBean type;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    private MealTypeBean mealType;

    public String getRecommendationId() {
        return recommendationId;
    }

    public void setRecommendationId(String recommendationId) {
        this.recommendationId = recommendationId;
    }

    private String recommendationId;
    private CuisineBean cuisine;

    public String getMealsDate() {
        return mealsDate;
    }

    public void setMealsDate(String mealsDate) {
        this.mealsDate = mealsDate;
    }

    public String getMealsTime() {
        return mealsTime;
    }

    public void setMealsTime(String mealsTime) {
        this.mealsTime = mealsTime;
    }

    private String mealsTime;
    private String mealsDate;

    public int getDishQuantity() {
        return dishQuantity;
    }

    public void setDishQuantity(int dishQuantity) {
        this.dishQuantity = dishQuantity;
    }

    /**
     * Quantity and hasOptions start at 0 and false; nothing here ties dishQuantity to amount or to
     * any total.
     */
    private int dishQuantity = 0;
    private boolean hasOptions = false;

    /**
     * Boxed Boolean, so it stays null when the key is absent, and unboxing it into a boolean then
     * throws NullPointerException.
     */
    @SerializedName("manualNutrientEntryEnabled")
    @Expose
    private Boolean manualNutrientEntryEnabled;

    public boolean isExcludeNutritionalInfo() {
        return excludeNutritionalInfo;
    }

    public void setExcludeNutritionalInfo(boolean excludeNutritionalInfo) {
        this.excludeNutritionalInfo = excludeNutritionalInfo;
    }

    /**
     * Defaults to false unless the JSON or the setter says otherwise.
     */
    private boolean excludeNutritionalInfo = false;



    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    /**
     * Starts as an empty string rather than null, so it can be read without a null check before it
     * is set.
     */
    private String objectID = "";
    /**
     * Overloaded with setAmount(int) further down; a call such as setAmount(12) picks the int
     * version and stores 12.0, while setAmount(12.5) picks this one, and both write the same
     * field.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }
    /**
     * Both label lists start null and stay null when their keys are missing from the JSON.
     */
    @SerializedName("positiveLabels")
    @Expose
    private List<String> positiveLabels = null;
    @SerializedName("negativeLabels")
    @Expose
    private List<String> negativeLabels = null;

    public Integer getOriginalId() {
        return originalId;
    }

    public void setOriginalId(Integer originalId) {
        this.originalId = originalId;
    }

    /**
     * Integer rather than int, so a missing originalId is null rather than 0; the string id field
     * is held separately.
     */
    @SerializedName("originalId")
    @Expose
    private Integer originalId;

    @SerializedName("locale")
    @Expose
    private String locale;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Boxed, so it is null when absent; check it before unboxing.
     */
    @SerializedName("promotionApplied")
    @Expose
    private Boolean promotionApplied;
    public String getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(String originalAmount) {
        this.originalAmount = originalAmount;
    }

    /**
     * Kept as text while amount is a double, so nothing here compares or converts the two.
     */
    @SerializedName("originalAmount")
    @Expose
    private String originalAmount;

    public Boolean getPromotionApplied() {
        return promotionApplied;
    }

    public void setPromotionApplied(Boolean promotionApplied) {
        this.promotionApplied = promotionApplied;
    }

    public String getPromotionDiscountLabel() {
        return promotionDiscountLabel;
    }

    public void setPromotionDiscountLabel(String promotionDiscountLabel) {
        this.promotionDiscountLabel = promotionDiscountLabel;
    }

    @SerializedName("promotionDiscountLabel")
    @Expose
    private String promotionDiscountLabel;

    public List<String> getPositiveLabels() {
        return positiveLabels;
    }

    public void setPositiveLabels(List<String> positiveLabels) {
        this.positiveLabels = positiveLabels;
    }

    public List<String> getNegativeLabels() {
        return negativeLabels;
    }

    public void setNegativeLabels(List<String> negativeLabels) {
        this.negativeLabels = negativeLabels;
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(Restaurant restaurant) {
        this.restaurant = restaurant;
    }

    /**
     * Restaurant comes from the SubsPlan model, so this class depends on that type for both Gson
     * mapping and Java serialization.
     */
    @SerializedName("restaurant")
    @Expose
    private Restaurant restaurant;

    public Integer getBestSeller() {
        return bestSeller;
    }

    public void setBestSeller(Integer bestSeller) {
        this.bestSeller = bestSeller;
    }

    /**
     * Integer, so it is null rather than 0 when the key is missing.
     */
    @SerializedName("bestSeller")
    @Expose
    private Integer bestSeller;

    public Boolean getManualNutrientEntryEnabled() {
        return manualNutrientEntryEnabled;
    }

    public void setManualNutrientEntryEnabled(Boolean manualNutrientEntryEnabled) {
        this.manualNutrientEntryEnabled = manualNutrientEntryEnabled;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ReviewRatingBean getReviewRating() {
        return reviewRating;
    }

    public void setReviewRating(ReviewRatingBean reviewRating) {
        this.reviewRating = reviewRating;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Widens the int to double before storing; getAmount returns the double.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public double getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(double totalCalories) {
        this.totalCalories = totalCalories;
    }

    public TypeBean getType() {
        return type;
    }

    public void setType(TypeBean type) {
        this.type = type;
    }

    public MealTypeBean getMealType() {
        return mealType;
    }

    public void setMealType(MealTypeBean mealType) {
        this.mealType = mealType;
    }

    public CuisineBean getCuisine() {
        return cuisine;
    }

    public void setCuisine(CuisineBean cuisine) {
        this.cuisine = cuisine;
    }

    public boolean isHasOptions() {
        return hasOptions;
    }

    public void setHasOptions(boolean hasOptions) {
        this.hasOptions = hasOptions;
    }

    /**
     * Holds an average and an outOf value as two separate numbers; nothing here scales or checks
     * one against the other.
     */
    public static class ReviewRatingBean  implements Serializable {

        private double average;
        private int outOf;
        private String classification;

        public double getAverage() {
            return average;
        }

        public void setAverage(double average) {
            this.average = average;
        }

        public int getOutOf() {
            return outOf;
        }

        public void setOutOf(int outOf) {
            this.outOf = outOf;
        }

        public String getClassification() {
            return classification;
        }

        public void setClassification(String classification) {
            this.classification = classification;
        }
    }

    /**
     * TypeBean, MealTypeBean and CuisineBean share the same id and name shape but are distinct
     * types, so one cannot be assigned where another is declared.
     */
    public static class TypeBean  implements Serializable {

        private String id;
        private String name;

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
    }

    public static class MealTypeBean  implements Serializable {

        private String id;
        private String name;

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
    }

    public static class CuisineBean  implements Serializable {

        private String id;
        private String name;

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
    }


}
