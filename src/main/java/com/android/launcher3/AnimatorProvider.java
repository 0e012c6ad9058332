package com.android.launcher3;

import android.animation.AnimatorSet;
import android.app.ActivityOptions;
import android.os.Handler;

/**
 * Gives the fade played on app windows when an activity starts with
 * {@link #makeActivityOptions}'s options.
 */
public interface AnimatorProvider {

    /**
     * There is one tile per window, with the opening windows first.
     */
    AnimatorSet createFadeAnimator(Tile[] tiles);

    ActivityOptions makeActivityOptions(Handler handler, long duration);
}
