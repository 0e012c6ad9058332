/*
 * Long-press handler that uses the running launcher to open a web search in a fixed external
 * search activity.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class WebSearchLongClickListener implements View.OnLongClickListener {
    public static final WebSearchLongClickListener INSTANCE = new WebSearchLongClickListener();

    @Override
    public final boolean onLongClick(View view) {
        LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
        // Throws if no launcher app state exists yet, because getInstanceNoCreate does not create
        // one.
        Intrinsics.checkNotNullExpressionValue(appState, "LauncherAppState.getInstanceNoCreate()");
        Activity activity = appState.getLauncher();
        if (activity != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.setClassName("com.google.android.googlequicksearchbox",
                        "com.google.android.googlequicksearchbox.SearchActivity");
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
        // The long press is always consumed, even when no launcher is running or the search
        // activity is missing and the launch exception is dropped.
        return true;
    }
}
