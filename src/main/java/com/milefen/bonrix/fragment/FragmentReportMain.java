package com.milefen.bonrix.fragment;

public class FragmentReportMain extends BaseFragment {
}
