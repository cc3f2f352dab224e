/*
 * The fields have no annotations and are matched to JSON keys by name, both when parsed from the
 * response and when written to and read back from the preference, so a renamed field also drops
 * out of the stored copy. id, email, createdAt and cardPayment have getters only and keep their
 * parsed values; names, avatar and the weight profile can be changed in place.
 */
package com.bralemex.modal;

/**
 * A user ("users[]" of GET users/{id}), also stored as JSON in the "usersDataModal" preference.
 */
public class UsersModal {

    private String id;
    private String firstName;
    private String lastName;
    private String email;
    private String avatar;
    private String createdAt;
    /**
     * Primitive: a missing key reads as false.
     */
    private boolean cardPayment;
    private WeightProfileBean weightProfile;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isCardPayment() {
        return cardPayment;
    }

    public WeightProfileBean getWeightProfile() {
        return weightProfile;
    }

    /**
     * dailyCalorieAllowance is boxed and stays null when absent.
     */
    public static class WeightProfileBean {

        /**
         * age, height and weight are ints, so a missing key reads as 0, and a decimal JSON value
         * such as 72.5 makes Gson throw JsonSyntaxException.
         */
        private int age;
        private String gender;
        private int height;
        private int weight;
        private String weightGoal;
        private String weightRecommendation;
        /**
         * Unboxing a missing allowance into a double throws NullPointerException, unlike the int
         * fields above.
         */
        private Double dailyCalorieAllowance;
        /**
         * activityLevel and bmi have no setters here; each is null when its key is absent, and
         * their own setters change them in place inside this profile.
         */
        private ActivityLevelBean activityLevel;
        private BmiBean bmi;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public String getWeightGoal() {
            return weightGoal;
        }

        public void setWeightGoal(String weightGoal) {
            this.weightGoal = weightGoal;
        }

        public String getWeightRecommendation() {
            return weightRecommendation;
        }

        public void setWeightRecommendation(String weightRecommendation) {
            this.weightRecommendation = weightRecommendation;
        }

        public Double getDailyCalorieAllowance() {
            return dailyCalorieAllowance;
        }

        public ActivityLevelBean getActivityLevel() {
            return activityLevel;
        }

        public BmiBean getBmi() {
            return bmi;
        }

        /**
         * setId and setName are independent, so switching to another level has to set both to keep
         * the pair consistent.
         */
        public static class ActivityLevelBean {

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

        /**
         * value is boxed and stays null when absent.
         */
        public static class BmiBean {

            private Double value;
            private String classification;

            public Double getValue() {
                return value;
            }

            /**
             * setValue accepts null, which restores the absent state; classification has no
             * setter, so a new value sits beside the parsed classification.
             */
            public void setValue(Double value) {
                this.value = value;
            }

            public String getClassification() {
                return classification;
            }
        }
    }
}
