package com.android.launcher3;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Runnable that delivers a stored error to a failure callback, so the report can be posted to
 * another thread.
 */
public final class FailureDispatcher implements Runnable {
  public final Call listener;
  public final Callback dispatcher;
  public final Throwable error;

  public FailureDispatcher(Call listener, Callback failureCallback, Throwable throwable) {
        this.listener = listener;
        this.dispatcher = failureCallback;
        this.error = throwable;
    }

  @Override
  public final void run() {
    Call output = listener;
    Callback failureCallback = dispatcher;
    Throwable throwable = error;
    failureCallback.onFailure(output, throwable);
  }
}
