package com.milefen.bonrix.fragment;

public class FragmentTrackingSingleAlert extends BaseFragment {
}
