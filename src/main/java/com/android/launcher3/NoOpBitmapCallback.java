package com.android.launcher3;

import android.graphics.Bitmap;

/**
 * A callback that ignores every result and never asks for caching. Bitmap arguments must still be
 * non-null.
 */
public final class NoOpBitmapCallback implements BitmapCallback {
    public static final NoOpBitmapCallback INSTANCE = new NoOpBitmapCallback();

    @Override
    public void onBitmapLoaded(Bitmap bitmap, boolean isDefaultIcon) {
        NullChecks.checkNotNullParameter(bitmap, "bitmap");
    }

    @Override
    public void onBitmapFailed(Bitmap bitmap) {
        NullChecks.checkNotNullParameter(bitmap, "bitmap");
    }

    @Override
    public boolean shouldCache(Bitmap bitmap) {
        NullChecks.checkNotNullParameter(bitmap, "bitmap");
        return false;
    }
}
