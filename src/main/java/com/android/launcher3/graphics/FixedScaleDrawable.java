package com.android.launcher3.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws another drawable over the same bounds, scaled about their centre by fixed factors. Used
 * to shrink a legacy icon inside an icon shape. The wrapped drawable may be swapped through
 * {@link #mDrawable}; whoever does so also sets this as its callback.
 */
public class FixedScaleDrawable extends DelegatingDrawable {

    public Drawable mDrawable;

    public float mScaleX = 1f;

    public float mScaleY = 1f;

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable == null) {
            return;
        }
        Rect bounds = getBounds();
        // The drawable may have been set after the bounds, so they are passed on here.
        if (!mDrawable.getBounds().equals(bounds)) {
            mDrawable.setBounds(bounds);
        }
        int saveCount = canvas.save();
        // Scales about the centre, e.g. 0.5 on 100 px bounds draws across 25 to 75 px.
        canvas.scale(mScaleX, mScaleY, bounds.exactCenterX(), bounds.exactCenterY());
        mDrawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // With no drawable yet, the bounds are passed on at the next draw.
        if (mDrawable != null) {
            mDrawable.setBounds(bounds);
        }
    }

    /** The wrapped drawable's width, unscaled, or -1 when there is none. */
    @Override
    public int getIntrinsicWidth() {
        return mDrawable != null ? mDrawable.getIntrinsicWidth() : -1;
    }

    /** The wrapped drawable's height, unscaled, or -1 when there is none. */
    @Override
    public int getIntrinsicHeight() {
        return mDrawable != null ? mDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mDrawable != null) {
            mDrawable.setColorFilter(colorFilter);
        }
    }
}
