package com.android.launcher3;

import android.view.ViewPropertyAnimator;

/**
 * Owner of the animator that moves a view in or out; {@link ClearAnimatorListener} drops it once
 * the animation ends.
 */
public class AnimatedView {
    /**
     * This is null while no animation runs.
     */
    public ViewPropertyAnimator currentAnimator;
}
