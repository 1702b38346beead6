/*
 * Shows the names in Apputils.selectedReports and opens the matching report screen on a tap. The
 * names are fetched only while that shared list is empty, so later visits reuse it.
 * getReportNameTask fills the list in the background and then calls showReports.
 */
package com.milefen.bonrix.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.api.CustomHttpClient;
import com.milefen.bonrix.util.Apputils;

import org.json.JSONArray;
import org.json.JSONException;

import java.net.URLEncoder;
import java.util.Arrays;

/**
 * The reports the manager has, kept in Apputils.selectedReports; each opens its screen.
 */
public class FragmentReportMain extends BaseFragment {

    /**
     * The order here must match the screens array in the click listener, index for index. A server
     * name missing from this array opens nothing.
     */
    private static final String[] NAMES = {"Travel Report", "Stoppage Report", "History Report", "Speed Distance Report",
            "Fleet Summary Report", "Speed Monitor Report", "POI History Report", "Input History Report"};

    private ListView lvReportMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report_main, container, false);
        Apputils.pagepos = 2;
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText("Report");
        lvReportMain = (ListView) rootView.findViewById(R.id.lvReportMain);
        lvReportMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Built on each tap, so it picks up whatever HomeActivity's static fields hold at
                // that moment.
                Fragment[] screens = {HomeActivity.fragmenttravelreport, HomeActivity.fragmentstopagereport, HomeActivity.fragmenthistory,
                        HomeActivity.fragmentspeeddistance, HomeActivity.fragmentfleetsummary, HomeActivity.fragmentspeedmonitor,
                        HomeActivity.fragmentpoihistory, HomeActivity.fragmentinputhistory};
                // The list follows the server's order, so the tapped position is turned into a
                // screen by name. For example, if the server returns only "History Report",
                // position 0 maps to index 2 and opens fragmenthistory.
                int screen = Arrays.asList(NAMES).indexOf(Apputils.selectedReports.get(position));
                if (screen >= 0) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screens[screen]).commit();
                }
            }
        });
        if (Apputils.selectedReports.isEmpty()) {
            new getReportNameTask().execute();
        } else {
            showReports();
        }
        return rootView;
    }

    private void showReports() {
        lvReportMain.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, Apputils.selectedReports));
    }

    /**
     * Fetches the names of the manager's reports.
     */
    public class getReportNameTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                String mid = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("managerid", "");
                return CustomHttpClient.executeHttpGet(Apputils.report_name.replace("<mid>", URLEncoder.encode(mid)));
            } catch (Exception e) {
                e.printStackTrace();
                // A failed request returns an empty string, which then fails to parse in
                // onPostExecute.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment may have left its activity while the request ran; in that case nothing
            // is shown.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONArray jArray = new JSONArray(result);
                // Cleared only once the response parses as an array, so a bad response keeps the
                // earlier names. An entry without "reportname" stops the loop but keeps the names
                // already added.
                Apputils.selectedReports.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    Apputils.selectedReports.add(jArray.getJSONObject(i).getString("reportname"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also runs after a parse error, so the list then shows whatever selectedReports
            // holds, possibly nothing.
            showReports();
        }
    }
}
