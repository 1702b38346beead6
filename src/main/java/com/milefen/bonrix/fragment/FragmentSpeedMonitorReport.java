/*
 * Adds a speed-limit box to the single-vehicle report screen. Its trimmed, encoded text goes in as
 * "<spd>" with the vehicle and dates.
 */
package com.milefen.bonrix.fragment;

import android.view.View;

import com.milefen.bonrix.util.Apputils;

/**
 * One vehicle's fixes over a speed limit.
 */
public class FragmentSpeedMonitorReport extends BaseReportFragment {

    public FragmentSpeedMonitorReport() {
        title = "Speed Monitor Report";
    }

    @Override
    protected void prepare() {
        edField.setVisibility(View.VISIBLE);
        // With no default text, an empty limit is sent unless the user types one.
        edField.setHint("Speed limit (km/h)");
    }

    @Override
    protected String reportUrl(String from, String to) {
        return Apputils.speed_monitor_report.replace("<did>", enc(did())).replace("<spd>", enc(edField.getText().toString().trim()))
                .replace("<sdt>", from).replace("<edt>", to);
    }
}
