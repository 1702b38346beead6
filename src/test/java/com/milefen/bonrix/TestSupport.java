package com.milefen.bonrix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.stub.GpsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests share: the stand-in server as the app's proxy, waiting for background work. */
public final class TestSupport {

    private static GpsServer server;

    public static synchronized GpsServer server() throws Exception {
        if (server == null) {
            server = new GpsServer();
        }
        server.now = -1;
        return server.useAsProxy();
    }

    private static final List<ActivityController<HomeActivity>> started = new ArrayList<>();

    /** HomeActivity as MainActivity starts it after a login, with its start screen shown. */
    public static HomeActivity home(Intent intent) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Ends the activities a test started, as the phone does, so that the shared fragments are free again. */
    public static void destroyActivities() {
        for (ActivityController<HomeActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    public static Fragment shown(HomeActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits for the tracking screen's first load, which ends with its loading image hidden. */
    public static void waitForTracking(final HomeActivity activity) throws Exception {
        waitUntil(() -> shown(activity).getView().findViewById(R.id.imgTooltipAnimation).getVisibility() == View.GONE);
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, while background tasks and the server work. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** The texts of the latest dialog while it shows, else "". */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
