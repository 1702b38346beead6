package com.milefen.bonrix.fragment;

public class FragmentStop extends BaseFragment {
}
