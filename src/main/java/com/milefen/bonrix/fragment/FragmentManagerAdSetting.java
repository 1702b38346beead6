package com.milefen.bonrix.fragment;

import android.os.Bundle;

public class FragmentManagerAdSetting extends BaseFragment {

    public static FragmentManagerAdSetting newInstance(String position) {
        FragmentManagerAdSetting fragment = new FragmentManagerAdSetting();
        Bundle args = new Bundle();
        args.putString("position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
