package com.android.launcher3;

import android.animation.ValueAnimator;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener  {

    public final OverviewHost target;

    public AlphaUpdateListener(OverviewHost target) {
        this.target = target;
    }

    @Override
    public void onAnimationUpdate (ValueAnimator valueAnimator){
        // The animator has to produce float values, or this cast throws.
        final float value = (float) valueAnimator.getAnimatedValue();
        this.target.view.setAlpha(value);
    }
}
