package com.android.launcher3;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.os.AsyncTask;

import java.util.List;

/**
 * Looks, off the main thread, whether a restored widget's provider is installed now. When it is,
 * the item's "provider not ready" bit (0x1) is cleared and the callback is told again on the main
 * thread, so the widget can be bound.
 */
public class ItemLoaderTask extends AsyncTask<Void, Void, Boolean> {

    private final LoadCallback callback;
    private final ItemContext context;
    private final WidgetItemInfo info;

    public ItemLoaderTask(LoadCallback callback, ItemContext context, WidgetItemInfo info) {
        this.callback = callback;
        this.context = context;
        this.info = info;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A restored item with no provider component has nothing to match.
        if (info.component == null) {
            return false;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context.context);
        if (manager == null) {
            return false;
        }
        // Only providers installed now count; one installed later needs another run of this task.
        List<AppWidgetProviderInfo> providers = manager.getInstalledProviders();
        if (providers == null) {
            return false;
        }
        for (AppWidgetProviderInfo provider : providers) {
            if (info.component.equals(provider.provider)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean found) {
        // Acts only while bit 0x1 is still set, so a second task for the same item does not report
        // it twice.
        if (found && (info.flags & 1) != 0) {
            // Clears just that bit; the item's other flags are kept.
            info.flags &= ~1;
            // AsyncTask runs onPostExecute on the main thread, so the callback may touch views.
            callback.onLoaded(info);
        }
    }
}
