package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Makes a new bitmap out of what a {@link Task} draws.
 */
public final class BitmapCompositor {

    /**
     * Draws one picture onto the canvas it is given.
     */
    public interface Task {
        void draw(Canvas canvas);
    }

    private BitmapCompositor() {
    }

    /**
     * A new, transparent {@code width} by {@code height} ARGB_8888 bitmap with the task's drawing
     * on it.
     */
    public static Bitmap compose(int width, int height, Task task) {
        // Width and height must both be above 0, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        task.draw(canvas);
        // Detaches the bitmap, so a task that kept the canvas cannot draw on the returned bitmap
        // through it.
        canvas.setBitmap(null);
        return bitmap;
    }
}
