package com.bralemex.utills;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks for runtime permissions on behalf of a fragment and reports the outcome: granted, denied
 * (the system may ask again) or denied by the system (the user chose not to be asked again, so only
 * the app settings can grant it). The fragment forwards onRequestPermissionsResult to this helper.
 */
public class MarshMellowHelper {

    private final Fragment fragment;
    private final String[] permissions;
    private final int requestCode;
    private PermissionCallback permissionCallback;

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();

        void onPermissionDeniedBySystem();
    }

    public MarshMellowHelper(Fragment fragment, String[] permissions, int requestCode) {
        this.fragment = fragment;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    /**
     * Reports granted at once when every permission is held; otherwise shows the system prompt and
     * reports through onRequestPermissionsResult.
     */
    public void request(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
        if (hasPermissions()) {
            permissionCallback.onPermissionGranted();
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Results of other request codes are ignored, and so is an interrupted prompt (no results).
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || permissionCallback == null || grantResults.length == 0) {
            return;
        }
        boolean granted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            permissionCallback.onPermissionGranted();
        } else if (shouldShowRationale(permissions)) {
            permissionCallback.onPermissionDenied();
        } else {
            permissionCallback.onPermissionDeniedBySystem();
        }
    }

    private boolean hasPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True while the system would still show its prompt for one of the permissions.
     */
    private boolean shouldShowRationale(String[] permissions) {
        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
