package com.android.launcher3;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

/**
 * Colours taken from images, for tinting what is drawn around them.
 */
public final class Themes {

    /** Hue buckets of 15 degrees each; one more bucket holds greys, whose hue means nothing. */
    private static final int HUE_BUCKETS = 24;

    /** Pixels below this saturation or value count as grey (white, black and greys between). */
    private static final float GREY_LIMIT = 0.15f;

    /** Pixels at or below this alpha are mostly see-through and are not counted. */
    private static final int MIN_ALPHA = 127;

    private Themes() {
    }

    /**
     * The colour the context's theme gives the attribute, such as
     * {@code android.R.attr.textColorPrimary}; a colour list gives its default colour. Transparent
     * when the theme does not set the attribute.
     */
    public static int getAttrColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, Color.TRANSPARENT);
        a.recycle();
        return color;
    }

    /**
     * The boolean the context's theme gives the attribute; false when the theme does not set it.
     */
    public static boolean isDarkTheme(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        boolean dark = a.getBoolean(0, false);
        a.recycle();
        return dark;
    }

    /**
     * The colour most of the bitmap has. A grid of {@code samples} by {@code samples} pixels is
     * read; mostly transparent pixels are skipped and the rest are counted by hue. The result is
     * the opaque average of the pixels in the largest hue bucket, or white when no pixel counts.
     */
    public static int getDominantColor(Bitmap bitmap, int samples) {
        // No bitmap, an empty one or no samples gives white, as when no pixel counts.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || samples <= 0) {
            return Color.WHITE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && bitmap.getConfig() == Bitmap.Config.HARDWARE) {
            // Pixels of a HARDWARE bitmap cannot be read.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] counts = new int[HUE_BUCKETS + 1];
        long[] red = new long[HUE_BUCKETS + 1];
        long[] green = new long[HUE_BUCKETS + 1];
        long[] blue = new long[HUE_BUCKETS + 1];
        float[] hsv = new float[3];
        // At most one sample per pixel: a bitmap 10 pixels wide read with 32 samples gives 10
        // columns.
        int stepsX = Math.min(samples, width);
        int stepsY = Math.min(samples, height);
        for (int i = 0; i < stepsY; i++) {
            // The centre of each grid cell is read, so the edges do not dominate.
            int y = (int) ((i + 0.5f) * height / stepsY);
            for (int j = 0; j < stepsX; j++) {
                // For example, width 100 with 4 steps reads columns 12, 37, 62 and 87.
                int x = (int) ((j + 0.5f) * width / stepsX);
                int pixel = bitmap.getPixel(x, y);
                // Alpha 127 or less is skipped; 128 and up count.
                if (Color.alpha(pixel) <= MIN_ALPHA) {
                    continue;
                }
                Color.colorToHSV(pixel, hsv);
                // For example, hue 200 gives 200 / 360 * 24 = 13.3, bucket 13; min keeps any hue
                // of 360 out of the grey bucket.
                int bucket = hsv[1] < GREY_LIMIT || hsv[2] < GREY_LIMIT
                        ? HUE_BUCKETS
                        : Math.min((int) (hsv[0] / 360f * HUE_BUCKETS), HUE_BUCKETS - 1);
                counts[bucket]++;
                // Long sums, so a large grid of bright pixels cannot overflow.
                red[bucket] += Color.red(pixel);
                green[bucket] += Color.green(pixel);
                blue[bucket] += Color.blue(pixel);
            }
        }
        int best = 0;
        // On a tie the lower bucket wins, so greys, in the last bucket, win only with strictly
        // more pixels.
        for (int bucket = 1; bucket < counts.length; bucket++) {
            if (counts[bucket] > counts[best]) {
                best = bucket;
            }
        }
        int n = counts[best];
        if (n == 0) {
            return Color.WHITE;
        }
        // A plain average per channel, always opaque; for example, red values 200 and 100 give
        // 150.
        return Color.rgb((int) (red[best] / n), (int) (green[best] / n), (int) (blue[best] / n));
    }
}
