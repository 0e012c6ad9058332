package com.android.launcher3;

import java.util.Objects;

// Starts a background load for the item when allowed, then notifies the callback.
public final class CallbackRunnable implements Runnable {
    public final LoadCallback callback;
    public final ItemContext context;
    public final WidgetItemInfo info;

    public CallbackRunnable(LoadCallback callback, ItemContext context, WidgetItemInfo info) {
        this.callback = callback;
        this.context = context;
        this.info = info;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(callback);
        // A load starts only with a context, an installProgress above -100, and bit 1 clear or bit 0x10
        // set.
        if (context != null && !(info.installProgress <= -100) && ((info.flags & 1) == 0
                || (info.flags & 0x10) == 16)) {
            new ItemLoaderTask(callback, context, info)
                    .executeOnExecutor(Utilities.BACKGROUND_EXECUTOR);
        }
        // The callback is always notified and does not wait for the background load.
        callback.onLoaded(info);
    }
}
