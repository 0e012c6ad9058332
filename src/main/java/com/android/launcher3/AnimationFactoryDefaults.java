package com.android.launcher3;

import com.android.quickstep.ActivityControlHelper;

/**
 * The default callbacks of {@link ActivityControlHelper.AnimationFactory}, callable from
 * factories that override them.
 */
public final class AnimationFactoryDefaults {

    private AnimationFactoryDefaults() {
    }

    /**
     * Both default callbacks do nothing.
     */
    public static void onRemoteAnimationReceived(
            ActivityControlHelper.AnimationFactory factory, RemoteTargets targets) {
    }

    public static void onTransitionCancelled(
            ActivityControlHelper.AnimationFactory factory) {
    }
}
