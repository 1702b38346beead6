/*
 * Fetches a device list from a server URL, shows it as rows of status icons, and lets the user
 * narrow it by name and open one device. onCreateView builds the views, starts
 * getDashboardDetailTask and wires the search box and row taps. The task's onPostExecute parses
 * the JSON array into deviceList and installs a new DashboardDetaiAdapter, whose RecordFilter
 * swaps the shown rows on each keystroke. The search box stays hidden until that first result
 * arrives, because its listener calls adapter.getFilter() and adapter is only assigned in
 * onPostExecute. A row tap writes didpref and statuspref to the default shared preferences before
 * replacing the content frame.
 */
package com.milefen.bonrix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.api.CustomHttpClient;
import com.milefen.bonrix.model.ModelClassDeviceList;
import com.milefen.bonrix.util.Apputils;
import com.milefen.bonrix.util.CustomProgressDialog;
import com.milefen.bonrix.util.NetworkCheck;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists running devices (subclasses: those of another status) from the server with a name search
 * box. Tapping a row stores the device id in preferences and opens the single-device tracking
 * fragment.
 */
public class FragmentRunning extends BaseFragment
{
    private View rootView;
    /**
     * Backing list owned by this fragment: onPostExecute clears and refills it and passes this
     * same object as both of the adapter's lists, so it is also the source every search runs
     * against.
     */
    private List<ModelClassDeviceList> deviceList = new ArrayList<>();
    /**
     * Null until the first fetch finishes; both onPostExecute branches assign it.
     */
    private DashboardDetaiAdapter adapter;
    private ListView lvDD;
    private EditText edDD;
    /**
     * Host activity captured in onCreateView; the task reads preferences through it and the row
     * listener casts it to FragmentActivity for the transaction.
     */
    private Context contActivity;
    private CustomProgressDialog pdDetail;
    private ProgressBar pb_status;
    private Animation anim;
    private ImageView imgAnimation;
    /**
     * The list's request, the status list that Back returns to (HomeActivity.onBackPressed) and the
     * status that the tracking screen shows. The other status lists set their own.
     */
    protected String listUrl = Apputils.moving_car_list;
    protected int backPosition = 10;
    protected String statusPref = "run";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dashboard_detail, container, false);

        contActivity = getActivity();
        // Shared navigation state in Apputils; FragmentSetting sets the same value.
        Apputils.pagepos = 2;

        ((HomeActivity) getActivity()).textViewToolBarTitle.setText("Status");

        pdDetail = new CustomProgressDialog(contActivity);

        imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
        edDD = (EditText) rootView.findViewById(R.id.edDD);
        lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
        lvDD.setTextFilterEnabled(true);
        // Kept hidden so no text can reach the watcher before adapter exists; onPostExecute makes
        // it visible.
        edDD.setVisibility(View.GONE);
        pb_status = (ProgressBar)rootView.findViewById(R.id.pb_status);


        // The connectivity check only shows a dialog; the fetch below is started either way.
        final ConnectivityManager conMgr = (ConnectivityManager) contActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting())
        {
            NetworkCheck.onCreateDialog(contActivity);
        }
        // Must be loaded before execute(), because AsyncTask runs onPreExecute on this thread
        // inside execute() and that method starts anim.
        anim = AnimationUtils.loadAnimation(contActivity, R.anim.dashboard_loading);
        new getDashboardDetailTask().execute();

        edDD.addTextChangedListener(new TextWatcher() {

            // Each change passes the whole current text, not the edit, so every search runs again
            // over the full source list.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // When user changed the Text
                adapter.getFilter().filter(s);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lvDD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Set before the transaction so the back handling sees this list's position once
                // the tracking screen is up.
                Apputils.pageposfromback = backPosition;
                // Read through the adapter, so position counts the filtered rows: with a search
                // showing 2 of 10 devices, position 1 is the second match, not deviceList.get(1).
                ModelClassDeviceList device = (ModelClassDeviceList) lvDD.getAdapter().getItem(position);
                System.out.println(device.getDname().trim());
                String did = device.getDid().trim();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contActivity).edit();
                editor.putString("didpref", did);
                editor.putString("statuspref", statusPref);
                // commit() writes synchronously, so both values are stored before the fragment
                // switch below.
                editor.commit();
                // Clearing the box fires onTextChanged with empty text, which puts the full list
                // back into the adapter for when this screen is shown again.
                edDD.setText("");
                FragmentTransaction ft = ((FragmentActivity)contActivity).getSupportFragmentManager().beginTransaction();
                // The same fragment instance held by HomeActivity is placed into the content frame
                // on every tap.
                ft.replace(R.id.content_frame, HomeActivity.fragmenttrackingsingle);
                ft.commit();

            }
        });

        return rootView;
    }

    /**
     * dashboardDetailItems is the list currently shown. allDashboardDetailItems is the source the
     * filter always searches. The filter replaces the first and never modifies the second.
     */
    public class DashboardDetaiAdapter extends BaseAdapter
    {
        Context context;
        /**
         * Replaced wholesale by publishResults; getCount, getItem and getView all read this list.
         */
        List<ModelClassDeviceList> dashboardDetailItems;
        List<ModelClassDeviceList> allDashboardDetailItems;
        LayoutInflater inflater;
        /**
         * Created on first getFilter() call and reused, so one RecordFilter serves the adapter's
         * lifetime.
         */
        private Filter fRecords;

        public DashboardDetaiAdapter(Context context, List<ModelClassDeviceList> dashboardDetailItems, List<ModelClassDeviceList> allDashboardDetailItems)
        {
            this.context = context;
            this.dashboardDetailItems = dashboardDetailItems;
            this.allDashboardDetailItems = allDashboardDetailItems;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return dashboardDetailItems.size();
        }

        @Override
        public Object getItem(int position) {
            return dashboardDetailItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row index in the currently shown list.
            return position;
        }


        public Filter getFilter() {
            if (fRecords == null)
                fRecords = new RecordFilter();

            return fRecords;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated for each call.
            View view = inflater.inflate(R.layout.lay_vehicle_detail, null);
            ImageView imgVehicle = (ImageView) view.findViewById(R.id.imgVehicle);
            TextView txtV_No = (TextView) view.findViewById(R.id.txtV_No);
            TextView txtLocation = (TextView) view.findViewById(R.id.txtLocation);
            ImageView imgGPS = (ImageView) view.findViewById(R.id.imgGPS);
            ImageView imgPWR = (ImageView) view.findViewById(R.id.imgPWR);
            ImageView imgAC = (ImageView) view.findViewById(R.id.imgAC);
            ImageView imgIGN = (ImageView) view.findViewById(R.id.imgIGN);
            ModelClassDeviceList currentObj = dashboardDetailItems.get(position);

            // Status fields are lowercased and matched with contains, so "TRUE" and "true" both
            // give the green icon, and text holding neither word gives gray.
            String dType = currentObj.getType().toLowerCase();
            String dPWR = currentObj.getPower().toLowerCase();
            String dIGN = currentObj.getIgnition().toLowerCase();
            String dAC = currentObj.getAc().toLowerCase();
            boolean bGPS = currentObj.isGps();

            txtV_No.setText("" + currentObj.getDname());
            txtLocation.setText("" + currentObj.getLocation());

            // The GPS flag is a boolean, so a row shows the green or the red GPS icon.
            if (bGPS)
                imgGPS.setImageResource(R.mipmap.gps_green);
            else if (!bGPS)
                imgGPS.setImageResource(R.mipmap.gps_red);
            else
                imgGPS.setImageResource(R.mipmap.gps_gray);

            if (dAC.contains("true"))
                imgAC.setImageResource(R.mipmap.ac_green);
            else if (dAC.contains("false"))
                imgAC.setImageResource(R.mipmap.ac_red);
            else
                imgAC.setImageResource(R.mipmap.ac_gray);

            if (dPWR.contains("true"))
                imgPWR.setImageResource(R.mipmap.pwr_green);
            else if (dPWR.contains("false"))
                imgPWR.setImageResource(R.mipmap.pwr_red);
            else
                imgPWR.setImageResource(R.mipmap.pwr_gray);

            if (dIGN.contains("true"))
                imgIGN.setImageResource(R.mipmap.ing_green);
            else if (dIGN.contains("false"))
                imgIGN.setImageResource(R.mipmap.ing_red);
            else
                imgIGN.setImageResource(R.mipmap.ing_gray);

            // Types are tested in this order with contains, so the first word found wins: "truck
            // carrier" gets the car icon because "carrier" contains "car", and "minibus" reaches
            // the bus test. Van, tractor, android, jeep and unmatched types all use the car icon.
            if (dType.contains("car")) {
                imgVehicle.setImageResource(R.drawable.car_running);
            } else if (dType.contains("truck")) {
                imgVehicle.setImageResource(R.drawable.truck_running);
            } else if (dType.contains("bike")) {
                imgVehicle.setImageResource(R.drawable.bike_running);
            } else if (dType.contains("tripper")) {
                imgVehicle.setImageResource(R.drawable.trailor_running);
            } else if (dType.contains("tempo")) {
                imgVehicle.setImageResource(R.drawable.tempo_running);
            } else if (dType.contains("personal")) {
                imgVehicle.setImageResource(R.drawable.personal_tracker_running);
            } else if (dType.contains("van"))
            {
                imgVehicle.setImageResource(R.drawable.car_running);
            } else if (dType.contains("tractor"))
            {
                imgVehicle.setImageResource(R.drawable.car_running);
            } else if (dType.contains("bus"))
            {
                imgVehicle.setImageResource(R.drawable.bus_running);
            } else if (dType.contains("android"))
            {
                imgVehicle.setImageResource(R.drawable.car_running);
            } else if (dType.contains("jcb"))
            {
                imgVehicle.setImageResource(R.drawable.construction_vehicle_running);
            } else if (dType.contains("jeep"))
            {
                imgVehicle.setImageResource(R.drawable.car_running);
            } else {
                imgVehicle.setImageResource(R.drawable.car_running);
            }


            return view;
        }


        private class RecordFilter extends Filter {

            /**
             * Runs on the Filter's worker thread and only reads allDashboardDetailItems; the
             * result is handed to publishResults on the UI thread.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Create a FilterResults object
                FilterResults results = new FilterResults();
                System.out.println("filter text====" + constraint);

                // If the constraint (search string/pattern) is null
                // or its length is 0, i.e., its empty then
                // we just set the `values` property to the
                // original device list which contains all of them


                if (constraint == null || constraint.length() == 0) {
                    System.out.println("---------No need for filter--------");

                    // The empty case hands back the source list object itself, not a copy.
                    results.values = allDashboardDetailItems;
                    results.count = allDashboardDetailItems.size();

                } else {
                    // Some search constraint has been passed
                    // so let's filter accordingly
                    List<ModelClassDeviceList> filteredDevices = new ArrayList<ModelClassDeviceList>();

                    // We'll go through all the devices and see
                    // if their name contains the supplied string

                    for (ModelClassDeviceList c : allDashboardDetailItems) {
                        // Case-insensitive substring match on the device name, e.g. "ab" matches
                        // "GJ01AB1234" and "Ab-7".
                        if (c.getDname().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            // if `contains` == true then add it
                            // to our filtered list
                            filteredDevices.add(c);
                        }
                    }

                    // Finally let's set the filtered values as results
                    results.values = filteredDevices;
                    results.count = filteredDevices.size();
                }

                // Return our FilterResults object
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                if (results.count == 0) {
                    System.out.println("if results.count == 0");

                    // Both branches swap in the result list. With zero results the list shows no
                    // rows, and allDashboardDetailItems is kept for the next search.
                    dashboardDetailItems = (List<ModelClassDeviceList>) results.values;
                    notifyDataSetChanged();
                } else {
                    System.out.println("else results.count == 0");

                    dashboardDetailItems = (List<ModelClassDeviceList>) results.values;
                    notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Fetches the device list for the stored manager id and rebuilds the adapter.
     */
    public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Stays empty when the request throws; onPostExecute then fails to parse it and takes
            // the catch branch, which shows an empty list.
            String out = "";
            String getVehicles = "";
            try {

                // Defaults to an empty id when no managerid has been stored.
                String strmid = PreferenceManager.getDefaultSharedPreferences(contActivity).getString("managerid", "");

                // The id is URL-encoded first, which also keeps characters such as $ and \ out of
                // the replaceAll replacement string, where they would otherwise be treated as
                // group references or escapes.
                getVehicles = listUrl.replaceAll("<mid>", URLEncoder.encode(strmid));
                System.out.println(getVehicles);
                out = CustomHttpClient.executeHttpGet(getVehicles);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return out;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            imgAnimation.setVisibility(View.VISIBLE);
            // Started on the UI thread before the request, and cleared in onPostExecute.
            imgAnimation.setAnimation(anim);
            anim.setFillAfter(true);
            anim.startNow();
            anim.start();


            try {
                pb_status.setVisibility(View.VISIBLE);
                // The progress dialog can't be dismissed by the user; onPostExecute closes it.
                pdDetail.setCancelable(false);
                pdDetail.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);


            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
                // Safe to show here because adapter is assigned later in this same UI-thread
                // method, before any typed text is handled.
                edDD.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared before parsing, so a reply that fails partway shows only the devices added
            // so far: if the third object lacks "did", the first two are shown.
            deviceList.clear();
            try {
                // An empty or non-array reply throws here and goes straight to the catch branch.
                JSONArray jArray = new JSONArray(result);

                    for (int i = 0; i < jArray.length(); i++)
                    {
                        JSONObject objects = jArray.getJSONObject(i);


                            ModelClassDeviceList m = new ModelClassDeviceList();

                            m.setLocation(objects.getString("location"));

                            m.setSpeed(objects.getString("speed"));

                            m.setDdate(objects.getString("ddate"));

                            m.setDname(objects.getString("dname"));

                            m.setAc(objects.getString("ac"));

                            m.setIgnition(objects.getString("ignition"));

                            m.setPower(objects.getString("power"));

                            m.setDid(objects.getString("did"));

                            m.setLatlang(objects.getString("latlang"));

                            m.setType(objects.getString("type"));

                            m.setLastmove(objects.getString("lastmove"));

                            // JSON keys match case-sensitively, so this one must arrive as
                            // "Battery" with a capital B.
                            m.setBattery(objects.getString("Battery"));

                            m.setHoldtime(objects.getString("holdtime"));

                            // Accepts a JSON boolean or the string "true" or "false"; any other
                            // value throws and ends the loop.
                            m.setGps(objects.getBoolean("gps"));



                            deviceList.add(m);
                    }
                // Both adapter lists are deviceList, so the filter always has the full fetched set
                // to search.
                adapter = new DashboardDetaiAdapter(contActivity, deviceList, deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } catch (JSONException e)
            {
                e.printStackTrace();
                // The adapter is installed even after a parse failure, so the now-visible search
                // box has a filter to call.
                adapter = new DashboardDetaiAdapter(contActivity, deviceList, deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
