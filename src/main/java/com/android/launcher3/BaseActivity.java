package com.android.launcher3;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the launcher's activities.
 */
public class BaseActivity extends AppCompatActivity {
}
