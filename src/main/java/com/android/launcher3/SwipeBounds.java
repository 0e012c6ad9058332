package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.anim.Interpolators;

import projekt.launcher.R;

/**
 * Where the drawer stands between closed (progress 1, below the screen) and open (progress 0,
 * over the home screen). It moves the drawer's view ({@code R.id.apps_view}) and the scrim
 * behind it, which draws the drawer's sheet.
 */
public class SwipeBounds {

    /** How long the drawer takes to open or close on its own, in milliseconds. */
    public static final long STATE_DURATION = 320;

    public final Launcher launcher;

    /** The distance the drawer travels between closed and open: the home screen's height. */
    public float shiftRange;

    /** 0 open, 1 closed. */
    public float progress = 1f;

    private ValueAnimator mStateAnimation;

    public SwipeBounds(Launcher launcher) {
        this.launcher = launcher;
        // Until the first layout the range is the device profile's major size; layout then
        // replaces it with the real height.
        shiftRange = launcher.getDeviceProfile().majorSize;
        launcher.dragLayer.addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    // A zero-height layout is ignored, since a range of 0 would leave the drawer
                    // at its open position whatever the progress.
                    if (bottom - top > 0) {
                        shiftRange = bottom - top;
                        // Moves the drawer again to match the new range; for example, progress 0.5
                        // at height 2000 puts it 1000 px down.
                        setProgress(progress);
                    }
                });
        // The drawer starts closed and hidden.
        setProgress(progress);
    }

    /**
     * Moves the drawer to {@code progress}; it is hidden while fully closed.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        View scrim = launcher.findViewById(R.id.scrim_view);
        // Without this scrim only the drawer's view moves.
        if (scrim instanceof BaseScrimView) {
            ((BaseScrimView) scrim).setProgress(progress);
        }
        View appsView = launcher.findViewById(R.id.apps_view);
        if (appsView != null) {
            // For example, progress 0.25 with a range of 1600 puts the drawer 400 px below the
            // top.
            appsView.setTranslationY(progress * shiftRange);
            // Hidden only at exactly 1; anything below, even 0.999, shows it.
            appsView.setVisibility(progress < 1f ? View.VISIBLE : View.INVISIBLE);
            if (appsView instanceof AllAppsContainerView) {
                ((AllAppsContainerView) appsView).onProgressChanged(progress);
            }
        }
    }

    /**
     * Moves the drawer to where {@code state} has it, at once or animated, then runs
     * {@code onComplete} (not when another move cancels this one).
     */
    public void setState(LauncherState state, boolean animate, Runnable onComplete) {
        // Cancelling the previous move marks it cancelled, so its onComplete is dropped.
        if (mStateAnimation != null) {
            mStateAnimation.cancel();
        }
        float target = state.getVerticalProgress(launcher);
        // Not animated, or already there: moves at once and runs onComplete straight away.
        if (!animate || target == progress) {
            setProgress(target);
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        ValueAnimator animation = ValueAnimator.ofFloat(progress, target);
        animation.setDuration(STATE_DURATION).setInterpolator(Interpolators.STANDARD);
        animation.addUpdateListener(a -> setProgress((float) a.getAnimatedValue()));
        animation.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                // A newer move may already have taken the field; only this move's own entry is
                // cleared.
                if (mStateAnimation == animation) {
                    mStateAnimation = null;
                }
                // onAnimationEnd also follows a cancel, so the flag keeps onComplete for moves
                // that finished.
                if (!mCancelled && onComplete != null) {
                    onComplete.run();
                }
            }
        });
        // Kept before start, so the next setState or createStateAnimation can cancel it.
        mStateAnimation = animation;
        animation.start();
    }

    /**
     * The move from where the drawer is now to where {@code state} has it, for a touch controller
     * to play by hand.
     */
    public AnimationController createStateAnimation(LauncherState state, AnimatorSetBuilder builder,
            long duration, Runnable onCancel) {
        // A running move stops here, and its onComplete does not run.
        if (mStateAnimation != null) {
            mStateAnimation.cancel();
        }
        // Starts from the current progress, so the move played by hand picks up where a cancelled
        // animation stopped.
        return AnimationController.ofProgress(progress, state.getVerticalProgress(launcher),
                a -> setProgress((float) a.getAnimatedValue()), builder, duration, onCancel);
    }

    /**
     * Whether the open drawer's content under the touch (in the home screen's root coordinates)
     * can still scroll up: a swipe down there scrolls the content rather than closing the drawer.
     */
    public boolean canContentScrollUp(MotionEvent ev) {
        View appsView = launcher.findViewById(R.id.apps_view);
        return appsView != null && canScrollUp(appsView, (int) ev.getX(), (int) ev.getY());
    }

    private boolean canScrollUp(View view, int x, int y) {
        // Views that are not visible, and everything inside them, never count.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        // The view's bounds are put in the drag layer's coordinates, the ones the event's x and y
        // are in.
        launcher.dragLayer.offsetDescendantRectToMyCoords(view, bounds);
        if (!bounds.contains(x, y)) {
            return false;
        }
        // -1 asks about scrolling toward the top.
        if (view.canScrollVertically(-1)) {
            return true;
        }
        // Searched depth first; any descendant under the touch that can scroll up is enough.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i), x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
