package com.android.launcher3;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that search the web for typed text.
 */
public final class SearchIntentFactory {

    /** Where the query goes when no app on the phone takes a web search. */
    public static final String WEB_SEARCH_URL = "https://www.google.com/search";

    private SearchIntentFactory() {
    }

    /**
     * A web search for the query: the phone's web-search app, or the browser at
     * {@link #WEB_SEARCH_URL} when no app takes {@link Intent#ACTION_WEB_SEARCH}.
     */
    public static Intent createQueryIntent(Context context, String query) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH)
                .putExtra(SearchManager.QUERY, query)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checks for a handler first. The fallback needs only an app that views https links, such
        // as a browser.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            // appendQueryParameter encodes the query, so "a b" becomes q=a%20b.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_SEARCH_URL).buildUpon()
                    .appendQueryParameter("q", query).build())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
