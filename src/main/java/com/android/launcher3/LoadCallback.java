package com.android.launcher3;

/**
 * Told about a widget item once a restore step for it has run.
 */
public interface LoadCallback {

    /** Called on the main thread with the item whose state was checked. */
    void onLoaded(WidgetItemInfo info);
}
