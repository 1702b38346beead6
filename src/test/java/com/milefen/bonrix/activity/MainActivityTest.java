package com.milefen.bonrix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milefen.bonrix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsTheLoginForm() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(activity.findViewById(R.id.edUsername) instanceof EditText);
        assertTrue(activity.findViewById(R.id.edPassword) instanceof EditText);
        assertTrue(activity.findViewById(R.id.txtMobile) instanceof EditText);
        Button login = activity.findViewById(R.id.btnLogin);
        assertEquals("Login", login.getText().toString());
        assertEquals(View.VISIBLE, login.getVisibility());
    }
}
