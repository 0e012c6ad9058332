package com.android.launcher3;

import android.appwidget.AppWidgetHostView;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Inflates the widget bound while it is dragged: its view waits, hidden, in the drag layer at the
 * size it will have on the workspace, so that its first layout already reports that size.
 */
public class WidgetInflateTask implements Runnable {

    private final WidgetResizeController mController;

    private final WidgetProviderInfo mInfo;

    public WidgetInflateTask(WidgetResizeController controller, WidgetProviderInfo info) {
        mController = controller;
        mInfo = info;
    }

    @Override
    public void run() {
        WidgetResizeController controller = mController;
        // -1 means no id is waiting. This task sets it after use, so a second run does nothing.
        if (controller.widgetId == -1) {
            return;
        }
        AppWidgetHostView view = controller.launcher.appWidgetHost.createView(controller.launcher, controller.widgetId, mInfo);
        controller.itemInfo.boundWidget = view;
        // The id now belongs to the bound widget, which releases it.
        controller.widgetId = -1;
        view.setVisibility(View.INVISIBLE);
        Rect cell = AppWidgetResizeFrame.cellSize(controller.launcher.getDeviceProfile(),
                LauncherAppState.getIDP(controller.launcher));
        // Sized as spans times one cell: 2 x 2 spans with 200 x 220 px cells give 400 x 440 px.
        controller.launcher.dragLayer.addView(view, new FrameLayout.LayoutParams(
                controller.itemInfo.spanX * cell.width(), controller.itemInfo.spanY * cell.height()));
        controller.itemView.setTag(controller.itemInfo);
    }
}
