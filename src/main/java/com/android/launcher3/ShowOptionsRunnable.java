package com.android.launcher3;

import android.view.View;

import com.android.launcher3.views.OptionsPopupView;

/**
 * Opens the home options popup where the view was long-pressed: at the point the touch went down
 * on the workspace, else at the view's centre. Nothing opens once the home screen has moved on
 * (another state, a drag, another popup open).
 */
public class ShowOptionsRunnable implements Runnable {

    public final View view;

    public ShowOptionsRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        Launcher launcher = Launcher.getLauncher(view.getContext());
        // The home screen may have changed since this was posted, so the checks are made now.
        if (launcher == null || launcher.isFinishing() || launcher.dragLayer == null
                || !launcher.isInState(LauncherState.NORMAL) || launcher.dragController.dragging
                || FloatingView.findOpen(launcher) != null || !view.isAttachedToWindow()) {
            return;
        }
        int[] point = {view.getWidth() / 2, view.getHeight() / 2};
        // The touch-down point is in the workspace's own coordinates, like the centre default.
        if (view instanceof Workspace && ((Workspace) view).hasTouchDownPoint) {
            point[0] = Math.round(((Workspace) view).touchDownPoint.x);
            point[1] = Math.round(((Workspace) view).touchDownPoint.y);
        }
        // Maps the point into drag-layer coordinates before the popup is placed.
        if (view != launcher.dragLayer) {
            launcher.dragLayer.getDescendantCoordRelativeToSelf(view, point);
        }
        OptionsPopupView.show(launcher, point[0], point[1]);
    }
}
