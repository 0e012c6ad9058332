/*
 * Receives weather results and shows or hides the weather inside a smartspace view. onSuccess
 * looks up the launcher activity through the app state and, on that activity's UI thread, reveals
 * the separator and weather group, routes clicks on the group to the view's calendar listener, and
 * fills in the text and icon. onError posts to the view itself and hides the same separator and
 * group. The view's twoLines flag is read when each runnable runs, not when the callback fires.
 * Any widget field that is null is skipped.
 */
package com.android.launcher3;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import projekt.launcher.views.smartspace.SmartspaceView;

/**
 * Listener that writes weather text and icon into the smartspace view, in the subtitle row for
 * two-line layouts and otherwise in the title row; on an error it hides the weather.
 */
public final class SmartspaceTextIconUpdater implements WeatherProvider.WeatherCallback {

    /**
     * Held for the listener's whole life; each callback reads the layout flag and the widget
     * fields afresh from it.
     */
    public final SmartspaceView smartspaceView;

    public SmartspaceTextIconUpdater(SmartspaceView smartspaceView) {
        this.smartspaceView = smartspaceView;
    }

    /**
     * No reading: the weather and its separator are hidden, on the view's thread.
     */
    @Override
    public void onError() {
        // Posting to the view needs no launcher activity, so an error still hides the weather in
        // cases where onSuccess would have dropped its result.
        smartspaceView.post(new Runnable() {
            @Override
            public final void run() {
                // The separator and group come from the same row, so a two-line layout hides only
                // its subtitle pair and leaves the title row as it was.
                View separator = smartspaceView.twoLines
                        ? smartspaceView.subtitleSeparator : smartspaceView.titleSeparator;
                ViewGroup content = smartspaceView.twoLines
                        ? smartspaceView.subtitleWeatherContent : smartspaceView.titleWeatherContent;
                if (separator != null) {
                    separator.setVisibility(View.GONE);
                }
                if (content != null) {
                    content.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onSuccess(final String tempString, final Drawable weatherIcon) {
        // A null argument makes these Kotlin checks throw before any UI work is queued.
        Intrinsics.checkNotNullParameter(tempString, "tempString");
        Intrinsics.checkNotNullParameter(weatherIcon, "weatherIcon");
        LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
        // A null app state makes this check throw, so the success path depends on the app state
        // already existing.
        Intrinsics.checkNotNullExpressionValue(appState, "LauncherAppState.getInstanceNoCreate()");
        Activity activity = appState.getLauncher();
        // With no launcher activity the reading is discarded and the views keep whatever they
        // showed last.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                // Shows the weather in the subtitle row on two-line layouts, else in the title row.
                @Override
                public final void run() {
                    ImageView imageView;
                    if (smartspaceView.twoLines) {
                        View separator = smartspaceView.subtitleSeparator;
                        if (separator != null) {
                            // The two-line layout shows its separator, and the single-line
                            // layout shows its own in the branch below.
                            separator.setVisibility(View.VISIBLE);
                        }
                        ViewGroup content = smartspaceView.subtitleWeatherContent;
                        if (content != null) {
                            content.setVisibility(View.VISIBLE);
                        }
                        // The visible weather group is also the click target, so a tap on it
                        // reaches the calendar listener.
                        ViewGroup clickTarget = smartspaceView.subtitleWeatherContent;
                        if (clickTarget != null) {
                            clickTarget.setOnClickListener(smartspaceView.calendarClickListener);
                        }
                        TextView weatherText = smartspaceView.subtitleWeatherText;
                        if (weatherText != null) {
                            weatherText.setText(tempString);
                        }
                        imageView = smartspaceView.subtitleWeatherIcon;
                        // Without an icon view the run stops here, after the text has already been
                        // set.
                        if (imageView == null) {
                            return;
                        }
                    } else {
                        View separator = smartspaceView.titleSeparator;
                        if (separator != null) {
                            separator.setVisibility(View.VISIBLE);
                        }
                        ViewGroup content = smartspaceView.titleWeatherContent;
                        if (content != null) {
                            content.setVisibility(View.VISIBLE);
                        }
                        ViewGroup clickTarget = smartspaceView.titleWeatherContent;
                        if (clickTarget != null) {
                            clickTarget.setOnClickListener(smartspaceView.calendarClickListener);
                        }
                        TextView weatherText = smartspaceView.titleWeatherText;
                        if (weatherText != null) {
                            weatherText.setText(tempString);
                        }
                        imageView = smartspaceView.titleWeatherIcon;
                        if (imageView == null) {
                            return;
                        }
                    }
                    // Whichever branch ran, the icon view it picked receives the drawable here.
                    imageView.setImageDrawable(weatherIcon);
                }
            });
        }
    }
}
