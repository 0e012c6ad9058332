package com.android.launcher3;

import android.graphics.Bitmap;

/**
 * A task's screenshot as the system took it when the task left the screen.
 */
public class TaskThumbnail {

    public final Bitmap bitmap;

    /**
     * Holds the bitmap as given; null is not rejected.
     */
    public TaskThumbnail(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
