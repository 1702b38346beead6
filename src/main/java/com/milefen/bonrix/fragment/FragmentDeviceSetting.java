package com.milefen.bonrix.fragment;

import android.os.Bundle;

public class FragmentDeviceSetting extends BaseFragment {

    public static FragmentDeviceSetting newInstance(String position) {
        FragmentDeviceSetting fragment = new FragmentDeviceSetting();
        Bundle args = new Bundle();
        args.putString("position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
