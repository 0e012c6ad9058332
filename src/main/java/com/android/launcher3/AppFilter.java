package com.android.launcher3;

import android.content.ComponentName;

/**
 * Decides which launcher activities the app list shows.
 */
public abstract class AppFilter {

    /**
     * Returns true for an activity the list should show.
     */
    public abstract boolean accepts(ComponentName componentName);
}
