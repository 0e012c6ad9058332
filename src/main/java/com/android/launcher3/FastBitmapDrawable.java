package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * An icon bitmap drawn, filtered, over the drawable's bounds, with the colour that stands for the
 * icon. A null bitmap draws nothing.
 */
public class FastBitmapDrawable extends Drawable {

    /**
     * Filtering and anti-aliasing start on because the bitmap is stretched to the bounds, which
     * may differ from its size.
     */
    protected final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    protected final Bitmap mBitmap;

    public final int iconColor;

    public FastBitmapDrawable(Bitmap bitmap, int iconColor) {
        mBitmap = bitmap;
        this.iconColor = iconColor;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            // A null source rectangle draws the whole bitmap, scaled to fill the bounds.
            canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
        }
    }

    /** The bitmap's size, or -1 (no intrinsic size) without a bitmap. */
    @Override
    public int getIntrinsicWidth() {
        return mBitmap == null ? -1 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1 : mBitmap.getHeight();
    }

    @Override
    public int getOpacity() {
        // Always reported translucent; the bitmap's pixels are not inspected.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        // Redraws so that the new alpha shows at once.
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filterBitmap) {
        mPaint.setFilterBitmap(filterBitmap);
        // Anti-aliasing follows filtering, so turning filtering off draws the bitmap unsmoothed.
        mPaint.setAntiAlias(filterBitmap);
        invalidateSelf();
    }
}
