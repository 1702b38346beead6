package com.milefen.bonrix.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.milefen.bonrix.R;

/**
 * The loading dialog of the vehicle lists.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.MyTheme);
        setMessage("Loading...");
    }
}
