package com.android.launcher3;

import android.content.ComponentName;

/**
 * Gives the model's apps and workspace items their icons anew from the {@link IconCache}: those
 * of one activity, or all when the component is null. The model shows them when it is done.
 */
public class IconReloadTask implements LauncherModel.ModelUpdateTask {

    public final ComponentName component;

    public IconReloadTask(ComponentName component) {
        this.component = component;
    }

    @Override
    public void execute(LauncherAppState app, LauncherModel model) {
        IconCache iconCache = app.getIconCache();
        for (AppShortcut appInfo : model.allAppsList.allApps) {
            // A null component reloads every app.
            if (component == null || component.equals(appInfo.componentName)) {
                iconCache.fillIconInfo(appInfo, false);
            }
        }
        for (ItemInfo item : model.workspaceItems) {
            // Only shortcuts with a target activity take icons from the cache; other items keep
            // theirs.
            if (!(item instanceof ShortcutInfo) || item.getTargetComponent() == null) {
                continue;
            }
            ComponentName cn = item.getTargetComponent();
            if (component == null || component.equals(cn)) {
                ShortcutInfo shortcut = (ShortcutInfo) item;
                // No activity info is given, so the cache has only the component and user to go
                // by.
                IconCache.CacheEntry entry = iconCache.getIconEntry(cn, new IconRequestInfo(null),
                        item.user, true, false);
                shortcut.iconBitmap = entry.bitmap;
                shortcut.iconColor = entry.color;
            }
        }
    }
}
