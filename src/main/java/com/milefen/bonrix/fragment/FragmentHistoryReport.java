/*
 * Adds a minute-interval box to the single-vehicle report screen. Its trimmed, encoded text is
 * sent as "<min>" together with the vehicle and the chosen dates.
 */
package com.milefen.bonrix.fragment;

import android.view.View;

import com.milefen.bonrix.util.Apputils;

/**
 * One vehicle's positions for the dates, one every so many minutes.
 */
public class FragmentHistoryReport extends BaseReportFragment {

    public FragmentHistoryReport() {
        title = "History Report";
    }

    @Override
    protected void prepare() {
        edField.setVisibility(View.VISIBLE);
        edField.setHint("Interval (minutes)");
        // Starts at 10, so the report can run without the user typing an interval.
        edField.setText("10");
    }

    @Override
    protected String reportUrl(String from, String to) {
        return Apputils.history_report.replace("<did>", enc(did())).replace("<sdt>", from).replace("<edt>", to)
                .replace("<min>", enc(edField.getText().toString().trim()));
    }
}
