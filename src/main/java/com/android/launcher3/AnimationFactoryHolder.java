/*
 * Shared animation factory instance whose controller creation does nothing, while its
 * remote-animation and cancellation callbacks hand off to the matching AnimationFactoryDefaults
 * handlers, passing itself as the factory.
 */
package com.android.launcher3;

import com.android.quickstep.ActivityControlHelper;

public final class AnimationFactoryHolder implements ActivityControlHelper.AnimationFactory {

    public static final AnimationFactoryHolder instance = new AnimationFactoryHolder();

    @Override
    public final void createActivityController(long timeout, int flags) {
    }

    @Override
    public void onRemoteAnimationReceived(RemoteTargets targets) {
        AnimationFactoryDefaults.onRemoteAnimationReceived(this, targets);
    }

    @Override
    public void onTransitionCancelled() {
        AnimationFactoryDefaults.onTransitionCancelled(this);
    }
}
