package com.android.launcher3;

import android.content.Context;

/**
 * The context a widget restore load runs in.
 */
public class ItemContext {

    public final Context context;

    public ItemContext(Context context) {
        // Keeps the application context when there is one, so the load does not hold an activity.
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }
}
