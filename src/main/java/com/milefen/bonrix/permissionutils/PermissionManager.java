/*
 * Builds a request through chained setters, then ask checks each listed permission and sends only
 * the missing ones to the system under one fixed request code. The manager last made by with sits
 * in a static field, so the activity's result hook reaches it through the static handleResult.
 * onResult sorts the answer into four lists. It may then start one more round through request
 * before the full callback runs.
 */
package com.milefen.bonrix.permissionutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Requests the permissions that are not granted yet. The answer comes back through the activity's
 * onRequestPermissionsResult, which hands it to handleResult. Refused permissions are offered once
 * more through the AskagainCallback when askagain is on; then the FullCallback gets the outcome.
 */
public class PermissionManager {

    /**
     * Fixed code by which handleResult recognises this manager's answers; results under any other
     * code are ignored.
     */
    private static final int REQUEST_CODE = 41;
    /**
     * Only the most recent manager gets results: calling with again replaces it, and an earlier
     * one still waiting never gets its callback.
     */
    private static PermissionManager instance;

    private final Activity activity;
    private ArrayList<PermissionEnum> permissions = new ArrayList<PermissionEnum>();
    private boolean askagain;
    /**
     * Set before the second prompt, so each manager offers a new round at most once.
     */
    private boolean askedAgain;
    private AskagainCallback askagainCallback;
    private FullCallback fullCallback;

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(Context context) {
        // The cast throws ClassCastException when the context is not an Activity.
        instance = new PermissionManager((Activity) context);
        return instance;
    }

    public PermissionManager permissions(ArrayList<PermissionEnum> permissions) {
        // Copies the list, so later changes by the caller don't alter what ask requests.
        this.permissions = new ArrayList<PermissionEnum>(permissions);
        return this;
    }

    public PermissionManager askagain(boolean askagain) {
        this.askagain = askagain;
        return this;
    }

    public PermissionManager askagainCallback(AskagainCallback askagainCallback) {
        this.askagainCallback = askagainCallback;
        return this;
    }

    public PermissionManager callback(FullCallback fullCallback) {
        this.fullCallback = fullCallback;
        return this;
    }

    public void ask() {
        request(permissions);
    }

    private void request(ArrayList<PermissionEnum> asked) {
        ArrayList<String> missing = new ArrayList<String>();
        for (PermissionEnum p : asked) {
            if (!PermissionUtils.isGranted(activity, p)) {
                missing.add(p.getPermission());
            }
        }
        // When all are granted, no system dialog opens and the callback runs at once, with
        // everything listed as granted and the asked list empty.
        if (missing.isEmpty()) {
            if (fullCallback != null) {
                fullCallback.result(new ArrayList<PermissionEnum>(asked), new ArrayList<PermissionEnum>(),
                        new ArrayList<PermissionEnum>(), new ArrayList<PermissionEnum>());
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no manager made yet, or for another request code, the answer is dropped.
        if (instance == null || requestCode != REQUEST_CODE) {
            return;
        }
        instance.onResult(permissions, grantResults);
    }

    private void onResult(String[] asked, int[] grantResults) {
        final ArrayList<PermissionEnum> granted = new ArrayList<PermissionEnum>();
        final ArrayList<PermissionEnum> denied = new ArrayList<PermissionEnum>();
        final ArrayList<PermissionEnum> deniedForever = new ArrayList<PermissionEnum>();
        final ArrayList<PermissionEnum> askedList = new ArrayList<PermissionEnum>();
        // Stops at the shorter array, so mismatched lengths can't index out of bounds.
        for (int i = 0; i < asked.length && i < grantResults.length; i++) {
            PermissionEnum p = PermissionEnum.fromManifestPermission(asked[i]);
            // Permissions outside PermissionEnum are left out of all four lists.
            if (p == null) {
                continue;
            }
            askedList.add(p);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
                // A denial with no rationale left to show counts as denied forever. It stays in
                // denied too, so the two lists overlap.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, asked[i])) {
                    deniedForever.add(p);
                }
            }
        }
        // Only denials the system will still prompt for are offered again. For example, if
        // SEND_SMS and READ_PHONE_STATE were denied and READ_PHONE_STATE forever, askable holds
        // only SEND_SMS.
        final ArrayList<PermissionEnum> askable = new ArrayList<PermissionEnum>(denied);
        askable.removeAll(deniedForever);
        if (askagain && !askedAgain && askagainCallback != null && !askable.isEmpty()) {
            askedAgain = true;
            askagainCallback.showRequestPermission(new AskagainCallback.UserResponse() {
                @Override
                public void result(boolean askagain) {
                    if (askagain) {
                        // The second answer comes back through handleResult and builds fresh
                        // lists. askedAgain is now true, so it goes straight to the full callback.
                        request(askable);
                    } else if (fullCallback != null) {
                        fullCallback.result(granted, denied, deniedForever, askedList);
                    }
                }
            });
        } else if (fullCallback != null) {
            fullCallback.result(granted, denied, deniedForever, askedList);
        }
    }
}
