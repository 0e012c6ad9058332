package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws the picture of a view that follows the finger while the view's item is dragged.
 */
public class ViewDrawableSource {

    /** Room left around the picture for its shadow, in dp. */
    private static final float SHADOW_DP = 2f;

    public final View view;

    /** Room left around the picture for its shadow, in pixels (half on each side). */
    public final int shadowSize;

    public ViewDrawableSource(View view) {
        this.view = view;
        // Rounded per side before doubling, so the room splits into whole pixels on each side. At
        // density 2.625, 2 dp rounds to 5 px, which gives 10.
        shadowSize = Math.round(SHADOW_DP * view.getResources().getDisplayMetrics().density) * 2;
    }

    /**
     * A copy of the drawable's bounds.
     */
    public static Rect getBounds(Drawable d) {
        return new Rect(d.getBounds());
    }

    /**
     * The view as it is drawn now, with the shadow's room around it.
     */
    public Bitmap createBitmap() {
        // A view with no size still gets a 1 x 1 picture plus the shadow room, because a bitmap
        // needs positive sides.
        Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()) + shadowSize,
                Math.max(1, view.getHeight()) + shadowSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Shifts by half the shadow room and undoes the scroll, so the visible part of the view
        // lands centred in the bitmap.
        canvas.translate(shadowSize / 2f - view.getScrollX(), shadowSize / 2f - view.getScrollY());
        view.draw(canvas);
        return b;
    }

    /**
     * Turns {@code bitmapOffset}, a point of the view (0, 0 for its corner), into where the
     * bitmap's top left corner goes in the drag layer so that the picture covers the view, and
     * returns the scale the view is shown at there.
     */
    public float getScale(Bitmap bitmap, int[] bitmapOffset) {
        float scale = Launcher.getLauncher(view.getContext()).dragLayer
                .getDescendantCoordRelativeToSelf(view, bitmapOffset);
        // Centres the bitmap over the scaled view. A 100 px wide view at scale 1 with a 110 px
        // bitmap moves the corner 5 px left.
        bitmapOffset[0] += Math.round((view.getWidth() * scale - bitmap.getWidth()) / 2f);
        bitmapOffset[1] += Math.round((view.getHeight() * scale - bitmap.getHeight()) / 2f);
        return scale;
    }
}
