package com.milefen.bonrix.fragment;

public class Playback extends BaseFragment {
}
