package com.android.launcher3;

/**
 * Owner of a refreshable controller, refreshed later by {@link DeferredRefreshRunnable}.
 */
public class LauncherRefresher {
    /**
     * Kept so that DeferredRefreshRunnable can refresh it later.
     */
    public final Refreshable controller;

    public LauncherRefresher(Refreshable controller) {
        this.controller = controller;
    }
}
