package com.milefen.bonrix.fragment;

public class FragmentInputHistoryReport extends BaseFragment {
}
