package com.android.launcher3;

import android.database.ContentObserver;

/**
 * Counts changes instead of flagging them, so a reader can tell whether any arrived since its last
 * look.
 */
public final class ChangeCounterObserver extends ContentObserver {
  public ChangeCounterObserver() {
    super(null);
  }

  @Override
  public final void onChange(boolean selfChange) {
    Flag.changeCount.incrementAndGet();
  }
}
