package com.android.launcher3;

import android.animation.ValueAnimator;

public class FastScrollerAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final AnimatedViewState owner;

    public FastScrollerAnimatorListener(AnimatedViewState owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Store the new animated value and redraw
        // Assumes the animator produces Float values; other types fail the cast.
        owner.animatedValue = (Float) animation.getAnimatedValue();
        // Invalidating the view makes it redraw with the new value.
        owner.view.invalidate();
    }

}
