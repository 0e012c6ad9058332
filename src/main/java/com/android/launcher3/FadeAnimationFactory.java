/*
 * Supplies an AnimatorProvider whose fade animator cancels the held CancellationSignal and then
 * plays one float animation from 1 to 0, with each update sent to a TileFadeListener for the given
 * tiles. makeActivityOptions passes this provider, the handler and the duration to
 * AnimatorProviderDefaults.
 */
package com.android.launcher3;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.os.CancellationSignal;
import android.os.Handler;

/**
 * Cancels the given signal and fades the tiles out.
 */
public final class FadeAnimationFactory implements AnimatorProvider {
    public final CancellationSignal cancellationSignal;

    public FadeAnimationFactory(CancellationSignal cancellationSignal) {
        this.cancellationSignal = cancellationSignal;
    }

    @Override
    public ActivityOptions makeActivityOptions(Handler handler, long duration) {
        return AnimatorProviderDefaults.makeActivityOptions(this, handler, duration);
    }

    @Override
    public final AnimatorSet createFadeAnimator(Tile[] tiles) {
        // The signal is cancelled on every call and before the animator is built, so it is
        // cancelled even if the returned set is never started.
        cancellationSignal.cancel();

        // No duration is set here, so the set runs with whatever duration its caller applies or
        // the default.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.addUpdateListener(new TileFadeListener(tiles));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        return animatorSet;
    }
}
