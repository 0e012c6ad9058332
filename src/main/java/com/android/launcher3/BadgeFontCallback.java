package com.android.launcher3;

import android.graphics.Typeface;

/**
 * Gives the badge renderer its count text typeface and size once the secondary font is loaded.
 */
public final class BadgeFontCallback implements FontManager.TypefaceCallback {

    // The count text is this share of the badge diameter, so "9+" fits inside the circle
    private static final float TEXT_SIZE_RATIO = 0.6f;

    public final BadgeRenderer renderer;
    public final int badgeSize;
    public final BadgeRenderer.Callback callback;

    public BadgeFontCallback(BadgeRenderer renderer, int badgeSize,
            BadgeRenderer.Callback callback) {
        this.renderer = renderer;
        this.badgeSize = badgeSize;
        this.callback = callback;
    }

    @Override
    public void onTypefaceLoaded(Typeface typeface) {
        // E.g. badgeSize 30 gives round(18.0) = 18 px text; draw uses this size to place the
        // baseline.
        renderer.mTextFontSize = Math.round(badgeSize * TEXT_SIZE_RATIO);
        renderer.mTextPaint.setTypeface(typeface);
        renderer.mTextPaint.setTextSize(renderer.mTextFontSize);
    }
}
