/*
 * Fills the base screen's spinner from the vehicle's input list, read by the "input" key. The
 * chosen input is sent along with the vehicle and the dates.
 */
package com.milefen.bonrix.fragment;

import com.milefen.bonrix.util.Apputils;

/**
 * One vehicle's history of a chosen input.
 */
public class FragmentInputHistoryReport extends BaseReportFragment {

    public FragmentInputHistoryReport() {
        title = "Input History Report";
        fieldKey = "input";
    }

    @Override
    protected String fieldUrl() {
        return Apputils.input_list.replace("<did>", enc(did()));
    }

    @Override
    protected String reportUrl(String from, String to) {
        // With nothing selected, an empty input name is sent instead of calling toString on null.
        Object input = spinnerField.getSelectedItem();
        return Apputils.input_history_report.replace("<did>", enc(did())).replace("<ipt>", enc(input == null ? "" : input.toString()))
                .replace("<sdt>", from).replace("<edt>", to);
    }
}
