package com.milefen.bonrix.fragment;

public class FragmentSettingMain extends BaseFragment {
}
