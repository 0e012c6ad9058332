/*
 * When the drag source has drag state, sets its handler to 0 and removes the view's drag listener;
 * with no drag state it does nothing.
 */
package com.android.launcher3;

public final class ClearDragListenerRunnable implements Runnable {
    public final DragSource dragSource;

    public ClearDragListenerRunnable(DragSource dragSource) {
        this.dragSource = dragSource;
    }

    @Override
    public final void run() {
        if (dragSource.dragState != null) {
            dragSource.dragState.dragHandler.setActive(0);
            dragSource.dragState.view.setOnDragListener(null);
        }
    }
}
