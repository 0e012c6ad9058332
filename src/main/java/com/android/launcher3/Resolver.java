package com.android.launcher3;

/**
 * Produces a value of type T from the given container.
 */
public interface Resolver<T> {
  T resolve(ComponentContainer context);
}
