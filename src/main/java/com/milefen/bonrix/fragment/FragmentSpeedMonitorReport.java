package com.milefen.bonrix.fragment;

public class FragmentSpeedMonitorReport extends BaseFragment {
}
