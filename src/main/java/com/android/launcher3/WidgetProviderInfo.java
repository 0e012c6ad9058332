package com.android.launcher3;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

/**
 * A widget the widget list offers: the system's description of its provider.
 */
public class WidgetProviderInfo extends AppWidgetProviderInfo {

    /** The package of the launcher, whose own widgets it draws itself. */
    private static final String LAUNCHER_PACKAGE = "projekt.launcher";

    /**
     * Whether the launcher draws the widget itself: it has no provider of another app that the
     * system binds and inflates.
     */
    public boolean isCustomWidget() {
        ComponentName provider = this.provider;
        // A null provider counts as the launcher's own, since the system has nothing to bind.
        return provider == null || LAUNCHER_PACKAGE.equals(provider.getPackageName());
    }
}
