package com.android.launcher3;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Stores the list of all applications for the all apps view.
 */
public class AllAppsList {

    /**
     * The icon cache used for loading and caching icons.
     */
    public IconCache iconCache;

    /**
     * The filter deciding which apps are accepted into the list.
     */
    public AppFilter appFilter;

    public AllAppsList(IconCache iconCache, AppFilter filter) {
        this.iconCache = iconCache;
        this.appFilter = filter;
    }

    /**
     * The total list of apps.
     */
    public final ArrayList<AppShortcut> allApps = new ArrayList<>(42);

    /**
     * The list of apps that have been added.
     */
    public ArrayList<AppShortcut> addedApps = new ArrayList<>(42);

    /**
     * The list of apps whose status flags have been updated.
     */
    public ArrayList<AppShortcut> modifiedApps = new ArrayList<>();


    public ArrayList<AppShortcut> filteredApps = new ArrayList<AppShortcut>();

    /**
     * Returns the app in <em>allApps</em> with the given component and user, or null.
     */
    public final AppShortcut findAppInfo(ComponentName component, UserHandle user) {
        // This is a linear scan. component and user must be non-null, since equals is called on
        // them.
        for (AppShortcut app : allApps) {
            if (component.equals(app.componentName) && user.equals(app.user)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Add the supplied AppShortcut to the list of apps.
     *
     * @param app     The AppShortcut to add.
     * @param activity The corresponding activity info
     */
    public void add(AppShortcut app, LauncherActivityInfo activity) {
        // Rejected apps are dropped before any icon work.
        if (!appFilter.accepts(app.componentName)) {
            return;
        }
        // Duplicates are matched by component and user, so one component under two users gives two
        // entries.
        if (findAppInfo(app.componentName, app.user) != null) {
            return;
        }

        // The icon is cached before the app enters either list.
        iconCache.cacheIcon(app, activity, true);
        allApps.add(app);
        addedApps.add(app);
    }

    /**
     * Updates status flags for the queried applications.
     *
     * @param filter    The item filter to check whether we should include application in the check.
     * @param updater   The updater to generate new status flags.
     */
    public void updateStatusFlags(ItemFilter filter, FlagsUpdater updater) {
        List<AppShortcut> apps = allApps;

        int count = apps.size();
        // This walks backwards, so modifiedApps receives matches in reverse list order. It is
        // appended to and never cleared here.
        while (--count >= 0) {
            AppShortcut appInfo = apps.get(count);
            if (filter.matchesComponent(appInfo, appInfo.componentName)) {
                // Each match is added again on every call, even if its flags are unchanged.
                appInfo.runtimeStatusFlags = updater.computeFlags(appInfo.runtimeStatusFlags);
                modifiedApps.add(appInfo);
            }
        }
    }

    /**
     * Synchronously loads the icons of the given packages for the given user. Apps whose cached
     * icon is missing or the default icon keep their current icon. Every matching app is added
     * to <em>result</em>.
     */
    public void loadPackageIcons(final HashSet<String> packages, UserHandle user,
            final ArrayList<AppShortcut> result) {
        for (AppShortcut app : allApps) {
            if (app.user.equals(user)
                    && packages.contains(app.componentName.getPackageName())) {
                // Holding the cache lock makes lookup and apply one step against other users of
                // that lock.
                synchronized (iconCache) {
                    final IconCache.CacheEntry entry = iconCache.getIconEntry(app.componentName,
                            new IconRequestInfo(null), app.user,
                            false, app.usingLowResIcon);
                    // A null bitmap counts as the default icon, so the app keeps its current one.
                    boolean isDefaultIcon = entry.bitmap == null ||
                            iconCache.isDefaultIcon(entry.bitmap, app.user);
                    if (!isDefaultIcon) {
                        iconCache.applyToShortcut(entry, app);
                    }
                }
                // The app is added whether or not its icon changed.
                result.add(app);
            }
        }
    }


}
