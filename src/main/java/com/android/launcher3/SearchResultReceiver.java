package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import projekt.launcher.views.qsb.HotseatQsbWidget;

/**
 * The last receiver of the search bar's ordered broadcast to the Google app. A result code other
 * than the initial 0 means the Google app took the search and shows it over the launcher.
 * Otherwise the bar starts the search itself: a web search in the Google app when it is
 * installed, else the bar's own fallback.
 */
public final class SearchResultReceiver extends BroadcastReceiver {

    private final HotseatQsbWidget widget;

    public SearchResultReceiver(HotseatQsbWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (getResultCode() != 0) {
            // Like a search the launcher hands over: fade now, or once focus is lost.
            if (widget.hasWindowFocus()) {
                // The fade is left to the widget through this flag while it still holds window
                // focus.
                widget.searchPending = true;
            } else {
                widget.fadeIn();
            }
            return;
        }

        Context widgetContext = widget.getContext();
        // Limited to the Google package, so no other search app takes the intent.
        Intent webSearch = new Intent(Intent.ACTION_WEB_SEARCH)
                .setPackage(VoiceSearchHelper.GOOGLE_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolved first, so when the Google app is missing the code goes straight to the fallback
        // without trying to start it.
        if (webSearch.resolveActivity(widgetContext.getPackageManager()) != null) {
            try {
                widgetContext.startActivity(webSearch);
                // Fades only after the start returned; a throw skips the fade.
                widget.fadeIn();
                return;
            } catch (ActivityNotFoundException | SecurityException e) {
                // Falls through to the bar's own fallback
            }
        }
        // Reached when the Google app has no web-search activity or starting it threw.
        widget.launchLegacySearchActivity();
    }
}
