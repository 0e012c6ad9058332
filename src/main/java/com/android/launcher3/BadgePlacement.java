package com.android.launcher3;

/**
 * The icon corner a notification badge sits in.
 */
public enum BadgePlacement {
    /**
     * BadgeRenderer maps the pref values top_right, top_left, bottom_left and bottom_right onto
     * these.
     */
    TOP_RIGHT,
    TOP_LEFT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
