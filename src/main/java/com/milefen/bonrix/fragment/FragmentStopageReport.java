package com.milefen.bonrix.fragment;

public class FragmentStopageReport extends BaseFragment {
}
