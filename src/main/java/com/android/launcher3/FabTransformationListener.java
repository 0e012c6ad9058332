package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

public class FabTransformationListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget transformation;

    public FabTransformationListener(FabTransformationBehavior behavior,
                              CircularRevealWidget transformHost) {
        this.transformation = transformHost;
    }

    /**
     * Reveal info is read, its radius pushed to Float.MAX_VALUE, then written back with setRevealInfo so the
     * host sees the change.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        CircularRevealWidget.RevealInfo state = transformation.getRevealInfo();
        state.radius = Float.MAX_VALUE;
        transformation.setRevealInfo(state);
    }
}
