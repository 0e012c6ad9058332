package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

/**
 * An app in the drawer: one launcher activity of one user.
 */
public class AppShortcut extends ItemInfoWithIcon {

    public ComponentName componentName;

    public Intent intent;

    public AppShortcut() {
    }

    public AppShortcut(Context context, LauncherActivityInfo info, UserHandle user) {
        this.componentName = info.getComponentName();
        this.user = user;
        // The launch intent is always built from the component, whatever the context.
        this.intent = fromComponentName(componentName);
        this.itemType = ITEM_TYPE_APPLICATION;
    }

    /**
     * The intent that launches the activity from the home screen.
     */
    public static Intent fromComponentName(ComponentName cn) {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /**
     * A workspace shortcut to this app.
     */
    public ShortcutInfo getShortcutInfo() {
        // Each call makes a new ShortcutInfo.
        return new ShortcutInfo(this);
    }
}
