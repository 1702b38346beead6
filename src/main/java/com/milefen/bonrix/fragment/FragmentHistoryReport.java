package com.milefen.bonrix.fragment;

public class FragmentHistoryReport extends BaseFragment {
}
