package com.android.launcher3;

import android.content.Intent;
import android.view.View;

import projekt.launcher.R;

/**
 * The smartspace popup's entry: opens the settings on the page of the home screen widgets,
 * where the smartspace is set up.
 */
public class SmartspaceShortcut extends PopupItem {

    /** The settings activity, which opens on the page this extra names. */
    public static final String SETTINGS_ACTIVITY = "projekt.launcher.activities.SettingsActivity";

    /** Int extra: the id of the settings page to open. */
    public static final String EXTRA_DESTINATION = "destination";

    public SmartspaceShortcut() {
        super(R.drawable.ic_smartspace_settings, R.string.smartspace_settings);
    }

    @Override
    public void onClick(Launcher launcher, ItemInfo itemInfo, View view) {
        // The settings activity is named by a string, so a renamed class fails only when the entry
        // is tapped.
        Intent intent = new Intent()
                .setClassName(launcher, SETTINGS_ACTIVITY)
                .putExtra(EXTRA_DESTINATION, R.id.widgetFragment)
                .putExtra("page", "smartspace");
        launcher.startActivitySafely(view, intent, itemInfo);
    }
}
