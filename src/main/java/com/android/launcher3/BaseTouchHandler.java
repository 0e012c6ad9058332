/*
 * Routes motion events to a drag target. handleMotion forwards moves, releases and cancels, while
 * handleTouch forwards only releases and cancels. Subclasses handle platform drag events through
 * onDrag.
 */
package com.android.launcher3;

import android.view.DragEvent;
import android.view.MotionEvent;

public abstract class BaseTouchHandler {

    public interface TouchTarget {
    }

    /**
     * Declared as the empty TouchTarget but cast to DragTouchTarget on each forwarded event, so a
     * listener of another type fails with ClassCastException only when an up, move or cancel
     * arrives.
     */
    public final TouchTarget listener;

    public BaseTouchHandler(TouchTarget listener) {
        this.listener = listener;
    }

    /**
     * Forwards only release and cancel. The listener must be a DragTouchTarget or the cast
     * throws. Always returns true, so every event is consumed.
     */
    public boolean handleTouch(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                ((DragTouchTarget) listener).onUp(e.getX(), e.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                ((DragTouchTarget) listener).onCancel();
                break;
        }
        return true;
    }

    public abstract boolean onDrag(DragEvent event);

    public boolean handleMotion(MotionEvent e) {
        // Every other action, including down, is dropped but still consumed by the true return.
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                ((DragTouchTarget) listener).onMove(e.getX(), e.getY());
                ((DragTouchTarget) listener).onUp(e.getX(), e.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                ((DragTouchTarget) listener).onMove(e.getX(), e.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                ((DragTouchTarget) listener).onCancel();
                break;
        }
        return true;
    }
}
