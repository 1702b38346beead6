/*
 * Shows the vehicle or vehicles returned for the device id stored under the "didpref" preference
 * on a map, and keeps their markers, red track and status tooltip up to date. onResume asks for
 * the map; onMapReady empties the track and starts getDashboardDetailTask, whose parsed result
 * fills deviceList and is drawn by reloadMap(true), which also centres the camera and schedules
 * MyTimerTask. Each tick runs getRefreshDetailTask, which refills deviceList and ends in
 * refreshMap, so reloadMapWithTrack appends to polyList, redraws the red segments and animates the
 * newest step. Tapping a marker stores its device id in "didpref" and fills the tooltip, from
 * which the user can open playback or an SMS command dialog built from the shared
 * Apputils.smsmsglist. deviceList, polyList and ttlkm are shared by these tasks, whose
 * onPostExecute methods write them.
 */
package com.milefen.bonrix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.adapter.MenuArrayAdapter;
import com.milefen.bonrix.api.CustomHttpClient;
import com.milefen.bonrix.model.ModelClassDeviceList;
import com.milefen.bonrix.model.ModelClassSMSMsgList;
import com.milefen.bonrix.util.Apputils;
import com.milefen.bonrix.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own map-ready, map-click and marker-click listener; each marker's title
 * carries the index of its vehicle in deviceList, and onMarkerClick reads that index back.
 */
public class FragmentTrackingSingle extends BaseFragment implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {


    /**
     * txtHoldtimes shows the vehicle's hold time through getTime; txtStoptimes is first set to
     * "0.0" and then overwritten when getStopTimeTask returns.
     */
    private TextView txtHoldtimes, txtStoptimes;
    private View rootView;
    private RelativeLayout relativeTolltip;
    private ImageView ttPlayback, ttImmobi;
    private TextView ttSpeed, ttBaterrys, tt_time, tt_v_number, ttDuration, ttDistance, ttLocation, ttPWRimg,
            ttGPSimg, ttACimg, ttIGNimg;
    /**
     * Null until onMapReady delivers a map, and set to null again on every resume, so the spinner
     * code checks it before each use.
     */
    private GoogleMap googleMap1;
    private FrameLayout flMapContainer;
    private Spinner spinnerMap;
    /**
     * The order matters: spinner positions 0 to 3 are mapped to normal, satellite, hybrid and
     * terrain by the listener in onCreateView.
     */
    private List<String> listMapType = new ArrayList<>();
    /**
     * Static and taken from HomeActivity.contMain in onCreateView; the static helpers iconByAngle
     * and createDrawableFromView read it, so they need onCreateView to have run first.
     */
    private static Context contActivity;
    /**
     * Cleared and refilled by both the first-load task and the refresh task. Marker titles index
     * into it, so a tap resolves against whatever list is current at tap time.
     */
    private List<ModelClassDeviceList> deviceList = new ArrayList<>();
    /**
     * Created in reloadMap(true) and cancelled in onDestroy; it runs MyTimerTask on its own
     * thread.
     */
    Timer timer;
    MyTimerTask myTimerTask;
    private ImageView imgTooltipAnimation;
    /**
     * anim spins the loading image during the first load; animOpenTolltip and animCloseTooltip
     * play when the tooltip is shown or hidden.
     */
    private Animation anim, animOpenTolltip, animCloseTooltip;
    /**
     * Today's kilometres as text. It is reset to "0" on each map delivery and on destroy, set by
     * getKMDetailTask, and shown the next time the tooltip is filled.
     */
    String ttlkm = "0";

    /**
     * Track points as "lat*lng#ddate" strings, parsed back with lastIndexOf("*") and
     * lastIndexOf("#"); for "23.02*72.57#<ddate>" the latitude is "23.02" and the longitude
     * "72.57".
     */
    List<String> polyList = new ArrayList<>();

