/*
 * Wraps a font-loading callback so that a retrieved typeface is first applied to a TextPaint's
 * measure state through the TextAppearance and then passed on to the wrapped callback, while a
 * failure is forwarded unchanged.
 */
package com.android.launcher3;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

public class TypefaceCallbackWrapper extends TextAppearanceFontCallback {
    public final TextAppearanceFontCallback delegate;
    public final TextAppearance fontApplier;
    public final TextPaint paint;

    public TypefaceCallbackWrapper(TextAppearance fontApplier, TextPaint paint, TextAppearanceFontCallback delegate) {
        this.fontApplier = fontApplier;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fromCache) {
        // This runs before the delegate, so the delegate already sees a paint measured with the
        // new typeface.
        fontApplier.updateTextPaintMeasureState(paint, typeface);
        delegate.onFontRetrieved(typeface, fromCache);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        delegate.onFontRetrievalFailed(reason);
    }
}
