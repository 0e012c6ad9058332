package com.android.launcher3.anim;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

/**
 * The timing curves shared by the home screen's animations.
 */
public final class Interpolators {

    public static final Interpolator LINEAR = new LinearInterpolator();

    /** Starts slowly and ends fast: for what leaves the screen. */
    public static final Interpolator ACCELERATE = new AccelerateInterpolator();

    /** Starts fast and slows to a stop: for what comes to rest on the screen. */
    public static final Interpolator DEACCELERATE = new DecelerateInterpolator();

    /** Eases in and out, slowing down more than it sped up: for moves from one place to another. */
    public static final Interpolator STANDARD = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    /** A quick start that then settles long: an app opening out of its icon or task. */
    public static final Interpolator TASK_LAUNCH = new PathInterpolator(0.3f, 0f, 0f, 1f);

    /** For translations of whole panels when no other curve is asked for. */
    public static final Interpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator(1.5f);

    /** For content fading in or out: an even ease in both halves. */
    public static final Interpolator CONTENT_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);

    /** Fling speeds (in progress per millisecond) at or past which the curve is steepest. */
    private static final float MAX_FLING_SPEED = 3f;

    /**
     * Holds constants and factories only; it is never instantiated.
     */
    private Interpolators() {
    }

    /**
     * Runs {@code interpolator} only between {@code lowerBound} and {@code upperBound} of the
     * animation's progress: before it the result is 0, after it 1, and in between the range is
     * stretched to 0..1. For example with bounds 0.5 and 1, progress 0.75 reads the interpolator
     * at 0.5.
     */
    public static Interpolator clampToProgress(final Interpolator interpolator,
            final float lowerBound, final float upperBound) {
        // Equal bounds would divide by zero below.
        if (upperBound <= lowerBound) {
            throw new IllegalArgumentException(
                    "lowerBound " + lowerBound + " must be below upperBound " + upperBound);
        }
        return new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Exactly at a bound, the interpolator itself is asked, at 0 or 1.
                if (t < lowerBound) {
                    return 0f;
                }
                if (t > upperBound) {
                    return 1f;
                }
                return interpolator.getInterpolation((t - lowerBound) / (upperBound - lowerBound));
            }
        };
    }

    /**
     * The curve for finishing a swipe released at {@code velocity}: the faster the fling, the
     * harder the animation brakes, so it keeps the finger's speed at first. A slow release gets a
     * gentle deceleration.
     */
    public static Interpolator getInterpolator(float velocity) {
        // The sign is dropped and the speed capped. The factor runs from 1 for a standstill to 4
        // at MAX_FLING_SPEED; a velocity of -2 gives factor 3.
        float speed = Math.min(Math.abs(velocity), MAX_FLING_SPEED);
        return new DecelerateInterpolator(1f + speed);
    }
}
