package com.milefen.bonrix.fragment;

import com.milefen.bonrix.util.Apputils;

/**
 * The travel of the vehicle in "didpref", day by day; Back returns to the travel report.
 */
public class FragmentTravelReportDetails extends BaseReportFragment {

    /** The request, with the vehicle in "didpref" and the dates still to fill in. */
    protected String detailsUrl = Apputils.travel_details;

    public FragmentTravelReportDetails() {
        title = "Travel Details";
        backPosition = 60;
        choosesDevice = false;
        showAtOnce = true;
    }

    @Override
    protected String reportUrl(String from, String to) {
        return detailsUrl.replace("<dd>", enc(prefs.getString(Apputils.DID_PREFERENCE, ""))).replace("<sdt>", from).replace("<edt>", to);
    }
}
