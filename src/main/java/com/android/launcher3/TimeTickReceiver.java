package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs its update once a minute, on each {@link Intent#ACTION_TIME_TICK} it is registered for.
 */
public class TimeTickReceiver extends BroadcastReceiver {

    public final Runnable update;

    public TimeTickReceiver(Runnable update) {
        this.update = update;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not checked; any broadcast this receiver gets runs the update.
        update.run();
    }
}
