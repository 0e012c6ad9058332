/*
 * Defines a typed launch contract: subclasses turn an input into an Intent and turn a result code
 * plus the returned Intent into an output, and may override createSynchronousResult to produce an
 * answer without launching.
 */
package com.android.launcher3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

public abstract class ActivityContract<I, O> {
    public abstract Intent createIntent(Context context, @SuppressLint("UnknownNullness") I input);

    @SuppressLint("UnknownNullness")
    public abstract O parseResult(int resultCode, Intent intent);

    // No synchronous result by default.
    public SynchronousResult<O> createSynchronousResult(Context context, @SuppressLint("UnknownNullness") I input) {
        return null;
    }

    /**
     * Wraps a value obtained without launching; the value itself may be null.
     */
    public static final class SynchronousResult<T> {
        @SuppressLint("UnknownNullness")
        public final T value;

        public SynchronousResult(@SuppressLint("UnknownNullness") T value) {
            this.value = value;
        }
    }
}
