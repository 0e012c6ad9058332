/*
 * Shared animation factory whose single instance ignores the transition length and state flags
 * passed to it.
 */
package com.android.launcher3;

import com.android.quickstep.ActivityControlHelper;

public final class DefaultAnimationFactory implements ActivityControlHelper.AnimationFactory {

    public static final DefaultAnimationFactory INSTANCE = new DefaultAnimationFactory();

    @Override
    public final void createActivityController(long transitionLength, int stateFlags) {
    }
}
