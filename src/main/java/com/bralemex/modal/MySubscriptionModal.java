/*
 * Maps one subscription entry. Gson fills the fields from keys of the same names and builds the
 * nested price, category and restaurant objects, down to the restaurant's address and its
 * coordinates. Every field is read through a getter, and nothing here is set on the client.
 */
package com.bralemex.modal;

/**
 * One entry of "subscriptions[]" in the user's subscriptions. The number is the subscription
 * number used in later requests; the total is kept as text.
 */
public class MySubscriptionModal {

    /**
     * Defaults to 0 when the key is missing, and the class cannot tell that apart from a real 0.
     */
    private int number;
    private String name;
    private String start;
    private String end;
    private PriceBean price;
    private CategoryBean category;
    private RestaurantBean restaurant;

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public PriceBean getPrice() {
        return price;
    }

    public CategoryBean getCategory() {
        return category;
    }

    public RestaurantBean getRestaurant() {
        return restaurant;
    }

    public static class PriceBean {

        /**
         * Stored as a String here, so it must be parsed before any arithmetic.
         */
        private String total;

        public String getTotal() {
            return total;
        }
    }

    public static class CategoryBean {

        private String name;

        public String getName() {
            return name;
        }
    }

    public static class RestaurantBean {

        private String brand;
        private String logo;
        private AddressBean address;

        public String getBrand() {
            return brand;
        }

        public String getLogo() {
            return logo;
        }

        public AddressBean getAddress() {
            return address;
        }

        public static class AddressBean {

            /**
             * These are primitive, so coordinates that are absent each read as 0.0.
             */
            private double latitude;
            private double longitude;

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }
    }
}
