package com.milefen.bonrix.fragment;

public class FragmentIdel extends BaseFragment {
}
