package com.milefen.bonrix.fragment;

import android.os.Bundle;

public class FragmentDeviceWiseAlertSetting extends BaseFragment {

    public static FragmentDeviceWiseAlertSetting newInstance(String position) {
        FragmentDeviceWiseAlertSetting fragment = new FragmentDeviceWiseAlertSetting();
        Bundle args = new Bundle();
        args.putString("position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
