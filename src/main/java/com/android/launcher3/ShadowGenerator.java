package com.android.launcher3;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the soft shadow under an icon: an ambient shadow all round its shape and a darker key
 * shadow moved down, as if lit from above. Sizes are fractions of the icon side, so the shadow
 * looks the same at every bitmap size.
 */
public class ShadowGenerator {

    /** Blur radius as a fraction of the icon side. */
    private static final float BLUR_FRACTION = 1f / 80;

    /** How far the key shadow is moved down, as a fraction of the icon side. */
    private static final float KEY_OFFSET_FRACTION = 1f / 64;

    /**
     * Out of 255, so the ambient shadow is about 11% opaque.
     */
    private static final int AMBIENT_SHADOW_ALPHA = 28;

    /**
     * About 22% opaque, twice the ambient shadow.
     */
    private static final int KEY_SHADOW_ALPHA = 56;

    /**
     * Only its mask filter is used, to blur while the alpha is extracted.
     */
    private final Paint mBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private final Paint mDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /** The blur radius the mask filter of mBlurPaint was made for. */
    private float mBlurRadius = -1;

    /**
     * The context is not read: every size follows the bitmap that is shadowed.
     */
    public ShadowGenerator(Context context) {
    }

    /**
     * Draws the shadows of {@code icon}'s opaque pixels onto {@code out}, then the icon itself on
     * top, at the origin. {@code icon} must not be the bitmap behind {@code out}.
     */
    public synchronized void drawShadow(Bitmap icon, Canvas out) {
        // The longer side sets every size: a 192 px icon blurs by 192 / 80 = 2.4 px and its key
        // shadow drops 192 / 64 = 3 px.
        int size = Math.max(icon.getWidth(), icon.getHeight());
        float blur = size * BLUR_FRACTION;
        int[] offset = new int[2];
        Bitmap shadow;
        // BlurMaskFilter needs a radius above zero, so a zero-sized icon takes the unblurred mask.
        if (blur > 0) {
            // The filter is kept while the icon size stays the same; this shared state is why the
            // method is synchronized.
            if (blur != mBlurRadius) {
                mBlurPaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
                mBlurRadius = blur;
            }
            // The blurred mask is larger than the icon; offset says where its origin goes.
            shadow = icon.extractAlpha(mBlurPaint, offset);
        } else {
            // Without a paint the mask has the icon's own size, so offset stays 0, 0.
            shadow = icon.extractAlpha();
        }

        // An alpha-only bitmap is drawn in the paint's colour.
        mDrawPaint.setColor(Color.BLACK);
        mDrawPaint.setAlpha(AMBIENT_SHADOW_ALPHA);
        out.drawBitmap(shadow, offset[0], offset[1], mDrawPaint);
        mDrawPaint.setAlpha(KEY_SHADOW_ALPHA);
        out.drawBitmap(shadow, offset[0], offset[1] + size * KEY_OFFSET_FRACTION, mDrawPaint);

        // The icon itself is drawn with only its own alpha.
        mDrawPaint.setAlpha(255);
        out.drawBitmap(icon, 0, 0, mDrawPaint);
        // The mask is made anew on every call and not kept.
        shadow.recycle();
    }

    /**
     * The largest scale, at most 1, at which an icon scaled about the bitmap centre leaves room
     * for its shadow inside the bitmap. {@code bounds} are the icon's opaque bounds as fractions
     * of the bitmap side; empty bounds stand for an icon filling the whole bitmap.
     */
    public static float getScale(RectF bounds) {
        float left = 0, top = 0, right = 1, bottom = 1;
        if (bounds != null && !bounds.isEmpty()) {
            left = bounds.left;
            top = bounds.top;
            right = bounds.right;
            bottom = bounds.bottom;
        }
        // The ambient blur reaches out on every side; the key shadow reaches further down.
        float side = BLUR_FRACTION;
        float below = BLUR_FRACTION + KEY_OFFSET_FRACTION;
        float scale = 1f;
        // With full bounds the bottom edge reaches 0.5 but may reach only 0.5 - 1/80 - 1/64 =
        // 0.471875, so the scale is 0.94375; the sides alone would allow 0.975.
        scale = limitScale(scale, 0.5f - left, 0.5f - side);
        scale = limitScale(scale, 0.5f - top, 0.5f - side);
        scale = limitScale(scale, right - 0.5f, 0.5f - side);
        scale = limitScale(scale, bottom - 0.5f, 0.5f - below);
        return scale;
    }

    /**
     * Lowers {@code scale} so that an edge {@code reach} from the centre ends up no more than
     * {@code room} from it. Edges on the centre or past it never limit the scale.
     */
    private static float limitScale(float scale, float reach, float room) {
        // An edge on or past the centre would divide by zero or flip the sign, so it is skipped.
        return reach > 0 ? Math.min(scale, room / reach) : scale;
    }

    /**
     * Makes a bitmap of one rounded rectangle, filled with a colour, over its blurred shadow.
     * The rectangle sits in the middle of the bitmap, with room all round for the shadow.
     */
    public static class Builder {

        /** How far the key shadow is moved down, in pixels. */
        public float offset;

        /** Blur radius of both shadows, in pixels. */
        public float blur;

        /** Corner radius of the last rectangle {@link #generate} drew, in pixels. */
        public float outerRadius;

        private final int mColor;

        public Builder(int color) {
            mColor = color;
        }

        /**
         * A bitmap of a {@code width} by {@code height} rectangle with corner {@code radius}
         * (at most half the shorter side), padded by blur + offset on every side so the
         * rectangle's centre is the bitmap's centre.
         */
        public Bitmap generate(int width, int height, float radius) {
            // Blur 8 and offset 2.5 give ceil(10.5) = 11 px on each side; a negative offset pads
            // by its size.
            int padding = (int) Math.ceil(Math.max(blur, 0f) + Math.abs(offset));
            Bitmap bitmap = Bitmap.createBitmap(width + 2 * padding, height + 2 * padding,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            RectF shape = new RectF(padding, padding, padding + width, padding + height);
            // Clamped so opposite corners never overlap; callers read the value afterwards.
            outerRadius = Math.min(radius, Math.min(width, height) / 2f);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (blur > 0) {
                paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
            }
            paint.setColor(Color.argb(AMBIENT_SHADOW_ALPHA, 0, 0, 0));
            canvas.drawRoundRect(shape, outerRadius, outerRadius, paint);
            paint.setColor(Color.argb(KEY_SHADOW_ALPHA, 0, 0, 0));
            // Only the key shadow moves down; restore puts the canvas back for the fill.
            canvas.save();
            canvas.translate(0, offset);
            canvas.drawRoundRect(shape, outerRadius, outerRadius, paint);
            canvas.restore();

            // The colour fill is drawn sharp, over both shadows.
            paint.setMaskFilter(null);
            paint.setColor(mColor);
            canvas.drawRoundRect(shape, outerRadius, outerRadius, paint);
            // Detaches the bitmap from the canvas before it is handed out.
            canvas.setBitmap(null);
            return bitmap;
        }
    }
}
