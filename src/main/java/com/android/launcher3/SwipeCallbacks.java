package com.android.launcher3;

/**
 * Listeners of the swipe up from an app.
 */
public final class SwipeCallbacks {

    /**
     * Only holds the listener type; never created.
     */
    private SwipeCallbacks() {
    }

    /**
     * Told of a swipe up from an app.
     */
    public interface OnSwipeListener {
    }
}
