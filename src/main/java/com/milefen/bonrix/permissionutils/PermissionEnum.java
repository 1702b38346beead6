/*
 * Maps the four run-time permissions the manager can request to their manifest strings, and back
 * again.
 */
package com.milefen.bonrix.permissionutils;

import android.Manifest;

/**
 * The run-time permissions the app asks for, each with its manifest name.
 */
public enum PermissionEnum {
    ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION),
    ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE),
    SEND_SMS(Manifest.permission.SEND_SMS);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

    /**
     * Linear search over the four values. Any string not listed, null included, returns null, and
     * PermissionManager.onResult uses that null to skip answers it doesn't know.
     */
    public static PermissionEnum fromManifestPermission(String permission) {
        for (PermissionEnum p : values()) {
            if (p.permission.equals(permission)) {
                return p;
            }
        }
        return null;
    }
}
