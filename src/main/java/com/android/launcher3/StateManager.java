package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the home screen's current state and moves it to another.
 */
public class StateManager {

    /**
     * Set once here; the drawer and the handlers are driven through this launcher.
     */
    public final Launcher launcher;

    public LauncherState currentState = LauncherState.NORMAL;

    /** How the last state change went. */
    public final Config config = new Config();

    /** The state change a touch controller plays by hand, or null. */
    private AnimationController mControlledAnimation;

    /** The views beyond the drawer that follow the state, such as the overview panel. */
    private final List<StateHandler> mHandlers = new ArrayList<>();

    /** The handlers' animation to the current state while it runs. */
    private AnimatorSet mHandlerAnimation;

    public StateManager(Launcher launcher) {
        this.launcher = launcher;
    }

    public void goToState(LauncherState state, boolean animate) {
        goToState(state, animate, null);
    }

    /**
     * Moves to the state, then runs {@code onComplete} (once the move's animation ends).
     */
    public void goToState(LauncherState state, boolean animate, Runnable onComplete) {
        // A change still played by hand is stopped first, so its onCancel runs before the new
        // state takes over.
        cancelAnimation();
        config.animated = animate;
        // The handlers see the state being left as the current one.
        applyToHandlers(state, animate);
        // Set before the drawer moves, so onComplete and anything it calls see the new state.
        currentState = state;
        // Without drawer bounds there is nothing to animate, so onComplete runs at once.
        if (launcher.swipeBounds != null) {
            launcher.swipeBounds.setState(state, animate, onComplete);
        } else if (onComplete != null) {
            onComplete.run();
        }
    }

    /**
     * The change from where the home screen is to {@code state}, for a touch controller to play
     * by hand ({@code animComponents}: which of its parts; there is one). The state itself
     * changes when the controller calls {@link #goToState}; {@code onCancel} runs if someone else
     * does first.
     */
    public AnimationController createAnimationToNewState(LauncherState state,
            AnimatorSetBuilder builder, long duration, Runnable onCancel, int animComponents) {
        cancelAnimation();
        mControlledAnimation = launcher.swipeBounds.createStateAnimation(state, builder, duration,
                onCancel);
        return mControlledAnimation;
    }

    /**
     * Adds a handler; it follows every later state change.
     */
    public void addStateHandler(StateHandler handler) {
        mHandlers.add(handler);
    }

    private void applyToHandlers(LauncherState state, boolean animate) {
        // A running handler animation is cancelled even when no handlers remain; its end listener
        // still runs the old runnables.
        if (mHandlerAnimation != null) {
            mHandlerAnimation.cancel();
            mHandlerAnimation = null;
        }
        if (mHandlers.isEmpty()) {
            return;
        }
        if (!animate) {
            for (StateHandler handler : mHandlers) {
                handler.setStateImmediately(state);
            }
            return;
        }
        AnimatorSetBuilder builder = new AnimatorSetBuilder();
        // The same length as the drawer's own move in SwipeBounds, so both finish together.
        StateAnimationConfig config = new StateAnimationConfig(SwipeBounds.STATE_DURATION);
        for (StateHandler handler : mHandlers) {
            handler.applyStateAnimation(state, builder, config);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(builder.animators);
        set.setDuration(config.duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A newer animation may already have taken the field; only this animation's own
                // entry is cleared.
                if (mHandlerAnimation == set) {
                    mHandlerAnimation = null;
                }
                // Also after a cancel: the runnables tidy up for the state they were made for.
                for (Runnable r : builder.onCompleteRunnables) {
                    r.run();
                }
            }
        });
        // Kept before start, so a cancel from any later change finds it.
        mHandlerAnimation = set;
        set.start();
    }

    /**
     * Stops the state change played by hand, if any.
     */
    public void cancelAnimation() {
        // Cleared before cancelling, so anything the cancel calls back into finds no animation
        // left to cancel again.
        AnimationController controlled = mControlledAnimation;
        mControlledAnimation = null;
        if (controlled != null) {
            controlled.cancel();
        }
    }

    /**
     * Views that follow the home screen's state besides the drawer.
     */
    public interface StateHandler {

        /**
         * Adds to {@code animation} what takes this handler's views to {@code toState}.
         */
        void applyStateAnimation(LauncherState toState, AnimatorSetBuilder animation,
                StateAnimationConfig config);

        /**
         * Puts this handler's views where {@code toState} has them, at once.
         */
        void setStateImmediately(LauncherState toState);
    }

    /**
     * How the last state change went: {@code animated} unless it was made at once.
     */
    public static class Config {
        /**
         * True until the first state change says otherwise.
         */
        public boolean animated = true;
    }

    /**
     * How a state change is animated.
     */
    public static class StateAnimationConfig {

        public final long duration;

        public StateAnimationConfig(long duration) {
            this.duration = duration;
        }

        /**
         * Whether the handlers animate their views to the state: always, as only the drawer is
         * played by hand.
         */
        public boolean shouldAnimateState() {
            return true;
        }

        /**
         * Adds the handlers' property animations to {@code animation}.
         */
        public ComponentAnimation getComponentAnimation(AnimatorSetBuilder animation) {
            return new ComponentAnimation(animation);
        }
    }
}
