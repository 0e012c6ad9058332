/*
 * Shortcut for an app offered from the Play Store. It builds a VIEW intent for the package's store
 * page and produces ShortcutInfo that carries the current install progress and two extra status
 * flags.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.net.Uri;

public class PlayStoreShortcut extends AppShortcut {
    /**
     * Copied into each ShortcutInfo built by getShortcutInfo.
     */
    public int installProgress;

    /**
     * The package name from componentName is appended as is as the id query value.
     */
    public Intent createPlayStoreIntent(final Context context) {
        context.getPackageManager();
        context.getSystemService(LauncherApps.class);
        // Opens the store page for this package; FLAG_ACTIVITY_NEW_TASK is required
        // when starting from a non-activity context.
        return new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(
                        Uri.parse(
                                "https://play.google.com/store/apps/details?id="
                                        + componentName.getPackageName()));
    }

    @Override
    public ShortcutInfo getShortcutInfo() {
        final ShortcutInfo shortcutInfo = new ShortcutInfo(this);
        shortcutInfo.setInstallProgress(this.installProgress);
        // The bits are ORed in so that flags set by the constructor or by setInstallProgress are
        // kept.
        shortcutInfo.status |= 0x2;
        shortcutInfo.status |= 0x8;
        return shortcutInfo;
    }
}
