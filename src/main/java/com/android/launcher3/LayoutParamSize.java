/*
 * Two sizing choices for a view's layout parameters.
 */
package com.android.launcher3;

public enum LayoutParamSize {
    MATCH_PARENT,
    WRAP_CONTENT
}
