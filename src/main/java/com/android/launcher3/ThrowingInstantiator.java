/*
 * An allocator that refuses every request, naming the requested class in the exception.
 */
package com.android.launcher3;

import com.google.gson.internal.UnsafeAllocator;

public class ThrowingInstantiator extends UnsafeAllocator {
    @Override
    public <T> T newInstance(Class<T> cls) {
        throw new UnsupportedOperationException("Cannot allocate " + cls);
    }
}
