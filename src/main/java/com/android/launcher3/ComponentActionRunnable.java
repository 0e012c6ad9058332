package com.android.launcher3;

import android.content.ComponentName;

/**
 * Holds a host and a component, and notifies the host's callback about that component only when
 * run.
 */
public final class ComponentActionRunnable implements Runnable {
    public final ComponentName componentName;
    public final LauncherHost launcherHost;

    public ComponentActionRunnable(LauncherHost launcherHost, ComponentName componentName) {
        this.launcherHost = launcherHost;
        this.componentName = componentName;
    }

    @Override
    public final void run() {
        ModelSession.notifyComponent(this.launcherHost.callback, this.componentName);
    }
}
