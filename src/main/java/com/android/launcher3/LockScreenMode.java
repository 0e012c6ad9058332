package com.android.launcher3;

/**
 * How the launcher locks the screen.
 */
public enum LockScreenMode {
    /**
     * Each constant names the means used to lock the screen.
     */
    DEVICE_ADMIN,
    ACCESSIBILITY,
    ROOT
}
