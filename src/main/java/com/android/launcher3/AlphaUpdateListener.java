/*
 * Copies each frame's animated value to the target view's alpha; the value must be a Float,
 * otherwise the cast throws.
 */
package com.android.launcher3;

import android.animation.ValueAnimator;
import android.view.View;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener  {

    public final View target;

    public AlphaUpdateListener(View target) {
        this.target = target;
    }

    @Override
    public void onAnimationUpdate (ValueAnimator valueAnimator){
        final float value = (float) valueAnimator.getAnimatedValue();
        this.target.setAlpha(value);
    }
}
