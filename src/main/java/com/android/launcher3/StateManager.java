package com.android.launcher3;

/**
 * Keeps the home screen's current state and moves it to another.
 */
public class StateManager {

    public final Launcher launcher;

    public LauncherState currentState = LauncherState.NORMAL;

    public StateManager(Launcher launcher) {
        this.launcher = launcher;
    }

    public void goToState(LauncherState state, boolean animate) {
        goToState(state, animate, null);
    }

    /**
     * Moves to the state, then runs {@code onComplete}.
     */
    public void goToState(LauncherState state, boolean animate, Runnable onComplete) {
        currentState = state;
        if (onComplete != null) {
            onComplete.run();
        }
    }
}
