/*
 * Supplies an animator set once, from a controller parked in a shared AnimatorHolder.
 * createAnimatorSet first cancels its CancellationSignal, then takes the holder's pending
 * controller and clears the field. It delegates to that controller only when the launcher's state
 * manager config says animated, and otherwise returns null. makeOptions hands this object to
 * ActivityOptionsHelper to build launch options.
 */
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

    @Override
    public ActivityOptions makeOptions(Handler handler, long duration) {
        return ActivityOptionsHelper.makeOptions(this, handler, duration);
    }

    public CancellableAnimation(AnimatorHolder animatorHolder, CancellationSignal cancellationSignal, Launcher launcher) {
        this.holder = animatorHolder;
        this.signal = cancellationSignal;
        this.launcher = launcher;
    }

    @Override
    public AnimatorSet createAnimatorSet(EmptyHolder[] emptyHolders) {
        AnimationController controller;
        Objects.requireNonNull(holder);
        signal.cancel();
        AnimationController pending = holder.pending;
        // Clearing the field makes the pending controller single use: a second call finds null and
        // returns null, and the controller is dropped even when animation is off.
        holder.pending = null;
        boolean animate = pending != null && launcher.stateManager.config.animated;
        if (animate) {
            controller = pending;
        } else {
            controller = null;
        }
        if (controller != null) {
            AnimatorSet animatorSet = controller.createAnimatorSet(emptyHolders);
            if (animatorSet != null) {
                return animatorSet;
            }
        }
        return null;
    }
}
