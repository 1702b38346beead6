package com.milefen.bonrix.activity;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the drawer host: puts the chosen fragment into the given container. Back is handled by
 * HomeActivity itself, so nothing goes on the back stack.
 */
public class BaseNavigationActivity extends AppCompatActivity {

    protected void replaceFragment(Fragment fragment, int containerViewId, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerViewId, fragment, tag)
                .commit();
    }
}
