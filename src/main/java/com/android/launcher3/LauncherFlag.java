package com.android.launcher3;

/**
 * Modes the home screen can be in besides its states.
 */
public enum LauncherFlag {
    /** The icon-pack strip is up: picking a pack shows its icons at once. */
    CUSTOMIZING
}
