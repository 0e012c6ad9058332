package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Brings the app list and the workspace up to date after packages of one user changed.
 */
public class PackageUpdatedTask implements LauncherModel.ModelUpdateTask {

    public static final int OP_ADD = 1;
    public static final int OP_UPDATE = 2;
    public static final int OP_REMOVE = 3;
    public static final int OP_UNAVAILABLE = 4;
    public static final int OP_SUSPEND = 5;
    public static final int OP_UNSUSPEND = 6;
    /** Runs the app filter again over every app of the user, as after hiding or showing one. */
    public static final int OP_REFILTER = 8;

    /** Set on an app while its package is suspended. */
    public static final int FLAG_DISABLED_SUSPENDED = 1 << 2;

    /**
     * One of the OP_ constants. Any other value still clears addedApps and modifiedApps but
     * changes nothing else.
     */
    public final int op;

    public final UserHandle user;

    /**
     * The packages this change is about. OP_REFILTER ignores them and goes over every app of the
     * user.
     */
    public final String[] packages;

    public PackageUpdatedTask(int op, UserHandle user, String... packages) {
        this.op = op;
        this.user = user;
        this.packages = packages;
    }

    @Override
    public void execute(LauncherAppState app, LauncherModel model) {
        Context context = app.getContext();
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        AllAppsList apps = model.allAppsList;
        // Cleared first, so that after the run these lists hold only what this run added or
        // changed.
        apps.addedApps.clear();
        apps.modifiedApps.clear();
        // A set, so the suspend filter looks each package up quickly. A package listed twice
        // counts once.
        HashSet<String> packageSet = new HashSet<>(Arrays.asList(packages));
        switch (op) {
            case OP_ADD:
            case OP_UPDATE:
                for (String packageName : packages) {
                    // Cached icons of the package go first, so no icon from the old package
                    // version stays cached.
                    apps.iconCache.removeIconsForPackage(packageName, user);
                    List<LauncherActivityInfo> activities =
                            launcherApps.getActivityList(packageName, user);
                    // Drops only the apps and workspace items whose activity the package no longer
                    // has. The loop below refreshes or adds the rest.
                    removeApps(model, packageName, activities);
                    for (LauncherActivityInfo info : activities) {
                        AppShortcut existing = apps.findAppInfo(info.getComponentName(), user);
                        // A known app is recached in place and reported as modified. An activity
                        // not yet known becomes a new app.
                        if (existing != null) {
                            apps.iconCache.cacheIcon(existing, info, true);
                            apps.modifiedApps.add(existing);
                        } else {
                            apps.add(new AppShortcut(context, info, user), info);
                        }
                    }
                }
                break;
            case OP_REMOVE:
            case OP_UNAVAILABLE:
                for (String packageName : packages) {
                    // null keeps nothing, so every app of the package goes, along with its
                    // workspace items.
                    removeApps(model, packageName, null);
                    // Only a real removal drops the cached icons. An unavailable package keeps
                    // them.
                    if (op == OP_REMOVE) {
                        apps.iconCache.removeIconsForPackage(packageName, user);
                    }
                }
                break;
            case OP_SUSPEND:
            case OP_UNSUSPEND:
                // Only the suspended bit is set or cleared, and other flag bits stay as they were.
                // Items of other users or packages are not matched.
                apps.updateStatusFlags(new ItemFilter() {
                    @Override
                    public boolean matchesComponent(ItemInfo info, ComponentName cn) {
                        return info.user.equals(user) && packageSet.contains(cn.getPackageName());
                    }
                }, flags -> op == OP_SUSPEND
                        ? flags | FLAG_DISABLED_SUSPENDED
                        : flags & ~FLAG_DISABLED_SUSPENDED);
                break;
            case OP_REFILTER:
                // Drops the user's apps the filter now rejects, then adds back every activity the
                // user has.
                apps.allApps.removeIf(info -> info.user.equals(user)
                        && !apps.appFilter.accepts(info.componentName));
                // A null package asks LauncherApps for the activities of every package of the
                // user.
                for (LauncherActivityInfo info : launcherApps.getActivityList(null, user)) {
                    apps.add(new AppShortcut(context, info, user), info);
                }
                break;
        }
    }

    /**
     * Removes the apps of the package that are not among {@code keep} (all when null), with their
     * items on the workspace.
     */
    private void removeApps(LauncherModel model, String packageName,
            List<LauncherActivityInfo> keep) {
        // Empty when keep is null, so every app of the package matches.
        HashSet<ComponentName> kept = new HashSet<>();
        if (keep != null) {
            for (LauncherActivityInfo info : keep) {
                kept.add(info.getComponentName());
            }
        }
        model.allAppsList.allApps.removeIf(info -> info.user.equals(user)
                && info.componentName.getPackageName().equals(packageName)
                && !kept.contains(info.componentName));
        // An explicit iterator, so items can be removed while the list is walked.
        Iterator<ItemInfo> items = model.workspaceItems.iterator();
        while (items.hasNext()) {
            ItemInfo item = items.next();
            ComponentName cn = item.getTargetComponent();
            // Items with no target component never match here.
            if (cn != null && item.user.equals(user) && cn.getPackageName().equals(packageName)
                    && !kept.contains(cn)) {
                model.writer.deleteItemFromDatabase(item);
                items.remove();
            } else if (item instanceof FolderInfo) {
                // Apps inside a folder leave it too.
                for (ShortcutInfo app : new ArrayList<>(((FolderInfo) item).contents)) {
                    ComponentName appCn = app.getTargetComponent();
                    if (appCn != null && app.user.equals(user)
                            && appCn.getPackageName().equals(packageName)
                            && !kept.contains(appCn)) {
                        // The folder's contents are walked through a copy, so removing an app here
                        // does not disturb the loop.
                        model.writer.deleteItemFromDatabase(app);
                        ((FolderInfo) item).remove(app);
                    }
                }
            }
        }
    }
}
