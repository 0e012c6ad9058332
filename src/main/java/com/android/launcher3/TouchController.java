package com.android.launcher3;

import android.view.MotionEvent;

/**
 * Something on the home screen that follows touches of its own, such as swipes between states.
 * The root view offers every touch to its controllers before its children see it; the first
 * controller that claims the touch gets the rest of it.
 */
public interface TouchController {

    /**
     * Sees an event on its way to the home screen's views; returns true to claim the touch from
     * this event on (the views then get a cancel).
     */
    boolean handleTouch(MotionEvent ev);

    /**
     * Gets the events of a touch this controller claimed.
     */
    boolean onTouchEvent(MotionEvent ev);
}
