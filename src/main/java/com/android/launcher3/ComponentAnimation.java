package com.android.launcher3;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.util.Property;
import android.view.View;

/**
 * Adds property animations of views to a state change.
 */
public class ComponentAnimation {

    private final AnimatorSetBuilder mAnimation;

    public ComponentAnimation(AnimatorSetBuilder animation) {
        mAnimation = animation;
    }

    /**
     * Moves the view's property to {@code value}; nothing when it is there already.
     */
    public <T extends View> void addAnimation(T view, Property<T, Float> property, float value,
            TimeInterpolator interpolator) {
        // A null view adds nothing. The comparison is exact, so a value only close to the target
        // is still animated.
        if (view == null || property.get(view) == value) {
            return;
        }
        // With one value given, the animator starts from the property's value at the time it
        // plays.
        Animator animator = ObjectAnimator.ofFloat(view, property, value);
        animator.setInterpolator(interpolator);
        mAnimation.animators.add(animator);
    }

    public void addAlpha(View view, float alpha, TimeInterpolator interpolator) {
        addAnimation(view, View.ALPHA, alpha, interpolator);
    }
}
