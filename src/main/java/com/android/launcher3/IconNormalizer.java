package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Normalises icons: finds how much of its square an icon really covers and the scale that gives
 * every icon about the same visual size, so a full-bleed square and a small round logo look
 * alike next to each other.
 */
public class IconNormalizer {

    /** The smallest and largest side of the bitmap icons are measured in, in pixels. */
    private static final int MIN_WORK_SIZE = 48;
    private static final int MAX_WORK_SIZE = 160;

    /** Icon side the work bitmap is made for, in dp. */
    private static final int WORK_SIZE_DP = 48;

    /**
     * The area, as a fraction of the square, every icon is scaled to: that of a circle about 90%
     * of the square wide.
     */
    private static final float TARGET_AREA = 0.64f;

    /** Pixels with more alpha than this belong to the icon when its bounds are measured. */
    private static final int BOUNDS_MIN_ALPHA = 40;

    /** Pixels with more alpha than this are inside, when an icon is compared with a shape. */
    private static final int SHAPE_MIN_ALPHA = 127;

    /** The most pixels, as a fraction of the shape's, that may differ for an icon to match it. */
    private static final float SHAPE_TOLERANCE = 0.03f;

    private final int mSize;
    private final Bitmap mBitmap;
    private final Canvas mCanvas;
    private final Bitmap mMaskBitmap;
    private final Canvas mMaskCanvas;
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] mPixels;
    private final int[] mMaskPixels;
    private final Rect mOldBounds = new Rect();
    private final Matrix mMatrix = new Matrix();
    private final Path mShape = new Path();
    private final RectF mShapeBounds = new RectF();

    public IconNormalizer(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Work side is 48 dp in pixels, kept within 48..160. Examples: density 2.75 gives 132;
        // density 4 gives 192, cut to 160; density 0.75 gives 36, raised to 48.
        mSize = Math.max(MIN_WORK_SIZE, Math.min(MAX_WORK_SIZE, Math.round(WORK_SIZE_DP * density)));
        mBitmap = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mMaskBitmap = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.ARGB_8888);
        mMaskCanvas = new Canvas(mMaskBitmap);
        mMaskPaint.setColor(Color.BLACK);
        mPixels = new int[mSize * mSize];
        mMaskPixels = new int[mSize * mSize];
    }

    /**
     * The scale that brings {@code d} to the standard visual size, never so large that its
     * opaque part would leave the square when scaled about the centre.
     *
     * @param outBounds    when non-null, gets the bounds of the opaque pixels as fractions of the
     *                     square the icon is drawn in; it is emptied for an icon with none.
     * @param shapePath    a shape to compare the icon with, in any coordinates; it is fitted to
     *                     the icon's opaque bounds.
     * @param outMaskShape when it and shapePath are non-null, element 0 tells whether the icon's
     *                     opaque area already has that shape.
     */
    public synchronized float getScale(Drawable d, RectF outBounds, Path shapePath,
            boolean[] outMaskShape) {
        // All calls share the work bitmaps and pixel arrays, hence synchronized. The flag is reset
        // first so an icon with no opaque pixels leaves it false.
        if (outMaskShape != null && outMaskShape.length > 0) {
            outMaskShape[0] = false;
        }
        drawIcon(d);
        mBitmap.getPixels(mPixels, 0, mSize, 0, 0, mSize, mSize);

        // Measures the opaque bounds and the area inside each row's leftmost and rightmost
        // opaque pixel, so holes inside the icon count as covered.
        int left = mSize, top = mSize, right = -1, bottom = -1;
        long area = 0;
        for (int y = 0; y < mSize; y++) {
            int first = -1, last = -1;
            for (int x = 0; x < mSize; x++) {
                if (Color.alpha(mPixels[y * mSize + x]) > BOUNDS_MIN_ALPHA) {
                    if (first < 0) {
                        first = x;
                    }
                    last = x;
                }
            }
            if (first < 0) {
                continue;
            }
            // Each row counts from its first to its last opaque pixel, gaps included.
            area += last - first + 1;
            left = Math.min(left, first);
            right = Math.max(right, last);
            top = Math.min(top, y);
            bottom = y;
        }
        // No pixel passed the alpha threshold: the icon is left at scale 1.
        if (right < 0) {
            if (outBounds != null) {
                outBounds.setEmpty();
            }
            return 1f;
        }

        float size = mSize;
        // Right and bottom are exclusive, hence the +1. Example: opaque columns 10..89 in a
        // 100-pixel square give 0.1..0.9.
        RectF bounds = new RectF(left / size, top / size, (right + 1) / size, (bottom + 1) / size);
        if (outBounds != null) {
            outBounds.set(bounds);
        }
        if (shapePath != null && outMaskShape != null && outMaskShape.length > 0) {
            outMaskShape[0] = matchesShape(shapePath, new RectF(left, top, right + 1, bottom + 1));
        }

        // Side scales as the square root of the area. Example: a full square (area 1) gives
        // sqrt(0.64) = 0.8; half the square gives sqrt(1.28) ≈ 1.13.
        float scale = (float) Math.sqrt(TARGET_AREA / (area / (size * size)));
        // How far the opaque part reaches from the centre, as a fraction of the side. Example:
        // bounds 0.1..0.9 reach 0.4, so the scale may not pass 0.5 / 0.4 = 1.25.
        float reach = Math.max(Math.max(0.5f - bounds.left, bounds.right - 0.5f),
                Math.max(0.5f - bounds.top, bounds.bottom - 0.5f));
        return Math.min(scale, 0.5f / reach);
    }

    /**
     * Draws the icon into mBitmap, as large as fits while keeping its aspect ratio. Drawables
     * without an intrinsic size fill the square. The drawable's own bounds are put back.
     */
    private void drawIcon(Drawable d) {
        mBitmap.eraseColor(Color.TRANSPARENT);
        int width = mSize;
        int height = mSize;
        int sourceWidth = d.getIntrinsicWidth();
        int sourceHeight = d.getIntrinsicHeight();
        if (sourceWidth > 0 && sourceHeight > 0) {
            if (sourceWidth > sourceHeight) {
                // Integer division; at least one pixel remains for a very thin icon. Example: a
                // 160×40 source in a 100-pixel square gets height 25.
                height = Math.max(1, mSize * sourceHeight / sourceWidth);
            } else {
                width = Math.max(1, mSize * sourceWidth / sourceHeight);
            }
        }
        int left = (mSize - width) / 2;
        int top = (mSize - height) / 2;
        // The caller's bounds are kept and put back after drawing, so measuring leaves its layout
        // unchanged.
        mOldBounds.set(d.getBounds());
        d.setBounds(left, top, left + width, top + height);
        d.draw(mCanvas);
        d.setBounds(mOldBounds);
    }

    /**
     * Whether the opaque pixels now in mBitmap cover the shape, fitted to {@code iconBounds},
     * and little else.
     */
    private boolean matchesShape(Path shapePath, RectF iconBounds) {
        shapePath.computeBounds(mShapeBounds, true);
        if (mShapeBounds.isEmpty()) {
            return false;
        }
        // FILL stretches the shape to the icon's bounds on each axis, without keeping its aspect
        // ratio.
        mMatrix.setRectToRect(mShapeBounds, iconBounds, Matrix.ScaleToFit.FILL);
        shapePath.transform(mMatrix, mShape);
        // The mask bitmap is reused between calls and must be cleared first.
        mMaskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mMaskCanvas.drawPath(mShape, mMaskPaint);
        mMaskBitmap.getPixels(mMaskPixels, 0, mSize, 0, 0, mSize, mSize);

        int inShape = 0;
        int differing = 0;
        for (int i = 0; i < mPixels.length; i++) {
            boolean shape = Color.alpha(mMaskPixels[i]) > SHAPE_MIN_ALPHA;
            boolean icon = Color.alpha(mPixels[i]) > SHAPE_MIN_ALPHA;
            if (shape) {
                inShape++;
            }
            if (shape != icon) {
                differing++;
            }
        }
        // Example: a shape of 1000 pixels allows up to 30 that differ. A shape that covers no
        // pixel never matches.
        return inShape > 0 && differing <= inShape * SHAPE_TOLERANCE;
    }
}
