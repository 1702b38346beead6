/*
 * Builds and shows a one-button alert on the given context, which must be able to show a window,
 * such as an activity; OK only closes it.
 */
package com.milefen.bonrix.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * The warning shown when the phone has no connection.
 */
public class NetworkCheck {

    public static void onCreateDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing is all the button does; no retry is started and the screen
                        // beneath stays as it was.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
