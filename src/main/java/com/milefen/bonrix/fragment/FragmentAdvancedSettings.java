/*
 * Builds the Advanced Settings screen as two fixed tabs over a ViewPager, one for manager-level
 * settings and one for device settings. onCreateView inflates the layout, sets Apputils.pagepos to
 * 2, reads the saved manager id and titles the toolbar. It then finds the pager and tabs before
 * attaching the nested adapter, which creates each tab's fragment and title by position.
 */
package com.milefen.bonrix.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.util.Apputils;

public class FragmentAdvancedSettings extends BaseFragment {


    static String manageralert = "";
    static String status = "";
    private String TAG = "FragmentAdvancedSettings";
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager pager;
    private SectionPagerAdapter sectionPagerAdapter;
    private String mid;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.advancedsetting, container, false);
        Apputils.pagepos = 2;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Falls back to an empty string when no manager id has been saved.
        mid = preferences.getString("managerid", "");

        ((HomeActivity) getActivity()).textViewToolBarTitle.setText("Advanced Settings");
        // Must run before the adapter wiring below, because it assigns the pager and tabLayout
        // fields that those lines dereference.
        initComponent(rootView);

                // The child fragment manager ties the tab fragments to this fragment rather than
                // to the activity.
                sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());

                pager.setAdapter(sectionPagerAdapter);
                tabLayout.setupWithViewPager(pager);

        return rootView;
    }

    private void initComponent(View rootView) {

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // Fixed mode lays both tabs out side by side with no scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);


    }


    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 map to the two setting fragments, each given its position as a
            // string. A getCount of 2 keeps the pager from asking for any other position.
            switch (position) {

                case 0:
                    return FragmentManagerAdSetting.newInstance("0");
                case 1:
                    return FragmentDeviceAdSetting.newInstance("1");

            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {

                case 0:
                    return "Manager Level Setting";
                case 1:
                    return "Device Setting";


            }
            return null;
        }
    }


}
