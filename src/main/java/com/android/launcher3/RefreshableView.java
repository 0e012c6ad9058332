package com.android.launcher3;

/**
 * A view of a workspace item that redraws itself from its item, as after the item's progress
 * changed.
 */
public interface RefreshableView {
    /**
     * Takes no arguments, so the view reads its item's current state itself.
     */
    void refresh();
}
