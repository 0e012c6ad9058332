package com.android.launcher3;

import android.util.Log;

/**
 * The billing client's log.
 */
public final class Logger2 {
  /**
   * Only static methods, so no instance is made.
   */
  private Logger2() {}

  public static void logInfo(String tag, String message) {
    Log.i(tag, message);
  }

  public static void logError(String tag, String message) {
    // Errors are logged at warning level.
    Log.w(tag, message);
  }
}
