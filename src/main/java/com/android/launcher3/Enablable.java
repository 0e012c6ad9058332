/*
 * Reports whether the implementing object is currently enabled.
 */
package com.android.launcher3;

public interface Enablable {
    boolean isEnabled();
}
