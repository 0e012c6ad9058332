package com.android.quickstep;

/**
 * Follows a swipe up from an app towards home or the overview.
 */
public final class WindowTransformSwipeHandler {

    /** Swipe progress (0 to 1) from which letting go lands in the overview. */
    public static final float MIN_PROGRESS_FOR_OVERVIEW = 0.5f;

    /**
     * Holds only the constant; never instantiated.
     */
    private WindowTransformSwipeHandler() {
    }
}
