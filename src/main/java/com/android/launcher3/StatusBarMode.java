package com.android.launcher3;

/**
 * Which system bars the home screen hides; ENABLED hides both.
 */
public enum StatusBarMode {
    /**
     * The constants carry no data; whatever reads a mode decides which bars it hides.
     */
    DISABLED,
    ENABLED,
    HIDE_NAVIGATION_BAR,
    HIDE_STATUS_BAR
}
