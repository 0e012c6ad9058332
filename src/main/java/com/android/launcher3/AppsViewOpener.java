package com.android.launcher3;

import com.android.launcher3.allapps.AllAppsContainerView;

public final class AppsViewOpener implements Runnable {
    public final AppsHost launcher;

    public AppsViewOpener(AppsHost launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        AllAppsContainerView appsView = this.launcher.appsView;
        Intrinsics.checkNotNullExpressionValue(appsView, "launcher.appsView");
        // Assumes the host's apps view is already set; a null value fails the check before open
        // runs.
        appsView.delegate.open();
    }
}
