package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The clock app's icon with hands that follow the time: its shadow, then its layers, scaled like
 * the launcher's other icons. Each time it is drawn it sets the hands and asks to be drawn again at
 * the next second, or the next minute when the icon has no second hand; so it stops asking once it
 * is no longer drawn. Without clock layers it draws the item's bitmap.
 */
public class IconDrawable extends FastBitmapDrawable implements Runnable {

    private static final long SECOND = 1000;

    private static final long MINUTE = 60 * SECOND;

    /** This drawable's own copy of the clock icon; {@link IconRefreshTask} replaces it. */
    public ClockIconDrawable iconData;

    private final DynamicClock mClock;

    public IconDrawable(DynamicClock clock, ClockIconDrawable iconData, Bitmap fallback,
            int iconColor) {
        super(fallback, iconColor);
        mClock = clock;
        this.iconData = iconData;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Drawable layers = iconData.getBaseDrawable();
        if (layers != null) {
            layers.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable layers = iconData.getBaseDrawable();
        if (layers == null) {
            super.draw(canvas);
            return;
        }
        Rect bounds = getBounds();
        Bitmap shadow = mClock.cachedEntry.shadow;
        if (shadow != null) {
            canvas.drawBitmap(shadow, null, bounds, mPaint);
        }
        // The hands are set just before the layers are drawn, so each frame shows the time it was
        // drawn at.
        iconData.updateTime();
        // Fades and filters set on this drawable reach the clock layers through these two calls.
        layers.setAlpha(mPaint.getAlpha());
        layers.setColorFilter(mPaint.getColorFilter());
        float scale = iconData.getScale();
        int saveCount = canvas.save();
        // Scaling about the centre keeps the smaller icon centred in its bounds.
        canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
        layers.draw(canvas);
        canvas.restoreToCount(saveCount);
        scheduleTick();
    }

    /**
     * Asks to be run when the hands next move: at the turn of the next second or minute.
     */
    private void scheduleTick() {
        long period = iconData.getSecondHandIndex() != -1 ? SECOND : MINUTE;
        // Wall clock for lining up with the turn of the second or minute, uptime for the schedule.
        // Example: at a time ending in 12,345 ms with a one-second period, 1000 - 345 = 655 ms
        // until the hands next move.
        long untilNext = period - System.currentTimeMillis() % period;
        // Every draw schedules again, so the pending tick is dropped first: several draws within
        // one second leave a single tick.
        unscheduleSelf(this);
        scheduleSelf(this, SystemClock.uptimeMillis() + untilNext);
    }

    /** The tick: the hands are set when the view draws again. */
    @Override
    public void run() {
        invalidateSelf();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (!visible) {
            // A hidden icon drops its tick at once instead of waiting for one last draw.
            unscheduleSelf(this);
        }
        return super.setVisible(visible, restart);
    }
}
