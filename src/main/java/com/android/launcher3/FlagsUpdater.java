package com.android.launcher3;

/**
 * Turns an app's current status flags into new ones.
 */
public interface FlagsUpdater {

    /**
     * Given the current flags, returns the flags that replace them.
     */
    int computeFlags(int oldFlags);
}
