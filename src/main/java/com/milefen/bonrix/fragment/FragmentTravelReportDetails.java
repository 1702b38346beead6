package com.milefen.bonrix.fragment;

public class FragmentTravelReportDetails extends BaseFragment {
}
