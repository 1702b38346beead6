/*
 * Turns on the base screen's several-vehicle choice. The chosen ids are encoded as one value and
 * sent with the two dates.
 */
package com.milefen.bonrix.fragment;

import com.milefen.bonrix.util.Apputils;

/**
 * Distance and speeds of several vehicles over the dates.
 */
public class FragmentSpeedDistReport extends BaseReportFragment {

    public FragmentSpeedDistReport() {
        title = "Speed Distance Report";
        severalDevices = true;
    }

    @Override
    protected String reportUrl(String from, String to) {
        return Apputils.speed_distance_report.replace("<dids>", enc(dids())).replace("<sdt>", from).replace("<edt>", to);
    }
}
