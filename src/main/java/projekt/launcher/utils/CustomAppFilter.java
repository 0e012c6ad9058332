/*
 * Decides which app components the launcher lists, using two string sets of flattened component
 * names kept in the app's shared preferences: one under all_apps_hide and one under
 * all_dashboards_hide. accepts rejects a component found in either set, and also the launcher's
 * own component, which is fixed at construction. Each setter copies the stored set, adds or
 * removes one name, writes it back with apply, then enqueues a refilter task on the launcher model
 * for every user profile.
 */
package projekt.launcher.utils;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import com.android.launcher3.AppFilter;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.PackageUpdatedTask;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;

/**
 * Custom app filter for hiding/showing applications
 * based on user preference.
 */

public final class CustomAppFilter extends AppFilter {
    /**
     * Component of this launcher's own activity class; accepts always rejects it.
     */
    public final ComponentName launcherComponent;

    public static final class HiddenAppsHelper {
        /**
         * Returns the stored set, or a new empty set when the key is absent.
         */
        public static final Set<String> getAllAppsHidden() {
            Set<String> hiddenApps = App.Companion.getPrefs().prefs.getStringSet("all_apps_hide", new LinkedHashSet<>());
            Intrinsics.checkNotNull(hiddenApps);
            return hiddenApps;
        }

        /**
         * Adds component when isHidden is true and removes it otherwise. Adding a name already
         * present, or removing an absent one, leaves the set unchanged, but it is still written
         * and the profiles are still refreshed.
         */
        public static final void setAppHidden(Context context,
                                              String component,
                                              boolean isHidden) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(component, "comp");
            // The stored set must not be changed in place: a copy is changed and written back.
            Set<String> hidden = new LinkedHashSet<>(getAllAppsHidden());
            if (isHidden) {
                hidden.add(component);
            } else {
                hidden.remove(component);
            }
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // refilter tasks enqueued next already read the new set.
            App.Companion.getPrefs().prefs.edit().putStringSet("all_apps_hide", hidden).apply();
            refreshProfiles(context);
        }

        /**
         * Enqueues one refilter task per profile returned by UserManager, so apps in every profile
         * of the user are checked again, not just the current one.
         */
        public static final void refreshProfiles(Context context) {
            LauncherAppState launcherAppState = LauncherAppState.getInstance(context);
            Intrinsics.checkNotNullExpressionValue(launcherAppState, "LauncherAppState.getInstance(context)");
            LauncherModel model = launcherAppState.getModel();
            UserManager userManager = context.getSystemService(UserManager.class);
            Intrinsics.checkNotNullExpressionValue(userManager, "context.getSystemService(UserManager.class)");
            for (UserHandle user : (userManager).getUserProfiles()) {
                model.enqueueModelUpdateTask(new PackageUpdatedTask(PackageUpdatedTask.OP_REFILTER, user));
            }
        }
    }

    @Override
    public boolean accepts(ComponentName componentName) {
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Intrinsics.checkNotNullParameter(componentName, "cn");
        // Stored names must match flattenToString exactly; for example, package com.example.app
        // with class com.example.app.Main is stored as com.example.app/com.example.app.Main.
        if (HiddenAppsHelper.getAllAppsHidden().contains(componentName.flattenToString())) {
            return false;
        }
        Intrinsics.checkNotNullParameter(componentName, "cn");
        // Both sets are read from preferences on every call, so a change is seen on the next call
        // without any cached copy.
        Set<String> hiddenOnDashboards = App.Companion.getPrefs().prefs.getStringSet("all_dashboards_hide", new LinkedHashSet<>());
        Intrinsics.checkNotNull(hiddenOnDashboards);
        // The launcher itself is never listed
        return !(hiddenOnDashboards.contains(componentName.flattenToString())
                || Intrinsics.areEqual(componentName, launcherComponent));
    }

    /**
     * Works like setAppHidden but on the all_dashboards_hide key. Because accepts checks both
     * keys, a name in either set stays filtered out.
     */
    public static final void setHiddenOnDashboards(Context context,
                                                   String component,
                                                   boolean isHidden) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(component, "component");
        if (isHidden) {
            Set<String> hiddenOnDashboards = App.Companion.getPrefs().prefs.getStringSet("all_dashboards_hide", new LinkedHashSet<>());
            Intrinsics.checkNotNull(hiddenOnDashboards);
            hiddenOnDashboards = new LinkedHashSet<>(hiddenOnDashboards);
            hiddenOnDashboards.add(component);
            App.Companion.getPrefs().prefs.edit().putStringSet("all_dashboards_hide", hiddenOnDashboards).apply();
        } else {
            Set<String> hiddenOnDashboards = App.Companion.getPrefs().prefs.getStringSet("all_dashboards_hide", new LinkedHashSet<>());
            Intrinsics.checkNotNull(hiddenOnDashboards);
            hiddenOnDashboards = new LinkedHashSet<>(hiddenOnDashboards);
            hiddenOnDashboards.remove(component);
            App.Companion.getPrefs().prefs.edit().putStringSet("all_dashboards_hide", hiddenOnDashboards).apply();
        }
        // This refresh runs after both branches, whether the name was added or removed.
        LauncherAppState launcherAppState = LauncherAppState.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(launcherAppState, "LauncherAppState.getInstance(context)");
        LauncherModel model = launcherAppState.getModel();
        UserManager userManager = context.getSystemService(UserManager.class);
        Intrinsics.checkNotNullExpressionValue(userManager, "context.getSystemService(UserManager.class)");
        for (UserHandle user : (userManager).getUserProfiles()) {
            model.enqueueModelUpdateTask(new PackageUpdatedTask(PackageUpdatedTask.OP_REFILTER, user));
        }
    }

    /**
     * context must not be null; here it is only used to build launcherComponent.
     */
    public CustomAppFilter(Context context) {
        Intrinsics.checkNotNull(context);
        this.launcherComponent = new ComponentName(context, ProjektLauncher.class);
    }
}
