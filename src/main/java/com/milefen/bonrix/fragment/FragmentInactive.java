package com.milefen.bonrix.fragment;

public class FragmentInactive extends BaseFragment {
}
