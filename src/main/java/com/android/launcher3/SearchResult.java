package com.android.launcher3;

import android.content.Intent;

/**
 * An app a search found.
 */
public class SearchResult {

    public final AppShortcut app;

    /** Starts the app. */
    public final Intent intent;

    public SearchResult(AppShortcut app) {
        this.app = app;
        // Read once here; a later change to app.intent is not seen.
        this.intent = app.intent;
    }
}
