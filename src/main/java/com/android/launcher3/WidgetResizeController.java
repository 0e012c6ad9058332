/*
 * Listens to the drag of a pending widget. When the drag starts, it computes size options and,
 * unless the widget must be configured first, posts a bind task that receives this controller.
 * When the drag ends, it unregisters itself, cancels both tasks and releases any ID in widgetId
 * and any view in itemInfo.boundWidget.
 */
package com.android.launcher3;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public class WidgetResizeController implements DragController.Listener {

    public Launcher launcher;
    public final View itemView;
    public final PendingWidgetInfo itemInfo;

    public Handler handler;
    public Runnable inflateTask = null;
    public Runnable bindTask = null;

    /**
     * -1 means no app widget ID is held.
     */
    public int widgetId = -1;

    public WidgetResizeController(Launcher launcher, View itemView) {
        this.launcher = launcher;
        // The no-argument Handler binds to the constructing thread's Looper, so posted tasks run
        // on that thread.
        handler = new Handler();
        this.itemView = itemView;
        this.itemInfo = (PendingWidgetInfo) itemView.getTag();
    }

    /**
     * Reads cellSize.left/top as the minimum size and right/bottom as the maximum, then subtracts
     * the default widget padding, in dips, from each.
     */
    public static Bundle createWidgetOptions(Context context, PendingWidgetInfo info) {
        Rect cellSize = new Rect();
        AppWidgetResizeFrame.getWidgetSizeRanges(context, info.spanX,
                info.spanY, cellSize);
        Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(context,
                info.componentName, null);
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 8 px of left padding and 8 px of right padding at density 2.0 give (8+8)/2 = 8
        // dips; the int cast truncates.
        int xPaddingDips = (int) ((padding.left + padding.right) / density);
        int yPaddingDips = (int) ((padding.top + padding.bottom) / density);

        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, cellSize.left - xPaddingDips);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, cellSize.top - yPaddingDips);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, cellSize.right - xPaddingDips);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, cellSize.bottom - yPaddingDips);
        return options;
    }

    @Override
    public void onDragEnd() {
        launcher.dragController.listeners.remove(this);
        // Cancels any bind or inflate step still queued, so nothing binds after the drag ends.
        handler.removeCallbacks(bindTask);
        handler.removeCallbacks(inflateTask);

        // Resetting to -1 keeps a repeated onDragEnd from deleting the same ID twice.
        if (widgetId != -1) {
            launcher.appWidgetHost.deleteAppWidgetId(
                    widgetId);
            widgetId = -1;
        }
        if (itemInfo.boundWidget != null) {
            launcher.dragLayer.removeView(itemInfo.boundWidget);
            launcher.appWidgetHost.deleteAppWidgetId(
                    itemInfo.boundWidget.getAppWidgetId());
            itemInfo.boundWidget = null;
        }
    }

    @Override
    public void onDragStart(DropTarget.DragObject dragObject, DragOptions dragOptions) {
        WidgetProviderInfo providerInfo = itemInfo.providerInfo;
        // Custom widgets return before any options or tasks are created.
        if (providerInfo.isCustomWidget()) {
            return;
        }
        Bundle widgetOptions = createWidgetOptions(launcher, itemInfo);
        if (itemInfo.getBindFlow().needsConfigure()) {
            // Keep the options for the deferred bind
            itemInfo.bindOptions = widgetOptions;
        } else {
            bindTask = new WidgetBindTask(this, providerInfo, widgetOptions);
            inflateTask = new WidgetInflateTask(this, providerInfo);
            // Only the bind task is posted here; it posts the inflate task once the widget is
            // bound.
            handler.post(bindTask);
        }
    }
}
