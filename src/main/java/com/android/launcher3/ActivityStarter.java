/*
 * Wraps a context and an intent so that starting an activity can be handed off as a Runnable and
 * done later, on whichever thread runs it.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.Intent;

public final class ActivityStarter implements Runnable {
  public final Context context;
  public final Intent intent;

  public ActivityStarter(Context context, Intent intent) {
    this.context = context;
    this.intent = intent;
  }

  @Override
  public final void run() {
    context.startActivity(intent);
  }
}
