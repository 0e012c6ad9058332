package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * An app shortcut on the workspace, in the dock or in a folder.
 */
public class ShortcutInfo extends ItemInfoWithIcon {

    public Intent intent;

    /** The target activity, flattened. */
    public String componentName;

    /** Install state flags. */
    public int status;

    public ShortcutInfo() {
        itemType = ITEM_TYPE_APPLICATION;
    }

    /**
     * Copies an app's fields; the intent is copied, so changing this item's intent leaves the
     * app's unchanged.
     */
    public ShortcutInfo(AppShortcut app) {
        this();
        title = app.title;
        intent = new Intent(app.intent);
        componentName = app.componentName.flattenToString();
        user = app.user;
        iconBitmap = app.iconBitmap;
        iconColor = app.iconColor;
        runtimeStatusFlags = app.runtimeStatusFlags;
    }

    /** How far a pending app's install has come, in percent. */
    public int installProgress;

    public void setInstallProgress(int progress) {
        installProgress = progress;
    }

    /** Set while a deep shortcut's publisher has disabled it. */
    public static final int FLAG_DISABLED_BY_PUBLISHER = 1 << 4;

    /** Whether the item is a shortcut the Sesame app publishes, drawn over its target app. */
    public boolean isSesameShortcut;

    /** Whether the item is an app inside a drawer folder. */
    public boolean isDrawerFolder;

    /** The flattened target app of a Sesame shortcut; empty for the item's own target. */
    public String sesameShortcutComponentName;

    /**
     * Takes the deep shortcut's intent, label, target and enabled state; the icon is made apart.
     */
    public void updateFromDeepShortcutInfo(DeepShortcutHelper shortcut, Context context) {
        android.content.pm.ShortcutInfo platform = shortcut.getShortcutInfo();
        intent = shortcut.intent;
        user = shortcut.getUserHandle();
        ComponentName target = shortcut.getComponentName();
        // A shortcut without a target activity leaves componentName null.
        componentName = target == null ? null : target.flattenToString();
        CharSequence label = platform.getShortLabel();
        // Falls back to the long label when the short one is null or empty.
        title = label == null || label.length() == 0 ? platform.getLongLabel() : label;
        if (platform.isEnabled()) {
            runtimeStatusFlags &= ~FLAG_DISABLED_BY_PUBLISHER;
        } else {
            runtimeStatusFlags |= FLAG_DISABLED_BY_PUBLISHER;
        }
    }

    @Override
    public Intent getIntent() {
        return intent;
    }
}
