package com.android.launcher3;

/**
 * How a notification badge looks: a count inside the circle, or a plain dot.
 */
public enum BadgeStyle {
    /**
     * TEXT puts the count inside the circle.
     */
    TEXT,
    /**
     * DOT carries no number, so the count is never shown.
     */
    DOT
}
