package com.android.launcher3;

import android.view.View;

/**
 * A place on the home screen an item can be dropped on.
 */
public interface DropTarget {

    /**
     * The item being dragged and where it is, in the coordinates of the drag layer.
     */
    class DragObject {

        /** Where the finger is. */
        public float x;

        /**
         * Vertical position of the finger.
         */
        public float y;

        /** Where the finger holds the dragged picture, from its top left corner. */
        public float xOffset;

        /**
         * Vertical part of the hold point. The dragged picture's top left is at (x - xOffset, y -
         * yOffset).
         */
        public float yOffset;

        /** The item being dragged. */
        public ItemInfo dragInfo;

        /** The view the item was picked up from (an icon of the workspace, the dock, a popup). */
        public View originalView;

        /** The picture of the item that follows the finger. */
        public View dragView;

        /** Whether the item has left the touch slop around its start. */
        public boolean moved;
    }
}
