package com.android.launcher3;

public final class ClearDragListenerRunnable implements Runnable {
    public final DragSource owner;

    public ClearDragListenerRunnable(DragSource dragSource) {
        this.owner = dragSource;
    }

    @Override
    public final void run() {
        DragSource dragSource = this.owner;
        // Does nothing when no drag state exists. Otherwise it deactivates the handler and
        // detaches the view's drag listener.
        if (dragSource.dragState != null) {
            dragSource.dragState.dragHandler.setActive(0);
            dragSource.dragState.view.setOnDragListener(null);
        }
    }
}
