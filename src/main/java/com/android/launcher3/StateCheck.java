/*
 * Declares two yes-or-no checks an object reports: whether it is ready and whether it is valid.
 */
package com.android.launcher3;

public interface StateCheck {
    boolean isReady();

    boolean isValid();
}
