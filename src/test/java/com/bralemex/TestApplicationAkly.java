package com.bralemex;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/**
 * Robolectric takes this class as the Application (its name is "Test" + the app's). A device starts
 * the manifest's FirebaseInitProvider before Application.onCreate; Robolectric starts no provider.
 */
public class TestApplicationAkly extends ApplicationAkly {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.bralemex.firebaseinitprovider");
        super.onCreate();
    }
}
