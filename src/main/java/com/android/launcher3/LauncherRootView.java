package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The root of the launcher's views: the wallpaper copy used for snapshots
 * ({@code R.id.launcher_bg}) under the home screen.
 */
public class LauncherRootView extends FrameLayout {

    private boolean mDrawingSuppressed;

    public LauncherRootView(Context context) {
        this(context, null);
    }

    public LauncherRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While suppressed, changes inside the home screen schedule no new frame, so that what is
     * changed only for a snapshot never reaches the screen; lifting it draws the home screen anew.
     */
    public void setDrawingSuppressed(boolean suppressed) {
        mDrawingSuppressed = suppressed;
        if (!suppressed) {
            // Changes made while suppressed scheduled no frame, so the whole view is invalidated
            // to show the current state.
            invalidate();
        }
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        // Not passing the call up keeps the invalidation from reaching the view root, so no frame
        // is scheduled.
        if (!mDrawingSuppressed) {
            super.onDescendantInvalidated(child, target);
        }
    }
}
