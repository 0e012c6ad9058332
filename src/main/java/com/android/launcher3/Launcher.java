package com.android.launcher3;

import android.os.Bundle;
import android.view.View;

/**
 * The home screen activity; while it lives, {@link LauncherAppState} hands it out.
 */
public class Launcher extends BaseActivity {

    /**
     * Intent actions of icon packs and themes: the apps that handle one of them are launcher
     * dashboards rather than apps.
     */
    public static final String[] LAUNCHER_ACTIONS = {
            "org.adw.launcher.THEMES",
            "com.gau.go.launcherex.theme",
            "com.novalauncher.THEME",
            "com.anddoes.launcher.THEME",
            "com.teslacoilsw.launcher.THEME",
    };

    /** The root of the home screen's views. */
    public View dragLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState app = LauncherAppState.getInstance(this);
        app.setLauncher(this);
        app.getModel().startLoader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app.getLauncher() == this) {
            app.setLauncher(null);
        }
    }

    /**
     * Layout metrics for the current orientation.
     */
    public GridDeviceProfile getDeviceProfile() {
        return LauncherAppState.getIDP(this).getDeviceProfile(this);
    }
}
