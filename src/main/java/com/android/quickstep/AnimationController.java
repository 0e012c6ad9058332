package com.android.quickstep;

import android.animation.AnimatorSet;
import android.app.ActivityOptions;
import android.os.Handler;

import com.android.launcher3.EmptyHolder;

/**
 * Gives the animation the system plays on app windows when an activity starts with
 * {@link #makeOptions}'s options. (Not the state-change player
 * {@link com.android.launcher3.AnimationController}.)
 */
public interface AnimationController {

    /**
     * The animation for the windows, or null for the system's own.
     */
    AnimatorSet createAnimatorSet(EmptyHolder[] targets);

    /**
     * Options that ask for this controller's animation, run on {@code handler}.
     */
    ActivityOptions makeOptions(Handler handler, long duration);
}
