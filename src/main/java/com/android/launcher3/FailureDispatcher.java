/*
 * Captures a Retrofit call, its callback and a failure, so that running this Runnable later calls
 * onFailure with exactly those three values.
 */
package com.android.launcher3;

import retrofit2.Call;
import retrofit2.Callback;

public final class FailureDispatcher implements Runnable {
  public final Call call;
  public final Callback callback;
  public final Throwable error;

  public FailureDispatcher(Call call, Callback failureCallback, Throwable throwable) {
        this.call = call;
        this.callback = failureCallback;
        this.error = throwable;
    }

  @Override
  public final void run() {
    callback.onFailure(call, error);
  }
}
