package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * A value a view draws with, moved smoothly to each new target; the view is redrawn at every
 * step.
 */
public class AnimatedViewState {

    public final View view;

    /** The value now, as the view draws it. */
    public float animatedValue;

    private ValueAnimator mAnimator;

    private float mTarget;

    public AnimatedViewState(View view, float value) {
        this.view = view;
        this.animatedValue = value;
        this.mTarget = value;
    }

    /**
     * Moves the value to {@code target} over {@code duration} ms; a move still running stops
     * where it is and the new one starts from there.
     */
    public void animateTo(float target, long duration) {
        // A target equal to the current one is ignored, even while a move to it still runs, so
        // that move is not restarted.
        if (target == mTarget) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mTarget = target;
        // The move starts from the value drawn now, so a cancelled move goes on without a jump.
        final ValueAnimator animator = ValueAnimator.ofFloat(animatedValue, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new FastScrollerAnimatorListener(this));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the animator that is still current clears the field, so an older one that
                // ends never drops a newer one.
                if (mAnimator == animator) {
                    mAnimator = null;
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }
}