    /**
     * Detaches a view kept from an earlier call, then inflates a fresh one. If inflation throws,
     * rootView keeps its earlier value and the lookups below run against it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
                System.out.println("parent not nulllllllllllllllll");
            }
            System.out.println("rootview not null--------------");
        }
        try {
            rootView = inflater.inflate(R.layout.live_tracking_single, container,
                    false);
        } catch (InflateException e) {
            e.printStackTrace();
        }

        // Must be set before any static helper or task of this class runs, because they all read
        // contActivity.
        contActivity = HomeActivity.contMain;
        Apputils.pagepos = 4;
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText("Tracking");


        // Installs a thread policy that permits everything, so StrictMode does not flag disk or
        // network work on the calling thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The connectivity check only shows a dialog; setup continues and the map is still
        // requested in onResume.
        ConnectivityManager conMgr = (ConnectivityManager) contActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {

            NetworkCheck.onCreateDialog(contActivity);

        }

        flMapContainer = (FrameLayout) rootView.findViewById(R.id.map_container1);
        spinnerMap = (Spinner) rootView.findViewById(R.id.spinnerMapType);


        // The list is a field that outlives the view, so it is cleared first to keep a recreated
        // view from holding eight entries.
        listMapType.clear();
        listMapType.add("Map");
        listMapType.add("Satellite");
        listMapType.add("Hybrid");
        listMapType.add("Terrain");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                contActivity, android.R.layout.simple_spinner_item, listMapType);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMap.setAdapter(dataAdapter);

        // Only takes effect when a map from an earlier onMapReady is still held; on a first
        // creation googleMap1 is null here.
        if (googleMap1 != null)
            googleMap1.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        spinnerMap.setVisibility(View.VISIBLE);

        spinnerMap.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Every branch checks for a map, because a selection can arrive before onMapReady;
                // any position outside 0 to 3 falls back to the normal map.
                if (position == 0) {
                    if (googleMap1 != null)
                        googleMap1.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                } else if (position == 1) {
                    if (googleMap1 != null)
                        googleMap1.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

                } else if (position == 2) {
                    if (googleMap1 != null)
                        googleMap1.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                } else if (position == 3) {
                    if (googleMap1 != null)
                        googleMap1.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

                } else {
                    if (googleMap1 != null)
                        googleMap1.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // do nothing
            }
        });

        // These views make up the tooltip that onMarkerClick and reloadMapWithTrack fill, and that
        // onMapClick hides.
        imgTooltipAnimation = (ImageView) rootView.findViewById(R.id.imgTooltipAnimation);
        relativeTolltip = (RelativeLayout) rootView.findViewById(R.id.rLoyoutTolltip);

        ttPlayback = (ImageView) rootView.findViewById(R.id.ttPlayback);
        ttImmobi = (ImageView) rootView.findViewById(R.id.ttImmobi);
        ttSpeed = (TextView) rootView.findViewById(R.id.ttSpeed);
        ttBaterrys = (TextView) rootView.findViewById(R.id.ttBaterrys);
        txtStoptimes = (TextView) rootView.findViewById(R.id.txtStoptimes);
        txtHoldtimes = (TextView) rootView.findViewById(R.id.txtHoldtimes);
        tt_v_number = (TextView) rootView.findViewById(R.id.tt_v_number);
        tt_time = (TextView) rootView.findViewById(R.id.tt_time);
        ttDuration = (TextView) rootView.findViewById(R.id.ttDuration);
        ttDistance = (TextView) rootView.findViewById(R.id.ttDistance);
        ttLocation = (TextView) rootView.findViewById(R.id.ttLocation);
        ttPWRimg = (TextView) rootView.findViewById(R.id.ttPWR);
        ttGPSimg = (TextView) rootView.findViewById(R.id.ttGPS);

        ttACimg = (TextView) rootView.findViewById(R.id.ttAC);
        ttIGNimg = (TextView) rootView.findViewById(R.id.ttIGN);

        anim = AnimationUtils.loadAnimation(contActivity, R.anim.dashboard_loading);

        animOpenTolltip = AnimationUtils.loadAnimation(contActivity, R.anim.tool_tip_open);
        animCloseTooltip = AnimationUtils.loadAnimation(contActivity, R.anim.tool_tip_close);

        // Opens a full-screen dialog listing the SMS commands stored for the device in "didpref",
        // which onMarkerClick sets to the tapped vehicle.
        ttImmobi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The list is loaded by AsyncTaskSMS only when it was empty at view creation, so a
                // tap before that request returns shows the toast instead of the dialog.
                if (Apputils.smsmsglist.size() > 0) {

                    final Dialog dialog = new Dialog(contActivity);
                    // Dims the screen behind the dialog; the title bar is removed next, before
                    // setContentView, since window features must be requested before content is
                    // set.
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    LayoutInflater dialogInflater = (LayoutInflater) contActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogLayout = dialogInflater.inflate(R.layout.immobidialog, null);
                    dialog.setContentView(dialogLayout);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


                    // The dialog is shown before its views are looked up; the lookups go through
                    // dialogLayout, which already holds the inflated views.
                    dialog.show();

                    TextView textdevicenm = (TextView) dialogLayout.findViewById(R.id.textdevicenm);
                    GridView gridViewSMS = (GridView) dialogLayout.findViewById(R.id.gridView1recharge);
                    Button btnrptcancel = (Button) dialogLayout.findViewById(R.id.btnrptcancel);
                    // "didpref" is the device id written by onMarkerClick when a marker is tapped.
                    SharedPreferences shdpdid = PreferenceManager.getDefaultSharedPreferences(contActivity);
                    String deviceid = shdpdid.getString("didpref", "");

                    // Ends as the name of the last matching command entry, or stays empty when no
                    // command matches the device.
                    String devicenm = "";
                    final List<ModelClassSMSMsgList> smsSendList = new ArrayList<ModelClassSMSMsgList>();
                    // Keeps only the commands whose device id equals "didpref", ignoring case; for
                    // example, with ids "A1", "B2", "a1" and didpref "A1", the first and third
                    // entries are kept.
                    for (int i = 0; i < Apputils.smsmsglist.size(); i++) {
                        ModelClassSMSMsgList smsDataobj = Apputils.smsmsglist.get(i);

                        if (smsDataobj.getDid().equalsIgnoreCase(deviceid)) {
                            smsSendList.add(smsDataobj);
                            devicenm = smsDataobj.getDevicename();
                        }
                    }

                    textdevicenm.setText(devicenm + "");

                    // The grid shows the filtered smsSendList, so grid positions index that list
                    // and not Apputils.smsmsglist.
                    MenuArrayAdapter smsDataAdapter = new MenuArrayAdapter(contActivity, smsSendList);
                    gridViewSMS.setAdapter(smsDataAdapter);
                    smsDataAdapter.notifyDataSetChanged();


                    // Item Click listener
                    gridViewSMS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View v,
                                                int position, long id) {
                            // position comes from the grid backed by smsSendList, so it is looked
                            // up there.
                            ModelClassSMSMsgList smsDataobj = smsSendList.get(position);
                            String commandname = smsDataobj.getCommandname();
                            String devicename = smsDataobj.getDevicename();
                            String simo = smsDataobj.getSimno();
                            String smscommand = smsDataobj.getSmscommand();


                            // A SIM number of nine characters or fewer is refused: "123456789"
                            // gets the toast, while "1234567890" goes on to the confirmation
                            // dialog.
                            if (simo.length() <= 9) {
                                Toast.makeText(contActivity, "Admin Mobile No is not available for this device to IMMOBILIZE.", Toast.LENGTH_SHORT).show();
                            } else {
                                // The list dialog is closed before the confirmation dialog opens,
                                // so only one dialog is on screen.
                                dialog.dismiss();
                                getInfoDialog(devicename, commandname, simo, smscommand);
                            }
                        }
                    });
                    btnrptcancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    Toast.makeText(contActivity, "IMMOBILIZE data not available.", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Writes the current "didpref" value back unchanged, then replaces the content frame with
        // the shared playback fragment held by HomeActivity, which takes this fragment's place.
        ttPlayback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                SharedPreferences shdpdid = PreferenceManager.getDefaultSharedPreferences(contActivity);
                String deviceid = shdpdid.getString("didpref", "");
                SharedPreferences.Editor editor = shdpdid.edit();
                editor.putString("didpref", deviceid);
                editor.commit();

                // Casts the shared context to FragmentActivity to reach its fragment manager; the
                // transaction targets R.id.content_frame in that activity.
                FragmentTransaction transaction1 = ((FragmentActivity) contActivity).getSupportFragmentManager().beginTransaction();
                Fragment fragobj = HomeActivity.fragmentplayback;
                transaction1.replace(R.id.content_frame, fragobj);
                transaction1.commit();

            }
        });


        // Resets the kilometre text for the newly created view; onMapReady resets it again when
        // the map arrives.
        ttlkm = "0";

        System.out.println(Apputils.smsmsglist.toString());
        // Apputils.smsmsglist is static and shared, so the command list is fetched only while it
        // is empty and reused afterwards.
        if (Apputils.smsmsglist.size() <= 0) {
            new AsyncTaskSMS().execute(new String[]{""});
        }
        return rootView;
    }


    /**
     * Fetches the SMS command list for the manager stored under "managerid" and fills the shared
     * Apputils.smsmsglist with it on the main thread.
     */
    private class AsyncTaskSMS extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String str = "";
            try {
                SharedPreferences shdpmanager = PreferenceManager.getDefaultSharedPreferences(contActivity);
                String managerid = shdpmanager.getString("managerid", "");

                // The manager id is URL-encoded before it replaces "<mid>"; encoding also turns
                // '$' and '\' into escapes, which replaceAll would otherwise treat as special in a
                // replacement.
                String requestURL = Apputils.smsmsg_list.replaceAll("<mid>",
                        URLEncoder.encode(managerid));
                System.out.println(requestURL);

                // If the request throws, str stays empty, and onPostExecute's JSON parse then
                // fails and leaves the command list empty.
                str = CustomHttpClient.executeHttpGet(requestURL);
                System.out.println(str);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // Cleared before parsing so a fetch replaces the list instead of appending to it.
                Apputils.smsmsglist.clear();
                JSONArray jsonArray = new JSONArray(s);
                System.out.println("JArray===>" + jsonArray);

                // Every element needs all five keys; a missing key throws JSONException, and the
                // catch then clears entries already added, so the list is either complete or
                // empty.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsoninner = jsonArray.getJSONObject(i);

                    ModelClassSMSMsgList objmsg = new ModelClassSMSMsgList();
                    String commandname = jsoninner.getString("commandname").trim();
                    String devicename = jsoninner.getString("devicename").trim();
                    String smscmd = jsoninner.getString("smscommand").trim();
                    String simno = jsoninner.getString("simno").trim();
                    String did = jsoninner.getString("did").trim();

                    objmsg.setCommandname(commandname);
                    objmsg.setDevicename(devicename);
                    objmsg.setSmscommand(smscmd);
                    objmsg.setSimno(simno);
                    objmsg.setDid(did);
                    Apputils.smsmsglist.add(objmsg);
                }

