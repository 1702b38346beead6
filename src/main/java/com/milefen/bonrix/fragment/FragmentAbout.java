/*
 * Shows the static About screen. It inflates the about layout, records page position 2 in the
 * shared Apputils.pagepos field and sets the toolbar title.
 */
package com.milefen.bonrix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.util.Apputils;

public class FragmentAbout extends BaseFragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.about, container, false);

        Apputils.pagepos=2;

        ((HomeActivity) getActivity()).textViewToolBarTitle.setText("About Us");

        return rootView;
    }


}
