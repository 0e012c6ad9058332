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
        WidgetResizeController c = mController;
        if (c.widgetId == -1) {
            return;
        }
        AppWidgetHostView view = c.launcher.appWidgetHost.createView(c.launcher, c.widgetId, mInfo);
        c.itemInfo.boundWidget = view;
        // The id now belongs to the bound widget, which releases it.
        c.widgetId = -1;
        view.setVisibility(View.INVISIBLE);
        Rect cell = AppWidgetResizeFrame.cellSize(c.launcher.getDeviceProfile(),
                LauncherAppState.getIDP(c.launcher));
        c.launcher.dragLayer.addView(view, new FrameLayout.LayoutParams(
                c.itemInfo.spanX * cell.width(), c.itemInfo.spanY * cell.height()));
        c.itemView.setTag(c.itemInfo);
    }
}
