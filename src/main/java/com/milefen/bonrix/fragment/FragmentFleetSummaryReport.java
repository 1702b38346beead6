package com.milefen.bonrix.fragment;

import com.milefen.bonrix.util.Apputils;

/**
 * Distance, running and stoppage time of several vehicles over the dates.
 */
public class FragmentFleetSummaryReport extends BaseReportFragment {

    public FragmentFleetSummaryReport() {
        title = "Fleet Summary Report";
        severalDevices = true;
    }

    @Override
    protected String reportUrl(String from, String to) {
        return Apputils.fleet_summary_report.replace("<dids>", enc(dids())).replace("<sdt>", from).replace("<edt>", to);
    }
}
