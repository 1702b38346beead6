package com.milefen.bonrix.fragment;

public class FragmentTracking extends BaseFragment {
}
