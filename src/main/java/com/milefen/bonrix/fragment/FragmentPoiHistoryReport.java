/*
 * Adds a distance box and a place spinner to the single-vehicle report screen; the spinner is
 * filled from the manager's POI list by "poiname". The request carries the vehicle, place name,
 * distance, manager id and dates.
 */
package com.milefen.bonrix.fragment;

import android.view.View;

import com.milefen.bonrix.util.Apputils;

/**
 * One vehicle's visits to a chosen place: the times it was within the distance of it.
 */
public class FragmentPoiHistoryReport extends BaseReportFragment {

    public FragmentPoiHistoryReport() {
        title = "POI History Report";
        fieldKey = "poiname";
    }

    @Override
    protected void prepare() {
        edField.setVisibility(View.VISIBLE);
        // No default text is set, so an untouched box sends an empty distance.
        edField.setHint("Distance (m)");
    }

    @Override
    protected String fieldUrl() {
        return Apputils.poi_list.replace("<mid>", enc(mid));
    }

    @Override
    protected String reportUrl(String from, String to) {
        Object place = spinnerField.getSelectedItem();
        return Apputils.poi_history_report.replace("<did>", enc(did())).replace("<pnm>", enc(place == null ? "" : place.toString()))
                .replace("<mtr>", enc(edField.getText().toString().trim())).replace("<mid>", enc(mid)).replace("<sdt>", from).replace("<edt>", to);
    }
}
