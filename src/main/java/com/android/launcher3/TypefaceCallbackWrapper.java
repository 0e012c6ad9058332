package com.android.launcher3;

import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Applies each retrieved typeface to the paint before forwarding the callback.
 */
public class TypefaceCallbackWrapper extends FontCallback {
    public final FontCallback delegate;
    public final FontApplier fontApplier;
    public final TextPaint paint;

    public TypefaceCallbackWrapper(FontApplier fontApplier, TextPaint paint, FontCallback delegate) {
        this.fontApplier = fontApplier;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fromCache) {
        // The paint is updated first so the delegate sees the new typeface already applied.
        fontApplier.apply(paint, typeface);
        delegate.onFontRetrieved(typeface, fromCache);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        // On failure the paint is left unchanged.
        delegate.onFontRetrievalFailed(reason);
    }
}
