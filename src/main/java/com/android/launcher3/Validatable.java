/*
 * Declares a single check that reports whether an object is available.
 */
package com.android.launcher3;

public interface Validatable {
    boolean isAvailable();
}
