/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig; the served build belongs
 * to a newer Firebase generation than the app's): no config is ever fetched here, so every
 * boolean key has the static default, false.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return false;
    }
}
