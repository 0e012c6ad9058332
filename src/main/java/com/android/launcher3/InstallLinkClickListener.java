/*
 * Opens the Play Store details page for the clicked item's package in a new task, then closes all
 * floating views and calls finishAutoCancelActionMode. The launch goes through
 * startActivitySafely.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.net.Uri;
import android.view.View;

public final class InstallLinkClickListener implements View.OnClickListener {
    public final ItemInfo itemInfo;
    public final Launcher launcher;

    public InstallLinkClickListener(ItemInfo itemInfo, Launcher launcher) {
        this.itemInfo = itemInfo;
        this.launcher = launcher;
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        context.getPackageManager();
        context.getSystemService(LauncherApps.class);
        String packageName = itemInfo.getTargetComponent().getPackageName();
        Intent intent = new Intent().setAction(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        intent.setData(marketUri);
        launcher.startActivitySafely(view, intent, itemInfo);
        FloatingView.closeByType(launcher, true, FloatingView.TYPE_ALL);
        launcher.finishAutoCancelActionMode();
    }
}
