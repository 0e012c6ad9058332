package com.android.launcher3;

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

    @Override
    public Intent getIntent() {
        return intent;
    }
}
