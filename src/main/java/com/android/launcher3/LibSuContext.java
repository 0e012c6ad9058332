package com.android.launcher3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

public final class LibSuContext {
  @SuppressLint("StaticFieldLeak")
  public static Context appContext;
  public static Class<?> shellClass;

  /**
   * Builds the context lazily on first call; synchronized so that runs only once.
   */
  @SuppressLint("PrivateApi")
  public static synchronized Context getContext() {
    if (appContext == null) {
      GvZch2VbFYYbm0k5DdqqdxKovc.Ebby2du8gBCAXLbODqaInXX(zO88tzv8GaKVK.iedEkhsX9YfsD2jBK7mG40cF);
    }
    return appContext;
  }

  /**
   * Logs at debug level under the LIBSU tag with an empty message.
   */
  public static void logError(Throwable e) {
    Log.d("LIBSU", "", e);
  }
}
