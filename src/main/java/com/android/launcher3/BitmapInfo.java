package com.android.launcher3;

import android.graphics.Bitmap;

/**
 * A finished icon bitmap together with the colour that stands for it, e.g. behind its badges.
 */
public class BitmapInfo {

    /** How many pixels are sampled along each side of the icon to find its colour. */
    private static final int COLOR_SAMPLES = 20;

    public Bitmap icon;

    public int color;

    /**
     * Wraps the bitmap, taking its dominant colour. The bitmap is not copied.
     */
    public static BitmapInfo fromBitmap(Bitmap bitmap) {
        BitmapInfo info = new BitmapInfo();
        info.icon = bitmap;
        // The cost depends on COLOR_SAMPLES, not on the icon's size.
        info.color = Themes.getDominantColor(bitmap, COLOR_SAMPLES);
        return info;
    }

    /**
     * Gives the item this icon and colour.
     */
    public void accept(ItemInfoWithIcon info) {
        // The item gets this same bitmap object, not a copy.
        info.iconBitmap = icon;
        info.iconColor = color;
    }
}
