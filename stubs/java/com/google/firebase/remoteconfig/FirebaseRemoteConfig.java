/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig; the served build belongs
 * to a newer Firebase generation than the app's): serves the project's config values as the
 * service does, from the data file that the setting "bralemex.remoteconfig.file" names (default
 * stubs/remote-config.json, a JSON object of keys and values); a key it lacks is false.
 */
package com.google.firebase.remoteconfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The value the service serves for the key; false when it serves none. */
    public boolean getBoolean(String key) {
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("bralemex.remoteconfig.file", "stubs/remote-config.json")))) {
            JsonElement value = JsonParser.parseReader(reader).getAsJsonObject().get(key);
            return value != null && value.getAsBoolean();
        } catch (IOException e) {
            return false;
        }
    }
}
