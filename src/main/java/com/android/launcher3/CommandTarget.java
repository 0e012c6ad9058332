package com.android.launcher3;

import android.animation.AnimatorSet;
import android.app.ActivityOptions;
import android.os.Handler;

/**
 * Gives the animation played on app windows when an activity starts with
 * {@link #makeActivityOptions}'s options.
 */
public interface CommandTarget {

    /**
     * Called with the app windows the animation plays on.
     */
    AnimatorSet createAnimation(AnimationTarget[] targets);

    /**
     * The returned options are what start the activity with this target's animation.
     */
    ActivityOptions makeActivityOptions(Handler handler, long duration);
}
