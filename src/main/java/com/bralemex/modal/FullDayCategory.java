package com.bralemex.modal;

/**
 * One subscription category of a restaurant (first entry under each key of "subscriptions[]").
 */
public class FullDayCategory {

    private String name;
    private CategoryBean category;

    public String getName() {
        return name;
    }

    public CategoryBean getCategory() {
        return category;
    }

    public static class CategoryBean {

        private String id;
        private String name;
        private String description;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }
}
