/*
 * Wraps a supplier so that its value is computed at most once and then cached, using
 * double-checked locking across threads.
 */
package com.android.launcher3;

import java.util.Objects;
import java.util.function.Supplier;

public final class MemoizingSupplier<T> implements Supplier<T> {
    public T value;
    /**
     * The volatile flag makes the earlier write of value visible to threads that skip the lock.
     */
    public volatile boolean initialized;
    public volatile Supplier<T> delegate;

    public MemoizingSupplier(Supplier<T> delegate) {
        Objects.requireNonNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public final T get() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    T result = delegate.get();
                    value = result;
                    initialized = true;
                    // Dropping the delegate releases it for garbage collection and tells toString
                    // that the value is ready.
                    delegate = null;
                    return result;
                }
            }
        }
        return value;
    }

    @Override
    public final String toString() {
        // Shows the delegate while the value is pending, otherwise the cached value, as in
        // Suppliers.memoize(<supplier that returned 5>).
        Object shown = delegate;
        if (shown == null) {
            String valueText = String.valueOf(value);
            StringBuilder builder = new StringBuilder(valueText.length() + 25);
            builder.append("<supplier that returned ");
            builder.append(valueText);
            builder.append(">");
            shown = builder.toString();
        }
        String text = String.valueOf(shown);
        StringBuilder result = new StringBuilder(text.length() + 19);
        result.append("Suppliers.memoize(");
        result.append(text);
        result.append(")");
        return result.toString();
    }
}
