package com.android.launcher3;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.os.Bundle;

/**
 * A widget picked up from the widget list, not yet on the workspace: what its drag carries.
 */
public class PendingWidgetInfo extends ItemInfo {

    /** The cells it takes across and down. */
    public int spanX = 1;

    public int spanY = 1;

    /** The widget's provider. */
    public ComponentName componentName;

    public WidgetProviderInfo providerInfo;

    /** The widget bound and inflated while it is dragged, or null. */
    public AppWidgetHostView boundWidget;

    /** The size options kept for a bind that waits for the widget's configuration. */
    public Bundle bindOptions;

    /**
     * Builds a new BindFlow on each call from the current providerInfo, which may be null.
     */
    public BindFlow getBindFlow() {
        return new BindFlow(providerInfo);
    }

    /**
     * How the widget is put on the workspace: bound at once, or after its configuration
     * activity.
     */
    public static class BindFlow {
        private final AppWidgetProviderInfo mInfo;

        public BindFlow(AppWidgetProviderInfo info) {
            mInfo = info;
        }

        /**
         * Whether the widget names a configuration activity that must run before it is shown
         * (one marked optional may be skipped).
         */
        public boolean needsConfigure() {
            // With no provider info or no configure activity there is nothing to run. The
            // optional-configuration flag also lets it be skipped.
            return mInfo != null && mInfo.configure != null
                    && (mInfo.widgetFeatures & AppWidgetProviderInfo.WIDGET_FEATURE_CONFIGURATION_OPTIONAL) == 0;
        }
    }
}
