package com.milefen.bonrix.fragment;

import android.os.Bundle;

public class FragmentAlertSetting extends BaseFragment {

    public static FragmentAlertSetting newInstance(String position) {
        FragmentAlertSetting fragment = new FragmentAlertSetting();
        Bundle args = new Bundle();
        args.putString("position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
