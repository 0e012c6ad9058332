package com.android.launcher3;

import android.animation.ValueAnimator;

public class CellLayoutAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final CellLayout.AnimatedItem cellLayoutItem;

    public CellLayoutAnimationListener(CellLayout.AnimatedItem cellLayoutItem) {
        this.cellLayoutItem = cellLayoutItem;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float animatedValue = (Float) animator.getAnimatedValue();
        float f = animatedValue;
        // In mode 0 with immediate set, translation snaps to the end position on every frame while
        // scale still animates.
        if (this.cellLayoutItem.mode == 0 && this.cellLayoutItem.immediate) {
            f = 1.0f;
        }
        float f2 = 1.0f - f;
        // This is a linear blend. With startX 0, endX 100 and f 0.25, the X translation is 25.
        float endX = (this.cellLayoutItem.endX * f) + (this.cellLayoutItem.startX * f2);
        float endY = (f * this.cellLayoutItem.endY) + (this.cellLayoutItem.startY * f2);
        this.cellLayoutItem.view.setTranslationX(endX);
        this.cellLayoutItem.view.setTranslationY(endY);
        // Scale always follows the raw animated value, even when translation jumps to the end
        float endScale = (animatedValue * this.cellLayoutItem.endScale) + ((1.0f - animatedValue) * this.cellLayoutItem.startScale);
        this.cellLayoutItem.view.setScaleX(endScale);
        this.cellLayoutItem.view.setScaleY(endScale);
    }
}
