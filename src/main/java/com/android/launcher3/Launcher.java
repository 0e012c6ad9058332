package com.android.launcher3;

import android.os.Bundle;

/**
 * The home screen activity; while it lives, {@link LauncherAppState} hands it out.
 */
public class Launcher extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState.getInstance(this).setLauncher(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app.getLauncher() == this) {
            app.setLauncher(null);
        }
    }
}
