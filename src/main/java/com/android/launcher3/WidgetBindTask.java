package com.android.launcher3;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;

/**
 * Binds a widget being dragged from the widget list to a new id of the launcher's widget host,
 * with its size options, so that it can be shown before it is dropped; once bound, the
 * controller's inflate task is posted.
 */
public class WidgetBindTask implements Runnable {

    private final WidgetResizeController mController;

    private final WidgetProviderInfo mInfo;

    private final Bundle mOptions;

    public WidgetBindTask(WidgetResizeController controller, WidgetProviderInfo info,
            Bundle options) {
        mController = controller;
        mInfo = info;
        mOptions = options;
    }

    @Override
    public void run() {
        WidgetResizeController controller = mController;
        // The id is stored before binding, so it is in widgetId whether or not the bind succeeds.
        controller.widgetId = controller.launcher.appWidgetHost.allocateAppWidgetId();
        // Only bound where the user already let the launcher bind widgets of this provider.
        if (AppWidgetManager.getInstance(controller.launcher)
                .bindAppWidgetIdIfAllowed(controller.widgetId, mInfo.provider, mOptions)) {
            // Posted rather than run here, so inflation happens on the controller's handler after
            // this task returns.
            controller.handler.post(controller.inflateTask);
        }
    }
}
