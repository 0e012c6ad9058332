package com.android.launcher3;

import com.android.quickstep.AnimationController;

/**
 * Holds the window animation waiting for the next app start, if any.
 */
public class AnimatorHolder {

    /**
     * This is null while no start is waiting.
     */
    public AnimationController pending;
}
