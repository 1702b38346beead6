package com.milefen.bonrix.fragment;

public class FragmentPoiHistoryReport extends BaseFragment {
}
