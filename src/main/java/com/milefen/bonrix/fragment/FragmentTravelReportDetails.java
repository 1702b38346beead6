package com.milefen.bonrix.fragment;

import com.milefen.bonrix.util.Apputils;

/**
 * The travel of the vehicle in "didpref", day by day; Back returns to the travel report.
 */
public class FragmentTravelReportDetails extends BaseReportFragment {

    public FragmentTravelReportDetails() {
        title = "Travel Details";
        backPosition = 60;
        choosesDevice = false;
        showAtOnce = true;
    }

    @Override
    protected String reportUrl(String from, String to) {
        return Apputils.travel_details.replace("<dd>", enc(prefs.getString(Apputils.DID_PREFERENCE, ""))).replace("<sdt>", from).replace("<edt>", to);
    }
}
