/*
 * Implemented by types that expose a String label.
 */
package com.android.launcher3;

public interface Labeled {
    String getLabel();
}
