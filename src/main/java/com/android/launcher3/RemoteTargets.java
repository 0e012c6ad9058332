package com.android.launcher3;

/**
 * The app windows the system hands over for a swipe-up animation.
 */
public class RemoteTargets {

    /**
     * The array itself, not a copy, so later changes to it show here.
     */
    public final AnimationTarget[] targets;

    public RemoteTargets(AnimationTarget[] targets) {
        this.targets = targets;
    }
}
