package com.milefen.bonrix.fragment;

import com.milefen.bonrix.util.Apputils;

/**
 * The stops of the vehicle in "didpref"; Back returns to the stoppage report.
 */
public class FragmentStopageReportDetails extends FragmentTravelReportDetails {

    public FragmentStopageReportDetails() {
        title = "Stoppage Details";
        backPosition = 61;
        detailsUrl = Apputils.stopage_details;
    }
}
