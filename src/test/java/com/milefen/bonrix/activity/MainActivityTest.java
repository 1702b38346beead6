/*
 * Exercises the login screen under Robolectric against the stub GPS server returned by server().
 * Each test launches MainActivity through a launcher intent, then either fills and submits the
 * form or relies on saved preferences. It checks the toasts, dialogs, stored preferences and
 * next-activity intent that result. Most tests call PhoneLauncher.preparePhone before launching.
 * The permission test does not, so its launch leads to a permission request instead of a plain
 * login form.
 */
package com.milefen.bonrix.activity;

import static com.milefen.bonrix.TestSupport.dialogText;
import static com.milefen.bonrix.TestSupport.prefs;
import static com.milefen.bonrix.TestSupport.server;
import static com.milefen.bonrix.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.milefen.bonrix.R;
import com.milefen.bonrix.TestSupport;
import com.milefen.bonrix.stub.GpsServer;
import com.milefen.bonrix.stub.PhoneLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stub server kept so a test can inspect what the app sent it, such as the push keys.
     */
    private GpsServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    /**
     * Builds the activity from an ACTION_MAIN launcher intent, as the home screen would, and runs
     * it through setup() so onCreate, onStart and onResume have all run before the test touches
     * its views.
     */
    private static MainActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Writes the three fields and clicks Login, so the activity's own validation and server call
     * run exactly as for a user.
     */
    private static void login(MainActivity activity, String user, String password, String mobile) {
        ((EditText) activity.findViewById(R.id.edUsername)).setText(user);
        ((EditText) activity.findViewById(R.id.edPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.txtMobile)).setText(mobile);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so the poll keeps the
     * first non-null result in a one-element array rather than asking again afterwards. The array
     * also lets the lambda assign to it.
     */
    private static Intent waitForNextActivity(MainActivity activity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void launcherShowsTheLoginForm() {
        PhoneLauncher.preparePhone();
        MainActivity activity = launch();

        assertTrue(activity.findViewById(R.id.edUsername) instanceof EditText);
        assertTrue(activity.findViewById(R.id.edPassword) instanceof EditText);
        assertTrue(activity.findViewById(R.id.txtMobile) instanceof EditText);
        assertEquals("Login", ((Button) activity.findViewById(R.id.btnLogin)).getText().toString());
        // No dialog may appear when the phone is prepared and online; the offline and permission
        // tests expect one.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void goodLoginStoresTheManagerIdAndOpensHome() throws Exception {
        PhoneLauncher.preparePhone();
        MainActivity activity = launch();
        login(activity, "manager", "track123", "9876543210");

        // The login answer arrives off the main thread, so the test polls for the started activity
        // instead of checking right after the click.
        Intent next = waitForNextActivity(activity);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The stub server answers this user with manager id "7"; the app stores it as a string
        // under "managerid".
        assertEquals("7", prefs().getString("managerid", ""));
        assertEquals("manager", prefs().getString("username", ""));
        // MainActivity closes itself after handing over to HomeActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void localChecksRefuseAnIncompleteForm() {
        PhoneLauncher.preparePhone();
        MainActivity activity = launch();
        // A username of a single space is refused like an empty one, so the check treats
        // whitespace-only input as missing.
        login(activity, " ", "track123", "9876543210");
        assertEquals("Invalid User Name.", ShadowToast.getTextOfLatestToast());
        login(activity, "manager", "", "9876543210");
        assertEquals("Invalid Password.", ShadowToast.getTextOfLatestToast());
        // A five-digit number is refused, while the ten-digit one used elsewhere passes.
        login(activity, "manager", "track123", "98765");
        assertEquals("Invalid Mobile No.", ShadowToast.getTextOfLatestToast());
        // None of the three refusals wrote the username to preferences.
        assertEquals("", prefs().getString("username", ""));
    }

    @Test
    public void serverRefusalsAreToldApart() throws Exception {
        PhoneLauncher.preparePhone();
        MainActivity activity = launch();
        login(activity, "manager", "wrong", "9876543210");
        // A wrong password and a deactivated account give different toasts, so the app reads more
        // than success or failure from the answer.
        waitUntil(() -> "Please enter valid Username/Password.".equals(ShadowToast.getTextOfLatestToast()));
        login(activity, "olduser", "old123", "9876543210");
        waitUntil(() -> "Right now your Account is Deactivate.".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal starts another activity or stores a manager id.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", prefs().getString("managerid", ""));
    }

    @Test
    public void savedCredentialsLogInByThemselves() throws Exception {
        PhoneLauncher.preparePhone();
        // With all three credentials saved, launching alone logs in without any click; this user
        // maps to manager id "8".
        prefs().edit().putString("username", "fleet2").putString("password", "fleet2pass").putString("mobileno", "9876543210").commit();
        MainActivity activity = launch();

        Intent next = waitForNextActivity(activity);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", prefs().getString("managerid", ""));
    }

    @Test
    public void loginRegistersThePushTokenWithTheServer() throws Exception {
        PhoneLauncher.preparePhone();
        // The push token is read from the separate "ah_firebase" preferences under "regId".
        TestSupport.app().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().putString("regId", "token-42").commit();
        MainActivity activity = launch();
        login(activity, "manager", "track123", "9876543210");

        waitUntil(() -> server.pushKeys.containsKey("manager"));
        // The server receives the token and the device IMEI joined by a comma, stored under the
        // username.
        assertEquals("token-42," + PhoneLauncher.IMEI, server.pushKeys.get("manager"));
    }

    @Test
    public void refusedPermissionsAreAskedAgainThenOfferAllowOrExit() {
        // Makes the activity's rationale check for READ_PHONE_STATE true, so a refusal leads to
        // the "Permission needed" dialog rather than straight to the final one.
        shadowOf(TestSupport.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        MainActivity activity = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4, request.requestedPermissions.length);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Answers the first request with denials, which brings up the rationale dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertTrue(dialogText().contains("Permission needed"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The dialog's button posts its work, so the main looper must run before the new request
        // is visible.
        shadowOf(Looper.getMainLooper()).idle();

        request = shadowOf(activity).getLastRequestedPermission();
        // The second request asks for READ_PHONE_STATE first.
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A second refusal shows the other dialog; its negative button closes the app.
        assertTrue(dialogText().contains("Permission Request"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsTheNetworkDialog() {
        PhoneLauncher.preparePhone();
        // A null active network makes the connectivity check see the phone as offline.
        shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertTrue(dialogText().contains("No Internet Connection"));
    }
}
