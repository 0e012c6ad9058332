package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.Toast;

import projekt.launcher.R;

/**
 * A tap on the smartspace clock opens the clock app (its alarms).
 */
public class SmartspaceClickListener implements View.OnClickListener {

    public final Context context;

    public SmartspaceClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // NEW_TASK is needed when the context is not an activity.
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
