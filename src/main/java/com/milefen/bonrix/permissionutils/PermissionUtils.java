/*
 * Tells whether one listed permission is already granted to a context, by comparing the support
 * library's self-check with PERMISSION_GRANTED.
 */
package com.milefen.bonrix.permissionutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean isGranted(Context context, PermissionEnum permission) {
        return ContextCompat.checkSelfPermission(context, permission.getPermission()) == PackageManager.PERMISSION_GRANTED;
    }
}
