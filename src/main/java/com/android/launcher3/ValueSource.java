package com.android.launcher3;

/**
 * The value type a {@link TypedRef} names. No member of it is called in the tree.
 */
public interface ValueSource<T> {
}
