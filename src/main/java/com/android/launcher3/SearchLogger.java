package com.android.launcher3;

import android.util.Log;

/**
 * Records how the search bars are used, in the log.
 */
public final class SearchLogger {

    private static final String TAG = "SearchLogger";

    private SearchLogger() {
    }

    /**
     * A search bar's field was tapped.
     */
    public static void logSearchTap() {
        // Logged at debug level only.
        Log.d(TAG, "search field tapped");
    }
}
