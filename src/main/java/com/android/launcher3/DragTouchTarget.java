package com.android.launcher3;

/**
 * Follows a drag that a {@link BaseTouchHandler} reads from the touch events (or the system's
 * drag events) of the home screen, in the coordinates of the drag layer.
 */
public interface DragTouchTarget extends BaseTouchHandler.TouchTarget {

    /** The finger is now at this point. */
    void onMove(float x, float y);

    /** The finger was lifted at this point: the dragged item is dropped there. */
    void onUp(float x, float y);

    /** The drag was called off: the item goes back to where it came from. */
    void onCancel();
}
