package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.FabTransformationBehavior;

public class FabTransformationListener extends AnimatorListenerAdapter {
    public final TransformHost transformation;

    public FabTransformationListener(FabTransformationBehavior behavior,
                              TransformHost transformHost) {
        this.transformation = transformHost;
    }

    /**
     * State is read, its offset pushed to Float.MAX_VALUE, then written back with setState so the
     * host sees the change.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        TransformHost.TransformState state = transformation.getState();
        state.offset = Float.MAX_VALUE;
        transformation.setState(state);
    }
}
