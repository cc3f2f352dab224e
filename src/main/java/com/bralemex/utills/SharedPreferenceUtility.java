package com.bralemex.utills;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session (token1, uid, is_login, KEY_LANGUAGE, currency, ...) in
 * one SharedPreferences file. Missing keys read as "", false or 0, so callers can compare the
 * result without a null check.
 */
public class SharedPreferenceUtility {

    private static final String PREFERENCE_NAME = "bralemex_preferences";
    private final SharedPreferences sharedPreferences;

    private SharedPreferenceUtility(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Every call wraps the same file; the platform keeps one SharedPreferences object per file,
     * so a value put through one instance is read back through any other.
     */
    public static SharedPreferenceUtility getInstance(Context context) {
        return new SharedPreferenceUtility(context);
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    /**
     * A null value removes the key, so it reads back as "".
     */
    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void removeSharedPreference(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * Removes every key (log-out). Callers write back what has to survive, e.g. mixPanelId.
     */
    public void clearSharedPreference() {
        sharedPreferences.edit().clear().apply();
    }
}
