/*
 * Plays the phone's launcher: starts the stand-in GPS server, then the app's launcher activity
 * under Robolectric, as a phone would after the user has allowed the permissions and the push
 * service has given it a token, and prints what
 * the screen shows (the texts of its visible views) and saves a picture of it in
 * target/screen.png. With -Dlogin=USER:PASSWORD:MOBILE it types them into the login form, taps
 * Login and shows the next screen too. Run: mvn -q test -Dtest=PhoneLauncher
 */
package com.milefen.bonrix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.MainActivity;
import com.milefen.bonrix.service.MyFirebaseInstanceIDService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneLauncher {

    /** The phone's IMEI, as the device reports it. */
    public static final String IMEI = "356938035643809";

    /** Makes the test JVM the phone: the user allowed the permissions, the SIM reports its IMEI. */
    public static void preparePhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    @Test
    public void launch() throws Exception {
        GpsServer server = new GpsServer().useAsProxy();
        preparePhone();
        FirebaseInstanceId.getInstance().setToken("push-token-" + IMEI);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        show(activity);
        String login = System.getProperty("login");
        if (login != null && !login.isEmpty()) {
            String[] parts = login.split(":", 3);
            ((EditText) activity.findViewById(R.id.edUsername)).setText(parts[0]);
            ((EditText) activity.findViewById(R.id.edPassword)).setText(parts.length > 1 ? parts[1] : "");
            ((EditText) activity.findViewById(R.id.txtMobile)).setText(parts.length > 2 ? parts[2] : "");
            activity.findViewById(R.id.btnLogin).performClick();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                settle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                for (int i = 0; i < 20; i++) {
                    settle();
                }
            }
            show(activity);
        }
        server.stop();
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        print(activity.getWindow().getDecorView());
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("--- dialog ---");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        View root = activity.getWindow().getDecorView();
        settleAnimations(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: target/screen.png)");
    }

    /** A picture drawn outside the window's own drawing misses the animation clock: show their end state. */
    private static void settleAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                settleAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println("[" + (edit.getText().length() > 0 ? edit.getText() : edit.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
