package com.milefen.bonrix.fragment;

import android.os.Bundle;

public class FragmentDeviceAdSetting extends BaseFragment {

    public static FragmentDeviceAdSetting newInstance(String position) {
        FragmentDeviceAdSetting fragment = new FragmentDeviceAdSetting();
        Bundle args = new Bundle();
        args.putString("position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
