package com.android.launcher3;

/**
 * The distance the drawer travels between closed and open.
 */
public final class ShiftRangeHelper {

    private ShiftRangeHelper() {
    }

    /**
     * Read on every call, so it follows the launcher's current swipe bounds.
     */
    public static float getShiftRange(Launcher launcher) {
        return launcher.swipeBounds.shiftRange;
    }
}
