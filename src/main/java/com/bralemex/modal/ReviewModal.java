package com.bralemex.modal;

/**
 * Plain holder for one review: creation time, author, rating and comment, with no validation on
 * any field.
 */
public class ReviewModal {

    private String createdAt;
    private String leftBy;
    private Double rating;
    private String comment;
    

    //Getters-Setters
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getLeftBy() {
        return leftBy;
    }

    public void setLeftBy(String leftBy) {
        this.leftBy = leftBy;
    }

    /**
     * Unboxes the Double field, so calling this before setRating has ever run throws a
     * NullPointerException.
     */
    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
