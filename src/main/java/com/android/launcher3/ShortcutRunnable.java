package com.android.launcher3;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import projekt.launcher.R;
import projekt.launcher.activities.ActionChooserActivity;
import projekt.launcher.activities.ActionHandlerActivity;

/**
 * The shortcut picker's "open an app" choice, run on its background looper: lists the installed
 * apps by name, then, on the main thread, closes the loader and lets the user pick one. The picked
 * app's shortcut runs "custom_app" with the app's package, under the app's name and icon. Closing
 * the list without a pick leaves the picker open.
 */
public final class ShortcutRunnable implements Runnable {
    public final ActionChooserActivity activity;

    public ShortcutRunnable(ActionChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Loading every app's label can be slow, so this runs off the main thread.
        final List<LauncherActivityInfo> apps = Utilities.getActivitiesExcludingSelf(activity);
        final Collator collator = Collator.getInstance();
        // Collator orders by the user's locale, not by character code.
        apps.sort((a, b) -> collator.compare(a.getLabel().toString(), b.getLabel().toString()));
        // An app with several launcher activities is listed once: the shortcut names a package.
        final List<String> packages = new ArrayList<>();
        final List<CharSequence> labels = new ArrayList<>();
        final List<Intent.ShortcutIconResource> icons = new ArrayList<>();
        for (LauncherActivityInfo app : apps) {
            String packageName = app.getComponentName().getPackageName();
            // The list is already sorted, so each package keeps the first of its activities by
            // name.
            if (packages.contains(packageName)) {
                continue;
            }
            packages.add(packageName);
            labels.add(app.getLabel());
            icons.add(iconOf(app.getApplicationInfo()));
        }
        // Dialogs must be shown on the main thread; the three lists are complete and unchanged
        // once posted.
        activity.mainHandler.post(() -> {
            // The activity may have closed while the apps loaded; a dialog on it then would fail.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // Nulled so the loader is never dismissed twice.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.gesture_action_custom_app)
                    .setItems(labels.toArray(new CharSequence[0]), (dialog, which) -> {
                        Intent shortcut = ActionHandlerActivity.COMPANION.buildActionIntent(
                                "custom_app", packages.get(which));
                        activity.finishWithShortcut(shortcut, labels.get(which).toString(),
                                icons.get(which));
                    })
                    .show();
        });
    }

    /**
     * The app's own icon as a resource of the app, or the launcher's icon when it has none.
     */
    private Intent.ShortcutIconResource iconOf(ApplicationInfo info) {
        // An icon id of 0 means the app has no icon resource.
        if (info != null && info.icon != 0) {
            try {
                Intent.ShortcutIconResource icon = new Intent.ShortcutIconResource();
                icon.packageName = info.packageName;
                icon.resourceName = activity.getPackageManager().getResourcesForApplication(info)
                        .getResourceName(info.icon);
                return icon;
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                // Falls through to the launcher's icon.
            }
        }
        return Intent.ShortcutIconResource.fromContext(activity, R.mipmap.ic_launcher);
    }
}
