/*
 * Fetches this process's Application context once through reflection on ActivityThread, with the
 * lookup always run on the main thread. getContext is synchronized, so concurrent first callers
 * load it only once. runAndWait runs the task inline when called on the main thread. From any
 * other thread it posts the task to the main looper and blocks until the task finishes. logError
 * logs at debug level under the LIBSU tag.
 */
package com.android.launcher3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public final class LibSuContext {
  @SuppressLint("StaticFieldLeak")
  public static Context appContext;
  public static Class<?> shellClass;

  @SuppressLint("PrivateApi")
  public static synchronized Context getContext() {
    if (appContext == null) {
      runAndWait(LibSuContext::loadApplication);
    }
    return appContext;
  }

  /**
   * Runs the task on the main thread and returns once it has run.
   */
  public static void runAndWait(Runnable task) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      task.run();
      return;
    }
    CountDownLatch done = new CountDownLatch(1);
    new Handler(Looper.getMainLooper()).post(() -> {
      try {
        task.run();
      } finally {
        done.countDown();
      }
    });
    try {
      done.await();
    } catch (InterruptedException e) {
      // Restores the interrupt flag and returns without waiting, so appContext may still be null
      // when getContext returns.
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Takes the application of this process from ActivityThread.currentApplication().
   */
  @SuppressLint("PrivateApi")
  public static void loadApplication() {
    try {
      appContext = (Context) Class.forName("android.app.ActivityThread")
          .getMethod("currentApplication").invoke(null);
    } catch (ReflectiveOperationException e) {
      // Rethrows the reflection failure as unchecked, so getContext declares no checked exception.
      throw new IllegalStateException(e);
    }
  }

  public static void logError(Throwable e) {
    Log.d("LIBSU", "", e);
  }
}
