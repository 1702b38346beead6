/*
 * Lists every vehicle's summary for the manager over the chosen dates, with no vehicle choice.
 * Tapping a row stores its "did" under DID_PREFERENCE and opens the screen returned by details(),
 * which subclasses override.
 */
package com.milefen.bonrix.fragment;

import android.support.v4.app.Fragment;

import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.util.Apputils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each vehicle's summary for the dates; a tap opens its travel details.
 */
public class FragmentTravelReport extends BaseReportFragment {

    public FragmentTravelReport() {
        title = "Travel Report";
        choosesDevice = false;
    }

    @Override
    protected String reportUrl(String from, String to) {
        return Apputils.report_summary.replace("<mid>", enc(mid)).replace("<sdt>", from).replace("<edt>", to);
    }

    @Override
    protected void onRowClick(JSONObject row) throws JSONException {
        // Stored before the screen opens, so the details screen finds this vehicle id when it
        // builds its request.
        prefs.edit().putString(Apputils.DID_PREFERENCE, row.getString("did")).commit();
        open(details());
    }

    /** The screen a tapped vehicle opens. */
    protected Fragment details() {
        return HomeActivity.fragmenttraveldetails;
    }
}
