/*
 * Redeclares the size lookup in suspending form, taking a continuation and returning Object.
 */
package com.android.launcher3;

import coil.size.Size;
import kotlin.coroutines.Continuation;

public interface SuspendingSizeResolver extends coil.size.SizeResolver {

    @Override
    public Object size(Continuation<? super Size> continuation);
}
