package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.android.launcher3.anim.Interpolators;

/**
 * A swipe that takes the home screen from one state to another, the change following the finger.
 *
 * <p>A swipe plays the change from {@link #fromState} to {@link #toState} by hand: its progress
 * goes from 0 to 1 as the finger travels the change's distance. When the finger lets go the change
 * runs out on its own, to the new state when flung toward it or past half way, else back. A touch
 * on the change while it runs out catches it again.
 *
 * <p>Subclasses say which touches they take ({@link #shouldInterceptTouch}), which state a
 * swipe leads to ({@link #getNextState}) and build the change ({@link #buildCurrentAnimation}).
 */
public abstract class BaseTouchController implements TouchController,
        TouchSwipeDetector.SwipeListener {

    /** The parts of a state change a swipe plays: all of them. */
    public static final int ANIM_ALL = 3;

    /** How a swipe ended, for {@link #onStateTransition}: let go slowly, or flung. */
    public static final int SWIPE = 0;
    public static final int FLING = 1;

    public final Launcher launcher;
    public final TouchSwipeDetector detector;

    /** The state change the finger plays; null when no swipe is under way or running out. */
    public AnimationController currentAnimation;

    /** The animation that runs a released swipe out on its own; null when none runs. */
    public AnimatorSet atomicAnimation;

    /** The state the home screen was in when the swipe began. */
    public LauncherState startState;

    /** The states the change played goes from and to; null when none is played. */
    public LauncherState fromState;
    public LauncherState toState;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mNoIntercept;
    /** Progress per pixel of the change played. */
    private float mProgressMultiplier;
    /** The finger's displacement when the change played began. */
    private float mDisplacementShift;
    /** Whether the change played follows an upward finger. */
    private boolean mPlayedUpward;

    public BaseTouchController(Launcher launcher, TouchSwipeDetector.Axis axis) {
        this.launcher = launcher;
        detector = new TouchSwipeDetector(launcher, this, axis);
    }

    /**
     * Where on the home screen this controller's swipes start, as a usage-log container type
     * (2: the dock).
     */
    public abstract int getLogContainerType();

    /**
     * Whether the touch that begins with {@code ev} may be a swipe of this controller's.
     */
    public abstract boolean shouldInterceptTouch(MotionEvent ev);

    /**
     * The state a swipe from {@code state} leads to, upward ({@code isDragTowardPositive}) or
     * downward; {@code state} itself when that way leads nowhere.
     */
    public abstract LauncherState getNextState(LauncherState state, boolean isDragTowardPositive);

    /**
     * Builds {@link #currentAnimation}, the change from {@link #fromState} to {@link #toState},
     * and returns its progress per pixel of the finger's displacement (negative when the change
     * follows an upward finger).
     */
    public abstract float buildCurrentAnimation(int animComponents);

    /**
     * The curves of the change between two states; none by default.
     */
    public AnimatorSetBuilder getStateAnimation(LauncherState from, LauncherState to) {
        return new AnimatorSetBuilder();
    }

    public float getShiftRange() {
        return ShiftRangeHelper.getShiftRange(launcher);
    }

    /**
     * Sets up the animation that runs a released swipe out to {@code targetState}: it takes
     * {@code duration} and, by default, slows down the harder the finger flung.
     */
    public void setupAnimator(ValueAnimator animator, long duration, LauncherState targetState,
            float velocity, boolean fling) {
        animator.setDuration(duration).setInterpolator(Interpolators.getInterpolator(velocity));
    }

    /**
     * The swipe ended in {@code targetState} ({@link #SWIPE} or {@link #FLING}): the home screen
     * is now in that state.
     */
    public void onStateTransition(LauncherState targetState, int how) {
        // The played change is let go before the new state is set.
        clearState();
        launcher.stateManager.goToState(targetState, false);
    }

    /**
     * Lets go of the swipe: no change is played any more, the detector waits for a new touch.
     */
    public void clearState() {
        if (currentAnimation != null) {
            currentAnimation.detach();
            currentAnimation = null;
        }
        // The field is cleared before cancelling because cancel fires onAnimationEnd, which would
        // otherwise still see this set as current.
        AnimatorSet running = atomicAnimation;
        atomicAnimation = null;
        if (running != null) {
            running.cancel();
        }
        fromState = null;
        toState = null;
        detector.setState(TouchSwipeDetector.SwipeState.IDLE);
    }

    @Override
    public boolean handleTouch(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mNoIntercept = !shouldInterceptTouch(ev);
            if (mNoIntercept) {
                return false;
            }
            // A change running out may be caught and moved either way; otherwise only the ways
            // that lead to another state are swipes (bit 1 up, bit 2 down).
            boolean catching = currentAnimation != null;
            // A caught change may be moved either way, so both direction bits are set.
            int directions = 3;
            if (!catching) {
                LauncherState state = launcher.stateManager.currentState;
                // Each way is a swipe only if it leads to a state other than the current one.
                directions = (getNextState(state, true) != state ? 1 : 0)
                        | (getNextState(state, false) != state ? 2 : 0);
                if (directions == 0) {
                    mNoIntercept = true;
                    return false;
                }
            }
            detector.touchDirections = directions;
            detector.dragOnSettle = catching;
        }
        if (mNoIntercept) {
            return false;
        }
        // Every event reaches the detector, even before a drag is claimed, so it can see the drag
        // begin.
        onTouchEvent(ev);
        // The touch is claimed only once the detector reports a drag, so taps still reach the
        // views below.
        return detector.isDragging();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDragStateChanged(boolean dragStart) {
        if (dragStart) {
            // A new swipe: the change is built on the first move, when its way is known.
            startState = launcher.stateManager.currentState;
            fromState = startState;
            toState = null;
            mDisplacementShift = 0;
        } else if (currentAnimation != null) {
            // A running-out change caught again: it goes on from where it is.
            AnimatorSet running = atomicAnimation;
            atomicAnimation = null;
            if (running != null) {
                running.cancel();
            }
            // The caught change resumes from its current progress. The shift is reset because the
            // new touch measures displacement from its own start.
            currentAnimation.startProgress = currentAnimation.getProgress();
            mDisplacementShift = 0;
        }
    }

    @Override
    public boolean onDrag(float displacement, float velocity) {
        // The change is built on the first move whose sign gives the way: a negative displacement
        // is upward. Moves are consumed even when neither way leads anywhere.
        if (currentAnimation == null
                && (fromState == null || !playChange(displacement < 0))) {
            return true;
        }
        // For example, startProgress 0.2, a multiplier of -0.002 and a displacement of -100 give
        // 0.2 + 0.2 = 0.4.
        float progress = currentAnimation.startProgress
                + mProgressMultiplier * (displacement - mDisplacementShift);
        // This applies only to a change begun at 0, never to a caught one. The swipe then switches
        // to the opposite change, which starts at 0 from this displacement.
        if (progress < 0 && currentAnimation.startProgress == 0 && playChange(!mPlayedUpward)) {
            // Back past where the swipe began, and that way leads to another state too.
            mDisplacementShift = displacement;
            progress = 0;
        }
        currentAnimation.setProgress(progress);
        return true;
    }

    /**
     * Starts playing the change from {@link #fromState} the given way; false when that way leads
     * nowhere.
     */
    private boolean playChange(boolean upward) {
        LauncherState next = getNextState(fromState, upward);
        // Neither the fields nor the change played are touched when that way leads nowhere.
        if (next == fromState) {
            return false;
        }
        // The old change is detached before the new one is built in its place.
        if (currentAnimation != null) {
            currentAnimation.detach();
            currentAnimation = null;
        }
        toState = next;
        mPlayedUpward = upward;
        // buildCurrentAnimation must set currentAnimation, which is used on the next line.
        mProgressMultiplier = buildCurrentAnimation(ANIM_ALL);
        currentAnimation.startProgress = 0;
        return true;
    }

    @Override
    public void onFling(float velocity, boolean fling) {
        final AnimationController animation = currentAnimation;
        if (animation == null) {
            // Nothing was played: the detector is set back once it has settled.
            mHandler.post(new SwipeSettleAction(detector));
            return;
        }
        float progress = animation.getProgress();
        // A fling goes forward when its velocity has the sign of the progress per pixel. For
        // example, an upward change has a negative multiplier, so an upward (negative) fling gives
        // a positive product. A slow release goes forward only past half way.
        boolean forward = fling ? velocity * mProgressMultiplier > 0 : progress > 0.5f;
        final LauncherState target = forward ? toState : fromState;
        float end = forward ? 1f : 0f;
        ValueAnimator runOut = ValueAnimator.ofFloat(progress, end);
        setupAnimator(runOut, TouchSwipeDetector.computeSettleDuration(velocity,
                Math.abs(end - progress)), target, velocity, fling);
        runOut.addUpdateListener(a -> animation.setProgress((float) a.getAnimatedValue()));
        AnimatorSet set = new AnimatorSet();
        set.play(runOut);
        final int how = fling ? FLING : SWIPE;
        set.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                // onAnimationEnd fires after a cancel too. The state is set only for an
                // uncancelled set that is still the current one.
                if (!mCancelled && atomicAnimation == set) {
                    atomicAnimation = null;
                    onStateTransition(target, how);
                }
            }
        });
        atomicAnimation = set;
        set.start();
    }
}
