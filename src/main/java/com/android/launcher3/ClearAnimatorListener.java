package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Extension of {@link AnimatorListenerAdapter} which clears the owner's current animator
 * when an animation ends.
 */
public class ClearAnimatorListener extends AnimatorListenerAdapter {
    public final AnimatedView owner;
    public ClearAnimatorListener(AnimatedView view) {
        this.owner = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Runs on cancel too, since cancelled animations still end, so the owner never keeps a
        // finished animator.
        owner.currentAnimator = null;
    }
}
