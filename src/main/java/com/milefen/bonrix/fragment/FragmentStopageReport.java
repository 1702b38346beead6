package com.milefen.bonrix.fragment;

import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.util.Apputils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each vehicle's summary for the dates; a tap opens its stops.
 */
public class FragmentStopageReport extends BaseReportFragment {

    public FragmentStopageReport() {
        title = "Stoppage Report";
        choosesDevice = false;
    }

    @Override
    protected String reportUrl(String from, String to) {
        return Apputils.report_summary.replace("<mid>", enc(mid)).replace("<sdt>", from).replace("<edt>", to);
    }

    @Override
    protected void onRowClick(JSONObject row) throws JSONException {
        prefs.edit().putString(Apputils.DID_PREFERENCE, row.getString("did")).commit();
        open(HomeActivity.fragmentstopagedetails);
    }
}
