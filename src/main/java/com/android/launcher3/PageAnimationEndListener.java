/*
 * Counts down a PagedView's pending animations as each one ends, and runs the view's completion
 * callback once the count reaches zero.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class PageAnimationEndListener extends AnimatorListenerAdapter {
    public final PagedView pagedView;

    public PageAnimationEndListener(PagedView pv) {
        pagedView = pv;
    }

    @Override
    public void onAnimationEnd(Animator a) {
        // Example: with pendingAnimations at 2, the first end leaves 1 and runs nothing, and the
        // second reaches 0 and runs the callback.
        pagedView.pendingAnimations--;
        Runnable runnable = pagedView.onAnimationsEndRunnable;
        if (runnable != null && pagedView.pendingAnimations == 0) {
            runnable.run();
            // Cleared after running, so the callback fires once per batch and not again on a later
            // end.
            pagedView.onAnimationsEndRunnable = null;
        }
    }
}
