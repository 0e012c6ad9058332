/*
 * Sets one shared static AtomicBoolean on every content change notification so other code can
 * later read it.
 */
package com.android.launcher3;

import android.database.ContentObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SettingsChangeObserver extends ContentObserver {

  public SettingsChangeObserver() {
    // Passing a null handler means onChange is not posted through a Handler.
    super(null);
  }

  @Override
  public final void onChange(boolean selfChange) {
    SettingsState.sSettingsChanged.set(true);
  }

  /** The flag this observer raises. */
  public static final class SettingsState {
    public static final AtomicBoolean sSettingsChanged = new AtomicBoolean();
  }
}
