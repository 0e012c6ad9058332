package com.android.launcher3;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the launcher's activities.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The view the activity's content goes in.
     */
    public ViewGroup getContentRoot() {
        // This is the framework's content frame, which holds the view given to setContentView.
        return findViewById(android.R.id.content);
    }
}
