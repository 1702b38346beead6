package com.milefen.bonrix.permissionutils;

import java.util.ArrayList;

/**
 * Receives the outcome of a request: what was granted, what was refused (denied), what of that the
 * system will not ask for again (denied forever), and what was asked.
 */
public interface FullCallback {
    void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied,
                ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked);
}
