package com.android.launcher3;

import android.content.SharedPreferences;
import android.graphics.PointF;
import android.widget.Toast;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * Runs the action a home gesture is set to.
 */
public final class SwipeActionLauncher {

    /**
     * Only static methods; never created.
     */
    private SwipeActionLauncher() {
    }

    /**
     * Reads the gesture's action from the setting {@code actionKey} ({@code defaultAction} when
     * unset) and its app from {@code packageKey}, and runs it. A gesture set to an app opens that
     * app; one set to nothing (empty or "none") does nothing. An action that cannot be carried out
     * is told in a toast.
     */
    public static void launch(Launcher launcher, String actionKey, String defaultAction,
            String packageKey, boolean isUp, PointF point) {
        SharedPreferences prefs = App.getSharedPrefs();
        String action = prefs.getString(actionKey, defaultAction);
        String launchPackage = prefs.getString(packageKey, "");
        // A chosen app with no action set still counts as custom_app, so the gesture opens that
        // app.
        if (launchPackage != null && !launchPackage.isEmpty()
                && (action == null || action.isEmpty())) {
            action = "custom_app";
        }
        // Nothing set, or set to none: no action and no toast.
        if (action == null || action.isEmpty() || action.equals("none")) {
            return;
        }
        // A false result means the action could not be run, and only then is the toast shown.
        if (!ActionUtils.launchAction(launcher, action, launchPackage, isUp, point, false)) {
            Toast.makeText(launcher, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
