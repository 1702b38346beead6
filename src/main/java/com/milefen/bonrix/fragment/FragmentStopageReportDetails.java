package com.milefen.bonrix.fragment;

public class FragmentStopageReportDetails extends BaseFragment {
}
