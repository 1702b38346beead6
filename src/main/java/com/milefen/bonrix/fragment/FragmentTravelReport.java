package com.milefen.bonrix.fragment;

public class FragmentTravelReport extends BaseFragment {
}
