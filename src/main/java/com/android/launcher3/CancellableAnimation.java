package com.android.launcher3;

import android.animation.AnimatorSet;
import android.app.ActivityOptions;
import android.os.CancellationSignal;
import android.os.Handler;

import com.android.quickstep.AnimationController;

import java.util.Objects;

public final class CancellableAnimation implements AnimationController {
    public final AnimatorHolder holder;
    public final Launcher launcher;
    public final CancellationSignal signal;

    @Override // com.android.launcher3.AnimationController
    public ActivityOptions makeOptions(Handler handler, long j) {
        return ActivityOptionsHelper.makeOptions(this, handler, j);
    }

    public CancellableAnimation(AnimatorHolder animatorHolder, CancellationSignal cancellationSignal, Launcher launcher) {
        this.holder = animatorHolder;
        this.signal = cancellationSignal;
        this.launcher = launcher;
    }

    /**
     * Each call cancels the signal and takes the holder's pending controller, clearing it even
     * when unused. It delegates only if one was pending and the launcher's state config is
     * animated. Otherwise it returns null.
     */
    @Override // com.android.launcher3.AnimationController
    public AnimatorSet createAnimatorSet(EmptyHolder[] emptyHolders) {
        AnimationController animationController;
        AnimatorHolder animatorHolder = this.holder;
        CancellationSignal cancellationSignal = this.signal;
        Launcher launcher = this.launcher;
        // A null holder throws here, before the signal is cancelled.
        Objects.requireNonNull(animatorHolder);
        cancellationSignal.cancel();
        AnimationController animationController2 = animatorHolder.pending;
        animatorHolder.pending = null;
        boolean z = animationController2 != null && launcher.stateManager.config.animated;
        if (z) {
            animationController = animationController2;
        } else {
            animationController = null;
        }
        if (animationController != null) {
            AnimatorSet createAnimatorSet = animationController.createAnimatorSet(emptyHolders);
            if (createAnimatorSet != null) {
                return createAnimatorSet;
            }
        }
        return null;
    }
}
