/*
 * Hosts the main navigation drawer and swaps screens (fragments) into R.id.content_frame. onCreate
 * wires the toolbar, drawer and menu, then picks the first screen. An intent extra "KEY" equal to
 * "YOUR VAL" opens alerts; otherwise the "startupscreen" preference decides. Drawer selections
 * create fresh fragments and hand them to the inherited replaceFragment. Back instead reads the
 * global Apputils.pagepos and Apputils.pageposfromback and replaces the content with one of the
 * static fragment instances. None of these transactions use the back stack, so every back press is
 * decided here.
 */
package com.milefen.bonrix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milefen.bonrix.R;
import com.milefen.bonrix.fragment.FragmentAbout;
import com.milefen.bonrix.fragment.FragmentAdvancedSettings;
import com.milefen.bonrix.fragment.FragmentAlert;
import com.milefen.bonrix.fragment.FragmentDashboard;
import com.milefen.bonrix.fragment.FragmentFleetSummaryReport;
import com.milefen.bonrix.fragment.FragmentHistoryReport;
import com.milefen.bonrix.fragment.FragmentIdel;
import com.milefen.bonrix.fragment.FragmentInactive;
import com.milefen.bonrix.fragment.FragmentInputHistoryReport;
import com.milefen.bonrix.fragment.FragmentPoiHistoryReport;
import com.milefen.bonrix.fragment.FragmentReportMain;
import com.milefen.bonrix.fragment.FragmentRunning;
import com.milefen.bonrix.fragment.FragmentSetting;
import com.milefen.bonrix.fragment.FragmentSettingMain;
import com.milefen.bonrix.fragment.FragmentSpeedDistReport;
import com.milefen.bonrix.fragment.FragmentSpeedMonitorReport;
import com.milefen.bonrix.fragment.FragmentStop;
import com.milefen.bonrix.fragment.FragmentStopageReport;
import com.milefen.bonrix.fragment.FragmentStopageReportDetails;
import com.milefen.bonrix.fragment.FragmentTotal;
import com.milefen.bonrix.fragment.FragmentTracking;
import com.milefen.bonrix.fragment.FragmentTrackingSingle;
import com.milefen.bonrix.fragment.FragmentTrackingSingleAlert;
import com.milefen.bonrix.fragment.FragmentTravelReport;
import com.milefen.bonrix.fragment.FragmentTravelReportDetails;
import com.milefen.bonrix.fragment.Playback;
import com.milefen.bonrix.util.Apputils;

