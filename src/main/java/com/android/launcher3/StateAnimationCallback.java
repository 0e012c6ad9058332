package com.android.launcher3;

/**
 * Runs when the state change a touch controller plays is cancelled by someone else (an action
 * that takes the home screen to a state meanwhile): the controller lets go of the swipe.
 */
public final class StateAnimationCallback implements Runnable {
    /**
     * Held strongly, so the controller stays alive as long as this callback does.
     */
    public final BaseTouchController controller;

    public StateAnimationCallback(BaseTouchController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.clearState();
    }
}
