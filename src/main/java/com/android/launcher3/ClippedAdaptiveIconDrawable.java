package com.android.launcher3;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.android.launcher3.graphics.DelegatingDrawable;

/**
 * A two-layer icon, background then foreground, cut to an icon shape. The shape path is given in
 * a 100 by 100 viewport, as icon shape path strings are, and is stretched over the bounds.
 * Like the layers of a platform adaptive icon, each layer is drawn half as large again as the
 * bounds and centred on them, so only its middle two thirds show inside the shape.
 */
public class ClippedAdaptiveIconDrawable extends DelegatingDrawable {

    /** Side of the square viewport the shape path is given in. */
    private static final float VIEWPORT_SIZE = 100f;

    /** How much of the bounds' side each layer reaches beyond every edge. */
    private static final float LAYER_EXTRA = 0.25f;

    private final Drawable mBackground;
    private final Drawable mForeground;
    private final Path mIconPath;

    /** The shape stretched over the current bounds, filled outside so it can erase the rest. */
    private final Path mMask = new Path();
    private final Matrix mMatrix = new Matrix();
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mLayerBounds = new Rect();
    private int mAlpha = 255;

    public ClippedAdaptiveIconDrawable(Drawable background, Drawable foreground, Path path) {
        mBackground = background;
        mForeground = foreground;
        mIconPath = path;
        // DST_OUT removes what is already drawn wherever the mask paints, so the layers stay only
        // inside the shape.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        if (background != null) {
            // With this drawable as their callback, the layers' redraw requests reach it.
            background.setCallback(this);
        }
        if (foreground != null) {
            foreground.setCallback(this);
        }
    }

    /** The shape, in its 100 by 100 viewport. */
    public Path getIconPath() {
        return mIconPath;
    }

    public Drawable getForeground() {
        return mForeground;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Each layer grows by a quarter of the side on every edge, rounded per axis. For 100 by
        // 100 bounds that is 25 each way, giving layers 150 by 150.
        int extraX = Math.round(bounds.width() * LAYER_EXTRA);
        int extraY = Math.round(bounds.height() * LAYER_EXTRA);
        mLayerBounds.set(bounds.left - extraX, bounds.top - extraY,
                bounds.right + extraX, bounds.bottom + extraY);
        if (mBackground != null) {
            mBackground.setBounds(mLayerBounds);
        }
        if (mForeground != null) {
            mForeground.setBounds(mLayerBounds);
        }
        // Scale comes before translate, so viewport point (100, 100) lands on the bounds'
        // bottom-right corner. For 80 by 80 bounds at (10, 20), the scale is 0.8 and (50, 50) maps
        // to (50, 60).
        mMatrix.setScale(bounds.width() / VIEWPORT_SIZE, bounds.height() / VIEWPORT_SIZE);
        mMatrix.postTranslate(bounds.left, bounds.top);
        mIconPath.transform(mMatrix, mMask);
        // Set after the transform, which rewrites mMask each time. The inverse fill covers
        // everything outside the shape, and that is the part DST_OUT erases.
        mMask.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Empty bounds draw nothing, and no offscreen layer is made for them.
        if (bounds.isEmpty()) {
            return;
        }
        // The layers are drawn into an offscreen layer, and everything outside the shape is then
        // erased with an antialiased edge, which a clip would not give.
        int saveCount = canvas.saveLayerAlpha(bounds.left, bounds.top, bounds.right,
                bounds.bottom, mAlpha);
        if (mBackground != null) {
            mBackground.draw(canvas);
        }
        if (mForeground != null) {
            mForeground.draw(canvas);
        }
        // This must follow both layers, because it erases from what they drew in the offscreen
        // layer.
        canvas.drawPath(mMask, mMaskPaint);
        // Restoring composites the offscreen layer onto the canvas with mAlpha.
        canvas.restoreToCount(saveCount);
    }

    /**
     * No intrinsic size: the shape fills whatever bounds it gets.
     */
    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is applied once to the whole offscreen layer, so where the layers overlap the
        // background does not show through the foreground.
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter is passed straight to the layers and not kept here.
        if (mBackground != null) {
            mBackground.setColorFilter(colorFilter);
        }
        if (mForeground != null) {
            mForeground.setColorFilter(colorFilter);
        }
    }
}
