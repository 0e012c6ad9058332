package com.android.launcher3;

import android.view.DragEvent;
import android.view.View;

/**
 * Holds the state of a drag run through the system's drag and drop ({@link View#startDragAndDrop}):
 * the view listening for the drag events and the handler they go to.
 */
public class DragSource {

    /** The running system drag, or null when none runs. */
    public DragState dragState;

    /** A view listening for system drag events and the handler they go to. */
    public static class DragState {
        /**
         * The view receiving the system drag events; only this handler sees them.
         */
        public final View view;
        public final DragHandler dragHandler;

        public DragState(View view, DragHandler dragHandler) {
            this.view = view;
            this.dragHandler = dragHandler;
        }
    }

    /**
     * Receives system drag events while active (non-zero); an inactive handler ignores them.
     */
    public abstract static class DragHandler implements View.OnDragListener {
        /**
         * Starts at 0, so a new handler ignores drag events until setActive is given a non-zero
         * value.
         */
        private int active;

        public void setActive(int active) {
            this.active = active;
        }

        @Override
        public boolean onDrag(View view, DragEvent event) {
            // An inactive handler returns false without calling onDragEvent; for a drag's start
            // event, false means this view gets no more events of that drag.
            return active != 0 && onDragEvent(view, event);
        }

        /** Handles one drag event while active. */
        protected abstract boolean onDragEvent(View view, DragEvent event);
    }
}
