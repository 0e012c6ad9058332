package projekt.launcher.utils;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

import com.android.launcher3.C45pK5m1nFHqT0cYcBCjS36EFw6;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Rbef9AaQxpkJLyWZnYcsoCUbTYR;
import com.android.launcher3.adn4SmMgifOQjp;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.n2AwEhbitIPG8rgGJqKayDf6M;

import java.util.LinkedHashSet;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;

/**
 * Custom app filter for hiding/showing applications
 * based on user preference.
 */

public final class CustomAppFilter extends C45pK5m1nFHqT0cYcBCjS36EFw6 {
    /**
     * Built once from ProjektLauncher so the launcher's own entry is always filtered out.
     */
    public final ComponentName launcherComponent;

    public static final class HiddenAppsHelper {
        public static final Set<String> getAllAppsHidden() {
            // Falls back to a new empty set when the "all_apps_hide" key has never been written.
            Set<String> stringSet = App.Companion.getPrefs().sharedPrefs.getStringSet("all_apps_hide", new LinkedHashSet<>());
            n2AwEhbitIPG8rgGJqKayDf6M.pvy2MQdZT2(stringSet);
            return stringSet;
        }

        public static final void setAppHidden(Context context,
                                              String comp,
                                              boolean isHidden) {
            n2AwEhbitIPG8rgGJqKayDf6M.iedEkhsX9YfsD2jBK7mG40cF(context, "context");
            n2AwEhbitIPG8rgGJqKayDf6M.iedEkhsX9YfsD2jBK7mG40cF(comp, "comp");
            // If the returned set rejects changes, the change is silently dropped, but the
            // profiles below are still refreshed.
            try {
                if (isHidden) {
                    getAllAppsHidden().add(comp);
                } else {
                    getAllAppsHidden().remove(comp);
                }
            } catch (final UnsupportedOperationException ignored) {
            }
            refreshProfiles(context);
        }

        /**
         * Queues one update per user profile, so every profile's app list re-runs the filter, not
         * just the current user's.
         */
        public static final void refreshProfiles(Context context) {
            LauncherAppState launcherAppState = LauncherAppState.getInstance(context);
            n2AwEhbitIPG8rgGJqKayDf6M.ustPEgW7B2YyhixaF(launcherAppState, "LauncherAppState.getInstance(context)");
            Rbef9AaQxpkJLyWZnYcsoCUbTYR model = launcherAppState.ustPEgW7B2YyhixaF;
            UserManagerCompat instance = UserManagerCompat.getInstance(context);
            n2AwEhbitIPG8rgGJqKayDf6M.ustPEgW7B2YyhixaF(instance, "UserManagerCompat.getInstance(context)");
            for (UserHandle next : (instance).getUserProfiles()) {
                model.pvy2MQdZT2(new adn4SmMgifOQjp(8, next));
            }
        }
    }

    /**
     * An app is shown only when it is in neither "all_apps_hide" nor "all_dashboards_hide" and is
     * not this launcher. Stored entries must use the ComponentName.flattenToString() form, or they
     * never match.
     */
    @Override
    public boolean Ebby2du8gBCAXLbODqaInXX(ComponentName componentName) {
        n2AwEhbitIPG8rgGJqKayDf6M.iedEkhsX9YfsD2jBK7mG40cF(componentName, "componentName");
        n2AwEhbitIPG8rgGJqKayDf6M.iedEkhsX9YfsD2jBK7mG40cF(componentName, "cn");
        if (HiddenAppsHelper.getAllAppsHidden().contains(componentName.flattenToString())) {
            return false;
        }
        n2AwEhbitIPG8rgGJqKayDf6M.iedEkhsX9YfsD2jBK7mG40cF(componentName, "cn");
        Set<String> stringSet = App.Companion.getPrefs().sharedPrefs.getStringSet("all_dashboards_hide", new LinkedHashSet<>());
        n2AwEhbitIPG8rgGJqKayDf6M.pvy2MQdZT2(stringSet);
        // The launcher itself is never listed
        return !(stringSet.contains(componentName.flattenToString())
                || n2AwEhbitIPG8rgGJqKayDf6M.amuNIcyUIJT0a5tONItIi(componentName, launcherComponent));
    }

    /**
     * Unlike setAppHidden, no UnsupportedOperationException is caught here. A set that rejects
     * changes makes this throw before any profile is refreshed.
     */
    public static final void setHiddenOnDashboards(Context context,
                                                   String component,
                                                   boolean isHidden) {
        n2AwEhbitIPG8rgGJqKayDf6M.iedEkhsX9YfsD2jBK7mG40cF(context, "context");
        n2AwEhbitIPG8rgGJqKayDf6M.iedEkhsX9YfsD2jBK7mG40cF(component, "component");
        if (isHidden) {
            Set<String> stringSet = App.Companion.getPrefs().sharedPrefs.getStringSet("all_dashboards_hide", new LinkedHashSet<>());
            n2AwEhbitIPG8rgGJqKayDf6M.pvy2MQdZT2(stringSet);
            stringSet.add(component);
        } else {
            Set<String> stringSet2 = App.Companion.getPrefs().sharedPrefs.getStringSet("all_dashboards_hide", new LinkedHashSet<>());
            n2AwEhbitIPG8rgGJqKayDf6M.pvy2MQdZT2(stringSet2);
            stringSet2.remove(component);
        }
        // Same per-profile refresh as HiddenAppsHelper.refreshProfiles.
        LauncherAppState instance = LauncherAppState.getInstance(context);
        n2AwEhbitIPG8rgGJqKayDf6M.ustPEgW7B2YyhixaF(instance, "LauncherAppState.getInstance(context)");
        Rbef9AaQxpkJLyWZnYcsoCUbTYR model = instance.ustPEgW7B2YyhixaF;
        UserManagerCompat instance2 = UserManagerCompat.getInstance(context);
        n2AwEhbitIPG8rgGJqKayDf6M.ustPEgW7B2YyhixaF(instance2, "UserManagerCompat.getInstance(context)");
        for (UserHandle next : (instance2).getUserProfiles()) {
            model.pvy2MQdZT2(new adn4SmMgifOQjp(8, next));
        }
    }

    /**
     * The context is used only to build launcherComponent.
     */
    public CustomAppFilter(Context context) {
        n2AwEhbitIPG8rgGJqKayDf6M.pvy2MQdZT2(context);
        this.launcherComponent = new ComponentName(context, ProjektLauncher.class);
    }
}
