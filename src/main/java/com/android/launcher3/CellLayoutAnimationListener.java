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
        float progress = animatedValue;
        // In mode 0 with immediate set, translation snaps to the end position on every frame while
        // scale still animates.
        if (this.cellLayoutItem.mode == 0 && this.cellLayoutItem.immediate) {
            progress = 1.0f;
        }
        float remaining = 1.0f - progress;
        // This is a linear blend. With startX 0, endX 100 and progress 0.25, the X translation is 25.
        float translationX = (this.cellLayoutItem.endX * progress) + (this.cellLayoutItem.startX * remaining);
        float translationY = (progress * this.cellLayoutItem.endY) + (this.cellLayoutItem.startY * remaining);
        this.cellLayoutItem.view.setTranslationX(translationX);
        this.cellLayoutItem.view.setTranslationY(translationY);
        // Scale always follows the raw animated value, even when translation jumps to the end
        float scale = (animatedValue * this.cellLayoutItem.endScale) + ((1.0f - animatedValue) * this.cellLayoutItem.startScale);
        this.cellLayoutItem.view.setScaleX(scale);
        this.cellLayoutItem.view.setScaleY(scale);
    }
}
