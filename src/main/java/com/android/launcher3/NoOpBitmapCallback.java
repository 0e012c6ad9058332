/*
 * Coil BitmapReferenceCounter that keeps no counts: every method only rejects a null bitmap
 * through Intrinsics, and decrement always returns false. Having no state, it is shared through
 * the single INSTANCE.
 */
package com.android.launcher3;

import android.graphics.Bitmap;

import coil.bitmap.BitmapReferenceCounter;
import kotlin.jvm.internal.Intrinsics;

public final class NoOpBitmapCallback implements BitmapReferenceCounter {
    public static final NoOpBitmapCallback INSTANCE = new NoOpBitmapCallback();

    @Override
    public void setValid(Bitmap bitmap, boolean isDefaultIcon) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
    }

    @Override
    public void increment(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
    }

    @Override
    public boolean decrement(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        return false;
    }
}
