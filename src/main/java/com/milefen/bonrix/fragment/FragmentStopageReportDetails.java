package com.milefen.bonrix.fragment;

import com.milefen.bonrix.util.Apputils;

/**
 * The stops of the vehicle in "didpref"; Back returns to the stoppage report.
 */
public class FragmentStopageReportDetails extends BaseReportFragment {

    public FragmentStopageReportDetails() {
        title = "Stoppage Details";
        backPosition = 61;
        choosesDevice = false;
        showAtOnce = true;
    }

    @Override
    protected String reportUrl(String from, String to) {
        return Apputils.stopage_details.replace("<dd>", enc(prefs.getString(Apputils.DID_PREFERENCE, ""))).replace("<sdt>", from).replace("<edt>", to);
    }
}
