/*
 * Runnable that opens the launcher's all-apps view through the view's delegate when run.
 */
package com.android.launcher3;

import com.android.launcher3.allapps.AllAppsContainerView;

import kotlin.jvm.internal.Intrinsics;

public final class AppsViewOpener implements Runnable {
    public final Launcher launcher;

    public AppsViewOpener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        AllAppsContainerView appsView = this.launcher.appsView;
        // Fails fast, naming the field, if the launcher has no apps view.
        Intrinsics.checkNotNullExpressionValue(appsView, "launcher.appsView");
        appsView.delegate.open();
    }
}
