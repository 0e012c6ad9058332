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

    public final SmartspaceView smartspaceView;

    public SmartspaceTextIconUpdater(SmartspaceView smartspaceView) {
        this.smartspaceView = smartspaceView;
    }

    /**
     * No reading: the weather and its separator are hidden, on the view's thread.
     */
    @Override
    public void onError() {
        smartspaceView.post(new Runnable() {
            @Override
            public final void run() {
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
        Intrinsics.checkNotNullParameter(tempString, "tempString");
        Intrinsics.checkNotNullParameter(weatherIcon, "weatherIcon");
        LauncherAppState xl = LauncherAppState.getInstanceNoCreate();
        Intrinsics.checkNotNullExpressionValue(xl, "LauncherAppState.getInstanceNoCreate()");
        // With no activity attached, the update is dropped rather than queued.
        Activity activity = xl.getLauncher();
        if (activity != null) {
            // View changes must run on the UI thread; runOnUiThread runs at once when already
            // there, else posts.
            activity.runOnUiThread(new Runnable() {
                // Shows the weather in the subtitle row on two-line layouts, else in the title row.
                @Override
                public final void run() {
                    ImageView imageView;
                    if (smartspaceView.twoLines) {
                        View view = smartspaceView.subtitleSeparator;
                        if (view != null) {
                            // The two-line layout shows its separator, and the single-line
                            // layout shows its own in the branch below.
                            view.setVisibility(View.VISIBLE);
                        }
                        ViewGroup viewGroup2 = smartspaceView.subtitleWeatherContent;
                        if (viewGroup2 != null) {
                            viewGroup2.setVisibility(View.VISIBLE);
                        }
                        SmartspaceView savedRef = smartspaceView;
                        ViewGroup viewGroup3 = savedRef.subtitleWeatherContent;
                        if (viewGroup3 != null) {
                            // Tapping the weather reuses the calendar click handler.
                            viewGroup3.setOnClickListener(savedRef.calendarClickListener);
                        }
                        TextView textView2 = smartspaceView.subtitleWeatherText;
                        if (textView2 != null) {
                            textView2.setText(tempString);
                        }
                        imageView = smartspaceView.subtitleWeatherIcon;
                        // A missing icon view skips only the icon; the text is already set.
                        if (imageView == null) {
                            return;
                        }
                    } else {
                        View view2 = smartspaceView.titleSeparator;
                        if (view2 != null) {
                            view2.setVisibility(View.VISIBLE);
                        }
                        ViewGroup viewGroup4 = smartspaceView.titleWeatherContent;
                        if (viewGroup4 != null) {
                            viewGroup4.setVisibility(View.VISIBLE);
                        }
                        SmartspaceView savedRef2 = smartspaceView;
                        ViewGroup viewGroup5 = savedRef2.titleWeatherContent;
                        if (viewGroup5 != null) {
                            viewGroup5.setOnClickListener(savedRef2.calendarClickListener);
                        }
                        TextView textView3 = smartspaceView.titleWeatherText;
                        if (textView3 != null) {
                            textView3.setText(tempString);
                        }
                        imageView = smartspaceView.titleWeatherIcon;
                        if (imageView == null) {
                            return;
                        }
                    }
                    // Both branches end here with a non-null image view.
                    imageView.setImageDrawable(weatherIcon);
                }
            });
        }
    }
}
