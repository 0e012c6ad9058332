/*
 * Draws a bitmap stretched across a horizontal span in three slices: each half of the source at
 * its natural width at either end, and a narrow centre strip stretched over the gap between them.
 * drawRow sets the vertical edges of the shared srcRect and destRect, then the slice methods set
 * the horizontal edges, so the same rects are rewritten on every call.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapSlicer {
    public final Rect srcRect = new Rect();
    public final RectF destRect = new RectF();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Example: with width 100, from 0 and to 300, the centre is 50 and x1 is 50. Source 0..50 is
     * drawn at 0..50, source 50..100 at 250..300, and source 45..55 is stretched over 50..250.
     */
    public final void drawHorizontalSlices(Bitmap source, Canvas target, float from, float to) {
        int sourceCenter = source.getWidth() / 2;
        float targetCenter = sourceCenter;
        float x1 = from + targetCenter;
        drawSlice(source, target, 0, sourceCenter, from, x1);
        float x2 = to - targetCenter;
        drawSlice(source, target, sourceCenter, source.getWidth(), x2, to);
        // Stretch a 10px strip around the center to fill the gap between both halves.
        drawSlice(source, target, sourceCenter - 5, sourceCenter + 5, x1, x2);
    }

    /**
     * Call this rather than drawHorizontalSlices directly, because only this method sets top and
     * bottom. The row always takes the source's full height without vertical scaling.
     */
    public void drawRow(Bitmap source, Canvas target, float from, float rowTop, float to) {
        int height = source.getHeight();
        this.srcRect.top = 0;
        this.srcRect.bottom = height;
        this.destRect.top = rowTop;
        this.destRect.bottom = this.destRect.top + height;
        drawHorizontalSlices(source, target, from, to);
    }

    public final void drawSlice(Bitmap source, Canvas target, int left, int right, float destStart, float destEnd) {
        this.srcRect.left = left;
        this.srcRect.right = right;
        this.destRect.left = destStart;
        this.destRect.right = destEnd;
        target.drawBitmap(source, this.srcRect, this.destRect, this.paint);
    }
}
