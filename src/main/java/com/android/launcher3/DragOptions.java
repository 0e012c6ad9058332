package com.android.launcher3;

/**
 * How a drag that is starting should behave; handed to the drag's listeners with its
 * {@link DropTarget.DragObject}.
 */
public class DragOptions {

    /**
     * How far, in pixels, the finger must move from where the drag started before the drag counts
     * as under way: until then a popup opened by the same long-press stays open.
     */
    public float deferDistance;
}
