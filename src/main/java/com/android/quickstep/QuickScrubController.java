package com.android.quickstep;

import android.view.animation.Interpolator;

import com.android.launcher3.anim.Interpolators;

/**
 * Timing of the overview's quick switch to the app behind it.
 */
public final class QuickScrubController {

    /** How the overview starts to give way to the app it switches to. */
    public static final Interpolator QUICK_SCRUB_START_INTERPOLATOR = Interpolators.DEACCELERATE;

    /**
     * Holds only the constant, so it is never instantiated.
     */
    private QuickScrubController() {
    }
}
