package com.milefen.bonrix.fragment;

public class FragmentTotal extends BaseFragment {
}
