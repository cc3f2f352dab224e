/*
 * Holds one macro row that the client fills through setters instead of parsing. Each field is a
 * separate value, and nothing here links totalGrams, percentage or text to one another.
 */
package com.bralemex.modal;

/**
 * One macro nutrient row, built on the client from a dish's "macros" object; the name is the
 * macro's key.
 */
public class NutrientsModal {

    private String nutrientsName;
    private double total;
    private double average;
    private double totalGrams;
    private String text;
    private double percentage;

    public String getNutrientsName() {
        return nutrientsName;
    }

    public void setNutrientsName(String nutrientsName) {
        this.nutrientsName = nutrientsName;
    }

    /**
     * total and average have setters but no getters, so what is stored here is not read back
     * through this class.
     */
    public void setTotal(double total) {
        this.total = total;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public double getTotalGrams() {
        return totalGrams;
    }

    public void setTotalGrams(double totalGrams) {
        this.totalGrams = totalGrams;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }
}
