package com.android.launcher3;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Receives the smartspace's bundled font once loaded: keeps it as
 * {@link FontManager#smartspaceTypeface} for the next views and hands it to the waiting ones.
 */
public class FontLoadCallback extends ResourcesCompat.FontCallback {

    public final FontManager.TypefaceCallback callback;

    public FontLoadCallback(FontManager.TypefaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFontRetrieved(Typeface typeface) {
        // The field is written under the FontManager class lock, which is the same lock its static
        // synchronized methods use.
        synchronized (FontManager.class) {
            FontManager.smartspaceTypeface = typeface;
        }
        // The callback runs outside the lock, so the views are updated without holding it.
        callback.onTypefaceLoaded(typeface);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        // The views keep the typeface they have; the next bind tries again.
    }
}
