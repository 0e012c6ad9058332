package com.android.launcher3;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps on the CPU, without RenderScript or a blur library: the image is shrunk, given
 * three box-blur passes (close to a Gaussian blur) and scaled back to its size.
 */
public final class BlurUtils {

    /** Radius, in pixels of the shrunk image, that one blur works with at most. */
    private static final int MAX_SCALED_RADIUS = 8;

    /** Box passes; three already look like a Gaussian blur. */
    private static final int PASSES = 3;

    private BlurUtils() {
    }

    /**
     * A new bitmap of the same size as {@code source}, blurred by {@code radius} pixels of the
     * source. The source is left as it is; a radius of 0 or less gives an unblurred copy.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (radius <= 0 || width <= 0 || height <= 0) {
            // Always a new mutable bitmap, so a caller may recycle the result without touching the
            // source.
            return source.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Shrinking by radius / 8 keeps the work small: radius 50 on a 1080 x 2340 wallpaper
        // blurs a 154 x 334 image by 7 pixels.
        int scale = Math.max(1, (radius + MAX_SCALED_RADIUS - 1) / MAX_SCALED_RADIUS);
        // A side never drops below 1 pixel, even when scale is larger than that side.
        int smallWidth = Math.max(1, width / scale);
        int smallHeight = Math.max(1, height / scale);
        // Never 0, so the box is always at least 3 pixels wide. Radius 9 gives scale 2 and a
        // radius of 5 (4.5 rounded).
        int smallRadius = Math.max(1, Math.round((float) radius / scale));
        Bitmap small = Bitmap.createScaledBitmap(source, smallWidth, smallHeight, true);
        if (small.getConfig() != Bitmap.Config.ARGB_8888) {
            small = small.copy(Bitmap.Config.ARGB_8888, true);
        }
        int[] pixels = new int[smallWidth * smallHeight];
        small.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        boxBlur(pixels, smallWidth, smallHeight, smallRadius);
        Bitmap blurred = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        // createScaledBitmap may hand back the source itself when the size is unchanged; the
        // source is never recycled here.
        if (small != source) {
            small.recycle();
        }
        // With scale 1 the size is unchanged, so no scaling back is needed.
        if (smallWidth == width && smallHeight == height) {
            return blurred;
        }
        Bitmap result = Bitmap.createScaledBitmap(blurred, width, height, true);
        // Same guard: the scaled call may return blurred itself.
        if (result != blurred) {
            blurred.recycle();
        }
        return result;
    }

    /**
     * Blurs ARGB pixels in place: {@link #PASSES} times a horizontal then a vertical box of
     * {@code 2 * radius + 1} pixels. Edge pixels are repeated past the border.
     */
    static void boxBlur(int[] pixels, int width, int height, int radius) {
        // One scratch array serves all passes. Rows go from pixels into buffer and columns come
        // back, so each pass ends with its result in pixels.
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < PASSES; pass++) {
            blurLines(pixels, buffer, width, height, radius, 1, width);
            // Columns: length is height, there are width lines, pixels step by width and lines by
            // 1.
            blurLines(buffer, pixels, height, width, radius, width, 1);
        }
    }

    /**
     * Box-blurs {@code lines} lines of {@code length} pixels from {@code in} into {@code out}.
     * Pixel {@code i} of line {@code l} is at {@code l * lineStep + i * step}, so the same code
     * runs along rows (step 1) and columns (step width).
     */
    private static void blurLines(int[] in, int[] out, int length, int lines, int radius,
            int step, int lineStep) {
        // Edge pixels are repeated, so every window holds exactly this many pixels and the
        // division is always by the same count.
        int window = 2 * radius + 1;
        int last = length - 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            // Running sums over the window centred on the first pixel.
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + clamp(i, last) * step];
                // >>> keeps alpha unsigned; >> would sign-extend an alpha above 127.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                // Slide the window one pixel on: drop its first pixel, add the next one.
                int leaving = in[base + clamp(i - radius, last) * step];
                // i + radius + 1 is the pixel that joins the next window. Past the end it clamps
                // to the last pixel.
                int entering = in[base + clamp(i + radius + 1, last) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    /**
     * Indices below 0 map to 0 and indices above last map to last, which repeats the edge pixel.
     */
    private static int clamp(int index, int last) {
        return index < 0 ? 0 : (index > last ? last : index);
    }
}
