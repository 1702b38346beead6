package com.milefen.bonrix.fragment;

public class FragmentFleetSummaryReport extends BaseFragment {
}
