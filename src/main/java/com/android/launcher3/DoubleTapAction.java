package com.android.launcher3;

import android.graphics.PointF;

/**
 * Runs the action set for a double tap on the home screen.
 */
public final class DoubleTapAction implements Runnable {
    public final SwipeTouchController controller;
    public final PointF point;

    public DoubleTapAction(SwipeTouchController controller, PointF point) {
        this.controller = controller;
        this.point = point;
    }

    @Override
    public void run() {
        // The preference keys name the action and its app. point is where the tap landed.
        SwipeActionLauncher.launch(controller.launcher, "pref_double_tap_action", "",
                "pref_double_tap_package", false, point);
    }
}