public class HomeActivity extends BaseNavigationActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static handle to the most recently created HomeActivity, assigned in onCreate; the logout
     * handler reads preferences through it.
     */
    public static Activity contMain;

    /**
     * Created once when the class loads and reused by onBackPressed, so back navigation shows the
     * same instance every time. The drawer and start-up paths build new instances instead.
     */
    public static Fragment fragmentdashboard = new FragmentDashboard();

    public static Fragment fragmenttotal = new FragmentTotal();
    public static Fragment fragmentrunning = new FragmentRunning();
    public static Fragment fragmentstop = new FragmentStop();
    public static Fragment fragmentidel = new FragmentIdel();
    public static Fragment fragmentinactive = new FragmentInactive();

    public static Fragment fragmenttracking = new FragmentTracking();
    public static Fragment fragmenttrackingsingle = new FragmentTrackingSingle();
    public static Fragment fragmentTrackingSingleAlert = new FragmentTrackingSingleAlert();
    public static Fragment fragmentplayback = new Playback();

    public static Fragment fragmenttravelreport = new FragmentTravelReport();
    public static Fragment fragmentstopagereport = new FragmentStopageReport();
    public static Fragment fragmenttraveldetails = new FragmentTravelReportDetails();
    public static Fragment fragmentstopagedetails = new FragmentStopageReportDetails();
    public static Fragment fragmentreportmain = new FragmentReportMain();
    public static Fragment fragmentspeeddistance = new FragmentSpeedDistReport();
    public static Fragment fragmentfleetsummary = new FragmentFleetSummaryReport();
    public static Fragment fragmentspeedmonitor = new FragmentSpeedMonitorReport();
    public static Fragment fragmenthistory = new FragmentHistoryReport();
    public static Fragment fragmentpoihistory = new FragmentPoiHistoryReport();
    public static Fragment fragmentinputhistory = new FragmentInputHistoryReport();

    public static Fragment fragmentAlert = new FragmentAlert();
    public static Fragment fragmentsettingmain = new FragmentSettingMain();


    public TextView textViewToolBarTitle;
    String TAG = "HomeActivity";
    private String regId;
    private SharedPreferences mPrefs;
    ImageView navHeaderProfieIv;
    TextView tvHeaderUserName, tvHeaderEmailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);

        contMain = this;

        // The stored registration id comes back as an empty string when none was saved; here it is
        // only logged.
        SharedPreferences prefs = getSharedPreferences("ah_firebase", MODE_PRIVATE);
        regId = prefs.getString("regId", "");
        // A missing preference defaults to "0", which the start-up branch treats as the dashboard.
        String statupscreen = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString("startupscreen", "0");
        String extras = getIntent().getStringExtra("KEY");
        Log.e(TAG, "extras " + extras);
        Log.e(TAG, "displayFirebaseRegId  " + regId);
        textViewToolBarTitle = (TextView) findViewById(R.id.textViewToolBarTitle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Connects the drawer to the toolbar's navigation button; syncState makes the indicator
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The listener is set before the menu is inflated, and the header is looked up as child 0
        // so its profile image and text views can be held in fields.
        navigationView.inflateMenu(R.menu.activity_main_drawer);
        View headerView = navigationView.getHeaderView(0);
        navHeaderProfieIv = headerView.findViewById(R.id.user_profile_iv);
        tvHeaderUserName = headerView.findViewById(R.id.nav_header_user_name_tv);
        tvHeaderEmailId = headerView.findViewById(R.id.nav_header_email_tv);
        // The comparison ignores case. Any other or absent extra falls through to the start-up
        // preference.
        if (extras != null && extras.equalsIgnoreCase("YOUR VAL")) {
            Log.e(TAG, "extras " + extras);
            replaceFragment(new FragmentAlert(), R.id.content_frame, FragmentAlert.class.getName());
        } else {
            // Open the start screen chosen in settings
            if (statupscreen.equalsIgnoreCase("0") || statupscreen == null) {
                // Example: "1" opens the vehicle status list and "2" opens live tracking. "0" or
                // any other value, such as "5", opens the dashboard.
                openHomePage();
            } else if (statupscreen.equalsIgnoreCase("1")) {
                openVehicalStatus();
            } else if (statupscreen.equalsIgnoreCase("2")) {
                openLiveTracking();
            } else {
                openHomePage();
            }
        }


    }

    /**
     * Each call builds a new FragmentDashboard rather than reusing the static fragmentdashboard.
     */
    public void openHomePage() {
        replaceFragment(new FragmentDashboard(), R.id.content_frame, FragmentDashboard.class.getName());
    }

    public void openVehicalStatus() {
        replaceFragment(new FragmentTotal(), R.id.content_frame, FragmentTotal.class.getName());
    }

    public void openLiveTracking() {
        replaceFragment(new FragmentTracking(), R.id.content_frame, FragmentTracking.class.getName());
    }


    /**
     * super.onBackPressed is never called, so Back never pops the activity. Leaving the app
     * happens only through the exit dialog, and every other case replaces the content.
     */
    @Override
    public void onBackPressed() {
        // For pagepos 0 or 1 this asks before exiting and leaves the dashboard in place.
        // pagepos 4 returns to the status list recorded in pageposfromback: 10 running, 11 stop,
        // 12 idel, 13 inactive, 14 total. Any other value goes to the dashboard.
        if (Apputils.pagepos == 1 || Apputils.pagepos == 0) {
            showExitDialog();
        } else if (Apputils.pagepos == 4) {

            // Example: with pagepos 4 and pageposfromback 11 the stop list is shown. That is the
            // only branch here with a custom enter/exit animation, sliding in from the left.
            if (Apputils.pageposfromback == 10) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragmentrunning);
                fragmentTransaction.commit();

            } else if (Apputils.pageposfromback == 11) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.content_frame, fragmentstop);
                fragmentTransaction.commit();

            } else if (Apputils.pageposfromback == 12) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragmentidel);
                fragmentTransaction.commit();

            } else if (Apputils.pageposfromback == 13) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragmentinactive);
                fragmentTransaction.commit();

            } else if (Apputils.pageposfromback == 14) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragmenttotal);
                fragmentTransaction.commit();

            } else {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragmentdashboard);
                fragmentTransaction.commit();
            }

        } else if (Apputils.pagepos == 6) {
            // Both 6 and 7 lead back to the report menu; 60 and 61 go to the travel and stoppage
            // report lists, and 32 goes to the main settings screen.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragmentreportmain);
            fragmentTransaction.commit();
        } else if (Apputils.pagepos == 7) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragmentreportmain);
            fragmentTransaction.commit();

        } else if (Apputils.pagepos == 60) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragmenttravelreport);
            fragmentTransaction.commit();
        } else if (Apputils.pagepos == 61) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragmentstopagereport);
            fragmentTransaction.commit();
        } else if (Apputils.pagepos == 32) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragmentsettingmain);
            fragmentTransaction.commit();
        } else {
            // Any unmatched pagepos, including values that were never set, is printed and then
            // sent to the dashboard.
            System.out.println("back key  elseeeeeeeee called=" + Apputils.pagepos);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragmentdashboard);
            fragmentTransaction.commit();
        }
        // The drawer is checked after the fragment has been swapped, so a back press with the
        // drawer open both changes the screen and closes the drawer.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Every branch below ends in the same drawer close and returns true, which marks the item
        // as selected.
        int itemid = item.getItemId();

        if (itemid == R.id.nav_dashboard) {
            // When pagepos is already 1, choosing the dashboard replaces nothing.
            if (Apputils.pagepos != 1) {
                openHomePage();
            }

        } else if (itemid == R.id.nav_tracking) {
            replaceFragment(new FragmentTracking(), R.id.content_frame, FragmentTracking.class.getName());
        } else if (itemid == R.id.nav_status) {
            replaceFragment(new FragmentTotal(), R.id.content_frame, FragmentTotal.class.getName());
        } else if (itemid == R.id.nav_report) {
            replaceFragment(new FragmentReportMain(), R.id.content_frame, FragmentReportMain.class.getName());
        } else if (itemid == R.id.nav_notification) {
            // Notifications open as a separate activity rather than a fragment; its Back key
            // starts a new HomeActivity.
            startActivity(new Intent(HomeActivity.this, FCMmessageActivity.class));
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        } else if (itemid == R.id.nav_alert) {
            replaceFragment(new FragmentAlert(), R.id.content_frame, FragmentAlert.class.getName());
        } else if (itemid == R.id.nav_abtus) {
            replaceFragment(new FragmentAbout(), R.id.content_frame, FragmentAbout.class.getName());
        } else if (itemid == R.id.nav_setting) {
            replaceFragment(new FragmentSetting(), R.id.content_frame, FragmentSetting.class.getName());
        } else if (itemid == R.id.nav_settingmain) {
            replaceFragment(new FragmentSettingMain(), R.id.content_frame, FragmentSettingMain.class.getName());
        } else if (itemid == R.id.nav_advsetting) {
            replaceFragment(new FragmentAdvancedSettings(), R.id.content_frame, FragmentAdvancedSettings.class.getName());
        } else if (itemid == R.id.nav_logout) {
            // Logout first asks for confirmation. Cancel only dismisses the dialog, and the
            // current screen stays.
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setTitle("Logout");
            builder.setMessage("Are you sure you want to logout").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Saved credentials are overwritten with empty strings; commit writes them
                    // synchronously before the screen closes and the login activity starts.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.contMain);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("username", "");
                    editor.putString("password", "");
                    editor.commit();
                    finish();
                    Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds the exit confirmation from the customdialog1 layout, with no title bar, using the
     * full screen width.
     */
    @SuppressWarnings("deprecation")
    private void showExitDialog() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog1);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) dialog.findViewById(R.id.textViewmsg1);
        title.setText("Are you sure want to Exit?");
        // Lets text that is too long for the TextView scroll inside it.
        title.setMovementMethod(new ScrollingMovementMethod());
        // Back and outside touches cannot close the dialog, so the user must press Exit or Cancel.
        dialog.setCancelable(false);

        Button btn1 = (Button) dialog.findViewById(R.id.BTN_OK1);
        btn1.setText("Exit");
        btn1.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // Exit dismisses the dialog and finishes this activity. finishAffinity also
                // finishes the activities below it in the task with the same affinity, and
                // moveTaskToBack then sends the task to the background.
                dialog.dismiss();
                finish();
                finishAffinity();
                moveTaskToBack(true);
            }
        });
        Button btn2 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        btn2.setText("Cancel");
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only dismisses the dialog; the fragment that was showing stays in place.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
