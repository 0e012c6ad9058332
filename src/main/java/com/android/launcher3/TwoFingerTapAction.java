package com.android.launcher3;

import android.graphics.PointF;

/**
 * Runs the action set for a two-finger double tap on the home screen, on the launcher that is
 * showing.
 */
public final class TwoFingerTapAction implements Runnable {
    public final TwoFingerTracker tracker;
    public final PointF point;

    public TwoFingerTapAction(TwoFingerTracker tracker, PointF point) {
        this.tracker = tracker;
        this.point = point;
    }

    @Override
    public void run() {
        // Without an app state or a showing launcher the tap does nothing, and no app state is
        // created for it.
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        Launcher launcher = app == null ? null : app.getLauncher();
        if (launcher != null) {
            // The default action is empty, so with none set only a chosen app makes the tap do
            // anything.
            SwipeActionLauncher.launch(launcher, "pref_two_finger_double_tap_action", "",
                    "pref_two_finger_double_tap_package", false, point);
        }
    }
}
