package com.android.launcher3;

import android.view.MotionEvent;

/**
 * Moves items dragged on the home screen. Only what the touch controllers ask of it is here so
 * far.
 */
public class DragController {

    /** Whether an item is being dragged. */
    public boolean dragging;

    /**
     * Whether the drag takes the touch that {@code ev} belongs to: while an item is dragged,
     * every touch is the drag's.
     */
    public boolean isInterceptingTouch(MotionEvent ev) {
        return dragging;
    }

    /**
     * Whether a swipe that starts with {@code ev} belongs to something else than the home
     * gestures: the drag, or a two-finger gesture on the pages already under way
     * ({@code twoFingerGesture}).
     */
    public boolean handleSwipe(boolean twoFingerGesture, MotionEvent ev) {
        return twoFingerGesture || isInterceptingTouch(ev);
    }
}