                System.out.println(Apputils.selectedReports.toString());
            } catch (Exception e) {
                Apputils.smsmsglist.clear();
            }
        }
    }

    /**
     * Sends one text with no sent or delivery intents, so the success toast only means that
     * sendTextMessage returned without throwing.
     */
    private void sendSMS(String phoneNo, String sms) {
        System.out.println(phoneNo + "=" + sms);

        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phoneNo, null, sms, null, null);
            Toast.makeText(contActivity, "SMS sent successfully." + "", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            System.out.println("error to send sms----------");
            e.printStackTrace();
            Toast.makeText(contActivity, "Error to send SMS.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the user to confirm sending smscommand to the SIM number simo; nos and sms are final
     * copies so the button listener can use them.
     */
    private void getInfoDialog(String devicename, String commandname, String simo, String smscommand) {

        String smsmessage = "Are you sure want to send SMS of " + commandname + " for device " + devicename + " ?";

        final String nos = simo;
        final String sms = smscommand;
        final Dialog dialog = new Dialog(contActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        // Full width with wrapped height, unlike the command list dialog, which fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txtMessage = (TextView) dialog.findViewById(R.id.textViewmsg1);
        txtMessage.setText(smsmessage);
        txtMessage.setMovementMethod(new ScrollingMovementMethod());
        // The back key and taps outside do not close the dialog, so only Send or Cancel end it.
        dialog.setCancelable(false);

        Button btnSend = (Button) dialog.findViewById(R.id.btnsmssend);
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the SMS attempt; the result is reported by sendSMS's
                // own toast.
                dialog.dismiss();
                try {
                    sendSMS(nos, sms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Button btncancel = (Button) dialog.findViewById(R.id.btnsmscancel);
        btncancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Draws every vehicle at its latest fix. The first load also centres the camera and starts the
     * timed refresh; FragmentTracking's refreshes redraw through here too.
     */
    void reloadMap(boolean firstLoad) {

        // Logs the size of Apputils.selectedDevList, while the drawing below uses deviceList.
        System.out.println("reloadMap Method==" + Apputils.selectedDevList.size());

        // With an empty deviceList nothing is cleared or drawn, and on a first load no timer is
        // scheduled, so timed refreshes never start.
        if (deviceList.size() > 0) {
            // clear() removes every marker and polyline, so each call redraws all vehicles from
            // deviceList.
            googleMap1.clear();

            final List<Marker> pointers = new ArrayList<Marker>();
            for (int i = 0; i < deviceList.size(); i++) {
                ModelClassDeviceList objMain = deviceList.get(i);

                String lat = "";
                String log = "";
                // The text is split at its last comma; "23.0225, 72.5714" gives lat "23.0225" and
                // log "72.5714", while a value without a comma leaves both empty and the vehicle
                // is skipped.
                String latlang = objMain.getLatlang().trim();

                if (latlang.contains(",")) {
                    lat = latlang.substring(0, latlang.lastIndexOf(",")).trim();
                    log = latlang.substring(latlang.lastIndexOf(",") + 1, latlang.length()).trim();
                }

                // Both parts must be longer than four characters: "0,0" gives "0" and "0" and is
                // skipped. Text that passes this check but is not a number throws from
                // parseDouble.
                if (lat.length() > 4 && log.length() > 4) {
                    Double dLat = Double.parseDouble(lat);
                    Double dLog = Double.parseDouble(log);

                    LatLng placeLocation = new LatLng(dLat, dLog);
                    // Stays "car" when getType throws, for example when the type is null.
                    String vehicleType = "car";
                    try {
                        vehicleType = objMain.getType().toLowerCase().trim();
                    } catch (Exception e) {
                    }

                    // Seeds the track with this fix; onMapReady cleared polyList just before the
                    // first load, so after it there is one entry per drawn vehicle.
                    polyList.add(dLat + "*" + dLog + "#" + objMain.getDdate());

                    // The icon depends on the "statuspref" preference and this vehicle's type; see
                    // iconByAngle.
                    Bitmap bitmap = iconByAngle(contActivity, vehicleType);
                    LayoutInflater inflater = (LayoutInflater) contActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View marker = inflater.inflate(R.layout.custom_marker_layout, null);
                    ImageView markercar = (ImageView) marker.findViewById(R.id.mark_car);
                    TextView markerLabel = (TextView) marker.findViewById(R.id.num_txt);

                    markercar.setImageBitmap(bitmap);
                    markerLabel.setText(objMain.getDname());

                    // The title is the loop index i, which onMarkerClick parses to find the
                    // vehicle in deviceList; flat markers lie on the map and turn with it.
                    Marker vehicleMarker = googleMap1.addMarker(new MarkerOptions().position(placeLocation)
                            .title("" + i)
                            .flat(true)
                            .anchor(0.8f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

                    // The same listener is set once per drawn marker; setting it again has no
                    // further effect.
                    googleMap1.setOnMarkerClickListener(this);
                    pointers.add(vehicleMarker);

                    // An open tooltip is filled again with its vehicle's fresh values.
                    if (relativeTolltip.getVisibility() == View.VISIBLE && objMain.getDid().equals(
                            PreferenceManager.getDefaultSharedPreferences(contActivity).getString("didpref", ""))) {
                        onMarkerClick(vehicleMarker);
                    }

                    // The traffic layer follows the "traffic_layer" preference, read as text: any
                    // value other than "true", ignoring case, turns it off.
                    SharedPreferences shdptrafficlayer = PreferenceManager.getDefaultSharedPreferences(contActivity);
                    String trafficlayer = shdptrafficlayer.getString("traffic_layer", "false");
                    if (trafficlayer.equalsIgnoreCase("true")) {
                        googleMap1.setTrafficEnabled(true);
                    } else {
                        googleMap1.setTrafficEnabled(false);
                    }

                }
            }

            // A refresh leaves the camera and the refresh schedule as they are.
            if (!firstLoad) {
                return;
            }

            if (pointers.size() > 0) {
                setAllMarkerInOneView(pointers);
            }


            // Cancels an earlier timer so only one refresh schedule runs after the map is
            // delivered again.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            myTimerTask = new MyTimerTask();
            // The first refresh comes 10,000 ms after the first load, then one every 20,000 ms.
            timer.schedule(myTimerTask, 10000, 20000);

        }

    }


    /**
     * Renders a view into a bitmap of the view's measured size. Raw pixel counts passed to measure
     * carry no mode bits, so they act as UNSPECIFIED specs; the display metrics come from
     * contActivity.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) contActivity).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Redraws each vehicle and extends polyList by one entry per vehicle. A newer fix moves the
     * marker forward, and an older or equal one keeps it at the last point. It then redraws the
     * red track and animates the newest step.
     */
    private void reloadMapWithTrack() {

        System.out.println("reloadMap Method==" + Apputils.selectedDevList.size());

        if (deviceList.size() > 0) {
            // Clearing wipes the earlier segments too, which is why the whole track is redrawn
            // from polyList below.
            googleMap1.clear();

            final List<Marker> pointers = new ArrayList<Marker>();
            for (int i = 0; i < deviceList.size(); i++) {
                ModelClassDeviceList objMain = deviceList.get(i);


                String lat = "";
                String log = "";
                String latlang = objMain.getLatlang().trim();

                if (latlang.contains(",")) {
                    lat = latlang.substring(0, latlang.lastIndexOf(",")).trim();
                    log = latlang.substring(latlang.lastIndexOf(",") + 1, latlang.length()).trim();
                }

                if (lat.length() > 4 && log.length() > 4) {
                    Double dLat = Double.parseDouble(lat);
                    Double dLog = Double.parseDouble(log);

                    LatLng placeLocation = new LatLng(dLat, dLog);
                    String vehicleType = "car";
                    try {
                        vehicleType = objMain.getType().toLowerCase().trim();
                    } catch (Exception e) {
                    }


                    Bitmap bitmap = iconByAngle(contActivity, vehicleType);

                    LayoutInflater inflater = (LayoutInflater) contActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View marker = inflater.inflate(R.layout.custom_marker_layout, null);
                    ImageView markercar = (ImageView) marker.findViewById(R.id.mark_car);
                    TextView markerLabel = (TextView) marker.findViewById(R.id.num_txt);

                    markercar.setImageBitmap(bitmap);
                    markerLabel.setText(objMain.getDname());

                    // Compares against the most recently appended entry; with a single vehicle
                    // that is its own previous position.
                    if (polyList.size() > 0) {
                        String lastlatlang = polyList.get(polyList.size() - 1);
                        String newdatetime = objMain.getDdate().trim();

                        // Splits the "lat*lng#ddate" entry at its last '*' and last '#', the
                        // reverse of how entries are built.
                        String lastlat = lastlatlang.substring(0, lastlatlang.lastIndexOf("*")).trim();
                        String lastlng = lastlatlang.substring(lastlatlang.lastIndexOf("*") + 1, lastlatlang.lastIndexOf("#")).trim();
                        String lastdatetime = lastlatlang.substring(lastlatlang.lastIndexOf("#") + 1, lastlatlang.length()).trim();

                        Double dLat1 = Double.parseDouble(lastlat);
                        Double dLog1 = Double.parseDouble(lastlng);

                        LatLng lastLatLang = new LatLng(dLat1, dLog1);

                        // Both dates are parsed as "yyyy-MM-dd HH:mm:ss" after every ".0" is
                        // removed, so a time such as "10:15:30.0" becomes "10:15:30".
                        SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        try {
                            Date lastDate = dateParser.parse(lastdatetime.replace(".0", ""));
                            Date newDate = dateParser.parse(newdatetime.replace(".0", ""));

                            // only move forward when the new fix is newer than the last recorded one
                            if (lastDate.before(newDate)) {
                                Marker vehicleMarker = googleMap1.addMarker(new MarkerOptions().position(placeLocation)
                                        .title("" + i)
                                        .flat(true)
                                        .anchor(0.8f, 0.5f)
                                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

                                googleMap1.setOnMarkerClickListener(this);
                                pointers.add(vehicleMarker);

                                polyList.add(dLat + "*" + dLog + "#" + objMain.getDdate());
                            } else {
                                Marker vehicleMarker = googleMap1.addMarker(new MarkerOptions().position(lastLatLang)
                                        .title("" + i)
                                        .flat(true)
                                        .anchor(0.8f, 0.5f)
                                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

                                googleMap1.setOnMarkerClickListener(this);
                                pointers.add(vehicleMarker);

                                polyList.add(lastlatlang);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Marker vehicleMarker = googleMap1.addMarker(new MarkerOptions().position(placeLocation)
                                .title("" + i)
                                .flat(true)
                                .anchor(0.8f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

                        googleMap1.setOnMarkerClickListener(this);
                        pointers.add(vehicleMarker);

                        polyList.add(dLat + "*" + dLog + "#" + objMain.getDdate());
                    }
                }
            }

            // Draws segments between consecutive entries, but stops short of the last one: for
            // entries e0 to e3 it draws e0 to e1 and e1 to e2, and animateMarker then draws e2 to
            // e3 step by step.
            for (int i = 0; i < polyList.size(); i++) {
                if (i > 0 && i < polyList.size() - 1) {
                    String previousPoly = polyList.get(i);
                    String previousPolyprevious = polyList.get(i - 1);

                    String lat2 = previousPolyprevious.substring(0, previousPolyprevious.lastIndexOf("*")).trim();
                    String lng2 = previousPolyprevious.substring(previousPolyprevious.lastIndexOf("*") + 1, previousPolyprevious.lastIndexOf("#")).trim();

                    Double dLat2 = Double.parseDouble(lat2);
                    Double dLng2 = Double.parseDouble(lng2);

                    LatLng latlng = new LatLng(dLat2, dLng2);

                    String lat1 = previousPoly.substring(0, previousPoly.lastIndexOf("*")).trim();
                    String lng1 = previousPoly.substring(previousPoly.lastIndexOf("*") + 1, previousPoly.lastIndexOf("#")).trim();

                    Double dLat1 = Double.parseDouble(lat1);
                    Double dLng1 = Double.parseDouble(lng1);

                    LatLng latlng1 = new LatLng(dLat1, dLng1);


                    googleMap1.addPolyline(new PolylineOptions()
                            .add(latlng, latlng1).width(5.0f).color(Color.RED)
                            .geodesic(true));
                }
            }

            // Recentres on the marker only when exactly one is drawn, keeping the user's zoom.
            if (pointers.size() > 0) {
                setMarkerInViewKeepingZoom(pointers);

                // These are the two most recently appended entries. With a single device they are
                // its previous and its current position, because reloadMapWithTrack appends exactly one
                // entry per device on each refresh.
                if (polyList.size() > 1) {
                    String poly1 = polyList.get(polyList.size() - 1);
                    String poly2 = polyList.get(polyList.size() - 2);

                    String lat2 = poly2.substring(0, poly2.lastIndexOf("*")).trim();
                    String lng2 = poly2.substring(poly2.lastIndexOf("*") + 1, poly2.lastIndexOf("#")).trim();
                    double lat_2 = Double.parseDouble(lat2);
                    double lng_2 = Double.parseDouble(lng2);
                    LatLng placeLocation1 = new LatLng(lat_2, lng_2);


                    String lat1 = poly1.substring(0, poly1.lastIndexOf("*")).trim();
                    String lng1 = poly1.substring(poly1.lastIndexOf("*") + 1, poly1.lastIndexOf("#")).trim();
                    double lat_1 = Double.parseDouble(lat1);
                    double lng_1 = Double.parseDouble(lng1);
                    LatLng placeLocation11 = new LatLng(lat_1, lng_1);


                    // locationA is the newest point and locationB the one before it; distanceTo
                    // returns metres.
                    Location locationA = new Location("locationA");
                    locationA.setLatitude(lat_1);
                    locationA.setLongitude(lng_1);

                    Location locationB = new Location("locationA");
                    locationB.setLatitude(lat_2);
                    locationB.setLongitude(lng_2);

                    double distanceTraveled = locationA.distanceTo(locationB);
                    System.out.println("distance=====" + distanceTraveled);
                    // Steps of 5 metres or less are not animated, so a parked vehicle with small
                    // jitter shows no animation.
                    if (distanceTraveled > 5) {
                        // Animates the first drawn marker from the previous point to the newest
                        // one; hideMarker false leaves it visible at the end.
                        animateMarker(pointers.get(0), placeLocation1, placeLocation11, false);

                    }
                }
            }


            // While the tooltip is open it is refilled from every vehicle in turn, so with several
            // entries the last one's values remain, and each pass starts a stop-time request.
            if (deviceList.size() > 0 && relativeTolltip.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < deviceList.size(); i++) {
                    try {
                        ModelClassDeviceList objMain = deviceList.get(i);

                        String power = objMain.getPower().toLowerCase();
                        String ignition = objMain.getIgnition().toLowerCase();
                        String ac = objMain.getAc().toLowerCase();


                        // The tooltip icons are green for true, red for false and gray for other
                        // text; ac, power and ignition match by substring after lowercasing.
                        boolean gps = objMain.isGps();
                        if (gps == true) {
                            ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.gps_green, 0, 0);
                        } else if (gps == false) {
                            ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.gps_red, 0, 0);
                        } else {
                            ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.gps_gray, 0, 0);
                        }

                        if (ac.contains("true")) {
                            ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ac_green, 0, 0);
                        } else if (ac.contains("false")) {
                            ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ac_red, 0, 0);
                        } else {
                            ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ac_gray, 0, 0);
                        }

                        if (power.contains("true")) {
                            ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pwr_green, 0, 0);
                        } else if (power.contains("false")) {
                            ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pwr_red, 0, 0);
                        } else {
                            ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pwr_gray, 0, 0);
                        }

                        if (ignition.contains("true")) {
                            ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_green, 0, 0);
                        } else if (ignition.contains("false")) {
                            ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_red, 0, 0);
                        } else {
                            ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_gray, 0, 0);
                        }
                        // Shown exactly as the server sent it, with no unit added.
                        ttSpeed.setText("" + objMain.getSpeed());

                        // Only the exact texts "0.0" to "6.0" map to 0%, 15%, 30%, 40%, 55%, 70%
                        // and 98%; any other text, such as "6", shows "50%".
                        String battery = objMain.getBattery().trim();
                        if (battery.equalsIgnoreCase("0.0")) {
                            ttBaterrys.setText("0%");
                        } else if (battery.equalsIgnoreCase("1.0")) {
                            ttBaterrys.setText("15%");
                        } else if (battery.equalsIgnoreCase("2.0")) {
                            ttBaterrys.setText("30%");
                        } else if (battery.equalsIgnoreCase("3.0")) {
                            ttBaterrys.setText("40%");
                        } else if (battery.equalsIgnoreCase("4.0")) {
                            ttBaterrys.setText("55%");
                        } else if (battery.equalsIgnoreCase("5.0")) {
                            ttBaterrys.setText("70%");
                        } else if (battery.equalsIgnoreCase("6.0")) {
                            ttBaterrys.setText("98%");
                        } else {
                            ttBaterrys.setText("50%");
                        }

                        // Hold time arrives in milliseconds and is shown as hours and minutes by
                        // getTime.
                        String hldtime = getTime(objMain.getHoldtime().trim());
                        txtHoldtimes.setText(hldtime + "");


                        // A placeholder until getStopTimeTask returns for this device.
                        txtStoptimes.setText("0.0");

                        // Today's date as "yyyy-MM-dd" is used as both the start and end of the
                        // stop-time query.
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat dateFormats = new SimpleDateFormat("yyyy-MM-dd");
                        String formattedDateh = dateFormats.format(c.getTime());

                        new getStopTimeTask().execute(new String[]{objMain.getDid().trim(), formattedDateh});

                        tt_v_number.setText("" + objMain.getDname());
                        tt_time.setText("" + objMain.getDdate());
                        ttDuration.setText("" + objMain.getType());
                        ttDistance.setText("" + ttlkm);
                        ttLocation.setText("" + objMain.getLocation());

                        // The map-type spinner is hidden while the tooltip is shown; onMapClick
                        // brings it back.
                        spinnerMap.setVisibility(View.GONE);

                        if (relativeTolltip.getVisibility() == View.GONE) {
                            relativeTolltip.setVisibility(View.VISIBLE);
                            relativeTolltip.startAnimation(animOpenTolltip);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }

    }

    /**
     * Computes the initial bearing from latLng1 to latLng2 in degrees, normalised to 0 up to 360.
     * From (0,0) to (0,1), y is positive and x is 0, so atan2 gives 90, which is east; a raw
     * result of -90 becomes 270.
     */
    private static double bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {
        // The radian conversion uses this rounded constant, while the conversion back uses
        // Math.toDegrees.
        double PI = 3.14159;
        double lat1 = latLng1.latitude * PI / 180;
        double long1 = latLng1.longitude * PI / 180;
        double lat2 = latLng2.latitude * PI / 180;
        double long2 = latLng2.longitude * PI / 180;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        brng = (brng + 360) % 360;

        return brng;
    }

    /**
     * Moves the marker from fromPosition to toPosition over 20,000 ms, one frame every 16 ms, on
     * the thread that calls it, here the main thread from onPostExecute.
     */
    private void animateMarker(final Marker marker, final LatLng fromPosition, final LatLng toPosition, final boolean hideMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 20000;
        final Interpolator interpolator = new LinearInterpolator();


        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // LinearInterpolator returns its input, so t is elapsed/duration; the last frame
                // can slightly overshoot, for example 20,010 ms gives t = 1.0005.
                float t = interpolator.getInterpolation((float) elapsed / duration);

                // Linear blend of the two points: at t = 0.5 the marker sits at the midpoint of
                // both latitude and longitude.
                double lng = t * toPosition.longitude + (1 - t) * fromPosition.longitude;
                double lat = t * toPosition.latitude + (1 - t) * fromPosition.latitude;


                LatLng newLatLng = new LatLng(lat, lng);

                // compute bearing using new and old location value.
                float bearing = (float) bearingBetweenLocations(fromPosition, newLatLng);

                System.out.println("brng=" + bearing);
                marker.setPosition(new LatLng(lat, lng));
                marker.setRotation(bearing);

                // A segment from the start to the current point is added on every frame, so a full
                // run adds about 1,250 overlapping segments; the next googleMap1.clear() removes
                // them.
                googleMap1.addPolyline(new PolylineOptions()
                        .add(fromPosition, new LatLng(lat, lng)).width(5.0f).color(Color.RED)
                        .geodesic(true));

                // Frames repeat until t reaches 1, then the marker is hidden or shown as
                // hideMarker says.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });

    }

    /**
     * Chooses a marker bitmap from the "statuspref" preference (run, stop, idle, or anything else)
     * and the first keyword found in type, tested in a fixed order. "cargo van" contains "car" and
     * gets the car icon, "android" uses the car icon, and unmatched or empty types use
     * car_rotate_nodata.
     */
    private static Bitmap iconByAngle(Context context, String type) {
        // The preferences are read through contActivity, while the context parameter is used only
        // to load the resources.
        SharedPreferences shdpstatus = PreferenceManager.getDefaultSharedPreferences(contActivity);
        final String status = shdpstatus.getString("statuspref", "nodata");


        if (status.equalsIgnoreCase("run")) {
            //run
            if (type != null && !type.equalsIgnoreCase("") && type.length() > 0 && !type.equalsIgnoreCase("null")) {
                if (type.contains("car"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.car_rotate_run);
                else if (type.contains("truck"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.truck_rotate_run);
                else if (type.contains("bike"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.bike_rotate_run);
                else if (type.contains("tripper"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.trip_rotate_run);
                else if (type.contains("tempo"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.tempo_rotate_run);
                else if (type.contains("personal"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.personal_play_run);
                else if (type.contains("van"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.van_rotate_run);
                else if (type.contains("tractor"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.tractor_rotate_run);
                else if (type.contains("bus"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.bus_rotate_run);
                else if (type.contains("android"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.car_rotate_run);
                else if (type.contains("jcb"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.jcb_rotate_run);
                else if (type.contains("jeep"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.jeep_rotate_run);
                else
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.car_rotate_nodata);
            } else {
                return BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.car_rotate_nodata);
            }

        } else if (status.equalsIgnoreCase("stop")) {
            //stop
            if (type != null && !type.equalsIgnoreCase("") && type.length() > 0 && !type.equalsIgnoreCase("null")) {
                if (type.contains("car"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.car_rotate_stop);
                else if (type.contains("truck"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.truck_rotate_stop);
                else if (type.contains("bike"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.bike_rotate_stop);
                else if (type.contains("tripper"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.trip_rotate_stop);
                else if (type.contains("tempo"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.tempo_rotate_stop);
                else if (type.contains("personal"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.personal_play_stop);
                else if (type.contains("van"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.van_rotate_stop);
                else if (type.contains("tractor"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.tractor_rotate_stop);
                else if (type.contains("bus"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.bus_rotate_stop);
                else if (type.contains("android"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.car_rotate_stop);
                else if (type.contains("jcb"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.jcb_rotate_stop);
                else if (type.contains("jeep"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.jeep_rotate_stop);
                else
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.car_rotate_nodata);
            } else {
                return BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.car_rotate_nodata);
            }

        } else if (status.equalsIgnoreCase("idle")) {
            //idle
            if (type != null && !type.equalsIgnoreCase("") && type.length() > 0 && !type.equalsIgnoreCase("null")) {
                if (type.contains("car"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.car_rotate_idle);
                else if (type.contains("truck"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.truck_rotate_idle);
                else if (type.contains("bike"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.bike_rotate_idle);
                else if (type.contains("tripper"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.trip_rotate_idle);
                else if (type.contains("tempo"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.tempo_rotate_idle);
                else if (type.contains("personal"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.personal_play_idle);
                else if (type.contains("van"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.van_rotate_idle);
                else if (type.contains("tractor"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.tractor_rotate_idle);
                else if (type.contains("bus"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.bus_rotate_idle);
                else if (type.contains("android"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.car_rotate_idle);
                else if (type.contains("jcb"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.jcb_rotate_idle);
                else if (type.contains("jeep"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.jeep_rotate_idle);
                else
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.car_rotate_nodata);
            } else {
                return BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.car_rotate_nodata);
            }

        } else {
            //No data
            if (type != null && !type.equalsIgnoreCase("") && type.length() > 0 && !type.equalsIgnoreCase("null")) {
                if (type.contains("car"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.car_rotate_nodata);
                else if (type.contains("truck"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.truck_rotate_nodata);
                else if (type.contains("bike"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.bike_rotate_nodata);
                else if (type.contains("tripper"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.trip_rotate_nodata);
                else if (type.contains("tempo"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.tempo_rotate_nodata);
                else if (type.contains("personal"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.personal_play_nodata);
                else if (type.contains("van"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.van_rotate_nodata);
                else if (type.contains("tractor"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.tractor_rotate_nodata);
                else if (type.contains("bus"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.bus_rotate_nodata);
                else if (type.contains("android"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.car_rotate_nodata);
                else if (type.contains("jcb"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.jcb_rotate_nodata);
                else if (type.contains("jeep"))
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.jeep_rotate_nodata);
                else
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.car_rotate_nodata);
            } else {
                return BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.car_rotate_nodata);
            }

        }


    }

    /**
     * With exactly one marker it animates the camera over 2,000 ms to that marker at the current
     * zoom; with more markers the camera is left as it is.
     */
    private void setMarkerInViewKeepingZoom(List<Marker> pointers) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < pointers.size(); i++) {
            builder.include(pointers.get(i).getPosition());
        }
        // Reading the current zoom keeps whatever zoom the user has chosen between refreshes.
        float cureentZoom = googleMap1.getCameraPosition().zoom;
        if (pointers.size() == 1) {
            LatLng coordinate = pointers.get(0).getPosition();
            CameraUpdate center =
                    CameraUpdateFactory.newLatLngZoom(coordinate, cureentZoom);

            googleMap1.animateCamera(center, 2000, null);
        }
    }

    /**
     * Centres on the first marker at zoom 17 over 2,000 ms, whatever the other markers' positions;
     * it is used only on the first load.
     */
    private void setAllMarkerInOneView(List<Marker> pointers) {
        try {


            if (pointers.size() > 0) {
                LatLng coordinate = pointers.get(0).getPosition();
                CameraUpdate center =
                        CameraUpdateFactory.newLatLngZoom(coordinate, 17.0f);

                googleMap1.animateCamera(center, 2000, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A timed refresh extends the one vehicle's track. FragmentTracking redraws its vehicles
     * instead.
     */
    void refreshMap() {
        reloadMapWithTrack();
    }

    /**
     * The request for the vehicles shown: the one in "didpref". FragmentTracking asks for all the
     * manager's vehicles instead.
     */
    protected String vehiclesUrl(SharedPreferences prefs, String did) {
        // Both the first load and every timed refresh build their request through here.
        return Apputils.single_did_list.replaceAll("<dd>", URLEncoder.encode(did));
    }

    @Override
    public void onResume() {
        // Each resume asks for the map again, so onMapReady runs again, empties the track and
        // starts a new first load, and reloadMap(true) replaces the timer.
        super.onResume();

        initilizeMap();
    }

    /**
     * Drops the current map and requests it again; onMapReady receives the new one.
     */
    private void initilizeMap() {

        try {

            // Setting null first means the branch below always runs, and code that checks for a
            // map skips its map work until onMapReady assigns a new one.
            googleMap1 = null;

            if (googleMap1 == null) {
                // The map fragment is looked up among this fragment's children; if it is absent,
                // the exception is caught and no map arrives.
                SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                        .findFragmentById(R.id.map1);
                mapFragment.getMapAsync(this);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * setMyLocationEnabled needs a location permission to have been granted; otherwise the
     * platform throws a SecurityException here.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap1 = googleMap;
        googleMap1.setIndoorEnabled(true);
        googleMap1.setMyLocationEnabled(true);
        googleMap1.getUiSettings().setZoomControlsEnabled(true);

        System.out.println("map initialize=====");

        // Each time a map is delivered, the track and the distance start empty, and the first load
        // goes through reloadMap, not reloadMapWithTrack.
        polyList.clear();
        ttlkm = "0";

        googleMap.setOnMapClickListener(this);
        // The first load starts only once a map is available, so reloadMap always finds googleMap1
        // set.
        new getDashboardDetailTask().execute(new String[]{});

    }

    /**
     * Closes the tooltip and brings the map-type spinner back; nothing happens when the tooltip is
     * already hidden.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onMapClick(LatLng arg0) {
        System.out.println("onmap click runnnnnnnnnnnnn");
        if (relativeTolltip.getVisibility() == View.VISIBLE) {
            spinnerMap.setVisibility(View.VISIBLE);
            relativeTolltip.setVisibility(View.GONE);
            relativeTolltip.startAnimation(animCloseTooltip);
        }
    }

    /**
     * Finds the vehicle through the marker title index and fills the tooltip from it. Returning
     * false lets the map also do its default marker-click action.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        System.out.println("oninfo window clickkkkkkkkkkkkkkk");

        // A title that is not a number makes parseInt throw; the catch below then leaves the
        // tooltip as it is.
        String no = marker.getTitle().trim();
        if (deviceList.size() > 0) {
            try {
                int pos = Integer.parseInt(no);
                // If deviceList was refilled with fewer entries since the marker was drawn, this
                // throws and is caught, leaving the tooltip unchanged.
                ModelClassDeviceList obj = deviceList.get(pos);
                // The tapped vehicle is the one whose km, playback and commands the tooltip offers.
                PreferenceManager.getDefaultSharedPreferences(contActivity).edit().putString("didpref", obj.getDid()).commit();

                String power = obj.getPower().toLowerCase();
                String ignition = obj.getIgnition().toLowerCase();
                String ac = obj.getAc().toLowerCase();


                // This block sets the same tooltip fields as the refresh block in
                // reloadMapWithTrack, so a change to one should be matched in the other.
                boolean gps = obj.isGps();
                if (gps == true) {
                    ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.gps_green, 0, 0);
                } else if (gps == false) {
                    ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.gps_red, 0, 0);
                } else {
                    ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.gps_gray, 0, 0);
                }


                if (ac.contains("true")) {
                    ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ac_green, 0, 0);
                } else if (ac.contains("false")) {
                    ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ac_red, 0, 0);
                } else {
                    ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ac_gray, 0, 0);
                }

                if (power.contains("true")) {
                    ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pwr_green, 0, 0);
                } else if (power.contains("false")) {
                    ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pwr_red, 0, 0);
                } else {
                    ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pwr_gray, 0, 0);
                }

                if (ignition.contains("true")) {
                    ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_green, 0, 0);
                } else if (ignition.contains("false")) {
                    ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_red, 0, 0);
                } else {
                    ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_gray, 0, 0);
                }

                ttSpeed.setText("" + obj.getSpeed());

                String battery = obj.getBattery().trim();
                if (battery.equalsIgnoreCase("0.0")) {
                    ttBaterrys.setText("0%");
                } else if (battery.equalsIgnoreCase("1.0")) {
                    ttBaterrys.setText("15%");
                } else if (battery.equalsIgnoreCase("2.0")) {
                    ttBaterrys.setText("30%");
                } else if (battery.equalsIgnoreCase("3.0")) {
                    ttBaterrys.setText("40%");
                } else if (battery.equalsIgnoreCase("4.0")) {
                    ttBaterrys.setText("55%");
                } else if (battery.equalsIgnoreCase("5.0")) {
                    ttBaterrys.setText("70%");
                } else if (battery.equalsIgnoreCase("6.0")) {
                    ttBaterrys.setText("98%");
                } else {
                    ttBaterrys.setText("50%");
                }
                // Hold time is converted from milliseconds to "H:M" by getTime.
                String hldtime = getTime(obj.getHoldtime().trim());
                txtHoldtimes.setText(hldtime + "");

                txtStoptimes.setText("0.0");

                Calendar c = Calendar.getInstance();
                SimpleDateFormat dateFormats = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDateh = dateFormats.format(c.getTime());

                // Asks for today's stop time for the tapped device; its result replaces the "0.0"
                // placeholder.
                new getStopTimeTask().execute(new String[]{obj.getDid().trim(), formattedDateh});

                tt_v_number.setText("" + obj.getDname());
                tt_time.setText("" + obj.getDdate());
                ttDuration.setText("" + obj.getType());
                // Shows the last value stored by getKMDetailTask, which is still "0" if that
                // request has not returned yet.
                ttDistance.setText("" + ttlkm);
                ttLocation.setText("" + obj.getLocation());

                spinnerMap.setVisibility(View.GONE);

                if (relativeTolltip.getVisibility() == View.GONE) {
                    relativeTolltip.setVisibility(View.VISIBLE);
                    relativeTolltip.startAnimation(animOpenTolltip);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return false;
    }


    /**
     * First load after each map delivery: it fetches the vehicle list, fills deviceList, starts
     * the kilometre request and draws through reloadMap(true).
     */
    public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {


                SharedPreferences shdpdid = PreferenceManager.getDefaultSharedPreferences(contActivity);
                String did = shdpdid.getString("didpref", "");

                // The request is built from the "didpref" device id.
                String requestURL = vehiclesUrl(shdpdid, did);
                System.out.println(requestURL);

                // If the request throws, the result stays empty and the parse in onPostExecute
                // fails, so nothing is drawn and no timer is scheduled.
                result = CustomHttpClient.executeHttpGet(requestURL);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Shows and spins the loading image; fill-after keeps its last frame until
                // onPostExecute clears it.
                imgTooltipAnimation.setVisibility(View.VISIBLE);
                imgTooltipAnimation.setAnimation(anim);
                anim.setFillAfter(true);
                anim.startNow();
                anim.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            try {
                // The loading image is removed whatever the response was.
                imgTooltipAnimation.clearAnimation();
                imgTooltipAnimation.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println("on post map not nulllllllllllll");

            // Cleared before parsing. A bad element stops the loop, keeping the entries parsed
            // before it, and skips reloadMap.
            deviceList.clear();
            try {

                JSONArray jsonArray = new JSONArray(s);
                String deviceddate = "";
                // Each element needs all fourteen keys, including "Battery" with a capital B;
                // getBoolean also accepts the strings "true" and "false".
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsoninner = jsonArray.getJSONObject(i);
                    ModelClassDeviceList obj = new ModelClassDeviceList();

                    obj.setLocation(jsoninner.getString("location"));
                    obj.setSpeed(jsoninner.getString("speed"));
                    obj.setDdate(jsoninner.getString("ddate"));
                    obj.setDname(jsoninner.getString("dname"));
                    obj.setAc(jsoninner.getString("ac"));
                    obj.setIgnition(jsoninner.getString("ignition"));
                    obj.setPower(jsoninner.getString("power"));
                    obj.setDid(jsoninner.getString("did"));
                    obj.setLatlang(jsoninner.getString("latlang"));
                    obj.setType(jsoninner.getString("type"));
                    obj.setLastmove(jsoninner.getString("lastmove"));
                    obj.setBattery(jsoninner.getString("Battery"));
                    obj.setHoldtime(jsoninner.getString("holdtime"));
                    obj.setGps(jsoninner.getBoolean("gps"));

                    // Ends as the last element's ddate, whose first ten characters become the date
                    // of the kilometre query.
                    deviceddate = jsoninner.getString("ddate");
                    deviceList.add(obj);
                }

                System.out.println("device list=-=" + deviceList.size());
                // The kilometre request is started first but finishes later, so the tooltip drawn
                // now still shows the earlier ttlkm.
                new getKMDetailTask().execute(new String[]{deviceddate});
                // Draws with firstLoad true, which centres the camera and restarts the refresh
                // timer.
                reloadMap(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Turns a millisecond count into "hours:minutes" within a day. 5,430,000 gives "1:30",
     * 3,900,000 gives "1:5" because minutes are not padded, and 90,000,000 (25 hours) gives "1:0"
     * because whole days are dropped. Text that does not parse returns "0.0".
     */
    public String getTime(String milliseconds) {
        String totalDuration = "0.0";
        try {

            long millisecond = Long.parseLong(milliseconds);
            long roundOffDays = millisecond / (1000 * 60 * 60 * 24);
            long roundOffHours = millisecond % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
            long roundOffMinutes = millisecond % (1000 * 60 * 60) / (1000 * 60);
            long roundOffSeconds = millisecond % (1000 * 60) / (1000);

            totalDuration = roundOffHours + ":" + roundOffMinutes;

        } catch (Exception e) {
        }
        return totalDuration;
    }

    /**
     * Runs on the Timer's thread; each tick starts one refresh request.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            new getRefreshDetailTask().execute(new String[]{});

        }
    }

    /**
     * This is the same request as getDashboardDetailTask, but without the loading animation, and
     * it ends in refreshMap, which extends the existing track.
     */
    public class getRefreshDetailTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {

                SharedPreferences shdpdid = PreferenceManager.getDefaultSharedPreferences(contActivity);
                String did = shdpdid.getString("didpref", "");

                String requestURL = vehiclesUrl(shdpdid, did);
                System.out.println(requestURL);

                result = CustomHttpClient.executeHttpGet(requestURL);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("on post map not nulllllllllllll");

            // Cleared before parsing. On a parse failure refreshMap is not called, so the map
            // keeps its last drawing, and taps find fewer or no entries.
            deviceList.clear();

            try {

                JSONArray jsonArray = new JSONArray(s);
                String deviceddate = "";
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsoninner = jsonArray.getJSONObject(i);
                    ModelClassDeviceList obj = new ModelClassDeviceList();

                    obj.setLocation(jsoninner.getString("location"));
                    obj.setSpeed(jsoninner.getString("speed"));
                    obj.setDdate(jsoninner.getString("ddate"));
                    obj.setDname(jsoninner.getString("dname"));
                    obj.setAc(jsoninner.getString("ac"));
                    obj.setIgnition(jsoninner.getString("ignition"));
                    obj.setPower(jsoninner.getString("power"));
                    obj.setDid(jsoninner.getString("did"));
                    obj.setLatlang(jsoninner.getString("latlang"));
                    obj.setType(jsoninner.getString("type"));
                    obj.setLastmove(jsoninner.getString("lastmove"));
                    obj.setBattery(jsoninner.getString("Battery"));
                    obj.setHoldtime(jsoninner.getString("holdtime"));
                    obj.setGps(jsoninner.getBoolean("gps"));

                    deviceddate = jsoninner.getString("ddate");

                    deviceList.add(obj);

                }

                System.out.println("device list=-=" + deviceList.size());
                // The day's kilometres are fetched again on every refresh, dated from the last
                // element's ddate.
                new getKMDetailTask().execute(new String[]{deviceddate});
                refreshMap();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches today's total kilometres for "didpref" and stores the result in ttlkm for the next
     * tooltip fill.
     */
    public class getKMDetailTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // The first ten characters of ddate are its "yyyy-MM-dd" part, used as both start
                // and end; a shorter value throws, is caught, and leaves the result empty.
                String datets = params[0].trim().substring(0, 10);
                SharedPreferences shdpdid = PreferenceManager.getDefaultSharedPreferences(contActivity);
                String did = shdpdid.getString("didpref", "");

                String requestURL = Apputils.totalkm_list.replaceAll("<dd>", URLEncoder.encode(did))
                        .replaceAll("<sdt>", URLEncoder.encode(datets))
                        .replaceAll("<edt>", URLEncoder.encode(datets));
                System.out.println(requestURL);

                result = CustomHttpClient.executeHttpGet(requestURL);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("on post map not nulllllllllllll");
            // Reset before parsing, so a failed or empty response shows "0"; with several elements
            // the last one's "todaytotalkm" is kept.
            ttlkm = "0";
            try {
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsoninner = jsonArray.getJSONObject(i);
                    ttlkm = jsoninner.getString("todaytotalkm");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * params[0] is the device id and params[1] the day; the result is written into txtStoptimes.
     */
    public class getStopTimeTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // The caller passes a "yyyy-MM-dd" date, so this substring keeps all of it.
                String datets = params[1].trim().substring(0, 10);

                String requestURL = Apputils.stopage_time_did.replaceAll("<dd>", URLEncoder.encode(params[0].trim()))
                        .replaceAll("<sdt>", URLEncoder.encode(datets))
                        .replaceAll("<edt>", URLEncoder.encode(datets));
                System.out.println(requestURL);

                result = CustomHttpClient.executeHttpGet(requestURL);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("on post map not nulllllllllllll");

            try {
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsoninner = jsonArray.getJSONObject(i);
                    // Each element overwrites the text, so the last element's TotalStoppageTime,
                    // in milliseconds, is what remains shown.
                    String TotalStoppageTime = jsoninner.getString("TotalStoppageTime");

                    if (txtStoptimes != null) {
                        try {
                            String stoptimes = getTime(TotalStoppageTime.trim());
                            txtStoptimes.setText(stoptimes + "");
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onDestroy() {
        // Empties the track, hides the tooltip and cancels the timer so no further refresh ticks
        // start; any exception here is ignored.
        super.onDestroy();
        try {
            polyList.clear();
            ttlkm = "0";
            relativeTolltip.setVisibility(View.GONE);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        // Looks up map1 in the activity's fragment manager and removes it when found; an
        // exception, such as one raised when no activity is attached, is ignored.
        super.onDestroyView();
        try {
            Fragment mapFragment = getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.map1);

            if (mapFragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(mapFragment).commit();
            }
        } catch (Exception e) {
        }
    }

}
