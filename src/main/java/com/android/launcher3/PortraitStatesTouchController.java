package com.android.launcher3;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.android.launcher3.anim.Interpolators;

import projekt.launcher.App;

/**
 * Drives vertical swipes from the dock: up from home opens the drawer (the overview, when the
 * swipe came from the navigation bar), down from the drawer or the overview goes home.
 */
public class PortraitStatesTouchController extends BaseTouchController {
    public boolean animatingToOverview;
    public InterpolatorHolder interpolatorHolder = new InterpolatorHolder();

    /**
     * Whether the touch came from the navigation bar: the system hands those on to the home app
     * with {@link #EDGE_NAV_BAR} set.
     */
    private boolean mFromNavBar;

    /** The edge flag of touches the system hands on from the navigation bar. */
    public static final int EDGE_NAV_BAR = 256;

    // Interpolator whose delegate can be swapped while the animation is running.
    public static class InterpolatorHolder implements Interpolator {
        /**
         * Starts as STANDARD and is reset to it on each NORMAL to OVERVIEW build.
         */
        public TimeInterpolator delegate = Interpolators.STANDARD;

        private InterpolatorHolder() {
        }

        @Override
        public float getInterpolation(float input) {
            return this.delegate.getInterpolation(input);
        }
    }

    public PortraitStatesTouchController(Launcher launcher) {
        super(launcher, TouchSwipeDetector.verticalAxis);
    }

    @Override
    public int getLogContainerType() {
        return 2;
    }

    @Override
    public boolean shouldInterceptTouch(MotionEvent motionEvent) {
        mFromNavBar = false;
        if (this.currentAnimation != null) {
            if (this.animatingToOverview) {
                // A running overview animation is finished at once so the new touch starts from
                // its end state.
                this.currentAnimation.animatorSet.end();
            }
            SwipeBounds swipeBounds = this.launcher.swipeBounds;
            // A touch below the current progress may continue the running swipe.
            if (motionEvent.getY() >= swipeBounds.shiftRange * swipeBounds.progress) {
                return true;
            }
            // A touch above the current progress does not continue the swipe; any atomic animation
            // is finished first.
            AnimatorSet atomicAnimation = this.atomicAnimation;
            if (atomicAnimation != null) {
                atomicAnimation.end();
            }
            return false;
        } else if (this.launcher.isInState(LauncherState.ALL_APPS)) {
            // In the drawer, a swipe down closes it only where its content is scrolled to the top.
            if (this.launcher.swipeBounds.canContentScrollUp(motionEvent)) {
                return false;
            }
        } else if (App.getSharedPrefs().getBoolean("pref_launch_overview_navbar_swipe", false) && !this.launcher.isInState(LauncherState.OVERVIEW)) {
            // With the preference on and outside overview, only events carrying edge-flag bit 256
            // are taken.
            if ((motionEvent.getEdgeFlags() & EDGE_NAV_BAR) == 0) {
                return false;
            }
            mFromNavBar = true;
        } else {
            GridDeviceProfile deviceProfile = this.launcher.getDeviceProfile();
            // Otherwise the touch must start within hotseat plus bottom inset, e.g. height 2000,
            // hotseat 200, inset 100 needs y >= 1700.
            if (motionEvent.getY() < this.launcher.dragLayer.getHeight() - (deviceProfile.hotseatSize + deviceProfile.insets.bottom)) {
                return false;
            }
        }
        // Final gate: no other active touch handler, and outside the drawer not over an item.
        return FloatingView.findOpen(this.launcher) == null && (this.launcher.isInState(LauncherState.ALL_APPS) || !this.launcher.dragLayer.isEventOverAnyItem(motionEvent));
    }

    @Override
    public void setupAnimator(ValueAnimator valueAnimator, long duration, final LauncherState targetState, float velocity, boolean fling) {
        valueAnimator.setDuration(duration).setInterpolator(Interpolators.getInterpolator(velocity));
        if (this.fromState != LauncherState.NORMAL || this.toState != LauncherState.OVERVIEW || targetState != LauncherState.OVERVIEW) {
            this.animatingToOverview = false;
            return;
        }
        this.animatingToOverview = true;
        // Overshoot tension is |velocity| capped at 3 (velocity = -5 gives 3), spread from startProgress to 1.
        // It reaches the animation through the holder registered in getStateAnimation, while the
        // animator itself runs STANDARD for at most 200 ms.
        if (fling && duration != 0) {
            float startProgress = this.currentAnimation.startProgress;
            this.interpolatorHolder.delegate = Interpolators.clampToProgress(new OvershootInterpolator(Math.min(Math.abs(velocity), 3.0f)), startProgress, 1.0f);
            valueAnimator.setDuration(Math.min(duration, 200L)).setInterpolator(Interpolators.STANDARD);
        }
    }

