package com.android.launcher3;

/**
 * Keeps the home screen's current state and moves it to another.
 */
public class StateManager {

    public final Launcher launcher;

    public LauncherState currentState = LauncherState.NORMAL;

    /** The state change a touch controller plays by hand, or null. */
    private AnimationController mControlledAnimation;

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
        cancelAnimation();
        currentState = state;
        if (launcher.swipeBounds != null) {
            launcher.swipeBounds.setState(state, animate, onComplete);
        } else if (onComplete != null) {
            onComplete.run();
        }
    }

    /**
     * The change from where the home screen is to {@code state}, for a touch controller to play
     * by hand ({@code animComponents}: which of its parts; there is one so far). The state itself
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
     * Stops the state change played by hand, if any.
     */
    public void cancelAnimation() {
        AnimationController controlled = mControlledAnimation;
        mControlledAnimation = null;
        if (controlled != null) {
            controlled.cancel();
        }
    }
}
