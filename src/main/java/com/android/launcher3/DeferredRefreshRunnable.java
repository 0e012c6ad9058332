/*
 * Runnable that, when run, calls refresh on the controller reached through its LauncherRefresher
 * owner, so that refresh can be posted anywhere a Runnable is accepted.
 */
package com.android.launcher3;

public final class DeferredRefreshRunnable implements Runnable {
    public final LauncherRefresher owner;
    public final boolean animate;

    public DeferredRefreshRunnable(LauncherRefresher owner, boolean animate) {
        this.owner = owner;
        this.animate = animate;
    }

    @Override
    public final void run() {
        this.owner.controller.refresh();
    }
}
