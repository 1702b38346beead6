/*
 * Start screen showing the manager's vehicle counts for each status. onCreateView wires five count
 * views with "-" placeholders and starts getStatusTask, which fills them from the first object of
 * the server's answer. Tapping a count replaces the screen with the list for that status.
 */
package com.milefen.bonrix.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.api.CustomHttpClient;
import com.milefen.bonrix.util.Apputils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * The start screen: the manager's vehicle counts by status. Tapping a count opens that list.
 */
public class FragmentDashboard extends BaseFragment {

    /**
     * KEYS, LABELS and IDS are parallel: index i ties a JSON key, its label and its view, so all
     * three must keep the same order.
     */
    private static final String[] KEYS = {"running", "stop", "idle", "inactive", "total"};
    private static final String[] LABELS = {"Running", "Stop", "Idle", "Inactive", "Total"};
    private static final int[] IDS = {R.id.txtRunning, R.id.txtStop, R.id.txtIdle, R.id.txtInactive, R.id.txtTotal};

    /**
     * Filled in onCreateView and written again by getStatusTask once the counts arrive.
     */
    private final TextView[] counts = new TextView[IDS.length];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dashboard, container, false);
        // Records this screen as page 1 for Back handling.
        Apputils.pagepos = 1;
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText("Dashboard");

        for (int i = 0; i < IDS.length; i++) {
            counts[i] = (TextView) rootView.findViewById(IDS[i]);
            // "-" stays shown until the counts arrive, and also when the request or the parse
            // fails.
            counts[i].setText(LABELS[i] + ": -");
            // A final copy of the index for the listener; the tap opens the list at the same
            // index.
            final int position = i;
            counts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openList(position);
                }
            });
        }
        new getStatusTask().execute();
        return rootView;
    }

    private void openList(int position) {
        // Same order as KEYS, so tapping index 0 ("running") opens FragmentRunning. A new fragment
        // is built on each tap, and none is added to the back stack.
        Fragment[] lists = {new FragmentRunning(), new FragmentStop(), new FragmentIdel(), new FragmentInactive(), new FragmentTotal()};
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, lists[position])
                .commit();
    }

    /**
     * Fetches the counts for the stored manager id.
     */
    public class getStatusTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String out = "";
            try {
                // The manager id is read in the background task; "" is sent when none is stored.
                String strmid = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("managerid", "");
                out = CustomHttpClient.executeHttpGet(Apputils.vehiclelist_status.replace("<mid>", URLEncoder.encode(strmid)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return out;
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null) {
                return;
            }
            try {
                // Only the first object of the returned array is read.
                JSONObject status = new JSONArray(result).getJSONObject(0);
                for (int i = 0; i < KEYS.length; i++) {
                    // A missing or non-number key throws and stops the loop, so later counts keep
                    // "-"; for {"running":3,…} the first view reads "Running: 3".
                    counts[i].setText(LABELS[i] + ": " + status.getInt(KEYS[i]));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