    @Override
    public AnimatorSetBuilder getStateAnimation(LauncherState from, LauncherState to) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        if (from == LauncherState.NORMAL && to == LauncherState.OVERVIEW) {
            // Clears any earlier overshoot; the holder is registered so setupAnimator can later
            // swap its delegate.
            this.interpolatorHolder.delegate = Interpolators.STANDARD;
            AnimatorSetBuilder overviewBuilder = new AnimatorSetBuilder();
            overviewBuilder.interpolators.put(AnimatorSetBuilder.ANIM_VERTICAL_PROGRESS, this.interpolatorHolder);
            return overviewBuilder;
        }
        if (from == LauncherState.OVERVIEW && to == LauncherState.BACKGROUND_APP) {
            return createSwipeAnimation();
        }
        if (from != LauncherState.BACKGROUND_APP || to != LauncherState.OVERVIEW) {
            return animatorSetBuilder;
        }
        AnimatorSetBuilder backgroundToOverviewBuilder = new AnimatorSetBuilder();
        Interpolator interpolator = Interpolators.DEACCELERATE;
        backgroundToOverviewBuilder.interpolators.put(5, Interpolators.clampToProgress(interpolator, 0.92f, 1.0f));
        backgroundToOverviewBuilder.interpolators.put(4, Interpolators.clampToProgress(Interpolators.LINEAR, 0.0f, 0.120000005f));
        return backgroundToOverviewBuilder;
    }

    @Override
    public float buildCurrentAnimation(int animComponents) {
        float shiftRange = getShiftRange();
        // Duration scales with distance, e.g. a 1500 px shift range gives 3000 ms.
        long maxDuration = (long) (2.0F * shiftRange);
        float startShift = this.fromState.getVerticalProgress(this.launcher) * shiftRange;
        float totalShift = this.toState.getVerticalProgress(this.launcher) * shiftRange - startShift;
        // When both states sit at the same vertical progress, no state animation is built.
        AnimatorSetBuilder builder = totalShift == 0.0F ? new AnimatorSetBuilder()
                : getStateAnimation(this.fromState, this.toState);
        this.currentAnimation = this.launcher.stateManager.createAnimationToNewState(this.toState,
                builder, maxDuration, new StateAnimationCallback(this), animComponents);
        if (totalShift == 0.0F) {
            // A zero shift falls back to the full shift range, signed by state order, e.g. order 1
            // to 2 gives minus the range.
            float signum = Math.signum(this.fromState.order - this.toState.order);
            totalShift = ShiftRangeHelper.getShiftRange(this.launcher) * signum;
        }
        // Progress per pixel, e.g. a 1500 px shift gives 1/1500.
        return 1.0F / totalShift;
    }

    @Override
    public LauncherState getNextState(LauncherState state, boolean isDragTowardPositive) {
        // Up (isDragTowardPositive) from home opens the drawer, or the overview when the swipe came from the
        // navigation bar; down from the drawer or the overview goes home. Every other state and
        // way is returned unchanged.
        if (state == LauncherState.NORMAL && isDragTowardPositive) {
            return mFromNavBar ? LauncherState.OVERVIEW : LauncherState.ALL_APPS;
        }
        if ((state == LauncherState.ALL_APPS || state == LauncherState.OVERVIEW) && !isDragTowardPositive) {
            return LauncherState.NORMAL;
        }
        return state;
    }

    /**
     * Used for the OVERVIEW to BACKGROUND_APP transition.
     */
    public static AnimatorSetBuilder createSwipeAnimation() {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        animatorSetBuilder.interpolators.put(5, Interpolators.clampToProgress(Interpolators.LINEAR, 0.0f, 0.08f));
        animatorSetBuilder.interpolators.put(4, Interpolators.clampToProgress(Interpolators.DEACCELERATE, 0.88f, 1.0f));
        return animatorSetBuilder;
    }
}
