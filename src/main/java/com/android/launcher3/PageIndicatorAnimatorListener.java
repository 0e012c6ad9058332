/*
 * Clears the page indicator's current animator reference when an animation ends, then invalidates
 * its outline and redraws it so the indicator shows its final state.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.launcher3.pageindicators.PageIndicatorDots;

public class PageIndicatorAnimatorListener extends AnimatorListenerAdapter {
    public final PageIndicatorDots pageIndicator;

    public PageIndicatorAnimatorListener(PageIndicatorDots pageIndicator) {
        this.pageIndicator = pageIndicator;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.pageIndicator.currentAnimator = null;
        this.pageIndicator.invalidateOutline();
        this.pageIndicator.invalidate();
    }
}
