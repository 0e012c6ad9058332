package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import com.android.launcher3.anim.Interpolators;

/**
 * A state change played by hand: a touch controller sets its progress (0 at the state it leaves,
 * 1 at the state it goes to) as the finger moves, then lets it run out when the finger lets go.
 */
public class AnimationController {

    /** The state change's animations; they only move when the progress is set. */
    public final AnimatorSet animatorSet;

    /** The progress the current swipe started from: 0, or where a caught swipe was. */
    public float startProgress;

    private Runnable mOnCancel;
    private float mProgress;

    /**
     * {@code onCancel} runs when someone else takes the home screen to a state meanwhile.
     */
    public AnimationController(AnimatorSet animatorSet, Runnable onCancel) {
        this.animatorSet = animatorSet;
        mOnCancel = onCancel;
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Shows the state change at {@code progress}, kept between 0 and 1.
     */
    public void setProgress(float progress) {
        // For example, 1.3 becomes 1 and -0.2 becomes 0.
        mProgress = Math.max(0f, Math.min(progress, 1f));
        // Only the set's direct ValueAnimator children follow the progress, with their own curves
        // applied; nested sets are not reached.
        for (Animator animator : animatorSet.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setCurrentFraction(mProgress);
            }
        }
    }

    /**
     * Tells the controller that plays this change that it was cancelled by someone else; a
     * change its own controller has let go of tells nobody.
     */
    public void cancel() {
        // The field is cleared before the callback runs, so onCancel runs at most once, even if it
        // cancels again.
        Runnable onCancel = mOnCancel;
        mOnCancel = null;
        if (onCancel != null) {
            onCancel.run();
        }
    }

    /**
     * The controller lets go of this change: cancelling it tells nobody any more.
     */
    public void detach() {
        // After this, cancel() does nothing.
        mOnCancel = null;
    }

    /**
     * A change moving one progress value from {@code from} to {@code to}, played by hand.
     */
    public static AnimationController ofProgress(float from, float to,
            ValueAnimator.AnimatorUpdateListener listener, AnimatorSetBuilder builder,
            long duration, Runnable onCancel) {
        ValueAnimator move = ValueAnimator.ofFloat(from, to);
        // The curve set for the vertical part is used, or a linear one if none is set.
        move.setInterpolator(builder.getInterpolator(AnimatorSetBuilder.ANIM_VERTICAL_PROGRESS,
                Interpolators.LINEAR));
        move.addUpdateListener(listener);
        AnimatorSet set = new AnimatorSet();
        set.play(move);
        // The set's duration replaces the duration of the move.
        set.setDuration(duration);
        return new AnimationController(set, onCancel);
    }
}
