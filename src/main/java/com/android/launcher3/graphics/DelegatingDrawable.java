package com.android.launcher3.graphics;

import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A drawable drawn from other drawables. It is set as their callback, and passes their
 * invalidation and scheduling on as its own, so that animated parts keep updating.
 */
public abstract class DelegatingDrawable extends Drawable implements Drawable.Callback {

    /** What is drawn from other drawables may always have transparent parts. */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Any part's change redraws this whole drawable; which part changed is not checked.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Runnables are scheduled through this drawable's own callback, so they do not run while
        // it has none.
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
