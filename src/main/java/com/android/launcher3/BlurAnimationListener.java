package com.android.launcher3;

import android.animation.ValueAnimator;

import projekt.launcher.ProjektLauncher;

/**
 * Follows the overview coming in: on its first frame the blur layer is made anew from the current
 * wallpaper and blur setting, so that it is ready as it fades in.
 */
public final class BlurAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final OverviewBlurStateHandler handler;

    /**
     * Set on the first frame with a launcher host, so the blur view is rebuilt once per listener
     * and not on every frame.
     */
    private boolean mUpdated;

    public BlurAnimationListener(OverviewBlurStateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // With another host there is no rebuild, and the flag stays unset.
        if (!mUpdated && handler.overviewHost instanceof ProjektLauncher) {
            mUpdated = true;
            ((ProjektLauncher) handler.overviewHost).updateBlurView();
        }
    }
}
