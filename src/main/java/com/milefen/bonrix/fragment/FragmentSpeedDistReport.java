package com.milefen.bonrix.fragment;

public class FragmentSpeedDistReport extends BaseFragment {
}
