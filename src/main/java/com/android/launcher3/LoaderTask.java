package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * Loads every app of every user profile, then the workspace from {@code launcher.db}; on the
 * first run, when the database is new, it places the apps found on the workspace pages.
 */
public class LoaderTask implements Runnable {

    public final LauncherAppState app;

    public final LauncherModel model;

    public LoaderTask(LauncherAppState app, LauncherModel model) {
        this.app = app;
        this.model = model;
    }

    @Override
    public void run() {
        Context context = app.getContext();
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        UserManager userManager = context.getSystemService(UserManager.class);
        for (UserHandle user : userManager.getUserProfiles()) {
            // A null package name lists the launchable activities of every package in that
            // profile.
            for (LauncherActivityInfo info : launcherApps.getActivityList(null, user)) {
                model.allAppsList.add(new AppShortcut(context, info, user), info);
            }
        }
        // Apps are loaded first, because workspace icons come from their icon cache and placeApps
        // needs the app list.
        loadWorkspace(userManager);
        if (model.writer.dbHelper.created) {
            // Reset before placing, so that a later load in this process does not place the apps
            // again.
            model.writer.dbHelper.created = false;
            placeApps();
        }
    }

    private void loadWorkspace(UserManager userManager) {
        HashMap<Long, FolderInfo> folders = new HashMap<>();
        try (Cursor c = model.writer.dbHelper.getReadableDatabase().query(
                ModelDbHelper.TABLE_FAVORITES, null, null, null, null, null, "container, _id")) {
            while (c.moveToNext()) {
                int itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
                // This is null when the serial number names no current profile. The item then
                // keeps its default user and gets no icon.
                UserHandle user = userManager.getUserForSerialNumber(
                        c.getLong(c.getColumnIndexOrThrow("profileId")));
                ItemInfo item;
                if (itemType == ItemInfo.ITEM_TYPE_FOLDER) {
                    FolderInfo folder = new FolderInfo();
                    item = folder;
                } else {
                    ShortcutInfo shortcut = new ShortcutInfo();
                    try {
                        shortcut.intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow("intent")), 0);
                    } catch (URISyntaxException | NullPointerException e) {
                        Log.w("LoaderTask", "Item without a valid intent", e);
                        continue;
                    }
                    ComponentName cn = shortcut.intent.getComponent();
                    // Without a component or a profile, the icon stays unset.
                    if (cn != null && user != null) {
                        shortcut.componentName = cn.flattenToString();
                        IconCache.CacheEntry entry = model.allAppsList.iconCache.getIconEntry(
                                cn, new IconRequestInfo(null), user, true, false);
                        shortcut.iconBitmap = entry.bitmap;
                        shortcut.iconColor = entry.color;
                    }
                    item = shortcut;
                }
                item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                item.itemType = itemType;
                item.title = c.getString(c.getColumnIndexOrThrow("title"));
                item.container = c.getLong(c.getColumnIndexOrThrow("container"));
                item.screenId = c.getLong(c.getColumnIndexOrThrow("screen"));
                item.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
                item.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
                if (user != null) {
                    item.user = user;
                }
                if (item instanceof FolderInfo) {
                    folders.put(item.id, (FolderInfo) item);
                } else if (folders.containsKey(item.container)) {
                    // The item goes into its folder and also into workspaceItems, which holds
                    // folder contents too.
                    folders.get(item.container).contents.add((ShortcutInfo) item);
                }
                model.workspaceItems.add(item);
            }
        }
    }

    /**
     * Fills the workspace pages row by row with the apps in list order.
     */
    private void placeApps() {
        GridSpec grid = app.getInvariantDeviceProfile();
        // For example, a 4x5 grid gives perPage 20, and index 22 goes to screen 1, cell 2, which
        // is column 2, row 0.
        int perPage = grid.columns * grid.rows;
        int index = 0;
        for (AppShortcut appInfo : model.allAppsList.allApps) {
            ShortcutInfo shortcut = appInfo.getShortcutInfo();
            int cell = index % perPage;
            model.writer.addItemToDatabase(shortcut, ItemInfo.CONTAINER_DESKTOP, index / perPage,
                    cell % grid.columns, cell / grid.columns);
            model.workspaceItems.add(shortcut);
            index++;
        }
    }
}
