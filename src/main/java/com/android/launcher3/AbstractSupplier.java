/*
 * Abstract source of a value of type T, produced by get.
 */
package com.android.launcher3;

public abstract class AbstractSupplier<T> {
    public abstract T get();
}
