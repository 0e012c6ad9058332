/*
 * A Runnable that does nothing, shared through a single INSTANCE wherever a callback is required.
 */
package com.android.launcher3;

public final class NoOpRunnable implements Runnable {
  public static final NoOpRunnable INSTANCE = new NoOpRunnable();

  @Override
  public final void run() {}
}
