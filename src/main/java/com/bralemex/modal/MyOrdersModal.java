/*
 * Maps one order-history entry. Gson sets the private fields from keys with the same names and
 * builds the nested price and restaurant objects, and callers read them through getters. Only
 * status has a setter, so the client can replace the held status in place.
 */
package com.bralemex.modal;

/**
 * One entry of "orders[]" in the order history. The id is the order number.
 */
public class MyOrdersModal {

    private int id;
    private String createdAt;
    private int quantity;
    private String status;
    /**
     * If the key is missing in the JSON, this stays false and the entry reads as not reviewed.
     */
    private boolean hasReview;
    private PriceBean price;
    private RestaurantBean restaurant;

    public int getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getHasReview() {
        return hasReview;
    }

    public PriceBean getPrice() {
        return price;
    }

    public RestaurantBean getRestaurant() {
        return restaurant;
    }

    public static class PriceBean {

        /**
         * Held as an int, while OrdersModal keeps its amounts as doubles.
         */
        private int total;
        private String currency;

        public int getTotal() {
            return total;
        }

        public String getCurrency() {
            return currency;
        }
    }

    public static class RestaurantBean {

        private String id;
        private String name;
        private String brand;
        private String logo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBrand() {
            return brand;
        }

        public String getLogo() {
            return logo;
        }
    }
}
