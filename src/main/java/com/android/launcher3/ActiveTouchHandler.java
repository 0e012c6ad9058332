package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that floats over the home screen while it is open (a folder, a popup, a snackbar).
 * Only what the touch controllers ask of it is here so far.
 */
public abstract class ActiveTouchHandler extends LinearLayout {

    /** Whether it is open. */
    public boolean visible;

    public ActiveTouchHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The open floating view on top of the launcher's home screen, or null.
     */
    public static ActiveTouchHandler getActive(Launcher launcher) {
        for (int i = launcher.dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = launcher.dragLayer.getChildAt(i);
            if (child instanceof ActiveTouchHandler && ((ActiveTouchHandler) child).visible) {
                return (ActiveTouchHandler) child;
            }
        }
        return null;
    }
}
