/*
 * Callback that takes two related values together in one call.
 */
package com.android.launcher3;

public interface PairConsumer<T, U> {
    void accept(T first, U second);
}
