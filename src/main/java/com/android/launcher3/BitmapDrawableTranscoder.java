/*
 * Adapts a decoded Bitmap into a drawable result. transcode wraps it in a BitmapDrawable built
 * with the load context's resources and returns it as a DrawableResource tagged as coming from
 * memory, while encode recycles the bitmap and getEncodeKey only checks its input.
 */
package com.android.launcher3;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class BitmapDrawableTranscoder implements ResourceTranscoder {
    @Override
    public String getEncodeKey(Object input) {
        // The cast throws ClassCastException for a non-Bitmap input; a null input passes the cast
        // and is rejected by the null check, and no key is produced either way.
        NullChecks.checkNotNullParameter((Bitmap) input, "data");
        return null;
    }

    @Override
    public boolean encode(Object input) {
        Bitmap data = (Bitmap) input;
        NullChecks.checkNotNullParameter(data, "data");
        // Recycles the input bitmap and reports success unconditionally.
        BitmapUtils2.recycle(data);
        return true;
    }

    @Override
    public Object transcode(TranscodeContext transcodeContext, Object input, ImageSize imageSize, LoadOptions options, FetchContinuation continuation) {
        Bitmap data = (Bitmap) input;
        // Context resources are used so the drawable is built for the current display.
        Resources resources = options.context.getResources();

        NullChecks.checkNotNullExpressionValue(resources, "context.resources");
        BitmapDrawable drawable = new BitmapDrawable(resources, data);

        return new DrawableResource(drawable, false, DataSource.MEMORY);
    }
}
