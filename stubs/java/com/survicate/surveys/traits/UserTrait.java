/*
 * Stand-in for the Survicate surveys SDK (com.survicate.surveys; own repository only, not
 * served): one key/value fact about the user.
 */
package com.survicate.surveys.traits;

public class UserTrait {
    public final String key;
    public final String value;

    public UserTrait(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static class UserId extends UserTrait {
        public UserId(String value) {
            super("user_id", value);
        }
    }

    public static class FirstName extends UserTrait {
        public FirstName(String value) {
            super("first_name", value);
        }
    }

    public static class LastName extends UserTrait {
        public LastName(String value) {
            super("last_name", value);
        }
    }
}
