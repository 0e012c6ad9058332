/*
 * Inline text span that draws a drawable resource tinted to the text color and sized to the line
 * height. draw copies the paint's current color into the tint before the base span draws. getSize
 * sets square bounds equal to the font's top-to-bottom height before the base span measures it.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class TintedDrawableSpan extends DynamicDrawableSpan {

    public final Drawable drawable;
    public int tintColor;

    public TintedDrawableSpan(Context context, int resId) {
        super(ALIGN_BOTTOM);
        drawable = context.getDrawable(resId);
        // Starts transparent until the first draw supplies the paint color.
        tintColor = Color.TRANSPARENT;
        drawable.setTint(tintColor);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
            int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        // Re-tints only when the paint color differs from the last one applied.
        if (tintColor != color) {
            tintColor = color;
            drawable.setTint(tintColor);
        }
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        // Scale the image so that it fits within the text line.
        if (fm == null) {
            // Without passed metrics, the paint's own font metrics set the height.
            fm = paint.getFontMetricsInt();
        }
        int lineHeight = fm.bottom - fm.top;
        drawable.setBounds(0, 0, lineHeight, lineHeight);
        return super.getSize(paint, text, start, end, fm);
    }
}
