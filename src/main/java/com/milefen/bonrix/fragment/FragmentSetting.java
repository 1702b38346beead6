/*
 * Shows a master alert switch above three settings tabs and keeps the switch in step with the
 * server. onCreateView reads managerid, starts CheckAlertlistAsyncTask to load the current state,
 * and attaches the switch listener; that task later sets the switch with showingServerState
 * raised. A user toggle writes "on" or "off" into the static status field and runs
 * AlertlistAsyncTask, which puts that value and mid into the update URL and shows a toast when the
 * reply is a positive number. The tab pager and its strip are visible only while the switch is on.
 */
package com.milefen.bonrix.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.api.CustomHttpClient;
import com.milefen.bonrix.util.Apputils;
import com.milefen.bonrix.util.NetworkCheck;

import org.json.JSONArray;

public class FragmentSetting extends BaseFragment
{
    private View rootView;
    private String TAG = "FragmentSetting";

    private ViewPager pager;
    private TabLayout tabLayout;

    /**
     * Static, so the last value read survives across instances of this fragment; it holds the raw
     * server text, not the switch state.
     */
    static String manageralert = "";
    /**
     * Written on the UI thread by the listener before the update task starts; that task's
     * doInBackground reads it.
     */
    static String status = "";
    private String mid;
    private Switch s_main;
    /**
     * True while CheckAlertlistAsyncTask shows the server's state on the switch, so that the
     * listener doesn't send that state back.
     */
    private boolean showingServerState;
    private SectionPagerAdapter sectionPagerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting, container, false);
        Apputils.pagepos = 2;
        // Defaults to an empty id when no managerid has been stored.
        mid = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("managerid", "");

        ((HomeActivity) getActivity()).textViewToolBarTitle.setText("Settings");
        initComponent(rootView);

        final ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            NetworkCheck.onCreateDialog(getContext());
        }

        // This task runs before the listener below exists, but its onPostExecute runs later. The
        // listener ignores the state that its setChecked shows, so opening the screen sends no
        // update request.
        new CheckAlertlistAsyncTask().execute();

        sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
        pager.setAdapter(sectionPagerAdapter);
        tabLayout.setupWithViewPager(pager);

        s_main.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls this listener synchronously, so the flag raised around it in
                // CheckAlertlistAsyncTask stops a server-driven change from being sent back as an
                // update.
                if (showingServerState) {
                    return;
                }
                if (isChecked) {
                    // status must be set before execute(), because doInBackground reads it from
                    // the field rather than taking it as a parameter.
                    status = "on";

                    pager.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);

                    final ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                    if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
                        NetworkCheck.onCreateDialog(getContext());
                    }
                    new AlertlistAsyncTask().execute();

                } else {
                    status = "off";
                    pager.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);

                    final ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                    if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
                        NetworkCheck.onCreateDialog(getContext());
                    }
                    new AlertlistAsyncTask().execute();
                }
            }
        });
        return rootView;

    }

    private void initComponent(View view) {
        s_main = (Switch) view.findViewById(R.id.overspeed_switch);
        pager = (ViewPager) view.findViewById(R.id.pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
    }

    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // getCount fixes the range at 0 to 2, so the null return below is not reached by the
            // pager.
            switch (i) {
                case 0:
                    return FragmentAlertSetting.newInstance("0");
                case 1:
                    return FragmentDeviceSetting.newInstance("1");
                case 2:
                    return FragmentDeviceWiseAlertSetting.newInstance("2");
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Alert Setting";
                case 1:
                    return "Device Setting";
                case 2:
                    return "DeviceWise Setting";
            }
            return null;
        }
    }

    private class CheckAlertlistAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Apputils.showDialog(getActivity());
        }

        @Override
        protected String doInBackground(String... strings) {
            String outPut = "";
            try {
                // replace substitutes the literal "<mid>" text, with no regex handling.
                String url = Apputils.all_Alert_Url.replace("<mid>", mid);
                outPut = CustomHttpClient.executeHttpGet(url);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return outPut;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Apputils.dismissDialog();
            // Any failure here skips the update, leaving the switch and tabs in their layout
            // state.
            try {
                JSONArray jArray = new JSONArray(s);
                // Only the last object's value is kept; an empty array leaves the previous static
                // value in place.
                for (int i = 0; i < jArray.length(); i++) {
                    manageralert = jArray.getJSONObject(i).getString("manageralert");
                }
                showingServerState = true;
                // The switch is on when the server sends "false": a reply of "false" shows the
                // tabs, while "true", or an empty value left over from no reply, turns the switch
                // off and hides them.
                if (manageralert.equalsIgnoreCase("false")) {
                    s_main.setChecked(true);
                    pager.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    s_main.setChecked(false);
                    pager.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                }
                // Lowered again right after setChecked so later user taps go through to the update
                // request.
                showingServerState = false;
            } catch (Exception e) {
            }
        }
    }

    private class AlertlistAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Apputils.showDialog(getActivity());

        }

        @Override
        protected String doInBackground(String... strings) {
            String output = "";
            try {
                // Both placeholders are replaced literally, the second with "on" or "off" from
                // status.
                String url = Apputils.change_manager_alert_setting.replace("<mid>", mid).replace("<on,off>", status);
                output = CustomHttpClient.executeHttpGet(url);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Apputils.dismissDialog();
            // Stops before the toast once the fragment has no activity.
            if (getActivity() == null) {
                return;
            }
            try {
                // The reply is trimmed before parsing: " 1\n" gives 1 and shows the toast, "0"
                // shows nothing, and an empty reply throws NumberFormatException, which is caught
                // below.
                if (Integer.parseInt(s.trim()) > 0) {
                    Toast.makeText(getActivity(), "Alert Successfully Saved.", Toast.LENGTH_SHORT).show();
                }
            } catch (NumberFormatException e) {
                // the request failed or returned a non-numeric response
                e.printStackTrace();
            }
        }
    }
}
