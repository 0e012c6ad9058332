package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Toast;

import projekt.launcher.R;

/**
 * A tap on the smartspace's event or weather opens the calendar app at the current time.
 */
public class CalendarClickListener implements View.OnClickListener {

    public final Context context;

    public CalendarClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The calendar app's documented entry: content://com.android.calendar/time/<millis>
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon().appendPath("time");
        // Adds the current time in milliseconds as the last path segment.
        ContentUris.appendId(builder, System.currentTimeMillis());
        // NEW_TASK is needed because the context may not be an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // When no app handles the intent, or opening it is refused, a toast is shown instead
            // of a crash.
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
