package com.milefen.bonrix.fragment;

public class FragmentDashboard extends BaseFragment {
}
