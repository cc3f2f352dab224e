/*
 * Maps a full order. Gson fills the private fields from keys of the same names and builds the
 * nested price, customer, delivery, restaurant, payment-method, rejection and dish beans. Callers
 * reach nested data only by chaining getters, for example getDelivery().getDriver().getLatitude(),
 * and each link is null when its object is absent from the JSON. There are no setters, so the
 * order is read-only once it is parsed.
 */
package com.bralemex.modal;

import java.io.Serializable;
import java.util.List;

/**
 * One order in full ("orders[]" of GET orders/{id}). Serializable, because it is passed to the
 * driver-tracking screen as an extra; every nested bean is Serializable for the same reason.
 */
public class OrdersModal implements Serializable {

    /**
     * The order number; it is 0 if the key is missing.
     */
    private int id;
    private String status;
    /**
     * An order-level quantity, read separately from the quantities of the dishes in the list.
     */
    private int quantity;
    /**
     * The order-wide request text; each dish in the list also carries its own specialRequests.
     */
    private String specialRequests;
    /**
     * Read through isHasReview, not getHasReview as in MyOrdersModal; a missing key leaves it
     * false.
     */
    private boolean hasReview;
    private PriceBean price;
    private CustomerBean customer;
    /**
     * Holds how and when the order is delivered, plus the driver when one is present.
     */
    private DeliveryBean delivery;
    private RestaurantBean restaurant;
    private PaymentMethodBean paymentMethod;
    /**
     * Null unless the JSON has a rejectionCategory object.
     */
    private RejectionCategoryBean rejectionCategory;
    /**
     * Null, not an empty list, when the key is absent, so iterate over it only after a null check.
     */
    private List<DishesBean> dishes;

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSpecialRequests() {
        return specialRequests;
    }

    public boolean isHasReview() {
        return hasReview;
    }

    public PriceBean getPrice() {
        return price;
    }

    public CustomerBean getCustomer() {
        return customer;
    }

    /**
     * Returns the same parsed DeliveryBean on every call, so the driver data read from it only
     * reflects what was parsed.
     */
    public DeliveryBean getDelivery() {
        return delivery;
    }

    public RestaurantBean getRestaurant() {
        return restaurant;
    }

    public PaymentMethodBean getPaymentMethod() {
        return paymentMethod;
    }

    public RejectionCategoryBean getRejectionCategory() {
        return rejectionCategory;
    }

    public List<DishesBean> getDishes() {
        return dishes;
    }

    /**
     * Each amount is its own parsed value, so total is taken as sent rather than computed from the
     * other amounts.
     */
    public static class PriceBean implements Serializable {

        private double subTotal;
        private double deliveryFee;
        private double discount;
        private double total;
        private String currency;

        public double getSubTotal() {
            return subTotal;
        }

        public double getDeliveryFee() {
            return deliveryFee;
        }

        public double getDiscount() {
            return discount;
        }

        public double getTotal() {
            return total;
        }

        public String getCurrency() {
            return currency;
        }
    }

    /**
     * The person who placed the order, with their address nested below.
     */
    public static class CustomerBean implements Serializable {

        private String firstName;
        private String lastName;
        private String email;
        private AddressBean address;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public AddressBean getAddress() {
            return address;
        }

        /**
         * The customer's address. Its coordinates are primitive doubles, so coordinates that are
         * absent read as 0.0.
         */
        public static class AddressBean implements Serializable {

            private String address;
            private String city;
            private String country;
            private String postcode;
            private double latitude;
            private double longitude;

            public String getAddress() {
                return address;
            }

            public String getCity() {
                return city;
            }

            public String getCountry() {
                return country;
            }

            public String getPostcode() {
                return postcode;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }
    }

    /**
     * by tells delivery from customer collection; date and expectedTime together give the
     * expected delivery time.
     */
    public static class DeliveryBean implements Serializable {

        private String by;
        private String date;
        private String expectedTime;
        /**
         * Null while no driver object is present in the JSON.
         */
        private DriverBean driver;

        public String getBy() {
            return by;
        }

        public String getDate() {
            return date;
        }

        public String getExpectedTime() {
            return expectedTime;
        }

        public DriverBean getDriver() {
            return driver;
        }

        /**
         * A latitude of 0.0 means the driver's position is not known.
         */
        public static class DriverBean implements Serializable {

            private String firstName;
            private String lastName;
            private String avatar;
            /**
             * Kept as the text that was sent; nothing here parses it into a time.
             */
            private String eta;
            private double latitude;
            private double longitude;

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getEta() {
                return eta;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }
    }

    /**
     * The restaurant in the order. Its address uses AddressBeanX, which is a separate class from
     * the customer's AddressBean and holds only the address text.
     */
    public static class RestaurantBean implements Serializable {

        private String id;
        private String name;
        private String logo;
        private String phone;
        /**
         * The list Gson builds from the JSON array; it is null when the key is absent.
         */
        private List<String> tags;
        private AddressBeanX address;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getPhone() {
            return phone;
        }

        public List<String> getTags() {
            return tags;
        }

        public AddressBeanX getAddress() {
            return address;
        }

        /**
         * This must stay Serializable like every other nested bean, or writing the order as an
         * extra fails with NotSerializableException.
         */
        public static class AddressBeanX implements Serializable {

            private String address;

            public String getAddress() {
                return address;
            }
        }
    }

    /**
     * How the order was paid, as a display label and a logo.
     */
    public static class PaymentMethodBean implements Serializable {

        private String label;
        private String logo;

        public String getLabel() {
            return label;
        }

        public String getLogo() {
            return logo;
        }
    }

    /**
     * Only the category's name is kept.
     */
    public static class RejectionCategoryBean implements Serializable {

        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * One ordered dish; optionStrings lists the chosen options as text.
     */
    public static class DishesBean implements Serializable {

        private String name;
        private String image;
        private int quantity;
        /**
         * A double taken as sent; quantity is a separate field, and nothing here combines the two.
         */
        private double total;
        private String specialRequests;
        private List<String> optionStrings;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        /**
         * How many of this dish are in the order; 0 if absent.
         */
        public int getQuantity() {
            return quantity;
        }

        public double getTotal() {
            return total;
        }

        public String getSpecialRequests() {
            return specialRequests;
        }

        public List<String> getOptionStrings() {
            return optionStrings;
        }
    }
}
