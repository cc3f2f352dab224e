/*
 * Describes one scheduled meal entry as Gson maps it from JSON: ids, day, name, image, meal type,
 * dish type, cuisine, calories and price, plus unannotated thumb, meal date, meal time and
 * quantity fields that a default Gson still maps by field name. Getters return the stored values
 * and setters replace them, with no checks. Java serialization needs MealType, DishType, Cuisine
 * and Price to be Serializable as well, or writing an instance throws NotSerializableException.
 */
package com.bralemex.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MealSchdule implements Serializable {


    /**
     * id and day are public, so other code can change them directly without going through setId or
     * setDay.
     */
    @SerializedName("id")
    @Expose
    public String id;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    private String thumb;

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
     * Starts at 0, and no code here keeps it in step with any price or calorie value.
     */
    private int dishQuantity = 0;
    /**
     * Integer, so a missing day key leaves null, and unboxing it into an int throws
     * NullPointerException.
     */
    @SerializedName("day")
    @Expose
    public Integer day;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("mealType")
    @Expose
    private MealType mealType;
    @SerializedName("dishType")
    @Expose
    private DishType dishType;
    @SerializedName("cuisine")
    @Expose
    private Cuisine cuisine;
    /**
     * Starts at 0.0 and keeps that value when the JSON has no calories key, since Gson builds the
     * object through the implicit no-arg constructor and keeps initializers.
     */
    @SerializedName("calories")
    @Expose
    private double calories = 0.0;

    public String getDishId() {
        return dishId;
    }

    public void setDishId(String dishId) {
        this.dishId = dishId;
    }

    /**
     * dishId is text while originalDishId is an Integer, so the two ids cannot be compared without
     * conversion.
     */
    @SerializedName("dishId")
    @Expose
    private String dishId;



    @SerializedName("originalDishId")
    @Expose
    private Integer originalDishId;

    public Integer getOriginalDishId() {
        return originalDishId;
    }

    public void setOriginalDishId(Integer originalDishId) {
        this.originalDishId = originalDishId;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    /**
     * Price is a separate object and is null when the key is absent, so read it through getPrice
     * with a null check.
     */
    @SerializedName("price")
    @Expose
    private Price price;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The day
     */
    public Integer getDay() {
        return day;
    }

    /**
     * @param day The day
     */
    public void setDay(Integer day) {
        this.day = day;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The image
     */
    public String getImage() {
        return image;
    }

    /**
     * @param image The image
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return The mealType
     */
    public MealType getMealType() {
        return mealType;
    }

    /**
     * @param mealType The mealType
     */
    public void setMealType(MealType mealType) {
        this.mealType = mealType;
    }

    /**
     * @return The dishType
     */
    public DishType getDishType() {
        return dishType;
    }

    /**
     * @param dishType The dishType
     */
    public void setDishType(DishType dishType) {
        this.dishType = dishType;
    }

    /**
     * @return The cuisine
     */
    public Cuisine getCuisine() {
        return cuisine;
    }

    /**
     * @param cuisine The cuisine
     */
    public void setCuisine(Cuisine cuisine) {
        this.cuisine = cuisine;
    }

    /**
     * @return The calories
     */
    public double getCalories() {
        return calories;
    }

    /**
     * @param calories The calories
     */
    public void setCalories(double calories) {
        this.calories = calories;
    }

}
